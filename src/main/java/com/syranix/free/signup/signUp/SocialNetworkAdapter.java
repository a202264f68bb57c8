/*
 * Feeds the social-network list on the sign-in screen with one row per provider in
 * SocialProvider.getProviders order, so a row's position matches the index that startAuthorization
 * uses. Each row shows the provider's display name and icon from SocialProvider.
 */
package com.syranix.free.signup.signUp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syranix.free.R;

import org.brickred.socialauth.android.SocialAuthAdapter.Provider;

public class SocialNetworkAdapter extends BaseAdapter {
	private final Context context;
	private LayoutInflater inflater;
	private final Provider[] providers;

	public SocialNetworkAdapter(Context context) {
		providers = (Provider[]) SocialProvider.getProviders().toArray(new Provider[SocialProvider.getProviders().size()]);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return providers.length;
	}

	/**
	 * The item is the boxed position rather than a provider; ProviderClickListener relies on the
	 * position alone.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView holder;

		// A row is inflated only when no recycled view is offered; in both cases the text view is
		// looked up again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sign_up_activity_item, null);
			holder = (TextView) convertView.findViewById(R.id.sign_up_activity_listView_item);
		} else {
			holder = (TextView) convertView.findViewById(R.id.sign_up_activity_listView_item);
		}
		
		SocialProvider provider = SocialProvider.fromProvider(providers[position]);
		String providerName = provider.getName();
		// Upper-cases the first character with the device locale and keeps the rest, so facebook
		// would read Facebook and names already capitalized pass unchanged. An empty name would
		// throw at charAt(0).
		String displayName = String.valueOf(providerName.charAt(0)).toUpperCase(
				context.getResources().getConfiguration().locale) + providerName.substring(1, providerName.length());

		holder.setText(displayName);
		holder.setCompoundDrawablesWithIntrinsicBounds(provider.getIconResId(), 0, 0, 0);

		return convertView;
	}
}
