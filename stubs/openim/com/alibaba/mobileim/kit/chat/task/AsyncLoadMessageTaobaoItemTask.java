// Stand-in for com.alibaba.mobileim.kit.chat.task.AsyncLoadMessageTaobaoItemTask of the OpenIM
// (Alibaba Baichuan IM) kit, which can't be had here: tells Taobao item urls in messages and draws
// an item's preview card. Fetching the item from Taobao can't be done by the stand-in: it finds
// none.
package com.alibaba.mobileim.kit.chat.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.UserContext;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AsyncLoadMessageTaobaoItemTask extends AsyncTask<String, Void, Bitmap> {
    /** Tells item urls of Taobao and Tmall and reads their item id. */
    public static class ItemUrlMatcher {
        private static final Pattern ITEM_URL = Pattern.compile(
                "^(https?://)?(item|detail|h5\\.m|a\\.m)\\.(taobao|tmall)\\.com/.*[?&]id=(\\d+)");

        public boolean isTaobaoItemUrl(String url) {
            return url != null && ITEM_URL.matcher(url).find();
        }

        /** The item id of an item url, or null. */
        public String getItemIDFromUrl(String url) {
            Matcher matcher = url == null ? null : ITEM_URL.matcher(url);
            return matcher != null && matcher.find() ? matcher.group(4) : null;
        }
    }

    public static final ItemUrlMatcher mMatcher = new ItemUrlMatcher();
    private static final int CARD_WIDTH = 480;
    private static final int CARD_HEIGHT = 160;

    public AsyncLoadMessageTaobaoItemTask(UserContext userContext, IMBitmapCache cache, BaseAdapter adapter,
                                          Activity activity) {
    }

    /** Taobao items are never in loading: the stand-in fetches none. */
    public static boolean isPathInLoading(String url) {
        return false;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        return null;
    }

    /** A card with the item's picture on the left and its "title" on the right, in textColor. */
    public Bitmap createItemBitmap(Bitmap icon, JSONObject info, String cacheName, int textColor) {
        Bitmap card = Bitmap.createBitmap(CARD_WIDTH, CARD_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.TRANSPARENT);
        if (icon != null) {
            canvas.drawBitmap(icon, null, new Rect(0, 0, CARD_HEIGHT, CARD_HEIGHT), null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(CARD_HEIGHT / 6f);
        canvas.drawText(info == null ? "" : info.optString("title"), CARD_HEIGHT + 10, CARD_HEIGHT / 2f, paint);
        return card;
    }
}
