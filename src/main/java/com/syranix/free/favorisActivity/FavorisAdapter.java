/*
 * Backs the destination ListView with two lists shown as one: geocoded search results first, saved
 * favourites after them. Every position-based method subtracts the search-result count to reach a
 * favourite, so callers pass raw list positions. setSearchResults turns Address objects into
 * sorted PointName entries, loadFavorites refills favourites from LocationStore, and getView
 * colours the two groups differently.
 */
package com.syranix.free.favorisActivity;

import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.database.PointName;
import com.syranix.free.locationdb.LocationStore;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.util.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavorisAdapter extends BaseAdapter {
    private final Context context;
    private final boolean showMyLocation;
    private final boolean dynamicMode;
    private final LayoutInflater inflater;
    final List<PointName> searchResults = new ArrayList<PointName>();
    final List<PointName> favorites = new ArrayList<PointName>();

    public FavorisAdapter(Context context, boolean dynamicMode, boolean showMyLocation) {
        this.context = context;
        this.showMyLocation = showMyLocation;
        this.dynamicMode = dynamicMode;
        inflater = LayoutInflater.from(context);
    }

    /**
     * With 3 search results and 5 favourites, positions 0 to 2 are results, position 4 gives
     * favourites[1], and position 8 or more gives null.
     */
    public PointName getPointName(int position) {
        PointName retour = null;
        if(position < searchResults.size()) {
            retour = searchResults.get(position);
        }
        else {
            int favorisPosition = position - searchResults.size();
            if(favorisPosition < favorites.size()) {
                retour = favorites.get(favorisPosition);
            }
        }
        return retour;
    }
    public void loadFavorites() {
        favorites.clear();
        // The my-location entry goes first among favourites, which is the slot
        // FavorisItemClickListener checks to set IsMyLocation.
        if(showMyLocation) {
            String myLoc = context.getString(R.string.item2_my_location_auto_center);
            favorites.add(new PointName(new GeoPoint(0, 0), myLoc, myLoc));
        }
        favorites.addAll(LocationStore.loadPoints(context));
    }

    public void setSearchResults(List<Address> addressList) {
        searchResults.clear();
        for (Address address : addressList) {
            // Coordinates become integer millionths of a degree, truncated toward zero: latitude
            // 48.8566 becomes 48856600.
            GeoPoint geoPoint = new GeoPoint(
                    (int) (address.getLatitude() * 1E6),
                    (int) (address.getLongitude() * 1E6));
            String displayed = DisplayUtils.formatAddress(address);
            String name = address.getLocality();
            // Without a locality the formatted address serves as the name as well.
            if (name == null || name.isEmpty()) {
                name = DisplayUtils.formatAddress(address);
            }
            searchResults.add(new PointName(geoPoint, displayed, name));
        }
        Collections.sort(searchResults, new PointNameComparator(this));
    }

    public void clearSearchResults() {
        searchResults.clear();
    }

    /**
     * Takes a list position, not a favourites index, and only edits the in-memory list;
     * RemoveDialogClickListener removes the point from LocationStore separately.
     */
    public void removeFavorite(int position) {
        int favorisPosition = position - searchResults.size();
        this.favorites.remove(favorisPosition);
    }

    @Override
    public int getCount() {
        return searchResults.size() + favorites.size();
    }

    @Override
    public Object getItem(int position) {
        return getPointName(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever search results are added or cleared.
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        PointName pointName = getPointName(position);
        View view;
        int color;
        if(converView != null) {
            view = converView;
        }
        else {
            view = inflater.inflate(R.layout.address_item, null);
        }
        // Set the text in the TextView
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(pointName.getName());
        // The colour depends only on which side of the search/favourite boundary the position
        // falls.
        if(position < searchResults.size()) {
            color = Color.parseColor("#FF4444");
        }
        else {
            color = Color.parseColor("#0099CC");
        }
        textView.setTextColor(color);
        view.findViewById(R.id.separator).setBackgroundColor(color);
        return view;
    }

}
