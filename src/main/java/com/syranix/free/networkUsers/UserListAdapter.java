/*
 * Shows RideEntry items in a list with one inflated row each, reusing rows through a
 * TravelerViewBinder kept in the view's tag. The backing list starts empty. Callers fill it
 * through the list that getRides hands out, since the adapter has no add method.
 */
package com.syranix.free.networkUsers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.classic.activity.TravelerViewBinder;
import com.syranix.free.signup.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList items;
    private final LayoutInflater inflater;
    private final ImageLoader resourceHelper;

    public UserListAdapter(Context context)
    {
        this.context = context;
        this.items = new ArrayList();
        inflater = LayoutInflater.from(context);

        resourceHelper = new ImageLoader(context);
    }

    public RideEntry getRide(int position)
    {
        return (RideEntry)items.get(position);
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it show up after
     * notifyDataSetChanged.
     */
    public List getRides()
    {
        return this.items;
    }

    public void clear()
    {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getRide(position);
    }

    /**
     * The position doubles as the id, so an item's id changes when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RideEntry userInfo = (RideEntry)items.get(position);

        TravelerViewBinder holder;
        // A fresh row is inflated and its view lookups are cached; a recycled row reuses the
        // holder from its tag.
        if (convertView == null)
        {
            holder = new TravelerViewBinder();

            convertView = inflater.inflate(R.layout.plan_ridesharing_search_user_item_activity, null);
            // The travel info block and its separator are hidden only at inflation. Recycled rows
            // keep that state because nothing here shows them again.
            convertView.findViewById(R.id.plan_ridesharing_item_travel_info_LinearLayout).setVisibility(View.GONE);
            convertView.findViewById(R.id.plan_ridesharing_item_travel_info_separator_View).setVisibility(View.GONE);

            holder.photo = (ImageView)convertView.findViewById(R.id.plan_ridesharing_item_user_ImageView);
            holder.description = (TextView)convertView.findViewById(R.id.plan_ridesharing_item_user_name_TextView);
            holder.age = (TextView)convertView.findViewById(R.id.plan_ridesharing_item_age_TextView);
            holder.rating = (TextView)convertView.findViewById(R.id.plan_ridesharing_item_rating_TextView);
            holder.pickupAddress = (TextView)convertView.findViewById(R.id.plan_ridesharing_item_departure_TextView);
            holder.dropoffAddress = (TextView)convertView.findViewById(R.id.plan_ridesharing_item_destination_TextView);
            holder.time = (TextView)convertView.findViewById(R.id.plan_ridesharing_item_date_TextView);
            holder.duration = (TextView)convertView.findViewById(R.id.plan_ridesharing_item_hour_TextView);

            convertView.setTag(holder);
        }
        else
        {
            holder = (TravelerViewBinder)convertView.getTag();
        }

        // Every call rebinds the row, since a recycled view still shows the previous ride.
        holder.bindNetworkUser(context, userInfo, null);
        return convertView;
    }
}
