/*
 * Dialog that lists the coupons passed in for one goods item and lets the user claim the ones not
 * yet taken. initDialogView inflates the layout and wires the close button, then initData binds
 * the list to MyCoupponAdapter. Tapping an unclaimed row starts DrawingPounonTask, which sends the
 * coupon id with the app's account and identifier to the mall web service; on an "ok" reply it
 * marks the matching Coupon claimed and refreshes the rows. GetAllPounonTask can reload the list
 * from the service for a goods id, replacing both the list and the adapter.
 */
package com.mivolix.dafumobilefile.mall.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivolix.dafumobilefile.mall.entity.Coupon;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoodsDetailCouponDialog extends MallBaseDialog {

	private View dialog_layout;

	/**
	 * Replaced by the constructor's list, and again by a fresh copy when GetAllPounonTask
	 * succeeds; the adapter and the claim loop both read it.
	 */
	private List<Coupon> coupons=new ArrayList<Coupon>();
    private MyCoupponAdapter adapter;
    private ListView couponList;
    private String selectId;
    private String mGoodsId;

	public GoodsDetailCouponDialog(Context context,String goodsId,List<Coupon>  couponlist) {
		super(context, R.style.dialog);
		mGoodsId=goodsId;
		// Keeps the caller's list itself, so marking a coupon claimed changes the Coupon objects
		// the caller also holds.
		coupons=couponlist;

	}

    private void initDialog() {
    	dialog_layout = mLayoutInflater.inflate(R.layout.goods_detail_coupon_dialog, null);
    	
    	TextView btn_close = (TextView) dialog_layout.findViewById(R.id.tv_close);
    	btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDetailCouponDialog.this.dismiss();
			}
		});
    	couponList = (ListView) dialog_layout.findViewById(R.id.lv_coupon);
    }
    /**
	 * 商品优惠券列表
	 *
	 */
	public void initData() {
		// couponList is assigned only in initDialog, so this must run after initDialogView or
		// setAdapter throws on null.
		adapter = new MyCoupponAdapter(mContext, coupons);
		adapter.notifyDataSetChanged();
		couponList.setAdapter(adapter);
	}

    @Override
    void initDialogView() {
        initDialog();
    }

    @Override
    View getDialogContentView() {
        return dialog_layout;
    }


	class MyCoupponAdapter extends BaseAdapter {
		private List<Coupon> list;
		private Context context;

		@Override
		public int getCount() {
			return list.size();
		}

		MyCoupponAdapter(Context Context, List<Coupon> list) {
			this.context=Context;
			this.list=list;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			// Reuses a recycled row; texts and colour are rebound each time, and a claimed row is
			// made non-clickable so a listener left from an earlier binding cannot fire.
			if (contentView == null) {
				contentView = View.inflate(context, R.layout.goods_detail_coupon_item, null);
			}
			TextView tvPrice = (TextView) contentView.findViewById(R.id.tv_price);
			TextView tvminAmount = (TextView) contentView.findViewById(R.id.tv_minAmount);
			TextView tvType = (TextView) contentView.findViewById(R.id.tv_type);
			TextView tvTerm = (TextView) contentView.findViewById(R.id.tv_term);
			final TextView tvSelected = (TextView) contentView.findViewById(R.id.tv_selected);

			final Coupon coupon = list.get(position);
			tvPrice.setText(coupon.getPrice());
			// For example, a getRule value of "100" shows 满100可用.
			tvminAmount.setText("满" + coupon.getRule() + "可用");
			tvType.setText(coupon.getSpan());
			tvTerm.setText(coupon.getTerm());
			// The row's state follows coupon.isHasGet, so once onPostExecute marks a coupon and
			// notifies the adapter, that row redraws as claimed.
			if (coupon.isHasGet()) {
				tvSelected.setText("已领取");
				tvSelected.setBackgroundColor(Color.parseColor("#999999"));
				contentView.setClickable(false);
			} else {
				tvSelected.setText("领取");
				tvSelected.setBackgroundColor(Color.parseColor("#d43c31"));
				contentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The last tapped coupon. Each DrawingPounonTask keeps its own id to find
						// the coupon its result belongs to.
						selectId = coupon.getId();
						/*** 领取优惠券 ***/
						if (!coupon.isHasGet()) {
							// hasGet changes only when a reply arrives, so further taps before
							// then each start another request for the same id.
							new DrawingPounonTask().execute(coupon.getId());
						}
					}
				});
			}
			return contentView;
		}
	}

	/**
	 * 领取优惠券
	 *
	 */
	private class DrawingPounonTask extends AsyncTask<String, Void, String> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * write visible to the main-thread callback.
		 */
		private String claimId;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The request carries three parameters: the account and identifier from DaFuApp, plus
			// the coupon id.
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			Log.w("优惠券id",params[0]);
			claimId = params[0];
			map.put("id", params[0]);
			try {
				String result = WebService.getWebServiceToString("http://Taifook.Mall/", "https://api.mall.example:448/MallWebService.asmx",
						map, "DrawingPounon2018");
				JsonParseControl jpc = new JsonParseControl(result);
				// Any exception here falls through to return null. onPostExecute then shows
				// a failure toast.
				return jpc.getData();
			} catch (Exception e) {
				Log.w("优惠券id", "DrawingPounon2018", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs for every result, before the ok/no check.
			OldErrorMsgOperate.reLogin(mContext);

			// Only "ok" marks the coupon claimed. "no" and null show a toast, and any other
			// value is ignored.
			if (TextUtils.equals(result, "ok")) {
				SingleToast.cancelToast();
				// Linear search on claimId; break stops at the first match, so if two coupons
				// share an id only the first is marked.
				for (int i = 0; i < coupons.size(); i++) {
					Coupon coupon = coupons.get(i);
					if (TextUtils.equals(claimId, coupon.getId())) {
						coupon.setHasGet(true);
						// adapter is null until initData or a successful GetAllPounonTask creates
						// one; the coupon is still marked in that case.
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						break;
					}
				}
			}
			else {
			if (TextUtils.equals(result, "no")) {
                SingleToast.showToast(mContext, "抢券失败!" + OldErrorMsgOperate.getEMsg());
			} else if (result == null) {
                SingleToast.showToast(mContext, "抢券失败!");
			}}
		}
	}

	/**
	 * 获取所有优惠券
	 *
	 */
	private class GetAllPounonTask extends AsyncTask<String, Void, List<Coupon> > {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Coupon> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);

			map.put("goodsid", params[0]);
			try {
				String result = WebService.getWebServiceToString("http://Taifook.Mall/", "https://api.mall.example:448/MallWebService.asmx",
						map, "GetAvailableCoupons");
                Log.i("json", result);
				// The reply must be a JSON object carrying Result, ErrorCode, ErrorMsg and Data;
				// if any key is missing, org.json throws and the task returns null.
				JSONObject object = new JSONObject(result);
				
				boolean success = object.getBoolean("Result");
				String errorCode = object.getString("ErrorCode");
				String errorMsg= object.getString("ErrorMsg");
				String data= object.getString("Data");
				
				if (success) {
                    List<Coupon> coupons = new ArrayList<Coupon>();
					// Data holds JSON array text, which fastjson turns into Coupon objects.
					coupons = JSON.parseArray(data, Coupon.class);
					return coupons;
				} else {
                    SingleToast.makeText(mContext, "errorCode:" + errorCode + "," + errorMsg, Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
			}
			// Reached when Result is false or after any exception; onPostExecute then leaves the
			// current list and adapter untouched.
			return null;
		}

		@Override
		protected void onPostExecute(List<Coupon> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Copies the result into a new list, so coupons no longer refers to the list given
				// to the constructor.
				coupons = new ArrayList<Coupon>();
				for (int i = 0; i < result.size(); i++) {
					coupons.add(result.get(i));
				}
				// Building a new adapter over the new list keeps the rows and the claim loop in
				// DrawingPounonTask reading the same list.
				adapter = new MyCoupponAdapter(mContext, coupons);
				adapter.notifyDataSetChanged();
				couponList.setAdapter(adapter);
			}
		}
	}
    
}
