package com.mivolix.dafumobilefile.ui.account;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.mall.entity.User;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.List;

/**
 * Run after a login: loads the user's head picture and name (GetUser2018) into DaFuApp.avatar and
 * DaFuApp.nickName, where the screens read them. A failed load leaves both as they were.
 */
public class GetUserInfoTask extends AsyncTask<Void, Void, User> {

    @Override
    protected User doInBackground(Void... params) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userName", DaFuApp.account);
        map.put("identifiers", DaFuApp.identifier);
        try {
            String json = WebService.getWebServiceToString("http://Taifook.Mall/",
                    "https://api.example:448/MallWebService.asmx", map, "GetUser2018");
            JsonParseControl control = new JsonParseControl(json);
            control.makeArrayString();
            List<Object> users = control.parseArray(User.class);
            return users.isEmpty() ? null : (User) users.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(User user) {
        super.onPostExecute(user);
        if (user != null) {
            DaFuApp.avatar = user.getImgUrl();
            DaFuApp.nickName = user.getName();
        }
    }
}
