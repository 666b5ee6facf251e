/*
 * Offers saved search history as suggestions and narrows them as the user types. The constructor
 * loads the history for a preference key into mOriginalValues, and mObjects, the list the views
 * read, starts as that same list. performFiltering swaps mObjects for a filtered copy or back to
 * the full list. clearSearchHistory wipes both the stored history and the lists. A row uses the
 * layout id given as res, which must contain a TextView with id histoty.
 */
package com.mivolix.dafumobilefile.mall.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivolix.dafumobilefile.enterprise.entity.SearchAutoData;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动匹配搜索框
 *
 */
public class SearchAutoAdapter extends BaseAdapter{

	private List<SearchAutoData> mObjects;

	private final Object mLock = new Object();
	
	private int res;
	
	/**
	 * Overwritten by the constructor; zero or a negative value means there is no limit on matches.
	 */
	private int mMaxMatch = 10;
	
	/**
	 * A colour int applied to each row's text; -1 keeps the layout's own background.
	 */
	private int backgroud;
	
	private Context mContext;
	
	private View.OnClickListener mOnClickListener;
	
	private ArrayList<SearchAutoData> mOriginalValues;
	
	public SearchAutoAdapter(Context context,int max,View.OnClickListener clickLister,int res,int backgroudColor,String key){
		this.mContext=context;
		this.mMaxMatch = max;
		this.mOnClickListener=clickLister;
		this.res=res;
		initSearchHistory(key);
		mObjects = mOriginalValues;
		backgroud=backgroudColor;
	}
	@Override
	public int getCount() {
		Log.i("cyl","getCount");
		return mObjects == null ? 0 : mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects == null? 0 : mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	public List<SearchAutoData> getList(){
		return mObjects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AutoHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(res, parent,false);
			holder=new AutoHolder();
			holder.content=(TextView) convertView.findViewById(R.id.histoty);
			convertView.setTag(holder);
		}else{
			holder=(AutoHolder) convertView.getTag();
		}
		
		SearchAutoData data=mObjects.get(position);
		holder.content.setText(data.getContent());
		
		if(backgroud!=-1)
			holder.content.setBackgroundColor(backgroud);
		
		return convertView;
	}
	
	public void initSearchHistory(String key){
		// The preference file and the entry inside it share the same name, and the entry holds all
		// terms joined by commas.
		SharedPreferences preferences = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        String longhistory = preferences.getString(key, "");
        
        String[] hisArrays = longhistory.split(",");
        mOriginalValues=new ArrayList<SearchAutoData>();
        // An empty entry splits into one empty string, which the loop skips; length 0 comes only
        // from a string of commas such as ",,".
        if(hisArrays.length<1){
        	return;
        }
        for (int i = 0; i < hisArrays.length; i++) {
        	if(!TextUtils.isEmpty(hisArrays[i]))
        		mOriginalValues.add(new SearchAutoData().setContent(hisArrays[i]));
		}
	}
	
	public void clearSearchHistory(Context context,String key){
		SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Clears every entry in the preference file, not only the history key.
		editor.clear();
		editor.apply();
		// While unfiltered, mObjects and mOriginalValues are the same list, so this clears it
		// twice with no further effect.
		mObjects.clear();
		mOriginalValues.clear();
		notifyDataSetChanged();
	}
	

	/**
	 * Matching ignores case, but added entries keep the term's original case. A term matches when
	 * it starts with the prefix or when any space-separated word in it does; e.g. prefix "sh"
	 * matches "Red Shoes" through the word "shoes". Matches keep the history order.
	 */
	public void performFiltering(CharSequence prefix) {
		
		if (prefix == null || prefix.length() == 0) {
			synchronized (mLock) {
				mObjects = mOriginalValues;
			}
		} else {
			String prefixString = prefix.toString().toLowerCase();

			final ArrayList<SearchAutoData> values = mOriginalValues;
			final int count = values.size();
			final ArrayList<SearchAutoData> newValues = new ArrayList<SearchAutoData>(count);

			for (int i = 0; i < count; i++) {
				final SearchAutoData value = values.get(i);
				final String valueText = value.getContent();
		
				final String valueText2 = valueText.toLowerCase();
				// First match against the whole, non-splitted value
				
				if (valueText2.startsWith(prefixString)) {
					newValues.add(new SearchAutoData().setContent(valueText));
				} else {
					final String[] words = valueText2.split(" ");
					 
					 // Start at index 0, in case valueText starts with space(s)
	                    for (String word : words) {
	                        if (word.startsWith(prefixString)) {
	                            // Auto Completed with real String
	                        	newValues.add(new SearchAutoData().setContent(valueText));
	                            break;
	                        }
	                    }
				}
			
				// Upon reaching the necessary number of maximum results, we
                // can stop populating the new result list.
                if (mMaxMatch > 0) {
                    // Stops once the result count reaches mMaxMatch, e.g. at 10 matches for a
                    // limit of 10.
                    if (newValues.size() > mMaxMatch - 1) {
						break;
                    }
                }
			}

			mObjects =  newValues;
		}
		notifyDataSetChanged();
	}
	
	
	
	private class AutoHolder{
		TextView content;
	}

}
