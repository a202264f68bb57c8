/*
 * Fills a route row's from and to TextViews from a FavorisItem and wires the row's reverse icon to
 * a ReverseClickListener that swaps both labels in place.
 */
package com.syranix.free.favorisActivity;

import android.view.View;
import android.widget.TextView;

import com.syranix.free.R;

public class FavorisItemBinder {

    public static void bindItemView(FavorisItem item, View itemView) {
        TextView fromTextView = (TextView) itemView.findViewById(R.id.favoris_activity_list_view_item_from_TextView);
        fromTextView.setText(item.getFrom());
        TextView toTextView = (TextView) itemView.findViewById(R.id.favoris_activity_list_view_item_to_TextView);
        toTextView.setText(item.getTo());
        // A new listener is attached on every bind, so a recycled row swaps the item it currently
        // shows.
        itemView.findViewById(R.id.favoris_activity_list_view_item_reverse_ImageView)
                .setOnClickListener(new ReverseClickListener(item, fromTextView, toTextView));
    }

}
