/*
 * Shows the files of one book, chosen by the pid extra, under its cover, title and author, and
 * lets the user download, pause, play or reset each file. It binds to DownloadService for a
 * DownloadBindler and reads the service's static currentFile and waitDownloadMap to pick each
 * row's icons. While the screen is visible it listens for local REFRESHVIDEO broadcasts that carry
 * the progress of the current download and writes that progress into the matching row. A download
 * first passes a storage permission check, and the row that asked waits in holderTemp until the
 * result comes back. The fields lastProgress and Downloading are shared by the receiver, the click
 * handlers and onBindViewHolder.
 */
package com.mivolix.dafumobilefile.book.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivolix.dafumobilefile.book.provider.FileLab;
import com.mivolix.dafumobilefile.book.provider.MyFile;
import com.mivolix.dafumobilefile.book.service.DownloadService;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.person.view.CommonDialog;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍下载的所有视频
 */
public class BookDownloadVideoActivity extends BaseActivity {

    private static final String TAG = "BookDownloadVideoActivi";
    /**
     * The row whose start tap is waiting on the permission dialog; onRequestPermissionsResult
     * starts the download for it.
     */
    BookVideoAdapter.ViewHolder holderTemp;
    private LinearLayout main_page;
    private RecyclerView recyclerView;
    private List<MyFile> videoList;
    private BookVideoAdapter bookVideoAdapter;
    private FileLab lab;
    private TextView tv_title;
    private ImageView iv_book_pic;
    private TextView tv_author;
    private ImageLoader mImaLoader = ImageLoader.getInstance();
    /**
     * Stub, empty-URI and failure images are all default_pic; RGB_565 uses 2 bytes per pixel, and
     * the displayer rounds corners with radius 20.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_pic)
            .showImageForEmptyUri(R.drawable.default_pic)
            .showImageOnFail(R.drawable.default_pic)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(20))
            .build();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_download_video);
        lab = FileLab.get(this);
        init();

        //绑定service
        Intent intent = new Intent(this, DownloadService.class);
        // downloadBindler stays null until onServiceConnected runs, so a start or pause tap before
        // then throws, and the exception is caught by the click's try block.
        bindService(intent, connection, BIND_AUTO_CREATE);

        //创建receiver，在onResume中注册
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Created once here but registered only between onResume and onPause, so progress arrives
        // only while this screen is visible.
        myBrodCastReciver = new MyBrodCastReciver();
    }

    private void init() {
        main_page = (LinearLayout) findViewById(R.id.main_page);
        main_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_book_pic = (ImageView) findViewById(R.id.iv_book_pic);
        // A null or empty pic shows default_pic through showImageForEmptyUri.
        String pic = getIntent().getStringExtra("pic");
        mImaLoader.displayImage(pic, iv_book_pic, options);

        tv_title = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("btitle");
        tv_title.setText(title);

        tv_author = (TextView) findViewById(R.id.tv_author);
        String author = getIntent().getStringExtra("author");
        tv_author.setText("作者：" + author);

        // The adapter keeps this list instance and sizes itself from it in getItemCount.
        videoList = lab.getFileByParentId(getIntent().getStringExtra("pid"));
        recyclerView = (RecyclerView) findViewById(R.id.rv_videos);
        bookVideoAdapter = new BookVideoAdapter(videoList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(bookVideoAdapter);
    }

    MyBrodCastReciver myBrodCastReciver;
    LocalBroadcastManager localBroadcastManager;
    /**
     * Null until the service connects and again after it disconnects.
     */
    private DownloadService.DownloadBindler downloadBindler;

    @Override
    protected void onPause() {
        super.onPause();
        localBroadcastManager.unregisterReceiver(myBrodCastReciver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESHVIDEO);
        localBroadcastManager.registerReceiver(myBrodCastReciver, filter);
        // Reloads from FileLab to pick up progress saved while away; resetting lastProgress lets
        // the next broadcast be accepted even if it is lower than before the pause.
        videoList = lab.getFileByParentId(getIntent().getStringExtra("pid"));
        lastProgress = 0;
        bookVideoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connection != null) {
            unbindService(connection);
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBindler = (DownloadService.DownloadBindler) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadBindler = null;
        }
    };

    /**
     * Collects only the storage permissions not yet granted; if none are missing, the download
     * starts at once.
     */
    private void requestPermissions(BookVideoAdapter.ViewHolder holder) {
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(BookDownloadVideoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(BookDownloadVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!permissions.isEmpty()) {
            // Request code 1 is the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(BookDownloadVideoActivity.this, permissions.toArray(new String[permissions.size()]), 1);
            // The result arrives later through a callback, so the holder is stored in time for it.
            holderTemp = holder;
        } else {
            startDownload(holder);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result (a cancelled dialog) does nothing; a single denial shows the
                // toast and returns before the super call.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            SingleToast.showToast(BookDownloadVideoActivity.this, "拒绝权限将不能下载！");
                            return;
                        }
                    }
                    startDownload(holderTemp);
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void startDownload(BookVideoAdapter.ViewHolder holder) {
        try {
            // The position is read at tap time so a recycled holder acts on the row it now shows;
            // NO_POSITION (-1) makes get throw, and the exception is caught below.
            int position = holder.getAdapterPosition();
            MyFile v = videoList.get(position);
            String url = v.getUrl();
            downloadBindler.startDownload(url, v);
            // A file started while another one is downloading only joins the queue.
            boolean queued = !DownloadService.currentFile.getUrl().equals(url);
            // Example: with currentFile at url X and this row at url Y, queued is true, so
            // waitDown shows; for url X itself, stopDown shows.
            holder.stopDown.setVisibility(queued ? View.GONE : View.VISIBLE);
            holder.waitDown.setVisibility(queued ? View.VISIBLE : View.GONE);
            holder.startDown.setVisibility(View.GONE);
            // Makes onBindViewHolder show stop or wait icons instead of start for the current and
            // queued files.
            Downloading = true;
        } catch (Exception e) {
        }
    }

    /**
     * Shared across files. It returns to 0 at 100, on pause and on resume so the next file's
     * progress can climb again.
     */
    private int lastProgress = 0;
    /**
     * Volatile so that writes from the receiver and the click handlers are seen by the next bind.
     */
    private volatile boolean Downloading;
    /**
     * The only action the receiver is registered for in onResume.
     */
    public static final String REFRESHVIDEO = "com.mivolix.broadcast.video";

    class MyBrodCastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "收到下载进度刷新广播");
            String progress = intent.getStringExtra("progress");
            // The progress extra must be a decimal string; a missing or non-numeric value throws
            // NumberFormatException.
            int newProgress = Integer.parseInt(progress);
            // Only rising values count: a repeated 40 after 40, or 38 after 40, is ignored.
            if (lastProgress < newProgress) {
                lastProgress = newProgress;
                Downloading = true;
                // Rows are redrawn only on multiples of 5: 41 to 44 update lastProgress alone, and
                // 45 writes 45 into the row; a jump from 44 to 46 leaves the row at 40 until 50.
                if(lastProgress % 5 == 0) {
                    for (int i = 0; i < videoList.size(); i++) {
                        // The row to update is found by matching the url of the service's current
                        // file.
                        if (videoList.get(i).getUrl().equals(DownloadService.currentFile.getUrl())) {
                            videoList.get(i).setPercent(lastProgress);
                            bookVideoAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                // This check comes after the multiple-of-5 block, so 100 is written to the row
                // before the reset to 0 for the next file.
                if (lastProgress == 100) {
                    lastProgress = 0;
                    Downloading = false;
                }
            }
        }
    }

    /**
     * Rows are bound from the activity's videoList, while the item count comes from the list given
     * to the constructor.
     */
    class BookVideoAdapter extends RecyclerView.Adapter<BookVideoAdapter.ViewHolder> {

        private List<MyFile> list;

        public BookVideoAdapter(List<MyFile> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Listeners are attached once per holder and look up the position at click time, so
            // they follow the holder as it is recycled.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_video_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = holder.getAdapterPosition();
                        MyFile video = videoList.get(position);
                        // Only a fully downloaded file (percent 100) opens the player with its
                        // local path; taps on other rows do nothing.
                        if (video.getPercent() == 100) {
                            Intent intent = new Intent(parent.getContext(), PlayVideoActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("path",video.getLocal());
                            parent.getContext().startActivity(intent);
                        }
                    } catch (Exception e) {

                    }
                }
            });
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除已下载完的文件
                    try {
                        int position = holder.getAdapterPosition();
                        MyFile video = videoList.get(position);

                        // Confirming only resets the stored percent and progress to zero and saves
                        // them; percent 0 puts the start icon back on the row.
                        final CommonDialog commonDialog = new CommonDialog(parent.getContext());
                        commonDialog.setTitle("删除后将不能本地阅读！");
                        commonDialog.setTextVisibility(1, false);
                        commonDialog.setLeftText("取消");
                        commonDialog.setLeftTextColor("#38ADFF");
                        commonDialog.setRightText("确定");
                        commonDialog.setRightTextColor("#38ADFF");
                        commonDialog.show();
                        commonDialog.setOnLeftClickListener(new CommonDialog.OnLeftClickListener() {
                            @Override
                            public void OnLeftClick(View view) {

                            }
                        });
                        commonDialog.setOnRightClickListener(new CommonDialog.OnRightClickListener() {
                            @Override
                            public void OnRightClick(View view) {
                                // The position is read again at confirm time because the row may
                                // have moved while the dialog was open.
                                int position = holder.getAdapterPosition();
                                MyFile file = videoList.get(position);
                                file.setPercent(0);
                                file.setProgress("0");
                                lab.modifyFile(file);
                                bookVideoAdapter.notifyDataSetChanged();
                            }
                        });

                    } catch (Exception e){

                    }
                }
            });
            holder.startDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissions(holder);
                }
            });
            holder.stopDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = holder.getAdapterPosition();
                        MyFile video = videoList.get(position);
                        // Clearing Downloading and lastProgress makes the redraw show the start
                        // icon on every row below 100, including queued ones.
                        downloadBindler.pauseDownload();
                        holder.stopDown.setVisibility(View.GONE);
                        holder.startDown.setVisibility(View.VISIBLE);
                        Downloading = false;
                        lastProgress = 0;
                        bookVideoAdapter.notifyDataSetChanged();
                    } catch (Exception e){

                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Icon choice order: finished first, then the current download, then a queued file,
            // otherwise start; the current and queued cases also need Downloading to be true.
            MyFile video = videoList.get(position);
            holder.title.setText(video.getTitle());
            holder.time.setText("时长：" + video.getTime());
            int percent = video.getPercent();
            holder.progressBar.setProgress(percent);

            //切换图标的显示
            if (percent == 100) {
                holder.del.setVisibility(View.VISIBLE);
                holder.startDown.setVisibility(View.GONE);
                holder.stopDown.setVisibility(View.GONE);
                holder.waitDown.setVisibility(View.GONE);
            } else if (DownloadService.currentFile != null && DownloadService.currentFile.getUrl().equals(video.getUrl()) && Downloading) {
                //当前正在下载的文件
                holder.del.setVisibility(View.GONE);
                holder.startDown.setVisibility(View.GONE);
                holder.stopDown.setVisibility(View.VISIBLE);
                holder.waitDown.setVisibility(View.GONE);
            } else if (DownloadService.waitDownloadMap.containsKey(video.getUrl()) && Downloading) {
                //等待队列的
                holder.del.setVisibility(View.GONE);
                holder.startDown.setVisibility(View.GONE);
                holder.stopDown.setVisibility(View.GONE);
                holder.waitDown.setVisibility(View.VISIBLE);
            } else {
                //手动暂停下载的  或者 没下载过
                holder.del.setVisibility(View.GONE);
                holder.startDown.setVisibility(View.VISIBLE);
                holder.stopDown.setVisibility(View.GONE);
                holder.waitDown.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * panel is the whole row, used for the play tap; the other views are looked up by id from
         * book_video_item.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView bookPic;
            TextView title;
            TextView time;
            ProgressBar progressBar;
            ImageView startDown;
            ImageView del;
            ImageView stopDown;
            ImageView waitDown;
            View panel;

            public ViewHolder(View itemView) {
                super(itemView);
                panel = itemView;
                bookPic = (ImageView) itemView.findViewById(R.id.bookPic);
                title = (TextView) itemView.findViewById(R.id.title);
                time = (TextView) itemView.findViewById(R.id.time);
                del = (ImageView) itemView.findViewById(R.id.del);
                startDown = (ImageView) itemView.findViewById(R.id.startDown);
                stopDown = (ImageView) itemView.findViewById(R.id.stopDown);
                waitDown = (ImageView) itemView.findViewById(R.id.waitDown);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            }
        }
    }
}
