/*
 * Tests the downloaded-books screen against a FileLab that is filled before each test with three
 * volumes of two books: b1 has two volumes and b2 has one. One test checks that rows group volumes
 * by book, show each book's volume count, and open the volume screen with the book's pid and
 * author. The other deletes a book through its confirm dialog and checks that the lab loses every
 * volume of that book.
 */
package com.mivolix.dafumobilefile.book;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.onScreen;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilefile.book.activity.BookDownloadActivity;
import com.mivolix.dafumobilefile.book.activity.BookDownloadVideoActivity;
import com.mivolix.dafumobilefile.book.provider.FileLab;
import com.mivolix.dafumobilefile.book.provider.MyFile;
import com.mivolix.dafumobilelife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** 已下载的书籍: the books whose volumes were downloaded, one row a book. */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadActivityTest {

	/**
	 * The lab filled in storeVolumes, kept so the tests can check what the screen removed from it.
	 */
	private FileLab lab;

	/** A downloaded volume, as the download task stores it. */
	static MyFile volume(String pid, String title, String url) {
		// Title and name share the volume title, while book title, author and picture come from
		// the pid, so b1 gives "book b1" and "author b1", which the tests assert; percent 100
		// marks the volume finished.
		MyFile f = new MyFile();
		f.setPid(pid);
		f.setTitle(title);
		f.setName(title);
		f.setUrl(url);
		f.setBtitle("book " + pid);
		f.setAuthor("author " + pid);
		f.setBpic("http://img.book.example/" + pid + ".png");
		f.setSize("100");
		f.setProgress("100");
		f.setPercent(100);
		return f;
	}

	@Before
	public void storeVolumes() {
		// the lab keeps the first application it is given, and each test has its own
		ReflectionHelpers.setStaticField(FileLab.class, "fileLab", null);
		lab = FileLab.get(RuntimeEnvironment.getApplication());
		lab.addFile(volume("b1", "第一卷", "http://www.book.example/b1/1.mp4"));
		lab.addFile(volume("b2", "上册", "http://www.book.example/b2/1.mp4"));
		// b1's second volume comes after b2's, so two rows result only if volumes are grouped by
		// pid and not by order.
		lab.addFile(volume("b1", "第二卷", "http://www.book.example/b1/2.mp4"));
	}

	@Test
	public void listsEachBookWithItsVolumeCountAndOpensItsVolumes() {
		BookDownloadActivity a = Robolectric.buildActivity(BookDownloadActivity.class).setup().get();
		RecyclerView books = a.findViewById(R.id.rv_books);
		// Three volumes of two books, b1 and b2, give two rows.
		assertEquals(2, books.getAdapter().getItemCount());
		View first = books.getChildAt(0);
		assertEquals("book b1", ((TextView) first.findViewById(R.id.bookTitle)).getText().toString());
		// b1's two volumes, 第一卷 and 第二卷, give the count 2.
		assertEquals("下载：2 卷", ((TextView) first.findViewById(R.id.videos)).getText().toString());

		first.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BookDownloadVideoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("b1", next.getStringExtra("pid"));
		assertEquals("author b1", next.getStringExtra("author"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void deletingABookForgetsAllItsVolumes() {
		BookDownloadActivity a = Robolectric.buildActivity(BookDownloadActivity.class).setup().get();
		RecyclerView books = a.findViewById(R.id.rv_books);
		// The delete icon must be on screen before it is tapped; the dialog it opens is confirmed
		// with its right button.
		tap(onScreen(books.getChildAt(0).findViewById(R.id.del)));
		ShadowDialog.getLatestDialog().findViewById(R.id.right_txt).performClick();
		assertEquals(1, books.getAdapter().getItemCount());
		assertTrue(lab.getFileByParentId("b1").isEmpty());
		// Only b2's volume remains, so both of b1's volumes went and nothing of b2's.
		assertEquals(1, lab.getAllFile().size());
	}
}
