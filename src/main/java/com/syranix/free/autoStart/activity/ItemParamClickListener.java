/*
 * Opens the same route menu as a long press when a row's parameter button is clicked, using the
 * position and row view captured when the row was built.
 */
package com.syranix.free.autoStart.activity;

import android.view.View;

class ItemParamClickListener implements View.OnClickListener{
    final  AutoStartAdapter adapter;
    private final int position;
    private final View view;

    ItemParamClickListener(final AutoStartAdapter adapter,
                           final int position,
                           final View view){
        this.adapter=adapter;
        this.position=position;
        this.view=view;
    }
    @Override
    public void onClick(View v){
        adapter.activity.showRouteMenu(this.position, view);
    }
}
