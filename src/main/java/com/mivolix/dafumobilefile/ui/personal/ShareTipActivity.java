/*
 * Shows a name-entry dialog as soon as the activity is created and hands the entered name back to
 * the caller. The last confirmed name is read from private SharedPreferences and pre-filled.
 * Confirming a non-empty name returns it as the "name" extra with result code 2082, stores it for
 * next time and finishes. The cancel button or the back key just finish.
 */
package com.mivolix.dafumobilefile.ui.personal;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.person.view.ShareDialog;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;

/**
 * 填写姓名对话框
 */
public class ShareTipActivity extends InitMallHeadActivity {

    /**
     * Created and shown in initView; the listeners close over it, so it lives as long as the
     * activity.
     */
    private ShareDialog dialog;
    private String prolocutor;
    SharedPreferences sf ; //定义SharedPreferences对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_tip_layout);
        // initView runs before sf is assigned. This works because sf is only read in the confirm
        // listener, which runs after the user taps it.
        initView();
        //实例化SharedPreferences对象，参数2表示只能被本软件访问
        sf = getSharedPreferences("prolocutor", MODE_PRIVATE);
        //读取上次保存的姓名
        prolocutor = sf.getString("prolocutor","");
        // An empty string is the default when nothing is stored, so the field is only pre-filled
        // after an earlier confirm.
        if(!prolocutor.equals("")){
            dialog.setEditTxtValue(prolocutor);
        }
    }

    @SuppressLint("UseSparseArrays")
    private void initView() {
        dialog = new ShareDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnLeftClickListener(new ShareDialog.OnLeftClickListener() {
            @Override
            public void OnLeftClick(android.view.View v) {
                finish();
            }
        });

        dialog.setOnRightClickListener(new ShareDialog.OnRightClickListener() {

            @Override
            public void OnRightClick(View v) {
                String editTxtValue = dialog.getEditTxtValue();
                // An empty name keeps the dialog open, shows a toast and switches the input to the
                // highlighted background.
                if (editTxtValue.equals("")) {
                	SingleToast.makeText(ShareTipActivity.this, "输入您的姓名", Toast.LENGTH_SHORT).show();
                    dialog.setEditTxtBg(R.drawable.share_tip_edt_bg);
                }else {
                    // Resetting the background to 0 and clearing the text leaves the dialog clean
                    // before the activity finishes.
                    dialog.dismiss();
                    dialog.setEditTxtBg(0);
                    dialog.setEditTxtValue("");
                    //返回填写姓名到上一个activity
                    setResult(2082,new Intent().putExtra("name", editTxtValue));
                    //保存填写的数据
                    android.content.SharedPreferences.Editor editor = sf.edit();
                    //用putString的方法保存数据
                    editor.putString("prolocutor",  editTxtValue);
                    // 提交当前数据
                    editor.apply();
                    finish();
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Checking the repeat count makes a held back key close only once. Returning false
                // still lets the dialog's own key handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    ShareTipActivity.this.dialog.dismiss();
                    finish();
                }
                return false;
            }
        });
    }

}
