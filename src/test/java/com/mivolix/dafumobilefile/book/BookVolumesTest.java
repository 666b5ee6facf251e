/*
 * Tests a book's volume screen with a FileLab holding two b1 volumes, one finished with a local
 * file and one at zero percent. A DownloadService instance is bound into the application, so the
 * screen talks to a real service. The tests play and delete the finished volume, check the
 * download-files screen's buttons, download the fresh volume from the server rule's files, and
 * play a file in PlayVideoActivity. Setup resets the lab singleton and the service's static queue
 * and current file, so no test inherits another test's download state.
 */
package com.mivolix.dafumobilefile.book;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.onScreen;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.tap;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.mivolix.dafumobilefile.book.activity.BookDownloadVideoActivity;
import com.mivolix.dafumobilefile.book.activity.DownloadFilesActivity;
import com.mivolix.dafumobilefile.book.activity.PlayVideoActivity;
import com.mivolix.dafumobilefile.book.provider.FileLab;
import com.mivolix.dafumobilefile.book.provider.MyFile;
import com.mivolix.dafumobilefile.book.service.DownloadService;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServerRule;

/** 书籍下载的所有视频: a book's volumes, downloading one through the service, playing one. */
@RunWith(RobolectricTestRunner.class)
public class BookVolumesTest {

	/**
	 * Answers from the tourism-enterprise set, which also serves the volume file that the download
	 * test fetches.
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * The fresh volume's URL: the file the download test fetches and the key used to look the
	 * volume up in the lab.
	 */
	private static final String NEW_VOLUME = "http://www.book.example/b1/2.mp4";
	private FileLab lab;
	private DownloadService service;
	private ActivityController<BookDownloadVideoActivity> screen;
	private BookDownloadVideoActivity a;
	private RecyclerView volumes;

	@Before
	public void open() {
		// The lab and the service keep static state; clearing both here keeps a download queued or
		// running in one test out of the next.
		ReflectionHelpers.setStaticField(FileLab.class, "fileLab", null);
		DownloadService.currentFile = null;
		DownloadService.waitDownloadMap = new LinkedHashMap<String, MyFile>();
		Application app = RuntimeEnvironment.getApplication();
		lab = FileLab.get(app);
		MyFile done = BookDownloadActivityTest.volume("b1", "第一卷", "http://www.book.example/b1/1.mp4");
		// Only the finished volume has a local path, and the play intent must carry it.
		done.setLocal("/sdcard/Download/1.mp4");
		lab.addFile(done);
		MyFile fresh = BookDownloadActivityTest.volume("b1", "第二卷", NEW_VOLUME);
		// Percent and progress at 0 make this the volume not yet downloaded, which is shown with
		// its start button.
		fresh.setPercent(0);
		fresh.setProgress("0");
		lab.addFile(fresh);

		// Binding is routed to this one service instance, so the screen's bindService reaches the
		// same object whose downloadTask the teardown polls.
		service = Robolectric.setupService(DownloadService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(new Intent(app, DownloadService.class)));
		Intent intent = new Intent(app, BookDownloadVideoActivity.class).putExtra("pid", "b1").putExtra("btitle", "book b1")
				.putExtra("author", "author b1");
		// setup runs the screen through create, start and resume, so it has bound and listed the
		// volumes before the tests look.
		screen = Robolectric.buildActivity(BookDownloadVideoActivity.class, intent).setup();
		a = screen.get();
		volumes = a.findViewById(R.id.rv_videos);
	}

	/**
	 * Lets the download end (its last progress broadcast comes after the 100 percent is stored) and
	 * closes the screen, whose receiver stays in the process-wide LocalBroadcastManager otherwise
	 * and would take a later test's broadcasts.
	 */
	@After
	public void close() {
		waitFor(() -> ReflectionHelpers.getField(service, "downloadTask") == null);
		screen.pause().stop().destroy();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void aDownloadedVolumePlaysAndCanBeDeleted() {
		// Both b1 volumes are listed, the finished one first.
		assertEquals(2, volumes.getAdapter().getItemCount());
		View done = volumes.getChildAt(0);
		// The finished row must show delete on screen, and the fresh row must show start.
		onScreen(done.findViewById(R.id.del));
		onScreen(volumes.getChildAt(1).findViewById(R.id.startDown));
		// A click on a finished row opens the player with that volume's local path.
		done.performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("/sdcard/Download/1.mp4", play.getStringExtra("path"));

		tap(done.findViewById(R.id.del));
		ShadowDialog.getLatestDialog().findViewById(R.id.right_txt).performClick();
		// Deleting keeps the volume in the lab but sets its percent back to 0, so it can be
		// downloaded again.
		assertEquals(0, lab.getFileByUrl("http://www.book.example/b1/1.mp4").getPercent());
		// The row refreshes later, so the test waits until the delete icon is gone and the start
		// icon shows in its place.
		waitFor(() -> volumes.getChildAt(0).findViewById(R.id.del).getVisibility() == View.GONE);
		onScreen(volumes.getChildAt(0).findViewById(R.id.startDown));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void theDownloadScreenShowsStartPauseAndDeleteWhichCloses() {
		DownloadFilesActivity files = Robolectric.buildActivity(DownloadFilesActivity.class).setup().get();
		onScreen(files.findViewById(R.id.iv_start));
		onScreen(files.findViewById(R.id.iv_stop));
		tap(onScreen(files.findViewById(R.id.iv_del)));
		// Delete on the download screen closes it.
		assertTrue(files.isFinishing());
	}

	@Test
	public void downloadingAVolumeStoresItWhole() throws Exception {
		// The storage permissions and the public Downloads folder must both be in place before the
		// download starts, since the file is written there.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		folder.mkdirs();
		volumes.getChildAt(1).findViewById(R.id.startDown).performClick();
		// The row swaps start for stop as soon as the download begins.
		assertEquals(View.VISIBLE, volumes.getChildAt(1).findViewById(R.id.stopDown).getVisibility());

		// Completion is read from the lab, which the service updates as it downloads.
		waitFor(() -> lab.getFileByUrl(NEW_VOLUME).getPercent() == 100);
		byte[] expected = Files.readAllBytes(new File("src/test/resources/server/tourism-enterprise/b1/2.mp4.json").toPath());
		File saved = new File(folder, "2.mp4");
		assertEquals(saved.getPath(), lab.getFileByUrl(NEW_VOLUME).getLocal());
		assertTrue(java.util.Arrays.equals(expected, Files.readAllBytes(saved.toPath())));
		// The file came in more than one request, and the saved bytes must still match it whole.
		assertTrue(server.requests("b1", "2.mp4").size() > 1);
	}

	@Test
	public void aVolumePlaysItsFileAndTurnsToTheWideScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("path", "/sdcard/Download/1.mp4");
		PlayVideoActivity p = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
		VideoView video = p.findViewById(R.id.vv_video);
		// The player hands the intent's path to its VideoView unchanged.
		assertEquals("/sdcard/Download/1.mp4", shadowOf(video).getVideoPath());
		p.findViewById(R.id.iv_full).performClick();
		// The full-screen button asks for landscape orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
	}
}
