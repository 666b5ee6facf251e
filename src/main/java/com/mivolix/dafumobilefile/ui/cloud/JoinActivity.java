/*
 * Collects the fields for creating a new space and submits them through the CreateCircle service
 * call. The name may be prefilled from the "name" extra. The type comes from JoinoneActivity
 * (request 1) and the area from JointwoActivity (request 2), and onActivityResult stores their
 * results as display text plus ids or codes. Pressing join validates name, type and area in that
 * order, then runs JoinActivit. JoinActivit maps the reply to opening the main tabs, sending the
 * user to log in, or showing a toast.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

/**
 *创建快信界面
 */

public class JoinActivity extends InitTourHeadActivity implements View.OnClickListener{
    public EditText nameEdt;
    public TextView typeEd;
    public TextView areaEd;

    public EditText explain;
    public Button join;

    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_join);
        initHeader("创建互联快信");
        initView();
    }

    private void initView() {
        nameEdt= (EditText) findViewById(R.id.name);
        name=getIntent().getStringExtra("name");
        // A missing or empty extra leaves the field blank for the user to fill.
        if(!TextUtils.isEmpty(name)){
            nameEdt.setText(name);
        }

        typeEd= (TextView) findViewById(R.id.type);
        areaEd= (TextView) findViewById(R.id.area);
        explain= (EditText) findViewById(R.id.explain);
        explain.getText().toString();
        join= (Button) findViewById(R.id.join);
        typeEd.setOnClickListener(this);
        areaEd.setOnClickListener(this);
        explain.setOnClickListener(this);
        explain.getText().toString();
        join.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==typeEd){
            startActivityForResult(new Intent(this,JoinoneActivity.class),1);
        }else if(v==areaEd){
            startActivityForResult(new Intent(this,JointwoActivity.class),2);
        }else if(v==join){
            // Checks stop at the first empty field, so with both name and type blank only the name
            // error appears. The type and area checks read the display text that onActivityResult
            // sets.
            if(TextUtils.isEmpty(nameEdt.getText().toString())){
                nameEdt.setError(Html.fromHtml("<font color=red>请填写空间名</font>"));
                return;
            }
            if(TextUtils.isEmpty(typeEd.getText().toString())){
                SingleToast.makeText(JoinActivity.this,"请选择空间类型",Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(areaEd.getText().toString())){
                SingleToast.makeText(JoinActivity.this,"请选择地区",Toast.LENGTH_SHORT).show();
                return;
            }
            new JoinActivit().execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves earlier choices and their text untouched.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case 1:
                    type=data.getStringExtra("type1");
                    type2 = data.getStringExtra("type2");
                    // The display text is "type type2", so "A" and "B" give "A B". The ids below
                    // are stored even when a name is missing.
                    if (type != null && type2 != null) {
                        typeEd.setText(type +" "+type2);
                    } else{
                        typeEd.setError("空间类型错误");
                    }
                    id2=data.getStringExtra("id2");
                    id=data.getStringExtra("id");

                    break;
                case 2:
                    // The display text joins both names with a space, while province and city keep
                    // the codes, and the codes are what the request sends.
                    if (data.getStringExtra("province") != null && data.getStringExtra("City") != null) {
                        area = data.getStringExtra("province") + " " + data.getStringExtra("City");
                        areaEd.setText(area);
                        province= data.getStringExtra("Code1");
                        city= data.getStringExtra("Code2");
                    }else{
                        areaEd.setError("地区错误");
                    }

                    break;

                default:
                    break;
            }
        }
    }


    /**
     * These hold the latest picks and stay empty strings until a pick returns.
     */
    private String type1 = "";
    private String type = "";
    private String type2 = "";
    private String area = "";
    private String id="";
    private String id2="";
    private String province ="";
    private String city ="";

    private class JoinActivit extends AsyncTask<Void, Void, String>{

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> map=new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters",DaFuApp.identifier);
            // Name and explanation are read from the widgets at send time. The type is sent as
            // both names and ids, the region only as codes.
            map.put("name",nameEdt.getText().toString());
            map.put("typename", type);
            map.put("subclassname", type2);
            map.put("province", province);
            map.put("city", city);
            map.put("type", id);
            map.put("subclass",id2);
            map.put("explain", explain.getText().toString());
            try {
                String result= WebService.getWebServiceToString("http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx", map, "CreateCircle");
                // Any exception during the call or parsing yields null.
                return ParseJsonCommon.parseJsonToString(result);
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null or empty results, and any reply other than the three handled below, produce no
            // feedback.
            if (!TextUtils.isEmpty(result)) {
                // "0": created, "1": login expired, "false": user already owns a space
                if (TextUtils.equals(result, "0")) {
                    // This screen stays on the back stack, since finish is not called.
                    Intent intent = new Intent(JoinActivity.this,FragmentTabs.class);
                    startActivity(intent);

                }else if(TextUtils.equals(result, "1")){
                    SingleToast.makeText(JoinActivity.this, "登录状态已失效，请重新登录",Toast.LENGTH_LONG).show();
                    startActivity(new Intent(JoinActivity.this, LoginActivity.class));
                }else if(TextUtils.equals(result, "false")){

                    SingleToast.makeText(JoinActivity.this, "抱歉，用户只能创建一个空间", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
