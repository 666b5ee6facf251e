/*
 * Shows a swipeable series of full-screen guide images, then opens MallMainWebViewActivityWebView.
 * The image file paths arrive as a JSON string array in the "guideImg" intent extra. onCreate
 * parses the extra, init finds the pager and the two buttons and wires them, and AddPicture
 * decodes each file into an ImageView for GuideViewpagerAdapter. The decoded bitmaps are kept in a
 * list so the page listener can tell which page is last and onDestroy can recycle them. init has
 * to run before AddPicture because the adapter and the page listener use the views init looks up.
 */
package com.mivolix.dafumobilefile.ui.welcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.utils.PhoneScreenUtil;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */

public class GuideActivity extends BaseActivity {
    private int[] imgs;
    private ViewPager viewPager;
    private TextView bt_start;
    private TextView bt_skip;
    private String path;
    /**
     * Starts as an empty list, so no pages are built when the extra is missing or empty; it is
     * replaced by the parsed list otherwise.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Null until AddPicture runs. It then holds one entry per page in page order, including null
     * for a file that could not be decoded.
     */
    private List<Bitmap> bitmaps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        imgs=new int[]{
        };

        path=getIntent().getStringExtra("guideImg");
        // The extra is expected to be a JSON array of strings; for example ["/a.jpg","/b.jpg"]
        // becomes a two-element path list.
        if (!TextUtils.isEmpty(path)){
            imagePaths= JSON.parseArray(path,String.class);
            Log.i("json->img",imagePaths.toString());
        }

        // init comes first because AddPicture sets the adapter and listener on views that init
        // assigns.
        init();
        AddPicture();

    }

    private void init() {
        viewPager= (ViewPager) findViewById(R.id.guide_view_pager);
        bt_start= (TextView) findViewById(R.id.bt_start_main);
        bt_skip= (TextView) findViewById(R.id.bt_skip_to_main);

        bt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, MallMainWebViewActivityWebView.class));
                finish();
            }
        });
        bt_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, MallMainWebViewActivityWebView.class));
                finish();
            }
        });
    }


    private void AddPicture() {

        // This guard means the pages are built only once per activity instance.
        if (bitmaps!=null) return;
        bitmaps = new ArrayList<>();

        List<ImageView> listData = new ArrayList<>();
        try {
            for (int i = 0; i < imagePaths.size(); i++) {
                ImageView imageView = new ImageView(this);
                // Each page is sized to the full screen, and CENTER_CROP fills it without
                // distortion by cropping the overflow.
                ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(PhoneScreenUtil.getScreenWidth(this), PhoneScreenUtil.getScreenHeight(this));
                imageView.setLayoutParams(lParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // A sample size of 2 halves both dimensions; a 1080x1920 file decodes as 540x960,
                // using about a quarter of the memory.
                opt.inSampleSize = 2;
                opt.inJustDecodeBounds = false;

                // decodeFile returns null for an unreadable file, and that null is still added, so
                // list indexes stay aligned with pages.
                Bitmap bitmap= BitmapFactory.decodeFile(imagePaths.get(i), opt);
                imageView.setImageBitmap(bitmap);

                listData.add(imageView);

                bitmaps.add(bitmap);
            }

        } catch (Exception e) {
            // If any exception occurs while building pages, the activity goes straight to the main
            // screen and finishes.
            startActivity(new Intent(this, MallMainWebViewActivityWebView.class));
            finish();
        }

        // The adapter gets whatever pages were built, which may be fewer than the paths or none at
        // all.
        GuideViewpagerAdapter viewpagerAdapter = new GuideViewpagerAdapter(listData);
        viewPager.setAdapter(viewpagerAdapter);
        Rect rect = new Rect(0, 0, viewPager.getWidth(), viewPager.getHeight());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                 // bitmaps.size() equals the page count. With three images, the start button shows
                 // only at position 2; every other position hides it and shows skip.
                 if (position==bitmaps.size()-1){
                    bt_start.setVisibility(View.VISIBLE);
                }else {
                     bt_start.setVisibility(View.GONE);
                     bt_skip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of each non-null bitmap that has not already been recycled.
        for (int i=0;i<bitmaps.size();i++){
            Bitmap bitmap=bitmaps.get(i);
            if (bitmap!=null&&!bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }
}
