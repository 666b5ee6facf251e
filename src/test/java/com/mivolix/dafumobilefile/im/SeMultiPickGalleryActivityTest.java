/*
 * Registers a content provider under the "media" authority that answers every query with the same
 * three gallery rows. It then opens SeMultiPickGalleryActivity with a limit of two, as the chat's
 * album item does. The test taps three pictures and expects the limit's toast on the third. It
 * then presses send and reads the paths from the result intent.
 */
package com.mivolix.dafumobilefile.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;

import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The chat's album picker: up to maxCount of the gallery's pictures, sent back as paths. */
@RunWith(RobolectricTestRunner.class)
public class SeMultiPickGalleryActivityTest {

    /** The device's gallery: three pictures, newest first. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes whatever columns the picker asks for and fills them by position, so
            // the file path is expected as the second column. selection, args and order are
            // ignored, so the rows always come back in this order.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"3", "/sdcard/DCIM/c.jpg", "300", 0});
            cursor.addRow(new Object[]{"2", "/sdcard/DCIM/b.jpg", "200", 0});
            cursor.addRow(new Object[]{"1", "/sdcard/DCIM/a.jpg", "100", 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksUpToTheLimitAndSendsThePaths() {
        // Installs the provider under the authority the picker's gallery query is sent to.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // as SeGridViewFragment's album item opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeMultiPickGalleryActivity.class)
                .putExtra("maxCount", 2).putExtra("max_toast", "最多选择2张图片");
        SeMultiPickGalleryActivity picker = Robolectric.buildActivity(SeMultiPickGalleryActivity.class, intent)
                .setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gallery_grid);
        // Each of the three rows becomes a grid cell, and send stays disabled until a picture is
        // picked.
        assertEquals(3, grid.getAdapter().getCount());
        assertFalse(picker.findViewById(R.id.gallery_send).isEnabled());

        // Taps rows 0 and 2, then row 1 as a third pick. With maxCount 2 the third tap is refused
        // with the max_toast text, and the selection stays as it was.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.gallery_send).performClick();

        // Send returns RESULT_OK with the chosen paths under result_list and finishes the picker;
        // c.jpg is row 0 and a.jpg is row 2.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("result_list");
        assertEquals(2, picked.size());
        assertEquals("/sdcard/DCIM/c.jpg", picked.get(0));
        assertEquals("/sdcard/DCIM/a.jpg", picked.get(1));
        assertTrue(picker.isFinishing());
    }
}
