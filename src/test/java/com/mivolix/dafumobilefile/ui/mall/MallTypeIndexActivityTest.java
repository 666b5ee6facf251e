package com.mivolix.dafumobilefile.ui.mall;

import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;

import com.mivolix.dafumobilelife.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.StandInServerRule;

/** 商品分类: the big types on the left, the small types of the selected one in the grid. */
@RunWith(RobolectricTestRunner.class)
public class MallTypeIndexActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("older-mall-types");

	@Test
	public void aBigTypeWhoseSmallTypesFailEmptiesTheGrid() throws Exception {
		MallTypeIndexActivity activity = Robolectric.setupActivity(MallTypeIndexActivity.class);
		ListView left = activity.findViewById(R.id.list_left);
		GridView grid = activity.findViewById(R.id.list_right);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());

		// The second big type's small types can't be had (no data for them): the first one's must
		// not stay in the grid under it.
		StandInServer.start(new File("src/test/resources/server/older-mall"));
		left.performItemClick(left.getChildAt(1), 1, 1);
		waitFor(() -> grid.getAdapter() == null);
	}
}
