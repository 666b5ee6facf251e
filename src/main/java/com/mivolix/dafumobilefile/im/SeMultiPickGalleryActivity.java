/*
 * Shows the device's pictures in a grid, lets the user tick up to maxCount of them by path, and
 * returns the ticked paths. PhotoChooseHelper loads the picture list once in onCreate. The grid's
 * adapter and click listener both read that list and the selected paths, and every tap refreshes
 * the send button and the grid together.
 */
package com.mivolix.dafumobilefile.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.ui.multi.common.ImageItem;
import com.alibaba.mobileim.ui.multi.common.ImageLoaderHelper;
import com.alibaba.mobileim.ui.multi.common.PhotoChooseHelper;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "maxCount" pictures of the gallery for the chat (started by SeGridViewFragment's album
 * item); "max_toast" is shown when more are tapped. Sending answers RESULT_OK with the pictures'
 * paths in "result_list" and "need_compress" set.
 */
public class SeMultiPickGalleryActivity extends Activity {
    /**
     * Paths in tap order. A path appears at most once, because a second tap removes it.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private List<ImageItem> images;
    private int maxCount;
    private TextView sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.se_multi_pick_gallery);
        // Defaults to 1 when the caller gives no limit.
        maxCount = getIntent().getIntExtra("maxCount", 1);
        final String maxToast = getIntent().getStringExtra("max_toast");
        PhotoChooseHelper helper = PhotoChooseHelper.getHelper();
        helper.init(this);
        helper.getImagesBucketList(true);
        images = helper.getImageItemList();

        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendButton = (TextView) findViewById(R.id.gallery_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against an empty pick along with the disabled button, so an empty
                // selection never answers.
                if (!selected.isEmpty()) {
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra("result_list", selected)
                            .putExtra("need_compress", true));
                    finish();
                }
            }
        });
        updateSendButton();

        final GalleryAdapter adapter = new GalleryAdapter();
        GridView grid = (GridView) findViewById(R.id.gallery_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position).getImagePath();
                // With maxCount 3 and three pictures ticked, tapping a ticked one unticks it,
                // while tapping a fourth only shows the toast.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxCount) {
                    Toast.makeText(SeMultiPickGalleryActivity.this, maxToast, Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                }
                updateSendButton();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void updateSendButton() {
        // With two of nine ticked, it reads as the send text followed by "(2/9)". The button is
        // disabled at zero.
        sendButton.setText(getString(R.string.aliwx_send) + "(" + selected.size() + "/" + maxCount + ")");
        sendButton.setEnabled(!selected.isEmpty());
    }

    private class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when the grid gives one and inflates a new one otherwise.
            View cell = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.se_multi_pick_gallery_item, parent, false);
            // The tick is set on every bind, so a reused cell never keeps another picture's state.
            final ImageItem image = images.get(position);
            ImageLoaderHelper.getHelper().loadBitmap(image.getImagePath(), (ImageView) cell.findViewById(R.id.gallery_image),
                    PhotoChooseHelper.getHelper().getImageCache(), image.getOrientation(),
                    new ImageLoaderHelper.LoadListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onEnd() {
                        }
                    });
            ((CheckBox) cell.findViewById(R.id.gallery_check)).setChecked(selected.contains(image.getImagePath()));
            return cell;
        }
    }
}
