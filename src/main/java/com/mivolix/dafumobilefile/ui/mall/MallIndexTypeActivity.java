/*
 * Mall category screen with a list of top-level categories, each holding a grid of subcategories,
 * plus a grid of brands; both data sets come from a web service. Each onResume either starts two
 * AsyncTasks or rebinds adapters from the static typeList and brandList. These lists outlive any
 * one instance of the activity. A task that fails sets its list back to null and shows a
 * network-error view or an empty view, so the next resume fetches again. Tapping a subcategory or
 * a brand opens GoodsAcitivityListActivity with an id, a name and a type flag; the bottom bar
 * leads to the mall, the cart and the personal center.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.activity.GoodsAcitivityListActivity;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsShoppingCartActivity;
import com.mivolix.dafumobilefile.mall.view.MallMainBottomView;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MallIndexTypeActivity extends BaseActivity {
    /**
     * net_errors and no_item are status views shown when a fetch fails; tapping net_errors starts
     * both fetches again.
     */
    private LinearLayout back_img,net_errors,no_item;
    private ListView listView ;
    /**
     * Despite its name this is the brand grid, filled by MyBrandAdapter.
     */
    private GridView listView2 ;
    private MyTypeAdapter listAdapter;
    private MyBrandAdapter brandAdapter;
    private RelativeLayout ly_top;
    private MallMainBottomView bottomView;
    /**
     * Replaced with a new list for each parent category during parsing, so each MallType keeps its
     * own sublist.
     */
    private List<MallSubType> allSubTypeList;
    /**
     * Refreshed in each onResume from DaFuApp.userName and read by the cart button.
     */
    private boolean isLogin;
    /**
     * Static, so the lists are shared across activity instances; null means not yet loaded or the
     * last fetch failed.
     */
    private static List<MallType> typeList;
    private static List<MallType> brandList;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared loader is set up with a default configuration before any adapter asks it for
        // images.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // default_pic is shown while loading, for an empty URI and on failure; RGB_565 uses two
        // bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic).showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // The layout must be set before initView, which finds its views by id.
        setContentView(R.layout.layout_mall_index_type_activity);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every time the screen returns, the bottom bar is reset to item 3 and its cart and unread
        // counts are copied from static fields.
        bottomView.clearSelectAll();
        bottomView.isBeClick(3);
        bottomView.setCarNumber(MallMainWebViewActivityWebView.CARNUMBER);
        bottomView.setUnreadMsgNumber(MallMainWebViewActivityWebView.msgUnReadCount);
        // Login state is simply whether a user name is present.
        if (DaFuApp.userName!=null){
            isLogin=true;
        }else {
            isLogin=false;
        }
        // If either cache is null, both lists are fetched again, even the one already cached;
        // otherwise the cached data is bound without a request.
        if (typeList==null || brandList==null){
            new GetMallIndexType().execute();
            new GetMallIndexBrandType().execute();
        }else {
            setListViewAdapter();
        }
    }

    private void setListViewAdapter() {
        // An empty list skips binding, so the view keeps whatever adapter it already had. Both
        // lists are non-null here because onResume only calls this in that case.
        if (!typeList.isEmpty()){
            listAdapter = new MyTypeAdapter(MallIndexTypeActivity.this, typeList);
            listAdapter.notifyDataSetChanged();
            listView.setAdapter(listAdapter);
        }
        if (!brandList.isEmpty()){
            brandAdapter = new MyBrandAdapter(MallIndexTypeActivity.this, brandList);
            brandAdapter.notifyDataSetChanged();
            listView2.setAdapter(brandAdapter);
        }

    }

    private void initView() {
        ly_top= (RelativeLayout) findViewById(R.id.topBarContainer);
        back_img= (LinearLayout) findViewById(R.id.mall_index_type_header_back);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        ly_top.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.listView);
        listView2 = (GridView) findViewById(R.id.listView2);
        // A transparent color drawable as selector hides the tap highlight.
        listView2.setSelector(new ColorDrawable(0));
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(MallIndexTypeActivity.this, GoodsAcitivityListActivity.class);
				// The brand is read back from the grid's adapter by position; type "2" marks a
				// brand, while subcategory taps send "1".
				intent.putExtra("id", ((MallType) listView2.getAdapter().getItem(position)).getId());
				intent.putExtra("name", ((MallType) listView2.getAdapter().getItem(position)).getName());
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
        net_errors= (LinearLayout) findViewById(R.id.net_errors);
        net_errors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts both tasks no matter which of them failed.
                new GetMallIndexType().execute();
                new GetMallIndexBrandType().execute();
            }
        });
        no_item= (LinearLayout) findViewById(R.id.no_item);


        bottomView = (MallMainBottomView) findViewById(R.id.v_mall_bottom);
        bottomView.OnMallBottonClickListener(new MallMainBottomView.MallBottonOnclickListener() {

            @Override
            public void mallClick() {
                Intent intent=new Intent(MallIndexTypeActivity.this, MallMainWebViewActivityWebView.class);
                // SINGLE_TOP reuses the target activity if it is already on top of the stack
                // rather than stacking a copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

            @Override
            public void cloud() {

            }

            @Override
            public void cloudMsgClick() {

            }

            @Override
            public void cloudContactClick() {

            }

            @Override
            public void cloudWorkClick() {

            }

            @Override
            public void cloudMyClick() {

            }

            @Override
            public void carClick() {
                // Uses the login state from the last onResume; logged-out users are sent to the
                // login screen instead of the cart.
                if (isLogin){
                    Intent intent=new Intent(MallIndexTypeActivity.this,MallGoodsShoppingCartActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }else{
                    GotoLogin();
                }
            }

            @Override
            public void myClick() {
                Intent intent=new Intent(MallIndexTypeActivity.this,PersonalCenterAcitivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

        });

        bottomView.putView(listView);
        bottomView.putView(listView2);
        bottomView.putView(ly_top);
    }

    private void GotoLogin() {
        startActivity(new Intent(MallIndexTypeActivity.this,LoginActivity.class));
    }

    /**
     * Loads the category tree: a progress indicator before, parsing on a background thread, and
     * view updates afterwards.
     */
    private class GetMallIndexType extends AsyncTask<Void,Void,List<MallType>>{
        /**
         * Starts true and is cleared only after the web call and the JsonParseControl wrapper both
         * succeed. A failure before that point counts as a network error, and a later parse
         * failure counts as no data.
         */
        private boolean netError=true;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("",true);
        }

        @Override
        protected List<MallType> doInBackground(Void... params) {
            HashMap<String, String> maps = new HashMap<String, String>();
            // typeList is replaced before the request and set back to null if the request or
            // parsing fails, so onResume fetches again later.
            typeList=new ArrayList<>();
            try {
                String result = WebService.getWebServiceToString("http://mall.example/","https://api.example:448/MallWebService.asmx",maps,"GetMallIndexType2018");
                JsonParseControl jsonControl =  new JsonParseControl(result);
                netError=false;
                // The data is a JSON array of parent categories, each with a "name" and a
                // "subtype" value that is read as a string and parsed again as an array.
                org.json.JSONArray jsonArray = new org.json.JSONArray(jsonControl.getData());
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject parentObj = jsonArray.getJSONObject(i);
                    String parentTypeName = parentObj.getString("name");
                    String subTypeName = parentObj.getString("subtype");
                    MallType mType = new MallType();
                    mType.setName(parentTypeName);
                    allSubTypeList = new ArrayList<MallSubType>();
                    org.json.JSONArray subTypeArray = new org.json.JSONArray(subTypeName);
                    //获取子分类
                    for (int j = 0; j < subTypeArray.length(); j++) {
                        MallSubType mS = new MallSubType();
                        mS.setParentTypeName(parentTypeName);
                        org.json.JSONObject subObj = subTypeArray.getJSONObject(j);
                        // GoodsTypeID is optional: if it is missing or JSON null, ids stays null
                        // and is later sent as the "id" extra. A missing TypeImage or name throws,
                        // which aborts the whole fetch.
                        if(subObj.has("GoodsTypeID") && !subObj.isNull("GoodsTypeID")){
                            mS.setIds(subObj.getString("GoodsTypeID"));
                        }
                        mS.setImage(subObj.getString("TypeImage"));
                        mS.setName(subObj.getString("name"));
                        allSubTypeList.add(mS);
                    }
                    mType.setSubList(allSubTypeList);
                    typeList.add(mType);//获取总分类
                }
                return typeList;
            } catch (Exception e) {
                typeList=null;
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<MallType> mallTypes) {
            super.onPostExecute(mallTypes);
            dismissProgress();
            // On success both status views are hidden. On failure, network state 0 or a network
            // error shows net_errors; otherwise no_item is shown.
            if (mallTypes!=null){
                no_item.setVisibility(View.GONE);
                net_errors.setVisibility(View.GONE);
                listAdapter = new MyTypeAdapter(MallIndexTypeActivity.this, typeList);
                listAdapter.notifyDataSetChanged();
                listView.setAdapter(listAdapter);
            }else {
                if (NetUtil.getNetworkState(MallIndexTypeActivity.this)==0){
                    net_errors.setVisibility(View.VISIBLE);
                }else if (netError){
                    net_errors.setVisibility(View.VISIBLE);
                }else{
                    no_item.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //获取品牌
    private class GetMallIndexBrandType extends AsyncTask<Void,Void,List<MallType>>{
        /**
         * Same meaning as in GetMallIndexType, but here it is cleared right after the web call, so
         * any later parsing failure counts as no data.
         */
        private boolean netError=true;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("",true);
        }

        @Override
        protected List<MallType> doInBackground(Void... params) {
            HashMap<String, String> maps = new HashMap<String, String>();
            brandList=new ArrayList<>();
            try {
                String result = WebService.getWebServiceToString("http://mall.example/","https://api.example:448/MallWebService.asmx",maps,"GetShopBrand");
                netError=false;
                // fastjson parsing. If "data" is absent, getJSONArray yields null and size()
                // throws, which the catch turns into a no-data failure.
                JSONArray jsonArray=JSON.parseObject(result).getJSONArray("data");
                for (int i = 0; i < jsonArray.size(); i++) {
                   JSONObject object=jsonArray.getJSONObject(i);
                    // Each brand object supplies id, brandChinese as the shown name, and brandLogo
                    // as the image path.
                    String cid = object.getString("id");
                    String name = object.getString("brandChinese");
                    String pic=object.getString("brandLogo");
                    MallType mType=new MallType();
                    mType.setId(cid);//Id
                    mType.setName(name);//类名
                    mType.setLogoPic(pic);
                    mType.setName(name);//类名
                    brandList.add(mType);
                }
                return brandList;
            } catch (Exception e) {
                brandList=null;
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<MallType> mallTypes) {
            super.onPostExecute(mallTypes);
            dismissProgress();
            if (mallTypes!=null){
                // Status views are hidden only when the type list also loaded, so an error view
                // from a failed type fetch stays visible.
                if (typeList!=null){
                    no_item.setVisibility(View.GONE);
                    net_errors.setVisibility(View.GONE);
                }
                brandAdapter = new MyBrandAdapter(MallIndexTypeActivity.this, brandList);
                brandAdapter.notifyDataSetChanged();
                listView2.setAdapter(brandAdapter);
            }else {
                // Unlike the type task, a brand failure also shows a toast for each of the three
                // cases.
                if (NetUtil.getNetworkState(MallIndexTypeActivity.this)==0){
                    SingleToast.makeText(MallIndexTypeActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
                    net_errors.setVisibility(View.VISIBLE);
                }else if (netError){
                    SingleToast.makeText(MallIndexTypeActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                    net_errors.setVisibility(View.VISIBLE);
                }else{
                    SingleToast.makeText(MallIndexTypeActivity.this, "数据整理中！", Toast.LENGTH_SHORT).show();
                    no_item.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * One row per top-level category: a title plus a nested GridView of its subcategories.
     */
    public class MyTypeAdapter extends ArrayAdapter<MallType>{
        private List<MallType> list;
        private Context context;
        /**
         * Resource id 0 is passed to ArrayAdapter, but getView is overridden and inflates its own
         * layout, so the id is not used for rows.
         */
        public MyTypeAdapter(Context context, int textViewResourceId,List<MallType> list) {
            super(context, textViewResourceId, list);
            this.context=context;
            this.list=list;
        }

        public MyTypeAdapter(Context context,List<MallType> list) {
            this(context, 0, list);
            this.context=context;
            this.list=list;
        }

        /**
         * Counts the adapter's own list reference; ArrayAdapter's internal copy is not consulted.
         */
        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public MallType getItem(int position) {
            return list.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View item_View = convertView;
            if (item_View==null) {
                item_View = LayoutInflater.from(context).inflate(R.layout.layout_mall_type_list,
                        null);
            }

            TextView titleView = (TextView) item_View.findViewById(R.id.type_name);//分类
            final GridView gv = (GridView) item_View.findViewById(R.id.sub_type_gv);

            // A new subcategory adapter is built on every getView call, including for recycled
            // rows, so the grid always shows this position's sublist.
            MySubTypeAdapter adapter = new MySubTypeAdapter(MallIndexTypeActivity.this, list.get(position).getSubList());
            gv.setAdapter(adapter);
            gv.setSelector(new ColorDrawable(0));
            int number;
            int subSize = list.get(position).getSubList().size();
            float dp_unit = context.getResources().getDisplayMetrics().density;
            // The grid is made tall enough for all rows at once, with 4 columns, 98dp per row and
            // 10dp extra. Example: 6 subcategories give 6/4 = 1 plus 1 for the remainder, so 2
            // rows; at density 2.0 the height is 98*2*2 + 10*2 = 412 px. No subcategories give 0
            // rows and just 10dp.
            number = subSize / 4; //4列
            if(subSize % 4 != 0){
                number++;
            }
            int height = (int) (98*number*dp_unit+10*dp_unit);
            ViewGroup.LayoutParams param = gv.getLayoutParams();
            param.height = height;
            gv.setLayoutParams(param);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent(MallIndexTypeActivity.this, GoodsAcitivityListActivity.class);
                    // The id extra is the subcategory's GoodsTypeID and can be null; type "1"
                    // marks a subcategory.
                    intent.putExtra("id", ((MallSubType)gv.getItemAtPosition(position)).getIds());
                    intent.putExtra("name", ((MallSubType)gv.getItemAtPosition(position)).getName());
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            });


            titleView.setText(list.get(position).getName());

            return item_View;
        }

    }

    /**
     * Cells of the subcategory grid, showing a name and an image; no view holder is used, so views
     * are looked up on each call.
     */
    public class MySubTypeAdapter extends ArrayAdapter<MallSubType>{
        private List<MallSubType> list;
        private Context context;
        public MySubTypeAdapter(Context context, int textViewResourceId,List<MallSubType> list) {
            super(context, textViewResourceId, list);
            this.context=context;
            this.list=list;
        }

        public MySubTypeAdapter(Context context,List<MallSubType> list) {
            this(context, 0, list);
            this.context=context;
            this.list=list;
        }

        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public MallSubType getItem(int position) {
            return list.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View item_View = convertView;
            if (item_View==null) {
                item_View = LayoutInflater.from(context).inflate(R.layout.layout_mall_subtype_gridview,
                        null);
            }
            ImageView subPicView = (ImageView) item_View.findViewById(R.id.sub_pic);
            TextView titleView = (TextView) item_View.findViewById(R.id.sub_name);
            titleView.setText(list.get(position).getName());
            // The stored image path is appended to a fixed image host prefix, and the shared
            // options supply the placeholders.
            imageLoader.displayImage("https://img.example"+list.get(position).getImage(), subPicView, options);
            return item_View;
        }

    }

    /**
     * Cells of the brand grid, showing the brand name and logo.
     */
    public class MyBrandAdapter extends ArrayAdapter<MallType>{
        private List<MallType> list;
        private Context context;
        public MyBrandAdapter(Context context, int textViewResourceId,List<MallType> list) {
            super(context, textViewResourceId, list);
            this.context=context;
            this.list=list;
        }

        public MyBrandAdapter(Context context,List<MallType> list) {
            this(context, 0, list);
            this.context=context;
            this.list=list;
        }

        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public MallType getItem(int position) {
            return list.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // On first inflation the child views are found once and kept in a Holder in the view's
            // tag; recycled views take the Holder back from the tag.
            Holder holder;
            View item_View = convertView;
            if (item_View==null) {
                holder=new Holder();
                item_View = LayoutInflater.from(context).inflate(R.layout.item_brand_mall_index_type,
                        null);
                holder.brand_pic= (ImageView) item_View.findViewById(R.id.brand_pic);
                holder.brand_name= (TextView) item_View.findViewById(R.id.brand_name);
                item_View.setTag(holder);
            }else {
                holder= (Holder) item_View.getTag();
            }
            holder.brand_name.setText(list.get(position).getName());
            // The logo path is appended to the same image host prefix the subcategory grid uses.
            imageLoader.displayImage("https://img.example"+list.get(position).getLogoPic(), holder.brand_pic, options);
            return item_View;
        }

        class Holder{
            ImageView brand_pic;
            TextView brand_name;
        }

    }

    /**
     * Holds either a top-level category, filled with a name and subList, or a brand, filled with
     * an id, name and logoPic.
     */
    public class MallType{
        private String id;
        private String name;
        private List<MallSubType> subList;
        private String subtype;
        private String logoPic;

        public String getLogoPic() {
            return logoPic;
        }

        public void setLogoPic(String logoPic) {
            this.logoPic = logoPic;
        }

        /**
         * initList must run before add, unless setSubList already gave a list, because add uses
         * subList directly. The parser uses setSubList.
         */
        public void initList(){
            subList = new ArrayList<MallSubType>();
        }

        public void add(MallSubType item){
            subList.add(item);
        }

        public List<MallSubType> getSubList() {
            return subList;
        }

        public void setSubList(List<MallSubType> subList) {
            this.subList = subList;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSubtype() {
            return subtype;
        }

        public void setSubtype(String subtype) {
            this.subtype = subtype;
        }
    }

    /**
     * Subcategory record. ids holds the GoodsTypeID sent as the "id" extra; the separate id field
     * is not filled by the parsing here.
     */
    public class MallSubType{
        private String name;
        private String image;
        private String parentTypeName;
        private String id;
        private String ids;

        public String getIds() {
            return ids;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getParentTypeName() {
            return parentTypeName;
        }

        public void setParentTypeName(String parentTypeName) {
            this.parentTypeName = parentTypeName;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
