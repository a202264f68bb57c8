/*
 * Wires a ListView to a new FavorisAdapter2 for the activity and hands that same adapter to the
 * click and long-click listeners, so both resolve positions against the list's own data.
 */
package com.syranix.free.autoStart.activity;

import android.app.Activity;
import android.widget.ListView;

import com.syranix.free.favorisActivity.FavorisAdapter2;

public class FavorisListBinder {
	


public static void bindList(Activity activity, ListView listView)
{

    FavorisAdapter2 adapter = new FavorisAdapter2(activity); 	
    listView.setAdapter(adapter);   
    listView.setOnItemClickListener(new FavorisItemClickListener(adapter, activity));
    listView.setOnItemLongClickListener(new FavorisItemLongClickListener(adapter, activity));
    
  }



}
