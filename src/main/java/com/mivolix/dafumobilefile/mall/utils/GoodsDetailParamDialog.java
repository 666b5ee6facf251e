/*
 * Dialog that shows the HTML introduction of MallGoodsDetailActivity.goods, with a close button
 * that dismisses it.
 */
package com.mivolix.dafumobilefile.mall.utils;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilelife.R;

public class GoodsDetailParamDialog extends MallBaseDialog {
	
	private View dialog_layout;
	
	public GoodsDetailParamDialog(Context context) {
		super(context, R.style.dialog);
	}
	
    private void initDialog() {
    	dialog_layout = mLayoutInflater.inflate(R.layout.goods_detail_param_dialog, null);

    	TextView text = (TextView) dialog_layout.findViewById(R.id.tv_param);
    	// Reads the static goods only when the layout is inflated; if it is null, the text view
    	// keeps its layout default, and a later change to goods is not shown until the layout is
    	// built again.
    	if (MallGoodsDetailActivity.goods != null) {
			text.setText(Html.fromHtml(MallGoodsDetailActivity.goods.getIntroduce()));
		}
    	
    	TextView btn_close = (TextView) dialog_layout.findViewById(R.id.tv_close);
    	btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDetailParamDialog.this.dismiss();
			}
		});
    }

    @Override
    void initDialogView() {
        initDialog();
    }

    @Override
    View getDialogContentView() {
        return dialog_layout;
    }
	
}
