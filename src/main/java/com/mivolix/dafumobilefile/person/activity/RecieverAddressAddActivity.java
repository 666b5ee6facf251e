/*
 * Collects a delivery address (name, phone, region, street detail, postcode and an optional ID
 * number) and sends it to a remote mall web service, either as a new address or as an edit of an
 * existing one. The edit path is chosen when the isModify extra is "true". Saving runs in the save
 * button's listener: empty-field checks, then a phone format check, then an optional ID-number
 * verification task, and finally one of two AsyncTasks that build a property map and call
 * WebService. The region field opens a picker activity, and onActivityResult stores the pick in
 * fields that the tasks read later. A successful upload shows a toast and closes the screen; any
 * other outcome shows a failure toast and keeps the form for a retry.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.commom.CloudCommonHeadActivity;
import com.mivolix.dafumobilefile.person.utils.SelectProvinceActivityNew;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.PhoneNumberOrEmail;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.IdentityVerifyTask;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RecieverAddressAddActivity extends CloudCommonHeadActivity {

    private EditText name;
    private EditText phone;
    private EditText location;
    private EditText detail;
    private EditText postCode;
    private EditText idCard;

    private LinearLayout img_back;
    private TextView title;
    private TextView rightTxt;
    /**
     * Region values sent with the address. They are filled from intent extras when editing and
     * overwritten by onActivityResult after a pick; code starts as an empty string and is sent
     * under the key areacode.
     */
    String provinceCode;
    String cityCode;
    String areaCode;
    String code="";
    /**
     * Only the exact string "true" selects edit mode; null or any other value means a new address.
     */
    private String isModify;
    /**
     * Server id of the edited address, sent as id by modifyAddressTask; it is set only in edit
     * mode.
     */
    private String addressId;
    /**
     * Copy of the ID field taken on the UI thread in each task's onPreExecute, so that
     * doInBackground never reads the view.
     */
    private String idCardStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information_center_address_add);
        // Read before initView, because initView uses it to decide whether to prefill the form.
        isModify=getIntent().getStringExtra("isModify");
        initView();
    }

    /**
     * The save listener reads the EditText fields, which are assigned further down; this works
     * because no tap can happen before initView returns.
     */
    private void initView(){
        img_back=(LinearLayout)findViewById(R.id.back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText("收货地址信息");

        rightTxt = (TextView) findViewById(R.id.rightTxt);
        rightTxt.setText("保存");
        rightTxt.setTextColor(Color.RED);
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Checks run in the order name, phone, location, detail. The first field that is
               // empty after trimming gets a toast and focus and stops the save, so each tap shows
               // at most one message.
               if(name.getText().toString().trim().equals("")){
                   SingleToast.makeText(RecieverAddressAddActivity.this, "姓名不能为空，请重新输入！", Toast.LENGTH_SHORT).show();
                   name.requestFocus();
               }else if(phone.getText().toString().trim().equals("")){
                   SingleToast.makeText(RecieverAddressAddActivity.this, "手机/电话号码不能为空，请重新输入！", Toast.LENGTH_SHORT).show();
                   phone.requestFocus();
               }else if(location.getText().toString().trim().equals("")){
                   SingleToast.makeText(RecieverAddressAddActivity.this, "地区信息不能为空，请点击设置！", Toast.LENGTH_SHORT).show();
                   location.requestFocus();
               }else if(detail.getText().toString().trim().equals("")){
                   SingleToast.makeText(RecieverAddressAddActivity.this, "详细不能为空，请点击设置！", Toast.LENGTH_SHORT).show();
                   detail.requestFocus();
               }else{//所有数据验证完毕，开始提交数据
                   //验证手机号码或者电话号码格是否合法
                   String str=phone.getText().toString().trim();
                   String regex  = "((^0?1[3456789]\\d{9}$)|(^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$))";
                   Pattern p=Pattern.compile(regex);
                   Matcher m = p.matcher(str);
                   // The number is accepted if either the cellphone check or the telephone check
                   // passes; the save stops only when both fail.
                   if(!PhoneNumberOrEmail.checkCellphone(phone.getText().toString().trim())&&
                           !PhoneNumberOrEmail.checkTelephone(phone.getText().toString().trim())){
                       SingleToast.makeText(RecieverAddressAddActivity.this, "请输入正确的手机/电话号码", Toast.LENGTH_SHORT).show();
                   }else{
                       //验证身份证合法性
                       String idcard=idCard.getText().toString();
                       // A non-empty ID number hands the save to IDVerifyTask, which starts the
                       // upload itself on a "1" result, and the return skips the network check
                       // below. The text is not trimmed, so a field holding only spaces still goes
                       // to verification.
                       if(!TextUtils.isEmpty(idcard)){
                           new IDVerifyTask().execute(idcard);
                           return;
                       }

                       // A network state of 0 is treated as no connection, and nothing is sent.
                       if (NetUtil.getNetworkState(RecieverAddressAddActivity.this)==0){
                           SingleToast.makeText(RecieverAddressAddActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();

                       }else{
                           if(isModify!=null&&isModify.equals("true")){
                               // Arguments are positional: name, province, city, area, detail,
                               // postcode, an empty string, phone. The tasks put index 5 under the
                               // key email, index 6 under phone and index 7 under moble. This call
                               // trims every value, while the add call below passes the raw text.
                               new modifyAddressTask().execute(name.getText().toString().trim(),provinceCode,cityCode,areaCode,detail.getText().toString().trim(),
                                       postCode.getText().toString().trim(),"",phone.getText().toString().trim());
                           }else{
                               new AddressTask().execute(name.getText().toString(),provinceCode,cityCode,areaCode,detail.getText().toString(),
                                       postCode.getText().toString(),"",phone.getText().toString());
                           }
                       }
                 }
               }

            }
        });

        name=(EditText)findViewById(R.id.name);
        phone=(EditText)findViewById(R.id.phone);
        location=(EditText)findViewById(R.id.location);
        detail=(EditText)findViewById(R.id.detail);
        postCode=(EditText)findViewById(R.id.postCode);
        idCard=(EditText)findViewById(R.id.idCard);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RecieverAddressAddActivity.this, SelectProvinceActivityNew.class);
                // Request code 1 is the only code that onActivityResult handles.
                startActivityForResult(intent, 1);
            }
        });
        // Each extra is applied only when present, so a missing one leaves the view empty and the
        // field unchanged (code stays "", the other strings stay null).
        if(isModify!=null&&isModify.equals("true")){
            if(getIntent().getStringExtra("name")!=null)name.setText(getIntent().getStringExtra("name"));
            if(getIntent().getStringExtra("phone")!=null)phone.setText(getIntent().getStringExtra("phone"));
            if(getIntent().getStringExtra("location")!=null)location.setText(getIntent().getStringExtra("location"));
            if(getIntent().getStringExtra("detail")!=null)detail.setText(getIntent().getStringExtra("detail"));
            if(getIntent().getStringExtra("postCode")!=null)postCode.setText(getIntent().getStringExtra("postCode"));
            if(getIntent().getStringExtra("idCard")!=null)idCard.setText(getIntent().getStringExtra("idCard"));
            if(getIntent().getStringExtra("code")!=null)code=getIntent().getStringExtra("code");
            if(getIntent().getStringExtra("addressId")!=null)addressId=getIntent().getStringExtra("addressId");
            if(getIntent().getStringExtra("provinceCode")!=null)provinceCode=getIntent().getStringExtra("provinceCode");
            if(getIntent().getStringExtra("cityCode")!=null)cityCode=getIntent().getStringExtra("cityCode");
            if(getIntent().getStringExtra("areaCode")!=null)areaCode=getIntent().getStringExtra("areaCode");

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only OK results are used, so cancelling the picker keeps the previous region text and
        // codes.
        if(resultCode==RESULT_OK){
            if(requestCode==1 ){
                //默认选择的地区
                String prov = intent.getStringExtra("prov").trim();
                String city = intent.getStringExtra("city");
                String area = intent.getStringExtra("area");
                // A pick where both province and city are empty is rejected: the field gets an
                // error marker and no values change. If only one of them is empty, the pick still
                // goes through and the joined text has a gap, e.g. "A" + " " + "" + " " + "C"
                // gives "A  C".
                if(TextUtils.isEmpty(prov)&&TextUtils.isEmpty(city)){
                    location.setError("地区错误");
                    location.requestFocus();
                }else {
                    String fullArea = prov +" " + city +" " + area;
                    location.setText(fullArea);
                    provinceCode=intent.getStringExtra("provCode");
                    cityCode=intent.getStringExtra("cityCode");
                    areaCode=intent.getStringExtra("areaCode");
                    // code keeps the picked area code; it survives the overwrite below and is what
                    // the tasks send as areacode.
                    code=intent.getStringExtra("areaCode");
                    // This runs on every accepted pick and replaces the codes set above. The three
                    // fields end up holding the picked names, which the tasks send as province, city
                    // and area.
                    provinceCode=prov;
                    cityCode=city;
                    areaCode=area;
                }
            }
        }
    }

    /*
     * 修改地址
     */
    private class modifyAddressTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress indicator shown here is dismissed in onPostExecute whatever the result.
            showProgress(R.string.empty_string,true);
            idCardStr=idCard.getText().toString().trim();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String,String>properties=new HashMap<String,String>();
            // The account and identifier come from static fields on DaFuApp; id names the record
            // to edit.
            properties.put("userName", DaFuApp.account);
            properties.put("identifiers", DaFuApp.identifier);
            properties.put("id", addressId);
            properties.put("name", params[0]);
            properties.put("province", params[1]);
            properties.put("city", params[2]);
            properties.put("area", params[3]);
            properties.put("areacode", code);
            properties.put("address", params[4]);
            properties.put("email", params[5]);
            properties.put("phone", params[6]);
            properties.put("moble",params[7] );
            properties.put("idcard",idCardStr );
            try {
                // Calls the EditAddrById method. Any exception, such as a network failure or a
                // reply that is not JSON, is printed and leads to a null result.
                String result= WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx",properties, "EditAddrById");
                JSONObject resultResult=new JSONObject(result);
                //0代表成功
           return resultResult.optString("resultContent");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgress();
            // Null or empty means the request itself failed; only the exact string "0" counts as
            // success and closes the screen.
            if(TextUtils.isEmpty(s)){//代表提交异常
                SingleToast.makeText(RecieverAddressAddActivity.this,"提交失败，请重试",Toast.LENGTH_SHORT).show();
            }else if(s.equals("0")){//代表提交成功
                SingleToast.makeText(RecieverAddressAddActivity.this,"提交成功!",Toast.LENGTH_SHORT).show();
                finish();
            }else{//代表提交失败
                SingleToast.makeText(RecieverAddressAddActivity.this,"提交失败，请重试",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
     * 提交收获地址
     */
    private class AddressTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.empty_string,true);
            idCardStr=idCard.getText().toString().trim();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String,String>properties=new HashMap<String,String>();
            properties.put("userName", DaFuApp.account);
            properties.put("identifiers", DaFuApp.identifier);
            // Same key layout as the edit request, minus id.
            properties.put("name", params[0]);
            properties.put("province", params[1]);
            properties.put("city", params[2]);
            properties.put("area", params[3]);
            properties.put("areacode",code);
            properties.put("address", params[4]);
            properties.put("email", params[5]);
            properties.put("phone", params[6]);
            properties.put("moble",params[7] );
            properties.put("idcard",idCardStr );
            try {
                // Calls the AddAddress2018 method. JsonParseControl parses the reply, and its
                // getData value is what onPostExecute compares.
                String result= WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx",properties, "AddAddress2018");
                JsonParseControl jpc = new JsonParseControl(result);
                return jpc.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgress();
            if(TextUtils.isEmpty(s)){//代表提交异常
                SingleToast.makeText(RecieverAddressAddActivity.this,"提交失败，请重试",Toast.LENGTH_SHORT).show();
            }else if(s.equals("ok")){//代表提交成功
                SingleToast.makeText(RecieverAddressAddActivity.this,"提交成功!",Toast.LENGTH_SHORT).show();
                finish();
            }else{//代表提交失败
                SingleToast.makeText(RecieverAddressAddActivity.this,"提交失败，请重试",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
     * 身份证验证
     */
    private class IDVerifyTask extends IdentityVerifyTask {

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Null is reported as a timeout, "0" as a bad ID format, and "1" starts the upload.
            // Any other value ends with no toast and no submission.
            if(s==null){
                SingleToast.makeText(RecieverAddressAddActivity.this,"网络超时，身份证验证失败",Toast.LENGTH_SHORT).show();
            } else if(s.equals("0")){
                SingleToast.makeText(RecieverAddressAddActivity.this,"身份证格式不正确，请重新输入",Toast.LENGTH_SHORT).show();
            }else if(s.equals("1")){
                // Trimming is reversed from the save listener: the edit call here sends raw text,
                // while the add call trims each value.
                if(isModify!=null&&isModify.equals("true")){
                    new modifyAddressTask().execute(name.getText().toString(),provinceCode,cityCode,areaCode,detail.getText().toString(),
                            postCode.getText().toString(),"",phone.getText().toString());
                }else{
                    new AddressTask().execute(name.getText().toString().trim(),provinceCode,cityCode,areaCode,detail.getText().toString().trim(),
                            postCode.getText().toString().trim(),"",phone.getText().toString().trim());
                }
            }
        }
    }
}
