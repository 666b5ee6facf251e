/*
 * Hosts four merchant fragments (info, goods, comments, contact) behind four tab layouts and
 * switches between them by hiding and showing. onCreate builds the fragments, hands each the "id"
 * extra, binds the tabs and opens the tab named by the "item" extra. changeFragment is the one
 * switching path: it restyles the tabs, adds the target fragment on first use, hides the previous
 * one and records currentFragment. onClick and showFragmentItem read currentFragment as the
 * previous tab. As the ChoiceDialog listener, OK opens the dialer with the phone of the merchant
 * the contact fragment holds.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseFragmentActivity;
import com.mivolix.dafumobilefile.entity.tourism.Merchant;
import com.mivolix.dafumobilefile.fragment.tourism.MerchantCommentFragment;
import com.mivolix.dafumobilefile.fragment.tourism.MerchantContactWayFragment;
import com.mivolix.dafumobilefile.fragment.tourism.MerchantGoodsFragment;
import com.mivolix.dafumobilefile.fragment.tourism.MerchantInfoFragment;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.view.MivoTroListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家信息Acivity
 * 
 * @see com.mivolix.dafumobilefile.fragment.tourism.MerchantCommentFragment
 * @see com.mivolix.dafumobilefile.fragment.tourism.MerchantGoodsFragment
 * @see com.mivolix.dafumobilefile.fragment.tourism.MerchantInfoFragment
 * @see com.mivolix.dafumobilefile.fragment.tourism.MerchantContactWayFragment
 * 
 */
public class MerchantInfoActivity extends BaseFragmentActivity implements View.OnClickListener, ChoiceDialog.BtnClickListener {

    private MivoTroListView evalute;
    private List<Object> evals = new ArrayList<Object>();
    private String merId;
    private Merchant merchant;
    /**
     * Public way to pick a tab; num indexes fragments and layout, with ONE through FOUR giving 0
     * to 3.
     */
    public static enum TourMerchantItem{
        ONE(0), TWO(1), THREE(2), FOUR(3);
        private int num;
        private  TourMerchantItem(int num) {
            this.num = num;
        }
    }
    /**
     * Start tab from the "item" extra, default 0. It indexes fragments, so it must be 0 to 3.
     */
    private int item;
    /**
     * Switches to the tab for item, passing currentFragment as the previous tab. Unlike onClick,
     * it does not first compare item with the tab already shown. Example: THREE has num 2, so it
     * calls changeFragment(2, currentFragment).
     */
    public void showFragmentItem(TourMerchantItem item) {
        switch (item.num) {
        case 0:
            changeFragment(0, currentFragment);
            break;
        case 1:
            changeFragment(1, currentFragment);
            break;
        case 2:
            changeFragment(2, currentFragment);
            break;
        case 3:
            changeFragment(3, currentFragment);
            
            break;

        default:
            break;
        }
    }
    /**
     * 商家详细资料
     */
    private Fragment[] fragments = new Fragment[4];
    /**
     * 当前点击的按钮
     */
    private int currentFragment = -1;
    /**
     * 四个按钮
     */
    private LinearLayout[] layout = new LinearLayout[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_main_info);
        fragments[0] = new MerchantInfoFragment();
        fragments[1] = new MerchantGoodsFragment();
        fragments[2] = new MerchantCommentFragment();
        fragments[3] = new MerchantContactWayFragment();
        merId = getIntent().getStringExtra("id");
        item = getIntent().getIntExtra("item", 0);
        // One Bundle is shared by all four fragments, so each reads the same "id".
        Bundle bdl = new Bundle();
        bdl.putString("id", merId);
        fragments[0].setArguments(bdl);
        fragments[1].setArguments(bdl);
        fragments[2].setArguments(bdl);
        fragments[3].setArguments(bdl);
        initView();
        // Runs after initView and before the first switch, with the container id that
        // changeFragment adds fragments to.
        removeRestoredFragments(savedInstanceState, R.id.fragmentContainer);
        // Passing -1 as the previous tab means nothing is hidden or reset; tab item is only
        // highlighted and shown. Example: "item" 2 adds and shows the comment fragment and turns
        // its tab green.
        changeFragment(item, -1);
    }

    /**
     * 切换Fragment
     * 
     * @param position
     *            0 ~ 3 当前点击的item
     * @param provPosition
     *            0 ~ 3 上次点击的item
     */
    private void changeFragment(int position, int provPosition) {
        changeBtnStyle(position, provPosition);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Fragments are added once and afterwards only hidden or shown, so each keeps its views
        // and state across tab switches.
        if (!fragments[position].isAdded()) {
            ft.add(R.id.fragmentContainer, fragments[position]);
        }
        if (provPosition != -1) {
            ft.hide(fragments[provPosition]);
        }
        ft.show(fragments[position]);
        // commit is asynchronous, but currentFragment is updated at once, so a quick second tap
        // already sees the new tab as current.
        ft.commit();
        currentFragment = position;
    }

    /**
     * 切换radio的状态
     * 
     * @param position
     *            0 ~ 3 当前点击的item
     * @param provPosition
     *            0 ~ 3 上次点击的item
     */
    private void changeBtnStyle(int position, int provPosition) {
        // The new tab gets its _g drawable and green text 0xff11cd6e. The previous tab goes back
        // to its plain drawable and black text. A provPosition of -1 matches no case, so nothing
        // is reset.
        switch (position) {
        case 0:
            ((ImageView) (layout[0].getChildAt(0))).setImageResource(R.drawable.travol_merchant_store_g);
            ((TextView) (layout[0].getChildAt(1))).setTextColor(0xff11cd6e);
            break;
        case 1:
            ((ImageView) (layout[1].getChildAt(0))).setImageResource(R.drawable.travol_merchant_goods_g);
            ((TextView) (layout[1].getChildAt(1))).setTextColor(0xff11cd6e);
            break;
        case 2:
            ((ImageView) (layout[2].getChildAt(0))).setImageResource(R.drawable.travol_merchant_comment_g);
            ((TextView) (layout[2].getChildAt(1))).setTextColor(0xff11cd6e);
            break;
        case 3:
            ((ImageView) (layout[3].getChildAt(0))).setImageResource(R.drawable.travol_merchant_contact_g);
            ((TextView) (layout[3].getChildAt(1))).setTextColor(0xff11cd6e);
            break;
        }

        switch (provPosition) {
        case 0:
            ((ImageView) (layout[0].getChildAt(0))).setImageResource(R.drawable.travol_merchant_store);
            ((TextView) (layout[0].getChildAt(1))).setTextColor(0xff000000);
            break;
        case 1:
            ((ImageView) (layout[1].getChildAt(0))).setImageResource(R.drawable.travol_merchant_goods);
            ((TextView) (layout[1].getChildAt(1))).setTextColor(0xff000000);
            break;
        case 2:
            ((ImageView) (layout[2].getChildAt(0))).setImageResource(R.drawable.travol_merchant_comment);
            ((TextView) (layout[2].getChildAt(1))).setTextColor(0xff000000);
            break;
        case 3:
            ((ImageView) (layout[3].getChildAt(0))).setImageResource(R.drawable.travol_merchant_contact);
            ((TextView) (layout[3].getChildAt(1))).setTextColor(0xff000000);
            break;
        }

    }

    /**
     * 初始化界面
     */
    private void initView() {
        this.layout[0] = (LinearLayout) findViewById(R.id.radio_intru);
        this.layout[1] = (LinearLayout) findViewById(R.id.radio_goods);
        this.layout[2] = (LinearLayout) findViewById(R.id.radio_recomment);
        this.layout[3] = (LinearLayout) findViewById(R.id.radio_phone);
        // Every tab routes to onClick, which tells them apart by view id.
        for (int i = 0; i < layout.length; i++) {
            layout[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case switches only when its tab is not already current, so tapping the shown tab
        // again does nothing.
        switch (v.getId()) {
        case R.id.radio_intru:
            if (currentFragment != 0) {
                changeFragment(0, currentFragment);
            }
            break;
        case R.id.radio_goods:
            if (currentFragment != 1) {
                System.out.println("选择了:" + currentFragment);
                changeFragment(1, currentFragment);
            }
            break;
        case R.id.radio_recomment:
            if (currentFragment != 2) {
                changeFragment(2, currentFragment);
            }
            break;
        case R.id.radio_phone:
            if (currentFragment != 3) {
                changeFragment(3, currentFragment);
            }
            break;
        }

    }

    @Override
    public void oKOnClick() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in. merchant is the one the
        // contact tab loaded; a fixed fallback number is used while it has loaded none.
        merchant = ((MerchantContactWayFragment) fragments[3]).m;
        intent.setData(Uri.parse("tel:" + (merchant == null ? "10000000000" : merchant.getPhone())));
        startActivity(intent);
    }

    @Override
    public void cancelOnClick() {
        
    }

}
