/*
 * Checks the update screen both when the server reports a newer version and when it reports the
 * app's own. The first test makes the download service reachable by bind, waits for the version
 * check, taps the progress button, and then follows the queued DownloadManager request through its
 * shadow into the running and failed states. The second test starts the server on another answer
 * folder and checks that a tap on the same button sends the version request again instead of
 * downloading.
 */
package com.mivolix.dafumobilefile.update;

import static com.mivolix.dafumobilefile.mall.Screens.text;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;

import com.mivolix.dafumobilefile.update.view.MyProgressButton;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import standin.StandInServer;
import standin.StandInServerRule;

/** The app update screen: it asks the server for the newest version and downloads it on a tap. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAppActivityTest {

    /**
     * Each test begins with the server giving the "newer-version" answers; the second test starts
     * it again on the "same-version" folder.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("newer-version");

    @Test
    public void aNewerVersionIsShownAndDownloadedOnTap() {
        Context app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, AppDownloadService.class);
        // Without this mapping, the screen's bind to the service intent would not reach the binder
        // of a created AppDownloadService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(app, AppDownloadService.class),
                Robolectric.buildService(AppDownloadService.class, service).create().get().onBind(service));

        DownloadAppActivity screen = Robolectric.buildActivity(DownloadAppActivity.class).setup().get();
        // The version answer arrives after setup returns, so the test waits for the state text to
        // change before it checks anything.
        waitFor(() -> text(screen, R.id.tv_state).startsWith("检测到"));

        assertEquals("检测到最新版本 2.1.0", text(screen, R.id.tv_state));
        MyProgressButton button = screen.findViewById(R.id.progress);
        assertEquals("立即更新", button.getText());
        // Opening the screen sends exactly one version request.
        assertEquals(1, server.requests("SafeCenterWebService", "GetAppVersion2018").size());

        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP event at (0, 0) serves as the tap; no ACTION_DOWN comes before it.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        // The shadow returns requests by id, so the id is read from the first row of a query over
        // all downloads.
        Cursor queued = manager.query(new DownloadManager.Query());
        queued.moveToFirst();
        DownloadManager.Request request = downloads.getRequest(
                queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID)));
        assertEquals("http://download.example/app/dafu.apk", shadowOf(request).getUri().toString());
        // The button text changes once the download has been queued.
        waitFor(() -> "下载中".equals(button.getText()));
        // While it runs with its size not yet known, its progress still reaches the screen.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        waitFor(() -> text(screen, R.id.tv_state).equals("正在更新..."));
        // The download fails, which ends the service's watch of its progress.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
    }

    @Test
    public void theSameVersionIsTheNewestAndATapChecksAgain() throws Exception {
        StandInServer.start(new File("src/test/resources/server/same-version"));
        DownloadAppActivity screen = Robolectric.buildActivity(DownloadAppActivity.class).setup().get();
        // The server's version is the app's own (the manifest's versionCode 1, versionName 1.0).
        waitFor(() -> text(screen, R.id.tv_state).equals("已经是最新版本"));
        assertEquals("现版本：V1.0", text(screen, R.id.tv_version));
        MyProgressButton button = screen.findViewById(R.id.progress);
        assertEquals("检查更新", button.getText());

        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> StandInServer.requests("SafeCenterWebService", "GetAppVersion2018").size() == 2);
    }
}
