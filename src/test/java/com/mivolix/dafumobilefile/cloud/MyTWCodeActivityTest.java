/*
 * Opens the enterprise QR code screen with the company's id, name, head image and join link, then
 * reads the code back from its image view. The drawn bitmap is decoded with ZXing, and the text it
 * holds must equal the link passed in. At the end the test waits for the screen's share request to
 * reach the test server.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivolix.dafumobilefile.cloud.activity.MyTWCodeActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 企业二维码, opened from the office page with the company and the link its code holds. */
public class MyTWCodeActivityTest extends CloudScreenTest {

    @Test
    public void showsTheCompanysCodeOfItsLink() throws Exception {
        MyTWCodeActivity activity = Robolectric.buildActivity(MyTWCodeActivity.class, new Intent()
                .putExtra("type", 3).putExtra("spaceId", "s1").putExtra("spaceName", "大福科技")
                .putExtra("spaceHeadUrl", "/s/1.png").putExtra("url", "https://www.example/join?s1")).setup().get();
        assertEquals("企业二维码", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        assertEquals("大福科技", ((TextView) activity.findViewById(R.id.name)).getText().toString());

        // The code icon's drawable is assumed to be a BitmapDrawable, so the real pixels can be
        // read back.
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.codeIcon)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // The pixels are copied row by row, with stride equal to the width, as RGBLuminanceSource
        // expects one int per pixel in row order.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the pixels into black and white before QRCodeReader decodes them,
        // so a code drawn with the wrong content or size fails here.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("https://www.example/join?s1", text);
        // The Share2018 request is sent in the background, so the test waits for it instead of
        // asserting at once.
        Await.until(() -> !server.requests("MallWebService", "Share2018").isEmpty());
    }
}
