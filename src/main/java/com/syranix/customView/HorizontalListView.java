/*
 * Lays each adapter item out in one horizontal LinearLayout inside the scroll view; setAdapter and
 * the data observer both rebuild the whole row through fillItems.
 */
package com.syranix.customView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling row of an adapter's item views, rebuilt whenever the adapter's data
 * changes. Item clicks are left to the item views.
 */
public class HorizontalListView extends HorizontalScrollView {

	private final LinearLayout items;
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView takes only one direct child, so the item views go into this
		// layout instead.
		addView(items);
	}

	public void setAdapter(ListAdapter newAdapter) {
		// Unregistering first keeps later changes in the old adapter from rebuilding this row.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillItems();
	}

	private void fillItems() {
		items.removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// A null convertView means no view reuse: each rebuild inflates every item anew.
				items.addView(adapter.getView(i, null, items));
			}
		}
	}
}
