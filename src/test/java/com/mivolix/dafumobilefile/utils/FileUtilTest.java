package com.mivolix.dafumobilefile.utils;

import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picture helpers that the upload screens run on a photo just taken or picked. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

	@Test
	public void aPhotoThatIsNotThereGivesNoBitmap() {
		Context context = RuntimeEnvironment.getApplication();
		String gone = new File(context.getCacheDir(), "photo.jpg").getPath();
		assertNull(FileUtil.compressBitmap(gone, context));
	}
}
