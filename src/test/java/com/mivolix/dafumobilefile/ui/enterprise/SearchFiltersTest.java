/*
 * Tests the search pages of the news and products tabs. The news filter refuses an empty word with
 * an error on the field. It starts NewsSearchResultListActivity with the word as "key" and keeps
 * the word in a history grid, which can be tapped or cleared. The product filter loads product
 * types and shows three of them until expanded. A type opens ProductListActivity by its name, and
 * a keyword opens ProductSearchResultListActivity.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.entity.enterprise.ProductType;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServerRule;

/** The search pages of the news and products tabs: a keyword, the kept history, the product types. */
@RunWith(RobolectricTestRunner.class)
public class SearchFiltersTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	@Test
	public void newsSearchKeepsTheWordAndOffersItAgain() {
		NewsFilterActivity a = Robolectric.buildActivity(NewsFilterActivity.class).setup().get();
		EditText word = a.findViewById(R.id.edit_txt);
		a.findViewById(R.id.sousuo_txt).performClick();
		// An empty word sets an error on the field and starts nothing.
		assertNotNull(word.getError());
		assertNull(started(a));

		word.setText("茶博会");
		a.findViewById(R.id.sousuo_txt).performClick();
		Intent search = started(a);
		assertEquals(NewsSearchResultListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("茶博会", search.getStringExtra("key"));

		// The field is emptied, so the key that follows can only come from the history row.
		word.setText("");
		GridView history = a.findViewById(R.id.history_grid);
		assertEquals(1, history.getAdapter().getCount());
		// The row's real view is passed as the clicked view, so a click handler reading the view
		// sees the kept word.
		TextView kept = (TextView) history.getAdapter().getView(0, null, history);
		history.performItemClick(kept, 0, 0);
		assertEquals("茶博会", started(a).getStringExtra("key"));

		// Clearing empties the same adapter the grid already holds; its count drops to 0.
		a.findViewById(R.id.clear_history).performClick();
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void productTypesShowThreeUntilOpenedAndEachListsItsProducts() {
		ProductFilterActivity a = Robolectric.buildActivity(ProductFilterActivity.class).setup().get();
		final ListView types = a.findViewById(R.id.type_list);
		// Collapsed, the type list shows 3 of the loaded types. all_out shows all 5 and turns the
		// out_in label to 收起.
		waitFor(() -> rows(types).size() == 3);
		a.findViewById(R.id.all_out).performClick();
		assertEquals(5, rows(types).size());
		assertEquals("收起", ((TextView) a.findViewById(R.id.out_in)).getText().toString());

		// Here position 4 is rows index 4 (工艺品), so this list has no leading offset.
		types.performItemClick(null, 4, 0);
		Intent list = started(a);
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("工艺品", list.getStringExtra("name"));
		assertEquals("工艺品", ((ProductType) rows(types).get(4)).getName());

		((EditText) a.findViewById(R.id.edit_txt)).setText("茶具");
		a.findViewById(R.id.sousuo_txt).performClick();
		Intent search = started(a);
		assertEquals(ProductSearchResultListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("茶具", search.getStringExtra("key"));
	}

	@Test
	public void aTapOnTheHistoryAreaUnderTheProductTypesOpensNothing() {
		ProductFilterActivity a = Robolectric.buildActivity(ProductFilterActivity.class).setup().get();
		final ListView types = a.findViewById(R.id.type_list);
		waitFor(() -> rows(types).size() == 3);
		// While collapsed, position 3 lies past the three type rows, in the history area below
		// them, so nothing may start.
		types.performItemClick(null, 3, 0);
		assertNull(started(a));
	}
}
