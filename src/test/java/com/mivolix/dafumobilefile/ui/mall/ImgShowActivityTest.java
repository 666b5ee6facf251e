/*
 * Checks the goods picture viewer: it opens on the picture at the given position, swaps the
 * placeholder for the loaded image, zooms in and out, and closes. Each page view is tagged with
 * its picture path, which lets the test find the shown page. Zoom is read from getScale after each
 * button press.
 */
package com.mivolix.dafumobilefile.ui.mall;

import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;

import com.mivolix.dafumobilefile.ui.mall.goods.ImgShowActivity;
import com.mivolix.dafumobilefile.utils.ZoomableImageView;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServerRule;

/** The goods pictures viewer: opens on the picture tapped, loads it, zooms it and closes. */
@RunWith(RobolectricTestRunner.class)
public class ImgShowActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("older-mall");

	@Test
	public void opensOnTheTappedPictureLoadsItZoomsAndCloses() {
		// "position" 1 chooses the second path; "detailType" 3 selects how the screen treats the
		// list.
		ImgShowActivity activity = Robolectric.buildActivity(ImgShowActivity.class, new Intent()
				.putExtra("detailType", 3).putExtra("position", 1)
				.putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("/images/d1.jpg", "/images/d2.jpg"))))
				.setup().get();
		ViewPager pager = activity.findViewById(R.id.viewPager);
		// The pager starts on the tapped picture and not on the first one.
		assertEquals(1, pager.getCurrentItem());
		ZoomableImageView shown = pager.findViewWithTag("/images/d2.jpg");
		// The bitmap shown before loading finishes is kept so the wait below can tell when it is
		// replaced.
		BitmapDrawable waiting = (BitmapDrawable) shown.getDrawable();
		// Comparing bitmaps, not drawables, detects the point where the downloaded image is set.
		waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap() != waiting.getBitmap());

		activity.findViewById(R.id.add).performClick();
		// One press of add from the starting scale gives 1.2; the tolerance covers float rounding.
		assertEquals(1.2f, shown.getScale(), 1e-6);
		activity.findViewById(R.id.reduce).performClick();
		// One press of reduce from 1.2 gives 0.96.
		assertEquals(0.96f, shown.getScale(), 1e-6);
		activity.findViewById(R.id.closePager).performClick();
		// closePager finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
