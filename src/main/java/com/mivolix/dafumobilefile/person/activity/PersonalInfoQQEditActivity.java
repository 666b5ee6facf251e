/*
 * Lets the user change the QQ number saved on the account service. The text box uses a numeric
 * keyboard, and the save button accepts only 5 to 12 characters before starting UpdateInfoTask.
 * The task sends the trimmed number under the "qq" key, with every other profile key blank. It
 * uses the same getWebServiceToString call and operation name as the street-address editor.
 * onPostExecute reads the parsed result: "0" returns the number to the caller under "name" with
 * RESULT_OK and closes the screen, while "1", other codes and null only show a toast.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.Map;

//修改QQ号
public class PersonalInfoQQEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Save button in the title bar, handled by this activity's onClick.
     */
    private TextView rightTxt;
    private EditText name;
    private TextView infoTip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_information_center_field_edit);
        initView();
    }

    private void initView() {
        findViewById(R.id.leftLayout_home).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Back closes the screen without a result, so the caller sees
                        // RESULT_CANCELED.
                        finish();
                    }
                });
        final TextView title = (TextView) findViewById(R.id.title);
        title.setText("更改QQ号码");

        rightTxt = (TextView) findViewById(R.id.rightTxt);
        rightTxt.setText("保存");
        rightTxt.setTextColor(Color.RED);
        rightTxt.setVisibility(View.VISIBLE);

        name = (EditText) findViewById(R.id.name);
        // Used only to fill the box; a null or empty extra leaves the field as the layout defines
        // it.
        final String nameStr = getIntent().getStringExtra("name");
        if (nameStr != null && !nameStr.equals("")) {
            name.setText(nameStr);
        }

        // This sets a numeric keyboard without the decimal flag. The empty and length checks in
        // onClick are the only checks made before sending.
        name.setInputType(InputType.TYPE_CLASS_NUMBER);

        rightTxt.setOnClickListener(this);
        infoTip = (TextView) findViewById(R.id.infoTip);
        infoTip.setText("你的QQ号码");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightTxt:

                // Unlike the blank checks in the other editors, this text is not trimmed, so both
                // the empty test and the length test count every character as typed.
                String mStr = name.getText().toString();

                if (TextUtils.isEmpty(mStr)) {
                    SingleToast.makeText(PersonalInfoQQEditActivity.this, "请输入QQ号码",
                            Toast.LENGTH_SHORT).show();
                } else {

                    // The bounds are inclusive: "1234" has 4 characters and is rejected, "12345"
                    // and a 12-digit number pass, and a 13-digit entry is rejected.
                    if (mStr.length() < 5 || mStr.length() > 12)
                    {
                        SingleToast.makeText(PersonalInfoQQEditActivity.this, "请输入5~12位的QQ号码",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // A new task is made per accepted tap because an AsyncTask instance runs
                        // only once.
                        new UpdateInfoTask().execute();

                    }
                }
                break;

            default:
                break;
        }
    }

    private class UpdateInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No text is copied here; the number is read from the EditText when doInBackground
            // builds the map.
            showProgress("", true);
        }

        @Override
        protected String doInBackground(String... params) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);                               //用户名
            map.put("idfilters", DaFuApp.identifier);                           //注册应用表
            map.put("imgUrl", "");                                              //头像地址
            map.put("name", "");                                 //昵称
            map.put("address", "");                                  //所在省市
            map.put("address2", "");                                    //所在街道
            map.put("birthday", "");                                            //生日
            map.put("sex", "");                                    //性别
            // The value sent is trimmed, although the length check in onClick ran on the untrimmed
            // text.
            map.put("qq", name.getText().toString().trim());                   //QQ
            map.put("email", "");                                               //邮箱
            String str;
            // Any exception from the call or from parsing gives a null result, which onPostExecute
            // treats as an unknown code.
            try {
                JsonParseControl soaContro = new JsonParseControl(
                        WebService.getWebServiceToString(
                                "http://Taifook.SafeCenter/",
                                "https://api.service.example:448/SafeCenterWebService.asmx",
                                map, "UpdateInfo2018"));
                str = soaContro.getData();
            } catch (Exception e) {
                str = null;
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog from onPreExecute is closed first, whatever the result.
            dismissProgress();

            // The default tip stays for null and for any code besides "0" and "1".
            String tip = "修改错误";
            if ("0".equals(result)) {
                tip = "修改成功！";
                Intent intent = new Intent();
                // The number goes back under "name", the same key used to fill the box, so the
                // caller reads it like the other field editors.
                intent.putExtra("name", name.getText().toString().trim());
                PersonalInfoQQEditActivity.this
                        .setResult(Activity.RESULT_OK, intent);
                SingleToast.makeText(PersonalInfoQQEditActivity.this, "修改成功！",
                        Toast.LENGTH_SHORT).show();
                finish();
            } else if ("1".equals(result))

            {
                tip = "修改失败！";
            }
            SingleToast.makeText(PersonalInfoQQEditActivity.this, tip, Toast.LENGTH_SHORT)
                    .show();
        }

    }

}
