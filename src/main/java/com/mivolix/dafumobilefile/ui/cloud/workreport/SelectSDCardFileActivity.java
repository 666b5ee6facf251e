/*
 * Lets the user browse external storage from its root and pick one doc, docx, xls, xlsx or txt
 * file of at most 3 MB, returning its path, name, shown size and extension as the activity result.
 * refreshView fills lists shared with FileAdapter for the current directory. Each item click
 * pushes the scroll position onto scrolls, and the back button moves to the parent and, through
 * isBack, makes refreshView pop and restore it.
 */
package com.mivolix.dafumobilefile.ui.cloud.workreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 发布工作汇报选择文件
 * 
 */
public class SelectSDCardFileActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private File sdCardFile;
	private File currFile;
	// 所有文件的集合
	private List<File> totalfilesList;
	private List<File> dirList;
	private List<File> fileList;
	private FileAdapter adapter;
	private ListView fileListView;
	private TextView currfileNameTxt;
	private boolean isBack = false;

	private List<ScrollData> scrolls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_sdcard_file_layout);
		this.scrolls = new ArrayList<ScrollData>();
		currfileNameTxt = (TextView) findViewById(R.id.currFileNameView);
		fileListView = (ListView) findViewById(R.id.fileListView);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		fileListView.setOnItemClickListener(this);
		totalfilesList = new ArrayList<File>();
		dirList = new ArrayList<File>();
		fileList = new ArrayList<File>();
		adapter = new FileAdapter(this, totalfilesList);
		fileListView.setAdapter(adapter);
		// The root is kept so refreshView can label it "sdcard" instead of its folder name.
		sdCardFile = new File(Environment.getExternalStorageDirectory()
				.getPath());
		currFile = sdCardFile;
		refreshView();
	}

	/**
	 * 刷新view
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void refreshView() {
		// If listFiles returns null, e.g. for an unreadable directory, the lists stay empty and
		// the screen shows nothing.
		totalfilesList.clear();
		dirList.clear();
		fileList.clear();

		File[] lF = currFile.listFiles();

		if (lF != null) {
			// Sorts by name ignoring case, e.g. "b.txt" before "C.doc"; directories are then added
			// ahead of files, each group keeping this order.
			Arrays.sort(lF, new Comparator() {
				public int compare(Object o1, Object o2) {
					return ((File) o1).getName().compareToIgnoreCase(
							((File) o2).getName());
				}
			});

			for (File f : lF) {
				if (f.isDirectory()) {
					dirList.add(f);
				} else {
					String path = f.getPath();
					// Takes the text after the last dot; with no dot lastIndexOf gives -1, so the
					// whole path is compared and the file is skipped. The match is case-sensitive,
					// so "REPORT.DOC" is left out.
					String first = path.substring(path.lastIndexOf(".") + 1);
					if ((first.equals("doc")) || (first.equals("docx"))
							|| (first.equals("xls")) || (first.equals("xlsx"))
							|| (first.equals("txt"))) {
						fileList.add(f);
					}

				}
			}

			if (dirList.size() > 0) {
				totalfilesList.addAll(dirList);
			}
			if (fileList.size() > 0) {
				totalfilesList.addAll(fileList);
			}
		}
		adapter.notifyDataSetChanged();
		fileListView.setAdapter(adapter);

		// Only a back step restores and pops the newest saved scroll state, so entering a
		// directory opens at the top.
		if ((this.scrolls != null) && (this.scrolls.size() > 0) && (this.isBack)) {
			fileListView.setSelectionFromTop(
					this.scrolls.get(this.scrolls.size() - 1).getPosition()
							.intValue(), this.scrolls.get(
							this.scrolls.size() - 1).getTopItemOffset()
							.intValue());
			this.scrolls.remove(this.scrolls.size() - 1);
		}
		if (currFile.getPath().equals(sdCardFile.getPath())) {
			currfileNameTxt.setText("sdcard");
		} else {
			currfileNameTxt.setText(currFile.getName());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.isBack = false;
		// Records the first visible row and its pixel offset, e.g. row 12 scrolled 30 px up gives
		// (12, -30), so going back returns to the same spot.
		int n = this.fileListView.getFirstVisiblePosition();
		View v = this.fileListView.getChildAt(0);
		int top = v == null ? 0 : v.getTop();

		ScrollData sd = new ScrollData(Integer.valueOf(n), Integer.valueOf(top));
		this.scrolls.add(sd);
		// The list has no header rows, so the click position indexes totalfilesList directly.
		currFile = totalfilesList.get(position);
		if (currFile.isDirectory()) {
			refreshView();
		} else {
			// Bytes become megabytes: 3,500,000 bytes is about 3.34 and is refused, while
			// 3,145,728 bytes is exactly 3.0 and is accepted.
			if (currFile.length() / 1024.0F / 1024.0F > 3.0F) {
				com.mivolix.dafumobilefile.utils.SingleToast.makeText(this,
						"此文件大于3M，无法选择", Toast.LENGTH_LONG).show();
				// Undoes the step: currFile returns to the directory still shown, and the scroll
				// entry just pushed is dropped.
				currFile = currFile.getParentFile();
				this.scrolls.remove(this.scrolls.size() - 1);
			} else {
				Intent intent = new Intent(this,
						CloudReleaseWordReportActivity.class);
				intent.putExtra("filePath", currFile.getAbsolutePath());
				intent.putExtra("fileName", currFile.getName());
				// The size is the text of the clicked row, as FileUtil.getFileSize formatted it.
				intent.putExtra("fileSize",
						((TextView) view.findViewById(R.id.fileSize)).getText()
								.toString());
				intent.putExtra("fileType", currFile.getPath().substring(
						currFile.getPath().lastIndexOf(".") + 1));
				setResult(RESULT_OK, intent);
				finish();
			}
		}

	}

	static class FileAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<File> totalfilesList;

		/**
		 * Keeps the activity's own list, so refreshView's changes show after notifyDataSetChanged.
		 */
		public FileAdapter(Context context, List<File> totalfilesList) {
			this.totalfilesList = totalfilesList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return totalfilesList.size();
		}

		@Override
		public Object getItem(int position) {
			return totalfilesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.file_item_layout, parent,
						false);
				holder.fileImg = (ImageView) view.findViewById(R.id.fileImg);
				holder.fileNameTxt = (TextView) view
						.findViewById(R.id.fileNameTxt);
				holder.fileSize = (TextView) view.findViewById(R.id.fileSize);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.fileNameTxt.setText(totalfilesList.get(position).getName());
			// Directories get a folder icon and no size; files get an icon by extension, txt
			// sharing the document icon.
			if (totalfilesList.get(position).isDirectory()) {
				holder.fileImg.setImageResource(R.drawable.dir);
				holder.fileSize.setVisibility(View.GONE);
			} else {
				String path = totalfilesList.get(position).getPath();
				String type = "";
				type = path.substring(path.lastIndexOf(".") + 1);
				if ((type.equals("doc")) || (type.equals("docx"))
						|| (type.equals("txt"))) {
					holder.fileImg.setImageResource(R.drawable.doc);
				} else if ((type.equals("xls")) || (type.equals("xlsx"))) {
					holder.fileImg.setImageResource(R.drawable.xls);
				}
				holder.fileSize.setVisibility(View.VISIBLE);
				holder.fileSize.setText(String.valueOf(FileUtil
						.getFileSize(totalfilesList.get(position))));
			}

			return view;
		}

		// 缓存数据
		private class ViewHolder {
			public ImageView fileImg;
			public TextView fileNameTxt;
			public TextView fileSize;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// At the file system root there is no parent, so the user is told and nothing changes.
			File f = currFile.getParentFile();
			if (f == null) {
				SingleToast.makeText(this, "上一级目录不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			this.isBack = true;
			currFile = f;
			refreshView();
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	/**
	 * Scroll state for one directory level: adapter position of the first visible row and its top
	 * offset in pixels.
	 */
	class ScrollData {
		private Integer position;
		private Integer topItemOffset;

		public ScrollData(Integer position, Integer topItemOffset) {
			this.position = position;
			this.topItemOffset = topItemOffset;
		}

		public Integer getPosition() {
			return position;
		}

		public void setPosition(Integer position) {
			this.position = position;
		}

		public Integer getTopItemOffset() {
			return topItemOffset;
		}

		public void setTopItemOffset(Integer topItemOffset) {
			this.topItemOffset = topItemOffset;
		}

	}
}
