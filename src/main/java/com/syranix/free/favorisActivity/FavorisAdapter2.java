/*
 * List adapter for the saved paths. The constructor flattens every path of every PathGroup into
 * FavorisItem rows, then sorts them by the stored sort order. Removal either deletes a path at
 * once or asks first and hands the work to ConfirmUnregisterListener and UnregisterTask. Those two
 * classes share this adapter's list and idState and call deleteRelatedData. While the list is
 * non-empty, one extra info row is shown after the entries.
 */
package com.syranix.free.favorisActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.classic.ridestorage.RideStorage;
import com.syranix.free.database.ConfigurationPrefs;
import com.syranix.free.database.Path;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.PathGroup;
import com.syranix.free.database.comparator.PathDistanceComparator;
import com.syranix.free.database.comparator.PathFlagComparator;
import com.syranix.free.database.comparator.PathKeyComparator;
import com.syranix.free.database.comparator.PathLengthComparator;
import com.syranix.free.util.ReverseGeocodeTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FavorisAdapter2 extends BaseAdapter {
	private final Context context;
	/**
	 * Rows in display order. Positions used by getView, getItemId and removeItem index into it
	 * directly.
	 */
	final ArrayList list;
	private final LayoutInflater inflater;
	/**
	 * Ids of paths whose schedules are being unregistered. getView shows a waiting layout for
	 * these rows.
	 */
	final HashSet idState = new HashSet();
	
	public FavorisAdapter2(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
		// The list must be filled before setFilter, which sorts it in place.
		list = getFavoriteList();

		int sortOrder = ConfigurationPrefs.getSortOrder(this.context);
		setFilter(sortOrder);
	}
	
	/**
	 * Each group's departure and destination are copied into every item built from that group's
	 * paths. The DAO is closed before iterating, so only the returned list is used.
	 */
	private ArrayList getFavoriteList() {
		ArrayList favoriteList = new ArrayList();
		
		PathDao pathDao = new PathDao(this.context);
		pathDao.openDatabase();
		ArrayList pathMgrList = pathDao.getAllPathMgrs();
		pathDao.close();
		
		Iterator itPathMgr = pathMgrList.iterator();
		while (itPathMgr.hasNext()) {
			PathGroup pathMgr = (PathGroup) itPathMgr.next();
			Iterator itPath = pathMgr.getPaths().iterator();
			while (itPath.hasNext()) {
				Path path = (Path) itPath.next();
				
				favoriteList.add(new FavorisItem(pathMgr.getDeparture(),
												 pathMgr.getDestination(),
												 path));
			}
		}
		
		return favoriteList;
	}
	
	public int size() {
		return list.size();
	}
	
	/**
	 * Returns null for positions at or past the list size, which includes the trailing info row.
	 */
	public FavorisItem getEntry(int position) {
		if (position < list.size()) {
			return (FavorisItem) list.get(position);
		} else {
			return null;
		}
	}
	
	public void updateItem(long id, String from, String to) {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			FavorisItem item = (FavorisItem) i.next();
			if (item.getPath().getDepartureTime() == id) {
				item.setFrom(from);
				item.setTo(to);
			}
		}
	}
	
	public void sort(Comparator comparator) {
		Collections.sort(list, new PathComparator(comparator));
	}
	
	/**
	 * Schedules with a punctual time need confirmation and remote unregistering. Otherwise the
	 * path and its related data are deleted and the row is dropped at once. This method does not
	 * notify the view in that case.
	 */
	public void removeItem(Context context, final int position) {
		final Path path = ((FavorisItem) list.get(position)).getPath();
		AutoStartDatabaseMgr autoStartDatabase = new AutoStartDatabaseMgr(context);
		autoStartDatabase.open();
		List autoStartRoutes = autoStartDatabase.getByPathId(path.getDuration());

		boolean isFavorite = false;
		Iterator it = autoStartRoutes.iterator();
		while (it.hasNext()) {
			AutoStartSchedule route = (AutoStartSchedule) it.next();
			// A null punctual time and -1 both count as no punctual time.
			if (route.getPunctualTime() != null && !route.getPunctualTime().equals(-1L)) {
				isFavorite = true;
				break;
			}
		}

		if (isFavorite == false) {
			// No schedule of this path has a punctual time, so it can be
			// removed at once.
			
			PathDao pathDao = new PathDao(context);
			pathDao.openDatabase();
			pathDao.deletePath(path);
			pathDao.close();
			
			// Runs after deletePath and removes the path's auto-start schedule and the rides
			// stored under it.
			deleteRelatedData(context, path.getDuration());
			
			// Only the immediate branch removes the row. In the dialog branch, UnregisterTask
			// removes it after unregistering succeeds.
			list.remove(position);
		} else {
			// Otherwise ask for confirmation and unregister the corresponding
			// rides before removing the path.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	
			builder.setMessage(context.getResources().getString(R.string.should_confirm_unregister_route));
			builder.setPositiveButton(context.getResources().getString(R.string.remove_path_alertdialog_yes),
								      new ConfirmUnregisterListener(this, path, context, autoStartRoutes, position));
			builder.setNegativeButton(context.getResources().getString(R.string.remove_path_alertdialog_no),
									  new DismissListener(this));
			builder.show();			
		}
		
		// The routes list was read before closing, and the dialog listener keeps that list for
		// UnregisterTask.
		autoStartDatabase.close();
	}
	
	/**
	 * The auto-start id has to be looked up before deleteByPathId removes the record. Without it,
	 * the stored rides could no longer be found. When no record exists, no rides are deleted.
	 */
	void deleteRelatedData(Context context, long pathId) {
		AutoStartDatabaseMgr database = new AutoStartDatabaseMgr(context);
		database.open();
		Integer autoStartId = database.findIdByPathId(pathId);
		database.deleteByPathId(pathId);
		database.close();

		if (autoStartId != null) {
			RideStorage db = new RideStorage(context);
			db.open();
			db.deleteByAutoStartId(autoStartId.intValue());
			db.close();
		}
	}

	/**
	 * The filter packs the sort key and the order flag: the key is filter / 2, and the flag is
	 * true for even values. For example, 3 gives key 1 (distance) with false, and 4 gives key 2
	 * (length) with true. Keys other than 0 to 2 leave the list unsorted. Every key is wrapped in
	 * PathFlagComparator.
	 */
	public void setFilter(int filter) {
		int filterId = filter / 2;
		boolean filterOrder = filter - filterId * 2 < 1;
		
		switch (filterId) {
		case 0:
			sort(new PathFlagComparator(new PathKeyComparator(filterOrder)));
			break;
		case 1:
			sort(new PathFlagComparator(new PathDistanceComparator(filterOrder)));
			break;
		case 2:
			sort(new PathFlagComparator(new PathLengthComparator(filterOrder)));
			break;
		}
	}

	/**
	 * The departure time serves as the rename key, and EditCallback applies the returned names to
	 * the item.
	 */
	public void showEditDialog(Context context, int position) {
		final FavorisItem item = getEntry(position);
		ReverseGeocodeTask.showRenameDialog(context,
				null,
				item.getPath().getDepartureTime(),
				// The group keeps its names in travel order; a reversed row only shows them swapped.
				(item.isReversed() ? item.getTo() : item.getFrom()).toString(),
				(item.isReversed() ? item.getFrom() : item.getTo()).toString(),
				new EditCallback(this, item));
	}

	/**
	 * Returns 0 for an empty list, so the info row appears only when there are paths.
	 */
	@Override
	public int getCount() {
		// Populated entries
		int count = list.size();
		
		// +1 for the edit info line
		if (count > 0) {
			return count + 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	/**
	 * The info row gets id 0.
	 */
	@Override
	public long getItemId(int position) {
		if (position < list.size()) {
			return ((FavorisItem) list.get(position)).getPath().getDuration();
		} else {
			// Tap on edit info line, must do nothing
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		if (position < list.size()) {
			FavorisItem item = (FavorisItem) list.get(position);

			view = inflater.inflate(R.layout.path_item, parent, false);
			FavorisItemBinder.bindItemView(item, view);

			// Every row is freshly inflated, so the waiting layout's visibility must be set in
			// both cases.
			View llpdb = view.findViewById(R.id.path_item_waiting_update_Data_Base_LinearLayout);
			if (this.idState.contains(item.getPath().getDuration())) {
				llpdb.setVisibility(View.VISIBLE);
			} else {
				llpdb.setVisibility(View.GONE);
			}	
		} else {
			view = inflater.inflate(R.layout.listview_info_item, parent, false);
			TextView tv = (TextView) view.findViewById(R.id.textView);
			tv.setText(R.string.edit_path_info);
		}
		
		return view;
	}
	
}
