/*
 * Returns the tapped row position as the ProviderIndex extra with result code 100 and closes the
 * screen. Rows follow SocialProvider.getProviders order, the same order startAuthorization
 * indexes.
 */
package com.syranix.free.signup.signUp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ProviderClickListener implements AdapterView.OnItemClickListener {
	final SignUpActivity activity;

	ProviderClickListener(SignUpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long rowId) {
		Intent intent = new Intent();
		intent.putExtra("ProviderIndex", position);
		// Result code telling the caller a social provider was chosen
		activity.setResult(100, intent);
		activity.finish();
	}
}
