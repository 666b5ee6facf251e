/*
 * Fetches the payment details of one order from the mall web service on a background thread. The
 * constructor picks the remote method from an action string, and doInBackground uses the same
 * string to decide which response fields to read, so both switches must stay in step. The request
 * carries the app's account and identifier, the payment code, and an MD5 hex digest of the payment
 * code joined to a fixed secret text. The amounts in the response are Base64 AES-CBC ciphertext,
 * which a lazily created AESOperator decrypts. Any failure inside the request or parsing yields a
 * null result, with the exception text added to errorList.
 */
package com.mivolix.dafumobilefile.utils.task;

import Decoder.BASE64Decoder;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.mall.entity.OrderPayInfo;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class OrderPayInfoTask extends AsyncTask<String, Void, List<OrderPayInfo>> {
    /**
     * Created on the first recorded failure, so null means no error has been stored yet; entries
     * are only appended, never cleared here.
     */
    protected List<String> errorList;
    private String md5 = "";
    private String info = "";

    private String action = "";
    private AESOperator instance;
    private String interfaceName = "";

    /**
     * Creates the decryptor on first use and reuses it for every field of this task; it is only
     * called from doInBackground, so there is a single thread.
     */
    private AESOperator getInstance(){
        if (instance == null){
            instance = new AESOperator();
        }
        return instance;
    }

    /**
     * Maps the action to a web method name; any action not listed, such as a plain order, falls
     * through to GetOrderPayInfoNew2018. For example, "memberupgrade" selects
     * GetMemberUpgradeOrderPayInfoNew2018.
     */
    public OrderPayInfoTask(String action) {
        this.action = action;
        switch (action) {
            case "agentfeeorders":
                interfaceName = "GetAgentFeeOrderPayInfoNew2018";
                break;
            case "memberupgrade":
                interfaceName = "GetMemberUpgradeOrderPayInfoNew2018";
                break;
            case "integralexchangegoodorders":
                interfaceName = "GetUserIntegralOrderPayInfoNew2018";
                break;
            default:
                interfaceName = "GetOrderPayInfoNew2018";
                break;
        }
    }

    @Override
    protected List<OrderPayInfo> doInBackground(String... params) {
        // 获取几个参数
        info = "paymentCode=" + params[0] + "secretKey=YOUR_SECRET_KEY";
        // The digest input has no separator between the code and the secret text, so the server
        // must build the identical string. The params[0] read above runs outside the try, so a
        // call with no argument throws instead of filling errorList.
        md5 = getMD5(info);
        Map<String, String> map = new HashMap();
        map.put("userName", DaFuApp.account);
        map.put("identifiers", DaFuApp.identifier);
        map.put("paymentCode", params[0]);
        map.put("code", md5);

        try{
            //WebService方法名
            String interfaceNames = interfaceName;
            //WebService调用地址
            String WebServiceUrl = "https://api.shop.example:448/MallWebService.asmx";
            //WebService命名空间地址
            String nameSpace = "http://Mall.shop.example/";

            String json = WebService.getWebServiceToString(nameSpace, WebServiceUrl, map, interfaceNames);
            // The action is passed through to the parser; getData must return a JSON object
            // string, or the JSONObject constructor throws and the task returns null.
            JsonParseControl jpc = new JsonParseControl(json, action);
            JSONObject dataObject = new JSONObject(jpc.getData());
            OrderPayInfo order = new OrderPayInfo();
            List<OrderPayInfo> orders = new ArrayList<OrderPayInfo>();
            // Agent-fee orders read order and freight totals plus paysign, member upgrades read
            // the order total and paysign, and integral exchanges read only the order total. The
            // default case reads all eight fields. JSONObject.opt returns null for a missing key,
            // so the toString call throws and the catch below turns it into a null result.
            switch (action) {
                case "agentfeeorders":
                    order.setOrderamount(getInstance().decrypt(dataObject.opt("orderTotalAmount").toString()));
                    order.setFeightamount(getInstance().decrypt(dataObject.opt("freightTotalAmount").toString()));
                    order.setPaysign(dataObject.opt("paysign").toString());
                    break;
                case "memberupgrade":
                    order.setOrderamount(getInstance().decrypt(dataObject.opt("orderTotalAmount").toString()));
                    order.setPaysign(dataObject.opt("paysign").toString());
                    break;
                case "integralexchangegoodorders":
                    order.setOrderamount(getInstance().decrypt(dataObject.opt("orderTotalAmount").toString()));
                    break;
                default:
                    // The decrypted text must be a decimal number; a value like "12.50" becomes
                    // 12.5f, while non-numeric plaintext throws NumberFormatException.
                    order.setOrderTotalAmount(Float.parseFloat(getInstance().decrypt(dataObject.opt("orderTotalAmount").toString())));
                    order.setFreightTotalAmount(Float.parseFloat(getInstance().decrypt(dataObject.opt("freightTotalAmount").toString())));
                    order.setCouponTotalAmount(Float.parseFloat(getInstance().decrypt(dataObject.opt("couponTotalAmount").toString())));
                    order.setFudou(Float.parseFloat(getInstance().decrypt(dataObject.opt("fudou").toString())));
                    order.setManjianprice(getInstance().decrypt(dataObject.opt("manjianprice").toString()));
                    order.setOrderamount(getInstance().decrypt(dataObject.opt("orderamount").toString()));
                    order.setFeightamount(getInstance().decrypt(dataObject.opt("feightamount").toString()));
                    order.setPaysign(dataObject.opt("paysign").toString());
                    break;
            }
            // On success the list always holds exactly one order.
            orders.add(order);


            return orders;

        }catch(Exception ex){
            if (errorList == null) {
                errorList = new ArrayList<String>();
            }
            // ex.toString() keeps the exception class name and message.
            errorList.add(ex.toString());
        }
        return null;
    }

    /**
     * Returns the 16-byte MD5 of the UTF-8 bytes as 32 lowercase hex characters, or an empty
     * string if MD5 or UTF-8 is unavailable.
     */
    public String getMD5(String info) {

        try {

            MessageDigest md5 = MessageDigest.getInstance("MD5");

            md5.update(info.getBytes("UTF-8"));

            byte[] encryption = md5.digest();
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                // Masking with 0xff turns a signed byte such as -1 into 255 ("ff"), and
                // single-digit results get a leading zero, so 0x0a becomes "0a" rather than "a".
                if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                    strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
                } else {
                    strBuf.append(Integer.toHexString(0xff & encryption[i]));
                }
            }
            return strBuf.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }

    }

    /**
     * Decrypts AES/CBC/PKCS5Padding ciphertext using a key taken from the ASCII bytes of daf and
     * an IV taken from ivParameter. AES requires a 16-, 24- or 32-byte key and a 16-byte IV,
     * otherwise cipher.init throws.
     */
    private class AESOperator {

        private String daf = "YOUR_AES_KEY";
        private String ivParameter = "YOUR_AES_IV";

        public String decrypt(String context) throws Exception {
            try {
                byte[] raw = daf.getBytes("ASCII");
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // 使用CBC模式，需要一个向量iv
                IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                // The input is Base64 text; a wrong key or IV usually surfaces as a padding
                // exception in doFinal.
                byte[] encrypted1 = new BASE64Decoder().decodeBuffer(context);
                byte[] original = cipher.doFinal(encrypted1);
                String originalString = new String(original, "utf-8");
                return originalString;
            }
            catch(Exception ex){
                // Rethrows unchanged, so doInBackground's catch records the failure.
                throw ex;
            }
        }
    }
}
