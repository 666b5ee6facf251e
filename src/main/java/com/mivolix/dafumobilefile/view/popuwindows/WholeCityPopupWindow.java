/*
 * Lists the districts of a city, each with a count, in a screen-wide drop-down popup, and loads
 * them from a web service in the background. The constructor starts GetTownTask and builds the
 * still-empty popup. When the task finishes, it fills the shared list with a leading whole-city
 * entry plus the results, attaches the adapter and reports an area code through
 * OnAreaCodeGetLinsener. Row taps hand the Area at that position to OnCityItemClick. If the
 * request fails or returns nothing, the list holds one catch-all entry with an empty code instead.
 */
package com.mivolix.dafumobilefile.view.popuwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.entity.tourism.Area;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WholeCityPopupWindow {
    private Context context;
    private ListView wholeCityLV;
    private BaseAdapter adapter;
    private OnCityItemClick oc;
    private PopupWindow pop;
    /**
     * Shared by the task, the adapter and the click handler. The task only appends to it, so
     * positions match adapter rows.
     */
    private List<Object> list = new ArrayList<Object>();
    private String cityStr, bigTypeId, bigTypeName;
    private OnAreaCodeGetLinsener getCodeListener;

    public WholeCityPopupWindow(Context context, String cityStr) {
        this.context = context;
        this.cityStr = cityStr;

        // Started before the popup is built. onPostExecute runs on the UI thread, so when
        // constructed there it runs only after createWholeCityPop has set wholeCityLV.
        new GetTownTask().execute(new String[0]);
        createWholeCityPop();
    }

    public void createWholeCityPop() {
        // 通过上下文对象获取视图对象
        View vpop = View.inflate(context, R.layout.travol_whole_city, null);// 获取弹出视图
        wholeCityLV = (ListView) vpop.findViewById(R.id.wholeCityLV);
        // No adapter is set until the task finishes, so the list has no rows to tap before then.
        wholeCityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (oc != null) {
                    oc.onItemClick(parent, view, position, id,
                            (Area) list.get(position));
                }
            }
        });
        pop = new PopupWindow(vpop, DaFuApp.screenWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
    }

    /**
     * 获取区域编码的回调
     */
    public void setOnAreaCodeGetListener(OnAreaCodeGetLinsener getCodeListener) {
        this.getCodeListener = getCodeListener;
    }

    private void initWholeCityAdapter() {

        // Rows come from travol_whole_city_item. The ViewHolder stored as the tag spares the two
        // findViewById calls when a recycled row is reused.
        adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {

            @Override
            public View getView(int position, View ItemView, ViewGroup parent,
                                List<Object> list) {

                ViewHolder h = null;
                if (ItemView == null) {
                    h = new ViewHolder();
                    ItemView = View.inflate(context, R.layout.travol_whole_city_item, null);
                    h.name = (TextView) ItemView.findViewById(R.id.travolWholeCityName);
                    h.cCount = (TextView) ItemView.findViewById(R.id.travolWholeCityNum);
                    ItemView.setTag(h);
                } else {
                    h = (ViewHolder) ItemView.getTag();
                }
                Area c = (Area) WholeCityPopupWindow.this.list.get(position);
                h.name.setText(c.getName());
                h.cCount.setText(c.getNumber());

                return ItemView;
            }
        });
    }

    public void showAsDropDown(View parent, int x, int y) {
        pop.showAsDropDown(parent, x, y);
        // update() reapplies the popup's current settings once it is on screen.
        pop.update();
    }

    public boolean isShowing() {
        return pop.isShowing();
    }

    public void dismiss() {
        pop.dismiss();
    }

    public void setOnCityItemClick(OnCityItemClick oc) {
        this.oc = oc;
    }

    public interface OnCityItemClick {
        void onItemClick(AdapterView<?> parent, View view, int position,
                         long id, Area wc);
    }

    public interface OnAreaCodeGetLinsener {
        void getAreaCode(String code);
    }

    /**
     * Fetches the area list off the UI thread, then builds the adapter back on it.
     */
    private class GetTownTask extends AsyncTask<String, Void, List<Object>> {

        @Override
        protected List<Object> doInBackground(String... str) {
            List<Object> list = null;
            String _jsonData = null;
            HashMap<String, String> map = new HashMap<String, String>();
            // The only request parameter is the city string given to the constructor.
            map.put("city", cityStr);
            System.out.println(map);
            try {
                _jsonData = WebService.getWebServiceToString(
                        "http://tour.example/", "http://api.tour.example/TourWebService.asmx", map,
                        "GetAreaWithShopCount");
                System.out.println(_jsonData);

                // Any exception, from the call or the parsing, leaves list null, which
                // onPostExecute handles the same as an empty result.
                list = ParseJsonCommon.parseJson(_jsonData, Area.class);
            } catch (Exception e) {

            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            if (result != null && !result.isEmpty()) {
                // The whole-city code is the first three characters of the first returned area's
                // code, e.g. "430102" gives "430". It is stored on the new leading entry and
                // reported to the listener.
                String code = ((Area) result.get(0)).getCode().substring(0, 3);
                Area all = new Area();
                all.setName("全城");
                all.setCode(code);
                // The synthetic entry goes first, so position 0 means the whole city and result
                // item i sits at position i+1.
                list.add(all);
                list.addAll(result);
                if (getCodeListener != null) {
                    getCodeListener.getAreaCode(code);
                }
                // The adapter is created only here, once the list holds its final contents.
                initWholeCityAdapter();
                wholeCityLV.setAdapter(adapter);

            } else {
                // Fallback: one entry with an empty code, and the listener also receives an empty
                // code.
                Area all = new Area();
                all.setName("全部");
                all.setCode("");
                list.add(all);

                initWholeCityAdapter();
                wholeCityLV.setAdapter(adapter);
                if (getCodeListener != null) {
                    getCodeListener.getAreaCode("");
                }
            }

        }

    }

    private class ViewHolder {
        TextView cCount;
        TextView name;
    }
}
