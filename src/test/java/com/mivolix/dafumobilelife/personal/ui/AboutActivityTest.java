/*
 * Walks the about screen under Robolectric. The contact entry starts AboutInfoActivity with
 * about_us_type 4 in its bundle, and the title of that screen is checked. The new-version entry
 * starts AppVersionActivity. For that screen, AppDownloadService is created and registered so that
 * binding to it returns its binder. The version screen then shows the newer version, and a touch
 * on its progress button, with storage permissions granted, queues exactly one DownloadManager
 * request.
 */
package com.mivolix.dafumobilelife.personal.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;
import com.mivolix.dafumobilelife.personal.service.AppDownloadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/** About the app: its pages, and the version check that finds a newer version and downloads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    @Test
    public void aPageOpensUnderItsTitleAndTheCheckFindsTheNewVersion() {
        AboutActivity about = Screens.open(AboutActivity.class, null);

        Screens.click(about, R.id.contact_us);
        // The started intent is read and then built into a real activity so its title can be
        // checked.
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(4, page.getBundleExtra("bundle").getInt("about_us_type"));
        AboutInfoActivity info = Robolectric.buildActivity(AboutInfoActivity.class, page).setup().get();
        assertEquals("联系我们", Screens.text(info.findViewById(R.id.hotel_middle_tv)));

        Screens.click(about, R.id.new_version);
        assertEquals(AppVersionActivity.class.getName(), Screens.started(about));
        // The service is registered before the version screen opens, so a bind made while the
        // screen starts gets this service's binder.
        AppDownloadService service = Robolectric.setupService(AppDownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AppDownloadService.class), service.onBind(null));
        AppVersionActivity version = Screens.open(AppVersionActivity.class, null);
        assertEquals("检测到最新版本为:3.2.0", Screens.text(version, R.id.app_version_info));

        // Both storage permissions are granted before the touch, and the download request is
        // counted right after it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // An ACTION_UP event at (0, 0) is passed straight to onTouchEvent rather than through
        // performClick.
        version.findViewById(R.id.app_version_progress_btn).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        DownloadManager downloads = (DownloadManager) version.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // Index 0 is the single request counted on the line above.
        shadowOf(shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED); // ends the service's polling thread
    }
}
