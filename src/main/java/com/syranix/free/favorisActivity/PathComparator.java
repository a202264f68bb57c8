/*
 * Adapts a Comparator over Path objects so it can sort FavorisItem rows. Each comparison unwraps
 * both items and passes their paths to the wrapped comparator.
 */
package com.syranix.free.favorisActivity;

import java.util.Comparator;

class PathComparator implements Comparator {
	private final Comparator comp;

	PathComparator(Comparator comp) {
		this.comp = comp;
	}

	public int compareItems(FavorisItem item1, FavorisItem item2) {
		return comp.compare(item1.getPath(), item2.getPath());
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareItems((FavorisItem) arg0, (FavorisItem) arg1);
	}
}
