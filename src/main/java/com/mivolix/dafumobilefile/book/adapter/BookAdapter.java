/*
 * Binds a list of MyFile book records to RecyclerView rows that show a cover, title, author and
 * the number of downloaded parts. Tapping a row opens BookDownloadVideoActivity with that book's
 * cover, title, author and pid as extras. The delete icon opens a confirmation dialog; confirming
 * deletes the book through FileLab, then removes it from the list and refreshes the rows. The
 * adapter keeps the caller's list object rather than a copy, so removals also change that list.
 */
package com.mivolix.dafumobilefile.book.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.book.activity.BookDownloadVideoActivity;
import com.mivolix.dafumobilefile.book.provider.FileLab;
import com.mivolix.dafumobilefile.book.provider.MyFile;
import com.mivolix.dafumobilefile.person.view.CommonDialog;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class BookAdapter extends RecyclerView.Adapter<BookAdapter.ViewHolder> {

    private List<MyFile> list;

    /**
     * Shared loader instance; each row's cover image is loaded and cached through it.
     */
    private ImageLoader mImaLoader =ImageLoader.getInstance();

    /**
     * Covers are decoded as RGB_565, which takes 2 bytes per pixel instead of 4. They are cached
     * in memory and on disk and drawn with a corner radius of 20 pixels. The default picture is
     * shown while loading, for an empty URI and when loading fails.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_pic) //设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.default_pic) //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.default_pic) //设置图片加载失败时显示的图片
            .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
            .displayer(new RoundedBitmapDisplayer(20))//是否设置为圆角，弧度为多少
            .build();

    public BookAdapter(List<MyFile> list){
        // The list is held by reference, so changes the caller makes later need a notify call to
        // show up.
        this.list = list;
    }
    /**
     * Holds the row's views so findViewById runs once for each row, not once for each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        View panel;
        ImageView bookPic;
        TextView bookTitle;
        TextView author;
        TextView videos;
        ImageView del;


        public ViewHolder(View view){
            super(view);
            panel  =view;
            //分别获取每个item的实例
            bookPic =(ImageView)view.findViewById(R.id.bookPic);
            bookTitle =(TextView) view.findViewById(R.id.bookTitle);
            author =(TextView) view.findViewById(R.id.author);
            videos =(TextView) view.findViewById(R.id.videos);
            del = (ImageView)view.findViewById(R.id.del);

        }
    }
    @Override
    public int getItemCount() {
        // Reads the live list size, which drops by one after each confirmed delete.
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_item,parent,false);
        final ViewHolder holder =new ViewHolder(view);
        //给每个item绑定监听事件，跳转到集合，参数为图片地址、书名、作者和pid。
        holder.panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not when the row is built, because rows are
                // reused and positions shift after deletions; NO_POSITION means the row is being
                // removed or laid out.
                int position =holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                MyFile bookMsg = list.get(position);
                Intent intent = new Intent(parent.getContext(), BookDownloadVideoActivity.class);
                // SINGLE_TOP makes Android reuse the activity when it is already at the top of the
                // stack, rather than stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("pic",bookMsg.getBpic());
                intent.putExtra("btitle",bookMsg.getBtitle());
                intent.putExtra("author",bookMsg.getAuthor());
                intent.putExtra("pid",bookMsg.getPid());
                parent.getContext().startActivity(intent);
            }
        });
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog dialog =new CommonDialog(parent.getContext());
                dialog.setTitle("删除后将不能本地阅读！");
                dialog.setTextVisibility(1,false);
                dialog.setLeftText("取消");
                dialog.setLeftTextColor("#38ADFF");
                dialog.setRightText("确定");
                dialog.setRightTextColor("#38ADFF");
                dialog.show();
                dialog.setOnLeftClickListener(new CommonDialog.OnLeftClickListener() {
                    // Cancel does nothing here; it takes no delete action.
                    @Override
                    public void OnLeftClick(View v) {

                    }
                });
                dialog.setOnRightClickListener(new CommonDialog.OnRightClickListener() {
                    @Override
                    public void OnRightClick(View view) {
                        // The position is taken again when the user confirms, since the list may
                        // have changed while the dialog was open.
                        int position =holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        MyFile bookMsg = list.get(position);
                        FileLab fileLab =FileLab.get(parent.getContext());
                        // The stored record is deleted first, and only then is the in-memory entry
                        // removed, so the row disappears only after deletion has been requested.
                        fileLab.delBook(bookMsg);
                        //从list中删除
                        list.remove(bookMsg);
                        // Rebinds every row, which also moves the remaining books up into the
                        // freed position.
                        notifyDataSetChanged();
                    }
                });
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
            MyFile book =list.get(position);
            mImaLoader.displayImage(book.getBpic(),holder.bookPic,options);
            holder.bookTitle.setText(book.getBtitle());
            holder.author.setText("作者："+book.getAuthor());
            // Shows the count returned by getBookTotalVeideo; for example, 3 shows "下载：3 卷".
            holder.videos.setText("下载："+book.getBookTotalVeideo() +" 卷");

    }
}
