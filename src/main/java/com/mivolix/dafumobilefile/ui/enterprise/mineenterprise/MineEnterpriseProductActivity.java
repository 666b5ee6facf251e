/*
 * Lists the enterprise's own products in a paged pull-to-refresh list, fetching each page from a
 * web service in a background task. ProductTask asks for page pageNum for the enterprise id from
 * the launching intent. Its onPostExecute builds the adapter on the first page, or appends later
 * pages, and then advances pageNum. onRefresh clears the adapter and resets pageNum so the next
 * result rebuilds the list, while onLoadMore asks for the next page. Each row's edit and delete
 * icons open a confirm dialog and store the choice and product in shared fields, which oKOnClick
 * reads when the user confirms.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.entity.enterprise.Product;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.enterprise.ProductDetailActivity;
import com.mivolix.dafumobilefile.ui.enterprise.ReleaseActivity;
import com.mivolix.dafumobilefile.utils.HtmlToText;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 我的产品
 * 
 */
public class MineEnterpriseProductActivity extends InitEnterpriseHeadActivity
		implements View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener, ChoiceDialog.BtnClickListener {
	/**
	 * Records which icon opened the dialog, so oKOnClick knows what to do; -1 means no choice yet,
	 * and the field is static, so it is shared by all instances.
	 */
	public static int CHOICEDIALOG_SELECT = -1;
	public static int EDITOR_SELECT = 0;
	public static int DELETE_SELECT = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mine_product);
		initHeader("我的产品");
		initView();
	}

	/** 暂无网络链接 */
	private LinearLayout netLayout;
	/** 产品列表 */
	private XListView productList;
	private DataAdapter adapter;
	/**
	 * Kept so that onRefresh can cancel a pending load-more before it resets paging.
	 */
	private ProductTask loadMoreTask;
	/** 页数 */
	private int pageNum = 1;
	/** 每页显示数 */
	private int pageSize = 10;
	private ChoiceDialog choiceDialog;
	/**
	 * Product whose edit or delete icon was tapped last; oKOnClick acts on it.
	 */
	public Product _product;

	private void initView() {
		netLayout = (LinearLayout) findViewById(R.id.net_layout);
		productList = (XListView) findViewById(R.id.xlist);
		netLayout = (LinearLayout) findViewById(R.id.net_layout);
		// With no network (state 0) only the offline layout is shown; otherwise the first page
		// loads with a progress dialog.
		if (NetUtil.getNetworkState(this) == 0) {
			netLayout.setVisibility(View.VISIBLE);
		} else {
			new ProductTask(true).execute();
		}
		rightTxt.setVisibility(View.VISIBLE);
		productList.setOnItemClickListener(this);
		productList.setPullLoadEnable(true);
		productList.setXListViewListener(this);

		netLayout.setOnClickListener(this);
	}

	/**
	 * 当前条目数小于每页显示数时，禁止加载更多功能
	 * 
	 * @param size
	 */
	private void hasNext(int size) {
		// For example, with pageSize 10 a page of 7 items means the server has nothing more, so
		// pull-up loading is switched off.
		if (size < pageSize) {
			productList.setPullLoadEnable(false);
		}
	}

	/** 初始化产品列表适配器 */
	private void initAdapter(final List<Object> _list) {
		adapter = new DataAdapter(MineEnterpriseProductActivity.this, _list,
				R.layout.layout_mine_product_item, new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						final Product product = (Product) _objList
								.get(_position);
						ImageView productImg = (ImageView) _convertView
								.findViewById(R.id.product_img);
						TextView productName = (TextView) _convertView
								.findViewById(R.id.product_name);
						TextView productInfo = (TextView) _convertView
								.findViewById(R.id.product_info);

						ImageView editor = (ImageView) _convertView
								.findViewById(R.id.editor);
						ImageView delete = (ImageView) _convertView
								.findViewById(R.id.delete);

						// The image is a square of 100 scaled by the app's density ratio; a ratio
						// of 1.5 gives 150 by 150.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(int) (DaFuApp.screenDensityDpiRadio * 100),
								(int) (DaFuApp.screenDensityDpiRadio * 100));
						params.leftMargin = 5;
						params.rightMargin = 1;
						params.topMargin = 2;
						params.bottomMargin = 2;
						productImg.setLayoutParams(params);

						// Errors while loading the image are swallowed, so one bad item does not
						// stop the row from binding.
						try {
							imageLoader.displayImage("http://www.shop.example"
									+ product.getImgUrl(), productImg, options);
						} catch (Exception e) {
						}
						productName.setText(product.getName());
						productInfo.setText(HtmlToText.Html2Text(product
								.getInfo()));

						// Each row's listeners capture that row's product, and the product is
						// stored only when its icon is tapped.
						editor.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								choiceDialog = new ChoiceDialog(
										MineEnterpriseProductActivity.this,
										"        你将对产品进行编辑                  ",
										"确定", "取消");
								choiceDialog.setBgTransparent(false);
								choiceDialog.open();
								choiceDialog
										.setBtnOnClickListener(MineEnterpriseProductActivity.this);
								CHOICEDIALOG_SELECT = EDITOR_SELECT;
								_product = product;
							}
						});
						
						delete.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								choiceDialog = new ChoiceDialog(
										MineEnterpriseProductActivity.this,
										"你将删除此产品，删除后不可恢复请谨慎操作",
										"确定", "取消");
								choiceDialog.setBgTransparent(false);
								choiceDialog.open();
								choiceDialog
										.setBtnOnClickListener(MineEnterpriseProductActivity.this);
								CHOICEDIALOG_SELECT = DELETE_SELECT;
								_product = product;
							}
						});

					}
				});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter == null) {
			return;
		}
		final Product product = (Product) adapter.getList().get(position - 1);
		startActivity(new Intent(MineEnterpriseProductActivity.this,
				ProductDetailActivity.class).putExtra("id", product.getId()));
	}

	/**
	 * isfirst controls the progress dialog and making the list visible; failed marks an exception,
	 * so an empty page can be told apart from an error.
	 */
	private class ProductTask extends AsyncTask<Void, Void, List<Object>> {
		private boolean isfirst;
		private boolean failed;

		private ProductTask(boolean _isFirst) {
			isfirst = _isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isfirst) {
				showProgress(R.string.empty_string, true);
			}
		}

		@Override
		protected List<Object> doInBackground(Void... voids) {
			HashMap<String, String> map = new HashMap<String, String>();
			List<Object> list = null;
			// Requests page pageNum of pageSize items for the enterprise id passed in by the
			// launching intent, with sort "0".
			map.put("EnterID", getIntent().getStringExtra("id"));
			map.put("Sort", "0");
			map.put("PageIndex", String.valueOf(pageNum));
			map.put("PageSize", String.valueOf(pageSize));
			System.out.println(map);
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://Taifook.Enterprise/",
						"http://api.shop.example/EnterpriseWebService.asmx", map,
						"GetProductByEnterID");

				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, Product.class);
			} catch (Exception e) {
				// Any exception from the call or the parse leaves list null.
				failed = true;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isfirst) {
				dismissProgress();
				productList.setVisibility(View.VISIBLE);
			}
			if (result != null && result.size() > 0) {
				// A null adapter means the first page or a refresh, so a new adapter is built and
				// attached; otherwise the page is appended to the existing rows.
				if (adapter == null) {
					netLayout.setVisibility(View.GONE);
					hasNext(result.size());
					initAdapter(result);
					productList.setAdapter(adapter);
					productList.onLoad();
				} else {
					hasNext(result.size());
					adapter.addList(result);
					adapter.notifyDataSetChanged();
					productList.onLoad();
				}
			} else {
				// On a null or empty result, offline and failure return before pageNum++, so the
				// next attempt asks for the same page; only a genuine empty page disables
				// load-more.
				productList.onLoad();
				if (NetUtil.getNetworkState(MineEnterpriseProductActivity.this) == 0) {
					Toast.makeText(MineEnterpriseProductActivity.this,
							"网络未连接~~", Toast.LENGTH_SHORT).show();
					return;
				}
				if (failed) {
					Toast.makeText(MineEnterpriseProductActivity.this,
							"加载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				productList.setPullLoadEnable(false);
				Toast.makeText(MineEnterpriseProductActivity.this, "暂无更多数据",
						Toast.LENGTH_SHORT).show();
			}
			pageNum++;
		}

	}

	@Override
	public void onRefresh() {
		if (loadMoreTask != null) {
			loadMoreTask.cancel(true);
			loadMoreTask = null;
		}
		// Clearing the adapter makes the next result replace the rows instead of appending to
		// them.
		adapter = null;
		pageNum = 1;
		productList.setPullLoadEnable(true);
		new ProductTask(false).execute();
	}

	@Override
	public void onLoadMore() {
		// Each pull-up starts a new task with the current pageNum and replaces the stored
		// reference.
		loadMoreTask = new ProductTask(false);
		loadMoreTask.execute();
	}

	@Override
	public void oKOnClick() {
		// Edit only opens the release screen; delete removes _product from the adapter's in-memory
		// list and redraws it.
		if (CHOICEDIALOG_SELECT == EDITOR_SELECT) {
			startActivity(new Intent(MineEnterpriseProductActivity.this,
					ReleaseActivity.class));
		}
		if (CHOICEDIALOG_SELECT == DELETE_SELECT && adapter!=null && _product!=null) {
			adapter.getList().remove(_product);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void cancelOnClick() {
		
	}
}
