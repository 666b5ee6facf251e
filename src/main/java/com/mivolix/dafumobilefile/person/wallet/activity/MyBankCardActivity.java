/*
 * Shows the signed-in user's bound bank cards in a swipe-menu list and lets them add a card, set
 * one as default, or delete one, each through a web service call run in an AsyncTask. Every
 * onResume clears banksList and refills it with GetMyBankListTask. Swiping a row offers two
 * actions: index 0 opens a confirmation popup that runs SetDefaultMyBanKCardTask, and index 1
 * opens a CommonDialog that runs DeleteMyBanKCardTask. Both tasks take the row position, read the
 * card id from banksList, and on success edit that same list in place before refreshing the
 * adapter. Adding a card depends on DafuWalletActivity's static real-name flag and account fields.
 */
package com.mivolix.dafumobilefile.person.wallet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.person.securitycenter.activity.NameRecognizeActivity;
import com.mivolix.dafumobilefile.person.view.CommonDialog;
import com.mivolix.dafumobilefile.person.wallet.adapter.MyBanksAdapter;
import com.mivolix.dafumobilefile.safecenter.activity.RealNameCheckTwoActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.pay.bankcard.GetBankBy;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenu;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuCreator;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuItem;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuListView;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的银行卡
 *
 */
public class MyBankCardActivity extends InitMallHeadActivity implements OnClickListener {

    /**
     * 添加银行卡的按钮
     */
    private TextView addBankTxt;

    /**
     * 存储自己绑定的银行卡
     */
    private List<GetBankBy> banksList = new ArrayList<GetBankBy>();

    /**
     * 设为默认弹窗
     */
    private PopupWindow defaultPop;

    /**
     * Swipe list of cards. Pull-to-load and pull-to-refresh are turned off in initView, so the
     * list reloads only in onResume or when the network-error image is tapped.
     */
    private SwipeMenuListView bankCardListView;

    /**
     * Built in onCreate over banksList itself, so edits to that list appear after
     * notifyDataSetChanged.
     */
    private MyBanksAdapter adapter;

    //  popwindow显示时背景变暗
    private WindowManager.LayoutParams params;

    /**
     * Empty-state widgets. Their image and texts are set once in initView, and the panel is shown
     * when the fetch returns no cards or the last card is deleted.
     */
    private RelativeLayout no_item_panel;
    private ImageView empty;
    private TextView no_item_tip;
    private TextView no_item_sub_tip;
    private TextView to_mall;

    /**
     * 从上个页面传入的状态
     */
    private String state;

    /**
     * Shown only when the fetch returns no cards and NetUtil reports state 0. Tapping its image
     * starts the fetch again.
     */
    private View net_error_tip;
    private ImageView net_error_tip_img;

    /**
     * state is read before initView because the bind button forwards it to NameRecognizeActivity.
     * The adapter must exist before initSwipeMenuCreator, because the menu creator reads
     * adapter.getItemHeight() for its item widths.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_person_bank_card_layout);
        initHeader("银行卡");
        state = getIntent().getStringExtra("state");
        initView();
        adapter = new MyBanksAdapter(this, banksList);
        bankCardListView.setAdapter(adapter);
        initSwipeMenuCreator();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing and notifying before the fetch keeps cards from an earlier visit from staying
        // on screen, or being appended a second time, after returning from the add-card screens.
        banksList.clear();
        adapter.notifyDataSetChanged();
        // 获取银行卡列表
        new GetMyBankListTask().execute();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        bankCardListView = (SwipeMenuListView) findViewById(R.id.bankCardListView);
        // The header's right-hand text view, made visible and drawn as an add icon, serves as the
        // add-card button.
        addBankTxt = (TextView) findViewById(R.id.rightTxt);
        addBankTxt.setVisibility(View.VISIBLE);
        addBankTxt.setBackgroundResource(R.drawable.add_black_icon);
        bankCardListView.setPullLoadEnable(false);
        bankCardListView.setPullRefreshEnable(false);
        addBankTxt.setOnClickListener(this);

        net_error_tip = findViewById(R.id.net_error_tip);
        net_error_tip_img = (ImageView) findViewById(R.id.net_error_tip_img);

        no_item_panel = (RelativeLayout) findViewById(R.id.no_item_panel);
        empty = (ImageView) findViewById(R.id.empty);
        empty.setImageDrawable(getResources().getDrawable(R.drawable.bank));
        no_item_tip = (TextView) findViewById(R.id.no_item_tip);
        no_item_tip.setText("你还没有提现银行卡哦");
        no_item_sub_tip = (TextView) findViewById(R.id.no_item_sub_tip);
        no_item_sub_tip.setText("没有银行卡不能提现哦");
        to_mall = (TextView) findViewById(R.id.to_mall);
        to_mall.setText("赶快绑定");
        // With real-name check done, this opens RealNameCheckTwoActivity with operType 1 and the
        // stored name, ID number and phone. Otherwise it shows a toast and opens
        // NameRecognizeActivity with the incoming state, unlike onClick, which only shows the
        // toast.
        to_mall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DafuWalletActivity.isRealNameCheck) {
                    startActivity(new Intent(MyBankCardActivity.this, RealNameCheckTwoActivity.class).putExtra("operType", 1)
                            .putExtra("realName", DafuWalletActivity.realName)
                            .putExtra("idNumber", DafuWalletActivity.IDNumber)
                            .putExtra("phoneNum", DafuWalletActivity.phoneNum));
                } else {
                    SingleToast.makeText(MyBankCardActivity.this, "您还未实名认证,无法添加银行卡", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(MyBankCardActivity.this, NameRecognizeActivity.class)
                            .putExtra("state", state)
                            .putExtra("name", DafuWalletActivity.realName)
                            .putExtra("cardNumber", DafuWalletActivity.IDNumber));
                }
            }
        });

    }

    /**
     * 设置默认弹出框
     *
     * @param position 选中项的位置
     */
    private void initDefaultPop(final int position) {
        // A new popup is built on every call and replaces defaultPop, so the yes handler always
        // holds the position of the row that was just swiped.
        View view = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView no = (TextView) view.findViewById(R.id.no);
        TextView yes = (TextView) view.findViewById(R.id.yes);
        title.setText("设为默认");
        content.setText("确认设置您选择的银行卡为默认银行卡?");
        no.setText("取消");
        yes.setText("确定");
        // The width is the screen width minus 200 pixels, with the height wrapping its content.
        defaultPop = new PopupWindow(view, DaFuApp.screenWidth - 200,
                LayoutParams.WRAP_CONTENT);
        defaultPop.setFocusable(true);
        defaultPop.setOutsideTouchable(true);
        // A background drawable together with focusable and outside-touchable lets an outside
        // touch or the back key close the popup, and onDismiss still runs then.
        defaultPop.setBackgroundDrawable(new BitmapDrawable());
        defaultPop.setAnimationStyle(android.R.style.Animation_Toast);
        defaultPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores window alpha to 1 however the popup closes, undoing the 0.7 dimming
                // applied when it was shown.
                params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultPop.setAnimationStyle(android.R.style.Animation_Toast);
                defaultPop.dismiss();
            }
        });

        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task reads the card at this position in the background and applies the
                // result in onPostExecute; the popup closes right away.
                new SetDefaultMyBanKCardTask().execute(position);// 设置默认银行卡
                defaultPop.setAnimationStyle(android.R.style.Animation_Toast);
                defaultPop.dismiss();
            }
        });
    }

    /**
     * 初始化SwipeMenu组件
     */
    private void initSwipeMenuCreator() {
        // The order in which items are added sets their menu index: 0 for set default and 1 for
        // delete, matching the switch below. Each width equals the row height, so the buttons are
        // square.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem defaultItem = new SwipeMenuItem(
                        MyBankCardActivity.this);
                defaultItem.setTitle("设为默认");
                defaultItem.setBackground(new ColorDrawable(Color
                        .parseColor("#0099FF")));
                defaultItem.setTitleColor(Color.WHITE);
                defaultItem.setTitleSize(16);
                defaultItem.setWidth(adapter.getItemHeight());
                menu.addMenuItem(defaultItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MyBankCardActivity.this);
                deleteItem.setTitle("删除");
                deleteItem.setBackground(new ColorDrawable(Color
                        .parseColor("#FF3300")));
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(16);
                deleteItem.setWidth(adapter.getItemHeight());
                menu.addMenuItem(deleteItem);
            }
        };
        bankCardListView.setMenuCreator(creator);
        bankCardListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final int position, SwipeMenu menu,
                            final int index) {
                        // position is the row index into banksList, and the tasks use it to look
                        // up the card id.
                        switch (index) {
                            // 设为默认
                            case 0:
                                initDefaultPop(position);
                                // The popup is centred with a 40-pixel vertical offset, then the
                                // window alpha is set to 0.7 to dim the screen behind it.
                                defaultPop.showAtLocation(bankCardListView,
                                        Gravity.CENTER, 0, 40);
                                //背影变暗
                                params = getWindow().getAttributes();
                                params.alpha = 0.7f;
                                getWindow().setAttributes(params);
                                break;
                            // 删除
                            case 1:
                                // The delete runs only from the dialog's right-button listener; no
                                // other button gets a handler here.
                                CommonDialog dialog = new CommonDialog(MyBankCardActivity.this);
                                dialog.show();
                                dialog.setOnRightClickListener(new CommonDialog.OnRightClickListener() {
                                    @Override
                                    public void OnRightClick(View v) {
                                        new DeleteMyBanKCardTask().execute(position);// 删除数据
                                    }
                                });
                                break;
                        }
                        return true;
                    }
                });
    }

    /**
     * Handles only the header add button. Without real-name check it shows a toast and stays on
     * this screen.
     */
    public void onClick(View v) {
        if (v == addBankTxt) {//到第二步
            if (DafuWalletActivity.isRealNameCheck) {
                startActivity(new Intent(MyBankCardActivity.this, RealNameCheckTwoActivity.class).putExtra("operType", 1)
                        .putExtra("realName", DafuWalletActivity.realName)
                        .putExtra("idNumber", DafuWalletActivity.IDNumber)
                        .putExtra("phoneNum", DafuWalletActivity.phoneNum));
            } else {
                SingleToast.makeText(this, "您还未实名认证,无法添加银行卡", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 更新默认卡
     */
    private class SetDefaultMyBanKCardTask extends AsyncTask<Integer, Void, String> {

        /**
         * Row index saved in doInBackground so onPostExecute marks the card at that same index.
         */
        private int deletePos;

        @Override
        protected String doInBackground(Integer... params) {
            deletePos = params[0];
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("userName", DaFuApp.account);
            paramsMap.put("identifiers", DaFuApp.identifier);
            // The request sends the account, its identifier and the chosen card's id to
            // SetDefaultBank.
            paramsMap.put("id", banksList.get(deletePos).getId());
            try {
                String str = WebService.getWebServiceToString(
                        "http://Taifook.FuBao/", "https://apiv2.service.example:448/FuBaoWebService.asmx", paramsMap,
                        "SetDefaultBank");
                // getOldResult turns the response into a status string, and only "200" counts as
                // success. Any exception returns null, which is shown as a failure.
                return JsonParseTools.getOldResult(str);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success the list is updated locally instead of fetched again. Example: with cards
            // A, B and C and position 1, B is set to "true", and each card whose id differs from
            // B's, here A and C, is set to "false".
            if (result != null && result.equals("200")) {
                GetBankBy bank = banksList.get(deletePos);
                bank.setIsDefault("true");
                for (GetBankBy temp : banksList) {
                    if (bank.getId() != temp.getId()) {
                        temp.setIsDefault("false");
                    }
                }
                // The adapter gets the same edited list back, and the notify call redraws the
                // default markers.
                adapter.setDataSource(banksList);
                adapter.notifyDataSetChanged();
                SingleToast.makeText(MyBankCardActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
            } else {
                SingleToast.makeText(MyBankCardActivity.this, "设置失败,请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 删除银行卡
     */
    private class DeleteMyBanKCardTask extends AsyncTask<Integer, Void, String> {

        private int deletePos;

        @Override
        protected String doInBackground(Integer... params) {
            deletePos = params[0];
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("userName", DaFuApp.account);
            paramsMap.put("identifiers", DaFuApp.identifier);
            // The delete call uses the key bankCardId rather than id, and DeleteMyBankCardByNum
            // replies with "ok" on success, read through JsonParseTools.getString.
            paramsMap.put("bankCardId", banksList.get(deletePos).getId());
            try {
                String str = WebService.getWebServiceToString(
                        "http://Taifook.FuBao/", "https://apiv2.service.example:448/FuBaoWebService.asmx", paramsMap,
                        "DeleteMyBankCardByNum");
                return JsonParseTools.getString(str);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && result.equals("ok")) {
                // The card is removed by index locally. When no cards are left, the empty panel is
                // shown over the list without a new fetch.
                banksList.remove(deletePos);
                adapter.setDataSource(banksList);
                adapter.notifyDataSetChanged();
                if (banksList.size() == 0)
                    no_item_panel.setVisibility(View.VISIBLE);
            } else {
                SingleToast.makeText(MyBankCardActivity.this, "删除失败,请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
// 获取银行卡信息


    private class GetMyBankListTask extends AsyncTask<Void, Void, List<Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request and closed in onPostExecute, both on the UI thread.
            showProgress("", true);
        }

        @Override
        protected List<Object> doInBackground(Void... val) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("userName", DaFuApp.account);
            paramsMap.put("identifiers", DaFuApp.identifier);
            try {
                String str = WebService.getWebServiceToString(
                        "http://Taifook.FuBao/", "https://apiv2.service.example:448/FuBaoWebService.asmx", paramsMap,
                        "GetBankByUser");
                // Parses the response into GetBankBy objects. On an exception the task returns
                // null, which is handled the same as an empty list.
                return ParseJsonCommon.parseJson(str,
                        GetBankBy.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();

            // Visibility is reset first so that a successful retry after a network error shows the
            // list again and hides the error tip.
            bankCardListView.setVisibility(View.VISIBLE);
            net_error_tip.setVisibility(View.GONE);

            if (result != null && result.size() > 0) {
                no_item_panel.setVisibility(View.GONE);
                // Cards are appended to banksList, which onResume cleared. The instanceof check on
                // the first element decides whether elements are added, and each one is then cast.
                for (int i = 0; i < result.size(); i++) {
                    if (result.get(0) instanceof GetBankBy)
                        banksList.add((GetBankBy) result.get(i));
                }
                adapter.setDataSource(banksList);
                adapter.notifyDataSetChanged();

            } else {
                // Null or empty result. If NetUtil reports state 0, the error tip replaces the
                // list and its image gets a retry listener. Otherwise only the list is hidden,
                // leaving the empty panel.
                no_item_panel.setVisibility(View.VISIBLE);
                if (NetUtil.getNetworkState(MyBankCardActivity.this) == 0) {
                    net_error_tip.setVisibility(View.VISIBLE);
                    bankCardListView.setVisibility(View.GONE);
                    net_error_tip_img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new GetMyBankListTask().execute();
                        }
                    });
                } else {
                    bankCardListView.setVisibility(View.GONE);
                }
            }
        }
    }

}
