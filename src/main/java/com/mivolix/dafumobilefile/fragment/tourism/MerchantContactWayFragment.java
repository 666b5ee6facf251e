/*
 * Shows a merchant's contact details and lets the user leave the merchant a message. onCreateView
 * reads the merchant id, binds the views and starts GetMerchantTask, which stores the merchant in
 * m and fills the address, phone, mobile, email and website rows, hiding any row whose value is
 * empty. Tapping the address opens a map screen, and tapping the phone or mobile opens a confirm
 * dialog that leads to the dialer. The message button checks the name, phone number and message
 * text in turn and then runs SendMsgToSellerTask, which clears the form after a confirmed success.
 * Until the fetch finishes m is null, and the click handlers fall back to fixed values.
 */
package com.mivolix.dafumobilefile.fragment.tourism;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.tourism.Merchant;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.enterprise.navigation.GeoCoderActivity;
import com.mivolix.dafumobilefile.ui.tourism.MerchantInfoActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog;
import com.mivolix.dafumobilefile.view.sidebar.ClearEditText;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MerchantContactWayFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Null until GetMerchantTask succeeds; every click handler that reads it checks for null
     * first.
     */
    public Merchant m;
    private String mid;
    private TextView phone;
    private TextView enterprise_mobile;
    private TextView enterprise_email;
    private TextView add;
    private TextView net;
    private LinearLayout enterprise_add;
    private LinearLayout enterprise_net;
    private  LinearLayout telephoneContainer;
    private  LinearLayout moblieContainer;
    private  LinearLayout emailContainer;
    /**
     * Message form fields; SendMsgToSellerTask reads them again on its background thread, and a
     * confirmed success clears them.
     */
    private ClearEditText msgName,contactPhone;
    private EditText inputMsg;


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.enterprise_detail_contact, null);
        mid = getArguments().getString("id");
        initView(view);
        new GetMerchantTask().execute();
        return view;
    }

    private void setTopBar(View v) {
        v.findViewById(R.id.left_layout).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.title)).setText("联系方式");

    }

	private void initView(View v) {
        setTopBar(v);
        add = (TextView)v.findViewById(R.id.add);
        v.findViewById(R.id.enterprise_add).setOnClickListener(this);
        phone = (TextView)v.findViewById(R.id.enterprise_phone);
        enterprise_add = (LinearLayout)v.findViewById(R.id.enterprise_add);
        enterprise_net = (LinearLayout)v.findViewById(R.id.enterprise_net);
        emailContainer = (LinearLayout)v.findViewById(R.id.emailContainer);
        telephoneContainer = (LinearLayout)v.findViewById(R.id.telephoneContainer);
        moblieContainer = (LinearLayout)v.findViewById(R.id.moblieContainer);
        enterprise_add.setOnClickListener(this);
        telephoneContainer.setOnClickListener(this);
        moblieContainer.setOnClickListener(this);
        enterprise_mobile = (TextView)v.findViewById(R.id.enterprise_mobile);
        enterprise_email = (TextView)v.findViewById(R.id.enterprise_email);
        net = (TextView)v.findViewById(R.id.net);
        // Without LinkMovementMethod the anchor that GetMerchantTask puts into this text could not
        // be tapped.
        net.setMovementMethod(LinkMovementMethod.getInstance());
        phone.setOnClickListener(this);
        enterprise_mobile.setOnClickListener(this);
        msgName = (ClearEditText)v.findViewById(R.id.msgName);
        contactPhone = (ClearEditText)v.findViewById(R.id.contactPhone);
        inputMsg = (EditText)v.findViewById(R.id.inputMsg);
        v.findViewById(R.id.msgBtn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enterprise_add:
                // Passes the merchant's city, address and name to the map activity, or fixed
                // fallbacks when the merchant has not loaded yet.
                startActivity(new Intent(getActivity(), GeoCoderActivity.class).
                        putExtra("cityName",m==null?"桂林市":m.getCity()).
                        putExtra("address",m==null?"某某路1号":m.getAddress()).
                        putExtra("name",m==null?"商家名称":m.getName()));
                break;
            case R.id.telephoneContainer:
            case R.id.enterprise_phone:
                // The dialog only shows the number; OK sends ACTION_DIAL, which opens the dialer
                // with the number filled in and does not place the call.
                ChoiceDialog choiceDialog = new ChoiceDialog(
                        getActivity(), m==null||m.getPhone()==null?"13000000000":m.getPhone(), "确定", "取消");
                choiceDialog.setBgTransparent(false);
                choiceDialog.open();
                choiceDialog.setBtnOnClickListener(
                        new ChoiceDialog.BtnClickListener() {

                            @Override
                            public void oKOnClick() {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:"+(m==null?"13000000000":m.getPhone())));
                                startActivity(intent);
                            }

                            @Override
                            public void cancelOnClick() {
                            }
                        });
                break;
            case R.id.moblieContainer:
            case R.id.enterprise_mobile:
                // Same flow as the phone row, but with the mobile number and a null check on the
                // mobile value in both places.
                ChoiceDialog choiceDialog1 = new ChoiceDialog(
                        getActivity(), m==null||m.getMobile()==null?"13000000000":m.getMobile(), "确定", "取消");
                choiceDialog1.setBgTransparent(false);
                choiceDialog1.open();
                choiceDialog1.setBtnOnClickListener(
                        new ChoiceDialog.BtnClickListener() {

                            @Override
                            public void oKOnClick() {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:"+(m==null||m.getMobile()==null?"13000000000":m.getMobile())));
                                startActivity(intent);
                            }

                            @Override
                            public void cancelOnClick() {
                            }
                        });
                break;
            case R.id.msgBtn:
                // Checks run in order (name not empty, phone pattern, message length), and the
                // first failure sets an error, takes focus and stops.
                String name = msgName.getText().toString();
                if(TextUtils.isEmpty(name)){
                    msgName.setError("名称不能为空");
                    msgName.requestFocus();
                }else{
                    // The pattern requires 11 digits starting with 1 and a second digit of 3 to 9,
                    // and matches() checks the whole string, so "13812345678" passes while
                    // "12812345678" fails.
                    Pattern regex = Pattern.compile("1[3-9][0-9]{9}");
                    Matcher matchc = regex.matcher(contactPhone.getText().toString().trim());
                    if(!matchc.matches()){
                        contactPhone.setError("你的手机号不正确");
                        contactPhone.requestFocus();
                    }else{
                        // The length is counted on the untrimmed text, so spaces count toward the
                        // 10 characters even though the sent message is trimmed.
                        if(inputMsg.getText().length()<10){
                            inputMsg.setError("内容至少要10个字符以上");
                            inputMsg.requestFocus();
                        }else{
                            new SendMsgToSellerTask().execute();
                        }
                    }
                }
                break;

            case R.id.left_layout:
                // Back does not finish the activity; it casts the host to MerchantInfoActivity and
                // asks it to show its first item.
                MerchantInfoActivity mia = (MerchantInfoActivity)getActivity();
                mia.showFragmentItem(MerchantInfoActivity.TourMerchantItem.ONE);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the merchant record with the GetSeller call and returns the parsed list, or null if
     * the call or the parse throws.
     */
    private class GetMerchantTask extends AsyncTask<String, Void, List<Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.empty_string, true);
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            List<Object> list = null;
            String methodName = "GetSeller";
            Map<String, String> map = new HashMap<String ,String>();
            map.put("id", mid);
            System.out.println(map);
            try {
                String json = WebService.getWebServiceToString(
                        "http://tour.example/", "http://api.shop.example/TourWebService.asmx",
                        map, methodName);
                System.out.println(json);
                list = ParseJsonCommon.parseJson(json, Merchant.class);
            } catch (Exception e) {
                System.out.println(e);
            }
            return list;
        }

        @SuppressWarnings("deprecation")
		@Override
        protected void onPostExecute(final List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result != null) {
                // Keeps the first parsed merchant in m so that later clicks use real values
                // instead of the fallbacks.
                m = (Merchant) result.get(0);
                // City and address are joined without a separator, and a red navigation label is
                // appended through Html.fromHtml.
                add.setText(Html.fromHtml(m.getCity()+m.getAddress()+"<font color='red'>(导航)</font>"));

                // TextUtils.isEmpty treats both null and "" as empty, and each empty value hides
                // its whole row rather than showing a blank.
                if(!TextUtils.isEmpty(m.getPhone())){
                    phone.setText(m.getPhone());
                }else{
                    telephoneContainer.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(m.getMobile())){
                    enterprise_mobile.setText(m.getMobile());
                }else{
                    moblieContainer.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(m.getEmail())){
                    System.out.println(m.getEmail());
                    enterprise_email.setText(m.getEmail());
                }else{
                    emailContainer.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(m.getNet())){
                    // Builds an anchor whose href is the site host plus the merchant's relative
                    // path; the link text is fixed.
                    StringBuffer netAdd = new StringBuffer();
                    netAdd.append("<a href='http://www.shop.example");
                    netAdd.append(m.getNet()==null?"":m.getNet());
                    netAdd.append("'>企业网站</a>");
                    net.setText(Html.fromHtml(netAdd.toString()));
                }else{
                    enterprise_net.setVisibility(View.GONE);
                }
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), "加载失败!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     *
     * 向商家发送留言
     */
    private class SendMsgToSellerTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", false);
        }

        @Override
        protected String doInBackground(String... params) {
            String outJson=null;
            String methodName = "SendMsgToSeller";
            Map<String, String> map = new HashMap<String ,String>();
            // Sends the signed-in account and identifier held in static fields of DaFuApp, the
            // trimmed form values and the merchant id.
            map.put("userName",DaFuApp.account);
            map.put("identifiers", DaFuApp.identifier);
            map.put("name", msgName.getText().toString().trim());
            map.put("Phone", contactPhone.getText().toString().trim());
            map.put("msg", inputMsg.getText().toString().trim()) ;
            map.put("merchantId", mid);
            try {
                String json = WebService.getWebServiceToString(
                        "http://tour.example/", "http://api.shop.example/TourWebService.asmx",
                        map, methodName);
                System.out.println(json);
                // The reply is parsed to a plain string, and onPostExecute treats "0" as success.
                outJson = ParseJsonCommon.parseJsonToString(json);
            } catch (Exception e) {
                System.out.println(e);
            }
            return outJson;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            dismissProgress();
            // The fragment may have been detached while the request ran, and both the dialog and
            // the toast need an Activity.
            if (getActivity() == null) {
                return;
            }
            // Any other value, including a null returned after an exception, counts as a failure.
            if (("0").equals(result)) {
                AlertDialog dataOp = new AlertDialog.Builder(getActivity()).setTitle("发送成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The form is cleared only when the user presses the dialog's button, so
                        // the entered text stays visible until then.
                        msgName.setText("");
                        contactPhone.setText("");
                        inputMsg.setText("");
                    }
                }).create();
                dataOp.show();
            } else {
                Toast.makeText(getActivity(), "发送失败!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
