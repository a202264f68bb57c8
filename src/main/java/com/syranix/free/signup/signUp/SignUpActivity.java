/*
 * Sign-in screen offering three routes: credentials through the connect button, account creation
 * through the register link, or a social network picked from the list. onCreate sets the layout
 * first, because each setup method looks up its views by id, and then attaches a listener to each.
 */
package com.syranix.free.signup.signUp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.syranix.free.R;

public class SignUpActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connection_activity);
		
		setupConnectButton();
		setupRegisterButton();
		setupSocialList();
	}
	
	private void setupSocialList() {
		SocialNetworkAdapter adapter = new SocialNetworkAdapter(this);
		ListView listView = 
				(ListView)findViewById(R.id.connection_activity_social_network_listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ProviderClickListener(this));
	}
	
	private void setupRegisterButton() {
		View view = findViewById(R.id.connection_activity_register_TextView);
		view.setOnClickListener(new RegisterClickListener(this));
	}
	
	private void setupConnectButton() {
		View view = findViewById(R.id.connection_activity_connect_TextView);
		// The button is passed in so ConnectClickListener and LoginTask can hide it and restore
		// it.
		view.setOnClickListener(new ConnectClickListener(this, view));
	}
}
