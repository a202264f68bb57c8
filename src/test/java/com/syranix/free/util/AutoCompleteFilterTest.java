package com.syranix.free.util;

import static org.junit.Assert.assertEquals;

import com.syranix.free.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The platform filters on a worker thread and publishes on the UI thread (Robolectric runs both at
 * once), so the two steps are taken here one by one.
 */
@RunWith(AppTestRunner.class)
public class AutoCompleteFilterTest {

	@Test
	public void suggestionsReachTheListOnlyWhenPublished() {
		AddressAutoCompleteAdapter adapter = new AddressAutoCompleteAdapter(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1);
		AutoCompleteFilter filter = (AutoCompleteFilter) adapter.getFilter();
		var results = filter.performFiltering("broadway");
		assertEquals(0, adapter.getCount());
		filter.publishResults("broadway", results);
		assertEquals("Broadway, 10012 New York, United States", adapter.getItem(0));
	}
}
