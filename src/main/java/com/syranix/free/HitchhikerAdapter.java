package com.syranix.free;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.hitchhiker.car.Hitchhiker;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Allow to display a navigation bar for hitchhikers
 *
 */
public class HitchhikerAdapter extends BaseAdapter {

	/**
	 * Activity where the adapter is displayed
	 */
	Activity activity;
	
	/**
	 *  hitchhikers list
	 */
	List hitchhikers = new ArrayList(); 
	
	/**
	 * Image background : it's a transparent background if true
	 */
	private boolean transparentBackground; 
	
	/**
	 * Driver profil
	 */
	DriverProfil driverProfil; 
	
	/**
	 * Constructor
	 * 
	 * @param activity Activity where the adapter is displayed
	 * @param transparentBackground Image background : it's a transparent background if true
	 * @param driverProfil Driver profil
	 */
	public HitchhikerAdapter(Activity activity, boolean transparentBackground, DriverProfil driverProfil){
		this.activity = activity;
		this.transparentBackground = transparentBackground;
		this.driverProfil = driverProfil;
	}

	/**
	 * Update hitchhikers list with another list
	 * 
	 * @param inHitchhikers Input hitchhiker list which will replace actual list
	 */
	public void setHitchhikers(List inHitchhikers){
		// Callable from any thread. The list is swapped on the UI thread, because adapter data may
		// only change there along with notifyDataSetChanged.
		System.out.println("Hich list size : "+inHitchhikers.size());
		activity.runOnUiThread(new HitchhikerListUpdater(this, inHitchhikers));
	}

    @Override
    public int getCount()
    {
        return hitchhikers.size();
    }
 
    @Override
    public Object getItem(int position)
    {
        return hitchhikers.get(position);
    }
 
    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so row ids cannot tell hitchhikers apart.
        return 0;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflate the item layout
        View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.hitchhiker_horizontal_list_view_item, null);

        // A new row is inflated on every call and convertView is not reused, so each row gets a
        // fresh listener bound to the hitchhiker at this position.
        vi.setOnClickListener(new HitchhikerItemClickListener(this, (Hitchhiker)hitchhikers.get(position)));
 
        TextView title = (TextView)vi.findViewById(R.id.title);
        ImageView thumb_image = (ImageView)vi.findViewById(R.id.image);

        if(transparentBackground){
            // Transparent background
        	vi.setBackgroundColor(this.activity.getResources().getColor(R.color.WhiteTransparent)); // to see the transparency of background
        } else {
        	vi.setBackgroundColor(Color.rgb(255, 255, 255)); // to set background to white 
    	}

 
        // Setting the user name
        String firstName = null;
        // Falls back to the default user name when the identity is null, or when the first name is
        // null or blank after trimming.
        if (((Hitchhiker)hitchhikers.get(position)).getProfile().getIdentity() != null){
        	firstName = ((Hitchhiker)hitchhikers.get(position)).getProfile().getIdentity().getFirstName();

            if (firstName != null) {
            	firstName = firstName.trim();
                if (firstName.equals("")) { firstName = null ; }
            }
        }
        if (firstName == null) { 
        	firstName =  parent.getContext().getResources().getString(R.string.defaultUserName);
		}

        title.setText(firstName);
 
        // Setting the thumbnail image
        Drawable drawable = ((Hitchhiker)hitchhikers.get(position)).getDrawable(parent.getResources()).getConstantState().newDrawable();
        // newDrawable from the constant state gives each row its own drawable instance. The source
        // image is cleared and the picture is shown as the background.
        thumb_image.setImageDrawable(null);
        thumb_image.setBackgroundDrawable(drawable);
 
        return vi;
    }

}
