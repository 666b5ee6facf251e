/*
 * Collects a six-digit payment password from an on-screen keypad and sends it, with the payment
 * id, to one of several balance-payment services. Every leaf view under the keypad layout is wired
 * to onClick, which fills or trims the password field. afterTextChanged starts a request once six
 * characters are present. The action extra picks the background task. Each task shows a progress
 * line in onPreExecute and hands its response to a result handler on the main thread. On success
 * the activity opens PaySuccessActivity, sets RESULT_OK and closes; otherwise the error line under
 * the field reports the failure.
 */
package com.mivolix.dafumobilefile.mall.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.mivolix.dafumobilefile.person.view.CustomPasswordEditText
import com.mivolix.dafumobilefile.ui.DaFuApp
import com.mivolix.dafumobilefile.utils.JsonParseControl
import com.mivolix.dafumobilefile.utils.SingleToast
import com.mivolix.dafumobilefile.utils.WebService
import com.mivolix.dafumobilefile.utils.task.BalancePayTask
import com.mivolix.dafumobilelife.R

import org.json.JSONException
import org.json.JSONObject

class MallInputPassWordActivity : Activity(), TextWatcher, View.OnClickListener {
    /**
     * Id of the payment to settle, read from the payid extra; while it is empty, afterTextChanged
     * submits nothing.
     */
    private var payId = ""
    private var action = ""// hotelorder, memberupgrade, FuBao, FuBi or any other value for the default payment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_input_pass_word)
        // Makes the window full width and as tall as its content, and pins it to the bottom of the
        // screen, so it sits over the previous screen like a bottom panel.
        val window = this.window
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        window.attributes = params
        // Touching outside the window finishes the activity without calling setResult, so the
        // caller gets the default canceled result.
        this.setFinishOnTouchOutside(true)
        initView()
        initIntent()
    }

    private fun initIntent() {
        // The caller supplies payid and action; action later selects the payment task in
        // afterTextChanged.
        payId = intent.getStringExtra("payid")
        action = intent.getStringExtra("action")
        Log.e("payAction",action)
    }

    private fun initView() {
        var layout: LinearLayout = findViewById(R.id.input_pwd_ll)
        setTextViewsOnClickListener(layout as ViewGroup)
        var edt: CustomPasswordEditText = findViewById(R.id.input_pwd_ed)
        edt.addTextChangedListener(this)
        var closeImg: View = findViewById(R.id.input_pwd_close_iv)
        closeImg.setOnClickListener {
            finish()
        }
    }

    /**
     * Walks the view tree depth first: nested groups are descended into, and every non-group view
     * gets this activity as its click listener, so keys in any sub-row reach onClick. Example: a
     * layout holding two LinearLayout rows registers every key in both rows, while the rows
     * themselves get no listener.
     */
    private fun setTextViewsOnClickListener(layout: ViewGroup) {
        val count =  layout.childCount
        for (i in 0..(count-1)){
            var view = layout.getChildAt(i)
            if (view is ViewGroup){
                setTextViewsOnClickListener(view)
            }else{
                view.setOnClickListener(this)
            }
        }
    }

    /**
     * A TextView key appends its label to the password field and an ImageView key removes the last
     * entered character; a click on any other view does nothing.
     */
    override fun onClick(v: View?) {
        if (v is TextView){
            var passwordEdit: CustomPasswordEditText = findViewById(R.id.input_pwd_ed)
            passwordEdit.addPassword(v.text.toString())
        }
        if (v is ImageView){
            var passwordEdit: CustomPasswordEditText = findViewById(R.id.input_pwd_ed)
            passwordEdit.deleteLastPassword()
        }
    }

    /**
     * Runs after every edit of the password field. Once the field holds exactly six characters and
     * a payment id exists, the password and payId go to the task chosen by action. Example: with
     * action FuBao, five characters do nothing, and the sixth key starts FuBaoBalancePay2018.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s != null) {
            if (s.length == 6 && !TextUtils.isEmpty(payId)) {
                var passwordEdit: CustomPasswordEditText = findViewById(R.id.input_pwd_ed)
                // The password comes from getPassword on the field; the editable s is used only
                // for its length.
                val pwd: String? = passwordEdit.getPassword()
                when(action){
                    "hotelorder" -> HotelBalancePay().execute(payId,pwd)
                    "memberupgrade" -> {
                        QianBaoBalancePayByMemberUpgrade2018().execute(payId,pwd)
                    }
                    "FuBao" -> {
                        FuBaoBalancePay2018().execute(payId,pwd)
                    }
                    "FuBi" -> {
                        FuBiBalancePay2018().execute(payId,pwd)
                    }
                    else -> DafuBalancePayTask().execute(payId,pwd)
                }
            }
        }
    }


    /**
     * Shows the grey in-progress message in the error line; every task calls this from
     * onPreExecute, so it replaces any earlier red error.
     */
    private fun doingWeb(){
        var errWord: TextView = findViewById(R.id.input_pwd_err_word_tv)
        errWord.setVisibility(View.VISIBLE)
        errWord.setText("正在付款请稍后...")
        errWord.setTextColor(Color.parseColor("#999999"))
    }

    /**
     * Result handler shared by the four JsonParseControl tasks, run on the main thread. A null
     * result shows the timeout message. A result not flagged by isResult shows its message as a
     * toast. Codes -200 and -100 show the server message inline and stop. Otherwise the data
     * payload decides success.
     */
    private fun doForPayResult(result: JsonParseControl?){
        if (result!= null ) {
            if (result.isResult()) {
                val errCode = result.getErrorCode()
                when(errCode){
                    "-200","-100" -> {
                        val errorMsg = result.getErrorMsg()
                        var errWord: TextView = findViewById(R.id.input_pwd_err_word_tv)
                        errWord.setVisibility(View.VISIBLE)
                        errWord.setText(errorMsg)
                        errWord.setTextColor(Color.parseColor("#CE3D3A"))
                        return
                    }
                }
                // The data payload is itself JSON: the json field carries the outcome as the
                // string true, and surplus carries the remaining attempts; absent fields stay
                // empty.
                val result_json = JSONObject(result.data)
                var json = ""
                var surplus = ""
                if (result_json.has("json")){
                    json = result_json.getString("json")
                }
                if (result_json.has("surplus")){
                    surplus = result_json.getString("surplus")
                }
                // Success passes action on, so PaySuccessActivity can show hotel-specific text. It
                // then returns RESULT_OK to the caller and closes this window.
                if ("true" == json) {
                    SingleToast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()

                    val intent = Intent(this, PaySuccessActivity::class.java)
                    intent.putExtra("action",action)
                    startActivity(intent)
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    var errWord: TextView = findViewById(R.id.input_pwd_err_word_tv)
                    errWord.setVisibility(View.VISIBLE)
                    // Example: an error message with surplus 2 shows the message, then the
                    // remaining-attempts label and 2; if surplus is absent, the count is blank.
                    errWord.setText(result.errorMsg + ",剩余输入次数:" + surplus)
                    errWord.setTextColor(Color.parseColor("#CE3D3A"))
                }
            }else{
                val errorMsg = result.getErrorMsg()
                SingleToast.showToast(this,errorMsg)
            }
        } else{
            var errWord: TextView = findViewById(R.id.input_pwd_err_word_tv)
            errWord.setVisibility(View.VISIBLE)
            errWord.setText("网络超时，支付失败")
            errWord.setTextColor(Color.parseColor("#CE3D3A"))
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Default payment path, used when action matches none of the named cases. BalancePayTask
     * supplies the request and resultMsg; this subclass only adds progress and result display.
     */
    private inner class DafuBalancePayTask: BalancePayTask() {
        override fun onPreExecute() {
            super.onPreExecute()
            doingWeb()
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            try {
                // A null response becomes an empty string, which JSONObject rejects, so a missing
                // response ends in the catch block.
                val json = JSONObject(result ?: "")
                var result: String? = null
                if (json.has("json")) {
                    result = json.getString("json")
                }
                // Only a json field equal to true counts as success. Unlike doForPayResult, no
                // action extra is sent, so PaySuccessActivity treats this as a non-hotel payment.
                if (result != null && result == "true") {
                    SingleToast.makeText(this@MallInputPassWordActivity, "支付成功", Toast.LENGTH_SHORT).show()

                    val intent = Intent(this@MallInputPassWordActivity, PaySuccessActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivity(intent)
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // On failure, shows resultMsg from BalancePayTask when it is non-empty,
                    // otherwise the timeout text.
                    if (!TextUtils.isEmpty(resultMsg)) {
                        var errWord: TextView = findViewById(R.id.input_pwd_err_word_tv)
                        errWord.setVisibility(View.VISIBLE)
                        errWord.setText(resultMsg)
                        errWord.setTextColor(Color.parseColor("#CE3D3A"))
                    } else {
                        var errWord: TextView = findViewById(R.id.input_pwd_err_word_tv)
                        errWord.setVisibility(View.VISIBLE)
                        errWord.setText("网络超时，支付失败")
                        errWord.setTextColor(Color.parseColor("#CE3D3A"))
                    }
                }
            } catch (e: JSONException) {
                // On malformed JSON, the stack trace is printed and the failure message replaces
                // the progress text.
                e.printStackTrace()
                var errWord: TextView = findViewById(R.id.input_pwd_err_word_tv)
                errWord.setVisibility(View.VISIBLE)
                errWord.setText(if (TextUtils.isEmpty(resultMsg)) "网络超时，支付失败" else resultMsg)
                errWord.setTextColor(Color.parseColor("#CE3D3A"))
            }
        }
    }


    //使用福币支付
    private inner class FuBiBalancePay2018 : AsyncTask<String, Void, JsonParseControl>() {
        override fun onPreExecute() {
            super.onPreExecute()
            doingWeb()
        }

        /**
         * Builds the request from the stored account and identifier, plus payId from params[0] and
         * the password from params[1]. toString turns a null argument into the text null.
         */
        override fun doInBackground(vararg params: String?): JsonParseControl {
            val map = HashMap<String, String>()
            map["userName"] = DaFuApp.account
            map["identifier"] = DaFuApp.identifier
            map["payId"] = params[0].toString()
            map["payPwd"] = params[1].toString()
            // Subtracting the payPwd and identifier keys produces a copy of the map without them,
            // so neither value is written to the log.
            Log.i("pay", "interface->FuBiBalancePay2018,${map - listOf("payPwd", "identifier")}")
            // Calls the FuBiBalancePay2018 web method on this background thread and wraps the raw
            // string response in JsonParseControl for doForPayResult.
            val getback = WebService.getWebServiceToString("http://mall.example/",
                    "https://api.example:448/MallWebService.asmx", map, "FuBiBalancePay2018")
            return JsonParseControl(getback)
        }

        override fun onPostExecute(result: JsonParseControl?) {
            super.onPostExecute(result)
            doForPayResult(result)
        }
    }

    /**
     * Same request and result flow as FuBiBalancePay2018, sent to the FuBaoBalancePay2018 method
     * for the FuBao action.
     */
    private inner class FuBaoBalancePay2018:AsyncTask<String,Void,JsonParseControl>(){
        override fun onPreExecute() {
            super.onPreExecute()
            doingWeb()
        }

        override fun doInBackground(vararg params: String?): JsonParseControl {
            val map = HashMap<String, String>()
            map["userName"] = DaFuApp.account
            map["identifier"] = DaFuApp.identifier
            map["payId"] = params[0].toString()
            map["payPwd"] = params[1].toString()
            Log.i("pay","interface->FuBaoBalancePay2018,${map - listOf("payPwd", "identifier")}")
            val getback = WebService.getWebServiceToString("http://mall.example/",
                    "https://api.example:448/MallWebService.asmx", map, "FuBaoBalancePay2018")
            return JsonParseControl(getback)
        }

        override fun onPostExecute(result: JsonParseControl?) {
            super.onPostExecute(result)
            doForPayResult(result)
        }
    }

    /**
     * Same request shape, sent to the QianBaoBalancePayByMemberUpgrade2018 method for the
     * memberupgrade action.
     */
    private inner class QianBaoBalancePayByMemberUpgrade2018:AsyncTask<String,Void,JsonParseControl>(){
        override fun onPreExecute() {
            super.onPreExecute()
            doingWeb()
        }
        override fun doInBackground(vararg params: String?): JsonParseControl {
            var map = HashMap<String,String>()
            map["userName"] = DaFuApp.account
            map["identifier"] = DaFuApp.identifier
            map["payId"] = params[0].toString()
            map["payPwd"] = params[1].toString()
            Log.i("pay","interface->QianBaoBalancePayByMemberUpgrade2018,${map - listOf("payPwd", "identifier")}")
            val getback = WebService.getWebServiceToString("http://mall.example/",
                    "https://api.example:448/MallWebService.asmx", map, "QianBaoBalancePayByMemberUpgrade2018")
            return JsonParseControl(getback)
        }

        override fun onPostExecute(result: JsonParseControl?) {
            super.onPostExecute(result)
            doForPayResult(result)
        }
    }

    /**
     * Hotel payment for the hotelorder action: targets the hotel web service, adds isAndroid set
     * to 1, and writes no log line.
     */
    private inner class HotelBalancePay: AsyncTask<String, Void, JsonParseControl>() {
        override fun onPreExecute() {
            super.onPreExecute()
            doingWeb()
        }

        override fun doInBackground(vararg params: String?): JsonParseControl {
            var map = HashMap<String, String>()
            map["userName"] = DaFuApp.account
            map["identifier"] = DaFuApp.identifier
            map["payId"] = params[0].toString()
            map["payPwd"] = params[1].toString()
            map["isAndroid"] = "1"
            val getback = WebService.getWebServiceToString("http://hotel.example/",
                    "https://api.example:448/HotelWebService.asmx", map, "HotelBalancePay_v1")
            return JsonParseControl(getback)
        }

        override fun onPostExecute(result: JsonParseControl?) {
            super.onPostExecute(result)
            doForPayResult(result)

        }
    }

}
