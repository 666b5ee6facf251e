/*
 * Builds the smiley picker panel of a chat screen. An outer ViewPager holds one page for each
 * smiley set that IMSmilyCache lists, and each of those pages holds an inner ViewPager of grid
 * pages. A row of indicator icons switches between sets and is highlighted as the outer pager
 * scrolls. Tapping a grid cell does one of three things: it appends the set's shortcut text to the
 * reply bar's edit text, sends a GIF message by URL, or renders the drawable to a PNG file and
 * sends it through the presenter as an image. A delete button injects DEL key events into the
 * current edit text and repeats them while it is held.
 */
package com.mivolix.dafumobilefile.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.model.TaoGifSmiley;
import com.alibaba.mobileim.fundamental.model.YWIMSmiley;
import com.alibaba.mobileim.kit.chat.adapter.SmileyPagerAdapter;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.view.CirclePageIndicator;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.IMUITools;
import com.alibaba.wxlib.config.StorageConstant;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SeFaceViewFragment extends Fragment {
    private static final String TAG = "FaceViewFragment";
    // 表情类型：带快捷文本的表情
    private static final int TYPE_WITH_SHORTCUTS = 1;
    // 表情类型：以图片发送的表情
    private static final int TYPE_WITHOUT_SHORTCUTS = 2;
    /**
     * Root of the inflated panel; initView looks up both pagers inside it, so it is set before
     * initView runs.
     */
    private View mView;
    // 自定义表情
    private IMSmilyCache mSmileyManager;
    /**
     * Outer pager with one page per smiley set, in the same order as IMSmilyCache's smiley list.
     */
    private ViewPager mSmileyOuterPager;
    /**
     * Indicator row where child i stands for outer page i; both the indicator click handler and
     * setOuterIndicatorSelected depend on this index match.
     */
    private LinearLayout mOuterPagerIndicator;
    private SmileyPagerAdapter mOuterPagerAdapter;
    private OutPagerPageChangeListener mPageChangeListener;
    /**
     * Bound to the main looper so the repeating delete runnable runs on the UI thread, where the
     * edit text can be changed.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private SeChattingReplayBar mChattingReplayBar;
    private NormalChattingDetailPresenter mPresenter;
    /**
     * Holds a height passed to setSmileyPagerHeight before the pager exists; initView applies it
     * once the views are found.
     */
    private int desiredHeight = 0;
    /**
     * Set in onCreate from getActivity(). Inflation, resource lookups and bitmap decoding all use
     * it, so none of them can run before onCreate.
     */
    private Context mContext;

    /**
     * Leaves mSmileyManager, mPresenter and mChattingReplayBar null, and the touch handlers use
     * all three, so a working panel needs the two-argument constructor or newInstance.
     */
    public SeFaceViewFragment() {
    }

    public SeFaceViewFragment(NormalChattingDetailPresenter presenter,  SeChattingReplayBar chattingReplayBar) {
        mSmileyManager = IMSmilyCache.getInstance();
        mPresenter = presenter;
        mChattingReplayBar = chattingReplayBar;
    }

    public static SeFaceViewFragment newInstance(NormalChattingDetailPresenter presenter, SeChattingReplayBar chattingReplayBar) {
        return new SeFaceViewFragment(presenter,chattingReplayBar);
    }

    /**
     * Centres the outer pager vertically in the space it is given. It removes 46dp from the height
     * and splits what remains around the pager's fixed height as equal top and bottom margins. For
     * example, 600px with 46dp = 138px (density 3) leaves 462; a pager height of 300 gives a top
     * margin of 81 and a bottom margin of 462 - 300 - 81 = 81. A height of 0 is treated as unknown
     * and ignored.
     */
    public void setSmileyPagerHeight(int desiredHeight) {
        if (0 == desiredHeight) {
            return;
        }
        if (null != mSmileyOuterPager) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSmileyOuterPager.getLayoutParams();
            desiredHeight = desiredHeight - IMUITools.dip2px(mContext, 46);
            int top = (desiredHeight - lp.height) / 2;
            // The margins are rewritten only when the computed top margin differs, so repeated
            // calls with the same height leave the layout params alone.
            if (top != lp.topMargin) {
                lp.topMargin = top;
                lp.bottomMargin = desiredHeight - lp.height - lp.topMargin;
            }
        } else {
            // Called before onCreateView; the value is stored and initView passes it back through
            // this method after the pager has been found.
            this.desiredHeight = desiredHeight;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        WxLog.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.aliwx_smiley_layout, null);

        // Must run before the view is returned so the pagers exist for any later
        // setSmileyPagerHeight call.
        initView();
        WxLog.d(TAG, "onCreateView");
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        WxLog.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        WxLog.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        WxLog.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WxLog.d(TAG, "onDestroy");
    }

    private void initView() {
        mSmileyOuterPager = (ViewPager) mView.findViewById(R.id.outer_view_pager);
        mOuterPagerIndicator = (LinearLayout) mView.findViewById(R.id.horizontal_outer_indicator);

        // The pagers are built before the stored height is applied, so the margin arithmetic works
        // on the pager's real layout params.
        initOuterAndInnerPager();
        setSmileyPagerHeight(desiredHeight);
    }

    private void initOuterAndInnerPager() {
        ArrayList<LinearLayout> pagerList = new ArrayList<LinearLayout>(IMSmilyCache.getInstance().getSmileyList().size());
        // The layout and view ids are resolved on the first set and reused for all later sets; -1
        // marks them as not yet resolved.
        int itemIndicatorResId = -1;
        int itemImageViewResId = -1;

        for (YWIMSmiley table : IMSmilyCache.getInstance().getSmileyList()) {

            // A container is inflated for each set; only its inner_pager_layout LinearLayout
            // becomes the outer page, and the inner pager and indicator live inside it.
            View innerPagerContainerView = LayoutInflater.from(mContext).inflate(R.layout.aliwx_smiley_detail_layout, null);
            LinearLayout innerPagerContainer = (LinearLayout) innerPagerContainerView.findViewById(R.id.inner_pager_layout);
            pagerList.add(innerPagerContainer);

            ViewPager innerViewPager = (ViewPager) innerPagerContainerView.findViewById(R.id.inner_view_pager);
            CirclePageIndicator innerViewIndicator = (CirclePageIndicator) innerPagerContainerView.findViewById(R.id.inner_pager_indicator);
            SmileyPagerAdapter innerPagerAdapter = getInnerPagerAdapter(table);
            // A set that counts zero smileys gets no adapter, so its inner pager stays empty while
            // its outer page and indicator icon are still added.
            if (null != innerPagerAdapter) {
                innerViewPager.setAdapter(innerPagerAdapter);
                innerViewIndicator.setViewPager(innerViewPager);
            }

            if (itemIndicatorResId == -1) {
                itemIndicatorResId = R.layout.aliwx_smiley_indicator_item;
            }
            if (itemImageViewResId == -1) {
                itemImageViewResId = R.id.image;
            }

            // The indicator icon shows the set's first drawable, so every set needs at least one
            // entry in its resource array.
            LinearLayout item = (LinearLayout) LinearLayout.inflate(mContext, itemIndicatorResId, null);
            ((ImageView) item.findViewById(itemImageViewResId)).setImageResource(table.getSmileyResArray()[0]);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The clicked icon's position in the indicator row is the outer page to show.
                    int index = mOuterPagerIndicator.indexOfChild(v);
                    mSmileyOuterPager.setCurrentItem(index);
                }
            });
            mOuterPagerIndicator.addView(item);
        }

        // pagerList was filled in the same order as the indicator row, so page i matches icon i.
        mOuterPagerAdapter = new SmileyPagerAdapter(pagerList);
        mSmileyOuterPager.setAdapter(mOuterPagerAdapter);
        mPageChangeListener = new OutPagerPageChangeListener();
        mSmileyOuterPager.setOnPageChangeListener(mPageChangeListener);
    }

    class OutPagerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called on every scroll frame with the index of the leftmost visible page, so the
            // highlight follows the drag and not only a settled selection.
            setOuterIndicatorSelected(position);
        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    /**
     * Lays out one set as grid pages and rounds the page count up. Example: 50 shortcut smileys in
     * a 3x7 grid give 20 per page (one cell is kept for delete), and 50 / 20 = 2 with remainder
     * 10, so 3 pages. A set of unknown type counts zero smileys, so it returns null before
     * dividing by its zero per-page count.
     */
    private SmileyPagerAdapter getInnerPagerAdapter(YWIMSmiley smiley) {
        int smileyCount = getSmileyCount(smiley);
        int onPageSmileyCount = getOnPageSmileyCount(smiley);
        if (smileyCount <= 0) {
            return null;
        }
        int pageCount;
        if (0 == smileyCount % onPageSmileyCount) {
            pageCount = smileyCount / onPageSmileyCount;
        } else {
            pageCount = 1 + smileyCount / onPageSmileyCount;
        }
        ArrayList<LinearLayout> pagerList = new ArrayList<LinearLayout>();
        // Cells get width 0 and weight 1 so they share a row equally; rows get height 0 and weight
        // 1 so they share the page height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

        LinearLayout horizontal = null;
        int itemLayoutResId = -1;
        int itemImageViewResId = -1;
        int deleteButtonResId = -1;
        int deleteButtonButtonId = -1;

        for (int i = 0; i < pageCount; i++) {
            LinearLayout pagerLayout = new LinearLayout(mContext);
            pagerLayout.setOrientation(LinearLayout.VERTICAL);
            // The weight sum is the row count, so each row takes 1/verticalCount of the page
            // height.
            pagerLayout.setWeightSum(smiley.getVerticalCount());

            for (int j = 0; j < onPageSmileyCount; j++) {
                // A new row starts every horizontalCount cells; in a 7-wide grid that happens at j
                // = 0, 7 and 14.
                if (0 == j % smiley.getHorizontalCount()) {
                    horizontal = new LinearLayout(mContext);
                    horizontal.setOrientation(LinearLayout.HORIZONTAL);
                    horizontal.setWeightSum(smiley.getHorizontalCount());
                }

                LinearLayout item;
                ImageView imageView;

                // The set's class and type stay the same for the whole loop, so the item layout
                // and image id picked on the first cell serve every cell.
                if (smiley instanceof TaoGifSmiley) {
                    if (itemLayoutResId == -1) {
                        itemLayoutResId = R.layout.aliwx_gif_smily_item;
                    }
                    item = (LinearLayout) LinearLayout.inflate(mContext, itemLayoutResId, null);
                    if (itemImageViewResId == -1) {
                        itemImageViewResId = R.id.gif;
                    }
                    imageView = (ImageView) item.findViewById(itemImageViewResId);
                } else {
                    if (itemLayoutResId == -1) {
                        itemLayoutResId = R.layout.aliwx_smily_item;
                    }
                    item = (LinearLayout) LinearLayout.inflate(mContext, itemLayoutResId, null);
                    if (itemImageViewResId == -1) {
                        itemImageViewResId = R.id.image;
                    }
                    imageView = (ImageView) item.findViewById(itemImageViewResId);
                }

                // The id is the smiley's index in the whole set. For example, with 20 per page,
                // page 1 and cell 3 give id 23. The touch listener reads the id back through
                // v.getId() to choose the resource, shortcut or GIF URL.
                int id = i * onPageSmileyCount + j;
                item.setId(id);
                item.setOnTouchListener(new SmileyViewOnTouchListener(smiley));
                // Cells on the last page past smileyCount are still added with no image, which
                // keeps the grid shape; the touch listener ignores their ids.
                if (id < smileyCount) {
                    imageView.setImageResource(smiley.getSmileyResArray()[id]);
                }

                if (horizontal != null) {
                    horizontal.addView(item, layoutParams);
                }
                // A row is attached to the page when its first cell is placed; the getParent check
                // keeps a row from being added twice.
                if (0 == j % smiley.getHorizontalCount() || id + 1 == smileyCount) {
                    if (null == horizontal.getParent()) {
                        pagerLayout.addView(horizontal, horizontalParams);
                    }
                }
            }

            // Shortcut-text sets reserve one cell on each page, and the delete button fills it. It
            // is added to the last row built, which is one cell short: in a 3x7 grid with 20
            // smileys, the third row holds 6 smileys plus the button.
            if (!(smiley instanceof TaoGifSmiley) && smiley.getType() == TYPE_WITH_SHORTCUTS) {
                if (deleteButtonResId == -1) {
                    deleteButtonResId = R.layout.aliwx_smily_delete_button;
                }
                View deleteButtonContainer = View.inflate(mContext, deleteButtonResId, null);

                if (deleteButtonButtonId == -1) {
                    deleteButtonButtonId = R.id.deleteButton;
                }
                Button deleteButton = (Button) deleteButtonContainer.findViewById(deleteButtonButtonId);
                setDelBtnOperationListener(deleteButton);
                if (horizontal != null) {
                    horizontal.addView(deleteButtonContainer, layoutParams);
                }
            }

            pagerList.add(pagerLayout);
        }

        return new SmileyPagerAdapter(pagerList);
    }

    /**
     * GIF and image sets fill the whole grid, shortcut-text sets keep one cell for the delete
     * button, and any other type gets 0.
     */
    private int getOnPageSmileyCount(YWIMSmiley smiley) {

        if (smiley instanceof TaoGifSmiley || smiley.getType() == TYPE_WITHOUT_SHORTCUTS) {
            return smiley.getVerticalCount() * smiley.getHorizontalCount();
        } else if (smiley.getType() == TYPE_WITH_SHORTCUTS) {
            return smiley.getVerticalCount() * smiley.getHorizontalCount() - 1;
        } else {
            return 0;
        }
    }

    /**
     * For shortcut-text sets the count is the shorter of the drawable and shortcut arrays, so each
     * counted index has both an image and text. A null array, or a type that is neither 1 nor 2,
     * gives 0.
     */
    private int getSmileyCount(YWIMSmiley smiley) {
        if (smiley instanceof TaoGifSmiley) {
            if (null != smiley.getSmileyResArray()) {
                return smiley.getSmileyResArray().length;
            }
        } else {
            if (null != smiley.getSmileyResArray()) {
                if (smiley.getType() == TYPE_WITH_SHORTCUTS) {
                    if (null != smiley.getShortCuts()) {
                        if (smiley.getSmileyResArray().length < smiley.getShortCuts().length) {
                            return smiley.getSmileyResArray().length;
                        } else {
                            return smiley.getShortCuts().length;
                        }
                    }
                } else if (smiley.getType() == TYPE_WITHOUT_SHORTCUTS) {
                    return smiley.getSmileyResArray().length;
                }
            }
        }

        return 0;
    }

    /**
     * Gives one indicator child the gray background and clears every other child to color 0
     * (transparent). An index past the child count leaves none of them highlighted.
     */
    private void setOuterIndicatorSelected(int index) {
        View view;
        final int childCount = mOuterPagerIndicator.getChildCount();

        for (int i = 0; i < childCount; i++) {
            if (index == i) {
                view = mOuterPagerIndicator.getChildAt(i);
                if (null != view) {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.aliwx_color_gray_03));
                }
            } else {
                view = mOuterPagerIndicator.getChildAt(i);
                if (null != view) {
                    view.setBackgroundColor(0);
                }
            }
        }
    }

    // 删除按钮的监听器（用于长按连续删除）
    private void setDelBtnOperationListener(View deleteButton) {
        // A press deletes one character at once, and release or cancel stops the repeat loop. It
        // returns false so the button still gets the event, which is what lets its long-click
        // detection fire.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        deleteSmily();
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mUIHandler.removeCallbacks(deleteSmilyRunnable);
                    }
                }
                return false;
            }
        };
        deleteButton.setOnTouchListener(onTouchListener);

        // A long press starts the repeat loop; deletion then continues until the touch listener
        // removes the runnable on release.
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mUIHandler.post(deleteSmilyRunnable);
                return false;
            }
        };
        deleteButton.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Deletes one character and schedules itself again in 50 ms, about 20 deletions per second,
     * until ACTION_UP or ACTION_CANCEL removes it.
     */
    private Runnable deleteSmilyRunnable = new Runnable() {
        @Override
        public void run() {
            deleteSmily();
            mUIHandler.postDelayed(deleteSmilyRunnable, 50);
        }
    };

    /**
     * Sends a DEL key-down to the reply bar's current edit text, the same event a keyboard
     * backspace delivers, so the edit text does its own deletion at the cursor.
     */
    private void deleteSmily() {
        // 模拟系统的删除事件
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        mChattingReplayBar.getCurrentEditText().dispatchKeyEvent(keyEvent);
    }

    /**
     * Each grid cell gets its own instance; isDownPressed records that the press started on this
     * cell.
     */
    class SmileyViewOnTouchListener implements View.OnTouchListener {

        private YWIMSmiley smiley;
        private int lastResIndex = 0;
        private int smileyCount = 0;
        boolean isDownPressed = false;

        public SmileyViewOnTouchListener(YWIMSmiley smiley) {
            this.smiley = smiley;
            // The set's count is cached when the listener is built and used to reject the blank
            // padding cells.
            smileyCount = getSmileyCount(smiley);
        }

        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDownPressed = true;
                    ret = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;

                case MotionEvent.ACTION_UP:
                    // 抬起事件始终视为已处理
                    ret = true;
                    // Lets the parent views intercept touches again once the finger lifts.
                    v.getParent().requestDisallowInterceptTouchEvent(false);

                    // Padding cells on the last page have ids at or past smileyCount and do
                    // nothing when tapped.
                    if (v.getId() >= smileyCount) {
                        break;
                    }

                    final int resourceId;
                    // An action runs only when the finger lifts inside the cell, so dragging off a
                    // smiley cancels it.
                    if (isDownPressed && isTouchOnView(v, event)) {
                        if (smiley instanceof TaoGifSmiley) {
                            // The GIF URL is looked up in the cache by the cell's index within the
                            // set.
                            String gifUrl = mSmileyManager.getGifSmilyUrl(v.getId());
                            sendGif(gifUrl);
                        } else if (smiley.getType() == TYPE_WITH_SHORTCUTS) {
                            mChattingReplayBar.appendTextToInputText(smiley.getShortCuts()[v.getId()], mChattingReplayBar.getCurrentEditText());
                        } else if (smiley.getType() == TYPE_WITHOUT_SHORTCUTS) {
                            resourceId = smiley.getSmileyResArray()[v.getId()];
                            // Image sets are sent as an image message; the cached PNG path is
                            // passed as a one-element list.
                            File file = decodeDrawableToFile(resourceId);
                            if (null != file && !TextUtils.isEmpty(file.getAbsolutePath())) {
                                ArrayList<String> files = new ArrayList<String>();
                                files.add(file.getAbsolutePath());
                                mPresenter.sendMultiImageMsg(files, false);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            return ret;
        }
    }

    /**
     * Event coordinates are relative to the view, so they are checked against its width and
     * height. The bounds are strict: on a 100x80 view, (50, 0) and (100, 40) both count as
     * outside.
     */
    private static boolean isTouchOnView(View v, MotionEvent event) {
        int left = v.getLeft();
        int top = v.getTop();
        int right = v.getRight();
        int bottom = v.getBottom();
        float x = event.getX();
        float y = event.getY();

        return x < right - left && x > 0 && y < bottom - top && y > 0;
    }

    /**
     * A null or empty URL sends nothing.
     */
    private void sendGif(String gifUrl) {
        if (!TextUtils.isEmpty(gifUrl)) {
            YWMessage msg = YWMessageChannel.createTBGifMessage(gifUrl);
            mPresenter.sendMessage(msg);
        }
    }

    /**
     * Caches each drawable as a PNG named after its resource id under the smiley storage path. An
     * existing non-empty file is returned without decoding again, so each drawable is rendered
     * only once. An IOException is logged and gives null, which the caller treats as nothing to
     * send.
     */
    private File decodeDrawableToFile(final int resourceId) {
        try {
            File file = new File(StorageConstant.getSmileyPath(), String.valueOf(resourceId));
            if (file.exists() && file.isFile() && file.length() > 0) {
                return file;
            }

            if (!file.exists()) {
                file.mkdirs();
                file.createNewFile();
            }

            // When the target path is a directory, it is deleted and recreated as an empty file
            // before the bitmap is written.
            if (file.isDirectory()) {
                file.delete();
                file.createNewFile();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps the alpha channel so transparent parts survive; PNG is lossless, so
            // the quality value of 100 has no effect.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), resourceId, options);

            FileOutputStream stream = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            return file;
        } catch (IOException e) {
            WxLog.e(TAG, "decodeDrawableToFile: ", e);
        }

        return null;
    }
}
