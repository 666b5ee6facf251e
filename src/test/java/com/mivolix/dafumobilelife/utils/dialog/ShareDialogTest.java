/*
 * Drives ShareDialog on a bare activity and the SharePicActivity it opens. The dialog helper sets
 * a URL share whose link ends in an empty uid parameter. Copying puts that link on the clipboard
 * unchanged, while saving the picture starts SharePicActivity, whose QR code, decoded back with
 * ZXing, carries the link with the stored account appended. Toasts are read only after the main
 * looper is idled.
 */
package com.mivolix.dafumobilelife.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sharing a link: the share dialog and the share picture it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareDialogTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds, fills and shows the dialog so that its buttons can be found and clicked. The second
     * setShareContext argument is left null.
     */
    private ShareDialog dialog() {
        ShareDialog dialog = new ShareDialog(host);
        dialog.setShareContext(host, null);
        dialog.setUrlShare("绿茶", "好茶", "https://www.shop.example/goods?id=7&uid=", "https://img.example/tea.png");
        dialog.show();
        return dialog;
    }

    /**
     * Copies the bitmap's pixels into an int array and hands them to the ZXing QR reader through a
     * luminance source and a hybrid binarizer. decode throws if no code is found, which fails the
     * test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void copyPutsTheLinkOnTheClipboard() {
        dialog().findViewById(R.id.dialog_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the link exactly as given, with the uid parameter still empty.
        assertEquals("https://www.shop.example/goods?id=7&uid=", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ShadowLooper.idleMainLooper();
        assertEquals("链接信息已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savePictureOpensTheSharePictureWithTheLinkOfTheSignedInUser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only the account key is stored, and it is the value the picture's link gains after uid=.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("account", "13800000000").commit();

        dialog().findViewById(R.id.dialog_save_pic).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SharePicActivity.class.getName(), started.getComponent().getClassName());

        // The started intent is replayed into a real SharePicActivity, so its extras fill the
        // title and the QR code.
        SharePicActivity picture = Robolectric.buildActivity(SharePicActivity.class, started).setup().get();
        assertEquals("绿茶", ((TextView) picture.findViewById(R.id.share_ac_goods_title_tv)).getText().toString());
        ImageView qrCode = picture.findViewById(R.id.share_ac_twcode_iv);
        assertEquals("https://www.shop.example/goods?id=7&uid=13800000000",
                decode(((BitmapDrawable) qrCode.getDrawable()).getBitmap()));

        // The wx button's share ends in the 分享失败 toast here.
        picture.findViewById(R.id.dialog_wx).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFirstShareKeepsTheCloseButton() {
        // Started with only a title and an image URL, without the link the dialog passes. After
        // the wx click the close icon must still be visible.
        SharePicActivity picture = Robolectric.buildActivity(SharePicActivity.class, new Intent().putExtra("shareTitle", "绿茶")
                .putExtra("shareImgUrl", "https://img.example/tea.png")).setup().get();

        picture.findViewById(R.id.dialog_wx).performClick();
        assertEquals(View.VISIBLE, picture.findViewById(R.id.share_ac_close_iv).getVisibility());
    }
}
