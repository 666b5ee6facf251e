/*
 * Shows a form for creating an enterprise space and submits it to the member web service. The type
 * and region are picked in other activities (request codes 1 and 2). Their results land in fields
 * that the background task later reads, along with the name and description captured on the create
 * click. When the launch intent carries the extra "WAITCREATEENTERPRISE" with that same value, a
 * waiting panel is shown first, and a button on it reveals the form. initWaitView must run before
 * initView because initView reads the flag it sets.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.person.utils.SelectProvinceActivityNew;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.JoinoneActivity;
import com.mivolix.dafumobilefile.ui.sidebar.ClearEditText;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.Map;

public class CreateNewSpaceActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvCreateEnterprise;
    private LinearLayout llCreateEnterpriseNow;
    private RelativeLayout rlWaitCreateEnterprise;
    private ImageView ivBackLeft;
    private TextView tvCompleteRight;

    private Drawable img;
    private PopupWindow pop;
    private ClearEditText name;
    private TextView type;
    private TextView city;
    private EditText explain;
    private TextView person;
    private TextView enterprise;
    /**
     * Region codes from the region picker's "provCode" and "cityCode" extras, sent as "province"
     * and "city"; they stay null until a region has been picked.
     */
    private String provinceCode;
    private String cityCode;
    /**
     * Category ids from the type picker's "id" and "id2" extras, sent as "type" and "subclass"
     * alongside the display names below.
     */
    private String bigTypeId;
    private String smallTypeId;
    private String bigType;      //大分类显示类型
    private String smallType;    //小分类显示类型
    /**
     * Captured from the inputs on the create click, then read on the background thread and in the
     * duplicate-name message.
     */
    private String sname;
    private String sexplain;
    /**
     * Launch extra; only the exact value "WAITCREATEENTERPRISE" switches the screen into waiting
     * mode.
     */
    private String flag ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_new_space_activity);

        Log.i("===========CreateNewSpaceActivity ","-------创建企业，进来了 ");

        // Looked up here, before initWaitView and initView, because both of them toggle its
        // visibility.
        llCreateEnterpriseNow = (LinearLayout) findViewById(R.id.ll_create_enterprise_now);

        initTopBar();
        initWaitView();
        initView();
        initPop();
    }

    private void initWaitView() {
        // getStringExtra returns null when the extra is absent; both that case and any other value
        // return early, leaving initView to show the form.
        flag = getIntent().getStringExtra("WAITCREATEENTERPRISE");
        if (flag == null) {
            Log.i("==================创建企业 ","------------------标志 " + flag);
            return;
        }else if(!flag.equals("WAITCREATEENTERPRISE")){
            Log.i("==================创建企业 ","------------------是直接创建 ");
            return;
        }

        //若是重新创建，进入以下页面
        Log.i("==================创建企业 ","------------------是重新创建 ");

        // Waiting mode hides the form and shows the waiting panel, whose back and complete buttons
        // both just finish the activity.
        llCreateEnterpriseNow.setVisibility(View.GONE);
        rlWaitCreateEnterprise = (RelativeLayout) findViewById(R.id.rl_wait_create_enterprise);
        ivBackLeft = (ImageView) findViewById(R.id.iv_back_left);
        tvCompleteRight = (TextView) findViewById(R.id.tv_complete_right);
        ivBackLeft.setOnClickListener(this);
        tvCompleteRight.setOnClickListener(this);
        rlWaitCreateEnterprise.setVisibility(View.VISIBLE);

        tvCreateEnterprise = (TextView) findViewById(R.id.tv_create_enterprise);
        // Swapping the two panels reveals the form inside the same activity instead of starting a
        // new screen.
        tvCreateEnterprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlWaitCreateEnterprise.setVisibility(View.GONE);
                llCreateEnterpriseNow.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initTopBar() {
        ImageView back = (ImageView) findViewById(R.id.left_back_img);
        back.setOnClickListener(this);
    }

    /** 初始各个组件*/
    private void initView() {

        // In waiting mode the form stays hidden until tvCreateEnterprise is tapped; otherwise it
        // is shown at once.
        if(flag != null && flag.equals("WAITCREATEENTERPRISE")){

        }else {
            llCreateEnterpriseNow.setVisibility(View.VISIBLE);
        }

        Log.i("==================创建企业 ","------------------开始创建 ");

        name = (ClearEditText) findViewById(R.id.name);
        name.setSingleLine();
        type = (TextView) findViewById(R.id.type);
        type.setSingleLine();
        city = (TextView) findViewById(R.id.city);
        city.setSingleLine();
        explain = (EditText) findViewById(R.id.explain);
        explain.setMinLines(4);
        explain.setTextSize(14);

        type.setOnClickListener(this);
        city.setOnClickListener(this);
        findViewById(R.id.create_btn).setOnClickListener(this);
    }

    /** 初始化类型选择时显示个人或者企业的的小页面*/
    private void initPop(){
        View view = LayoutInflater.from(this).inflate(R.layout.space_type_pop_layout,null);
        // The popup width is a third of DaFuApp.screenWidth; for example, 1080 gives 360 px.
        pop = new PopupWindow(view,DaFuApp.screenWidth/3, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // A non-null background paired with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(R.style.AnimBottom);
        person = (TextView) view.findViewById(R.id.person);
        enterprise = (TextView) view.findViewById(R.id.enterprise);
        person.setText("个人空间");
        enterprise.setText("企业空间");
        person.setOnClickListener(this);
        enterprise.setOnClickListener(this);

        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
        // minimum size first; without them it would draw with zero size.
        img = getResources().getDrawable(R.drawable.sort_select);
        img.setBounds(0, 0, img.getMinimumWidth(),
                img.getMinimumHeight());
        // The checkmark sits on the right of the personal option, marking it as the current
        // choice.
        person.setCompoundDrawables(null,null,img,null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_img:    //左上角的返回按钮
                finish();
                break;
            case R.id.iv_back_left:    //若是重新创建,返回
                finish();
                break;
            case R.id.tv_complete_right:    //若是重新创建,返回
                finish();
                break;

            case R.id.type: //选择类型
                // Request codes 1 and 2 must match the cases in onActivityResult.
                startActivityForResult(new Intent(this, JoinoneActivity.class), 1);
                break;
            case R.id.city: //选择地区
                startActivityForResult(new Intent(this, SelectProvinceActivityNew.class), 2);
                break;
            case R.id.create_btn:   //点击创建
                sname = name.getText().toString();
                String scity = city.getText().toString();
                sexplain = explain.getText().toString();
                // 验证输入的内容
                if (TextUtils.isEmpty(sname) || sname.length()>20) {
                    name.setError("企业名不能为空并且少于20个字符");
                    name.requestFocus();
                    break;
                } else if(TextUtils.equals(type.getText(), "请选择企业类型")){
                    SingleToast.showToast(this, "请选择企业类型");
                    break;
                } else if (TextUtils.isEmpty(scity) || TextUtils.equals("请选择企业类型",scity)) {
                    SingleToast.showToast(this, "请选择地址");
                    break;
                }else if (TextUtils.isEmpty(sexplain)) {
                    explain.setError("请输入企业说明");
                    explain.requestFocus();
                    break;
                }
                // Reached only when every check passes; the task reads the fields set above and in
                // onActivityResult.
                new CreateCircleTask().execute();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no RESULT_OK, so the earlier selection and ids are kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 选择类型跳回结果
                    /** 返回结果，类型的这种情况，通过intent返回递进来的参数，type1，type2是显示出来的文字 */
                    bigType = data.getStringExtra("type1");
                    smallType = data.getStringExtra("type2");
                    // Shown as the two names joined by a space, e.g. "A" and "B" become "A B". The
                    // ids below are stored even when a name is missing.
                    if(bigType != null && smallType != null){
                        type.setText(bigType + " " + smallType);
                    }else {
                        type.setError("企业类型错误");
                        type.requestFocus();
                    }
                    smallTypeId =  data.getStringExtra("id2");
                    bigTypeId = data.getStringExtra("id");

                    break;
                case 2:
                    String prov = data.getStringExtra("prov").trim();
                    String city1 = data.getStringExtra("city");
                    String area = data.getStringExtra("area");

                    // Rejected only when both province and city are empty. Otherwise the three
                    // parts are joined by spaces, e.g. "P", "C", "D" become "P C D".
                    if(TextUtils.isEmpty(prov) && TextUtils.isEmpty(city1)){
                        city.setError("地区错误");
                        city.requestFocus();
                        break;
                    }
                    String newProv = prov +" "+city1+" "+area;
                    city.setText(newProv);


                    provinceCode = data.getStringExtra("provCode");
                    cityCode = data.getStringExtra("cityCode");
                    break;
            }
        }
    }

    /** 创建圈子*/
    private class CreateCircleTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress indicator stays up until onPostExecute dismisses it.
            showProgress("", true);
        }

        @Override
        protected String doInBackground(String... params) {
            // The account and identifier come from DaFuApp; every other value comes from this
            // activity's fields.
            Map<String, String> prop = new HashMap<>();
            prop.put("userName", DaFuApp.account);
            prop.put("idfilters", DaFuApp.identifier);
            prop.put("type", bigTypeId);
            prop.put("typename", bigType);
            prop.put("subclass", smallTypeId);
            prop.put("subclassname", smallType);
            prop.put("province", provinceCode);
            prop.put("city", cityCode);
            prop.put("name", sname);
            prop.put("explain", sexplain);

            try {
                String resultString = WebService.getWebServiceToString(
                        "http://member.example/", "https://apiv2.member.example:448/MemberWebService.asmx",
                        prop, "CreateCircle2018");
                JsonParseControl json = new JsonParseControl(resultString);
                // Returns the data field parsed by JsonParseControl. Any exception leads to null,
                // which onPostExecute handles as a generic failure.
                return json.getData();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            // Result codes: "0" means created and closes the screen, "false" means the user
            // already owns an enterprise, and "-2" means the name is taken. Anything else, null
            // included, shows a failure toast.
            if (TextUtils.equals("0", result)) {

                SingleToast.makeText(CreateNewSpaceActivity.this, "创建成功", Toast.LENGTH_SHORT).show();

                finish();
            } else if (TextUtils.equals("false", result)) {
                SingleToast.makeText(CreateNewSpaceActivity.this, "你已经有属于自己的企业了", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.equals("-2", result)) {
                SingleToast.makeText(CreateNewSpaceActivity.this, "企业名称已存在：" + sname + "！请使用其他名称", Toast.LENGTH_SHORT).show();
            }else {
                SingleToast.makeText(CreateNewSpaceActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
