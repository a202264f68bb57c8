/*
 * Swaps a route row's endpoint labels when the reverse icon is tapped.
 */
package com.syranix.free.favorisActivity;

import android.view.View;
import android.widget.TextView;

class ReverseClickListener implements View.OnClickListener {
    private final FavorisItem item;
    private final TextView fromView;
    private final TextView toView;

    ReverseClickListener(FavorisItem item, TextView fromView, TextView toView) {
        this.item = item;
        this.fromView = fromView;
        this.toView = toView;
    }

    @Override
    public void onClick(View v) {
        // Toggling first and then rereading both sides makes each view show the label the other
        // one held before.
        item.toggleReversed();
        fromView.setText(item.getFrom());
        toView.setText(item.getTo());
    }
}
