/*
 * Opens the vehicle dialog for a tapped favourite: the clicked position is resolved through the
 * shared adapter, and when an item comes back its path and reversed flag go to
 * VehicleSelector.showVehicleDialog with true as the last argument; a null entry is ignored.
 */
package com.syranix.free.autoStart.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.syranix.free.favorisActivity.FavorisAdapter2;
import com.syranix.free.favorisActivity.FavorisItem;

class FavorisItemClickListener implements AdapterView.OnItemClickListener {

	private final FavorisAdapter2 adapter;
    private final Activity activity;
    
    FavorisItemClickListener(FavorisAdapter2 adapter, Activity activity) {
        this.adapter= adapter;
        this.activity=activity;
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		
		FavorisItem item = adapter.getEntry(position);
		
		if(item!=null)
			VehicleSelector.showVehicleDialog(activity, item.getPath(), item.isReversed(), true);
		
	}
	
}
