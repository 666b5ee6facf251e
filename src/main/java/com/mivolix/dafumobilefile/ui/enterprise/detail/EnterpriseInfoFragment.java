/*
 * Shows the news of the enterprise whose id the host EnterpriseDetailActivity supplies, fetched by
 * NewsTask as soon as the view is built. The task's result reaches onPostExecute, which either
 * puts a no-result prompt in the list or keeps the list in news and binds it with DataAdapter.
 * Only after that binding do row taps start NewsDetailActivity with the tapped item's fields. The
 * back control does not finish anything; it asks the host activity to show its first item again.
 */
package com.mivolix.dafumobilefile.ui.enterprise.detail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.enterprise.News;
import com.mivolix.dafumobilefile.ui.enterprise.NewsDetailActivity;
import com.mivolix.dafumobilefile.utils.HtmlToText;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 相关信息: the enterprise's news (GetEnterNewsByEnterID, newest first); a row opens the news.
 */
public class EnterpriseInfoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView newsList;
	/**
	 * Stays null until a non-empty result is bound, so onItemClick ignores taps while no news list
	 * is shown.
	 */
	private List<Object> news;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.enterprise_detail_news, null);
		view.findViewById(R.id.left_layout).setOnClickListener(this);
		((TextView) view.findViewById(R.id.title)).setText("相关信息");
		newsList = (ListView) view.findViewById(R.id.news_list);
		newsList.setOnItemClickListener(this);
		// The cast means this fragment must be hosted by EnterpriseDetailActivity; the id arrives
		// in doInBackground as id[0].
		new NewsTask().execute(((EnterpriseDetailActivity) getActivity()).getEnterpriseId());
		return view;
	}

	@Override
	public void onClick(View v) {
		((EnterpriseDetailActivity) getActivity()).setShowItem(EnterpriseDetailActivity.EnterpriseItem.ONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Null after a failed or empty fetch, when the list shows only the prompt.
		if (news == null) {
			return;
		}
		// Position indexes news directly, because the same list was handed to DataAdapter in the
		// same order.
		News n = (News) news.get(position);
		startActivity(new Intent(getActivity(), NewsDetailActivity.class).putExtra("id", n.getId()).putExtra("title", n.getTitle())
				.putExtra("name", n.getName()).putExtra("info", n.getInfo()).putExtra("time", n.getTime()));
	}

	private class NewsTask extends AsyncTask<String, Void, List<Object>> {
		@Override
		protected List<Object> doInBackground(String... id) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("EnterID", id[0]);
			map.put("Sort", "2");
			map.put("PageSize", "30");
			// Only the first page of 30 is requested, so at most that page of news is listed.
			map.put("PageIndex", "1");
			try {
				return ParseJsonCommon.parseJson(WebService.getWebServiceToString("http://Taifook.Enterprise/",
						"http://api.enterprise.example/EnterpriseWebService.asmx", map, "GetEnterNewsByEnterID"), News.class);
			} catch (Exception e) {
				// Any network or parsing failure becomes null, which onPostExecute shows as the
				// no-result prompt.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			// The fragment may have been detached while the task ran; with no activity there are
			// no views to update.
			if (getActivity() == null) {
				return;
			}
			if (result == null || result.isEmpty()) {
				newsList.setAdapter(new NoResultPromptyAdapter(getActivity(), "没有相关信息", "", null));
				return;
			}
			news = result;
			newsList.setAdapter(new DataAdapter(getActivity(), result, R.layout.news_list_item, new DataAdapter.InitViewData() {
				@Override
				public void initViewData(View convertView, List<Object> list, int position) {
					// The info text is HTML, reduced to plain text for the row.
					News n = (News) list.get(position);
					((TextView) convertView.findViewById(R.id.title)).setText(n.getTitle());
					((TextView) convertView.findViewById(R.id.info)).setText(HtmlToText.Html2Text(n.getInfo()));
					((TextView) convertView.findViewById(R.id.name)).setText(n.getName());
					((TextView) convertView.findViewById(R.id.time)).setText(n.getTime());
				}
			}));
		}
	}
}
