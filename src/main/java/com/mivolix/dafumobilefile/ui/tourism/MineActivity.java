/*
 * Profile screen. It sets the mine layout, passes "我的" to initHeader, binds twelve views and
 * registers itself as their click listener. onClick identifies the tapped view by reference and
 * only prints a line naming it; nothing navigates.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilelife.R;

public class MineActivity extends InitTourHeadActivity implements View.OnClickListener {
    
    /**
     * Public fields filled by initView. onClick compares the clicked view against them, so they
     * must be set before any click arrives.
     */
    public ImageView lcon,next;
    public TextView name,balance,obligation,consume,evaluate;
    public RelativeLayout myFavorite,reimburse,set,regards;
    public LinearLayout indent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine);
        initHeader("我的");
        // initView runs after setContentView because findViewById searches the layout that call
        // inflated.
        initView();
    }
    
    /**
	 * description: 初始化控件
	 *
	 */
    private void initView() {
		lcon = (ImageView)findViewById(R.id.lcon);
		name = (TextView)findViewById(R.id.name);
		balance = (TextView)findViewById(R.id.balance);
		next = (ImageView)findViewById(R.id.next);
		
		indent = (LinearLayout)findViewById(R.id.indent);
		obligation = (TextView)findViewById(R.id.obligation);
		consume = (TextView)findViewById(R.id.consume);
		evaluate = (TextView)findViewById(R.id.evaluate);
		
		myFavorite = (RelativeLayout)findViewById(R.id.my_favorite);
		reimburse = (RelativeLayout)findViewById(R.id.reimburse);
		set = (RelativeLayout)findViewById(R.id.set);
		regards = (RelativeLayout)findViewById(R.id.regards);
		
		// All twelve views share this listener; a view left out here would never reach onClick.
		lcon.setOnClickListener(this);
		name.setOnClickListener(this);
		balance.setOnClickListener(this);
		next.setOnClickListener(this);
		indent.setOnClickListener(this);
		
		obligation.setOnClickListener(this);
		consume.setOnClickListener(this);
		evaluate.setOnClickListener(this); 
		
		myFavorite.setOnClickListener(this);
		reimburse.setOnClickListener(this);
		set.setOnClickListener(this);
		regards.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Reference comparison works because each field holds the exact instance that was
		// registered. A view matching none of them falls through without output.
		if (v == lcon) {
			System.out.println("点击了头像");
		} else if (v == name) {
			System.out.println("点击了用户名");
		} else if (v == balance) {
			System.out.println("点击了余额");
		} else if (v == next) {
			System.out.println("点击了下一页");
		} else if (v == indent) {
			System.out.println("点击了全部订单");
		} else if (v == obligation) {
			System.out.println("点击了未付款");
		} else if (v == consume) {
			System.out.println("点击了未消费");
		} else if (v == evaluate) {
			System.out.println("点击了未评价");
		} else if (v == myFavorite) {
			System.out.println("点击了收藏");
		} else if (v == reimburse) {
			System.out.println("点击了退款");
		} else if (v == set) {
			System.out.println("点击了设置");
		} else if (v == regards) {
			System.out.println("点击了关于");
		}
		
	}
}
