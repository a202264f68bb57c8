/*
 * Shows the user guide as two tabs inside a FragmentTabHost. The first tab holds an
 * OperationFragment and the second a WorkingFragment. The tab indicators are plain strings or
 * custom TextViews, depending on the platform level. The activity also wires a "do not show again"
 * checkbox, which is hidden when the launching intent asks for it, and a button that closes the
 * guide.
 */
package com.syranix.free.userGuide;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.a.f;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syranix.free.R;

/** Affiche des messages d'aide sur l'utilisation de l'application. */
public class UserGuideActivity extends f {
	/** Le conteneur des onglets du guide d'utilisation. */
	private FragmentTabHost tabHost;
	
	/** Fabrique une TextView permettant d'afficher le nom d'un onglet.
	 * @param titleId L'id du texte à afficher sur l'onglet
	 * @return L'indicateur de l'onglet contenant le texte. */
	private TextView createTabIndicator(int titleId){
		// The weight of 0.5 on each of the two indicators splits the tab bar width equally between
		// them.
		TextView tab = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.5F);
		params.setMargins(2, 0, 2, 0);
		tab.setLayoutParams(params);
        tab.setPadding(0, 0, 0, 0);
        tab.setText(titleId);
        tab.setTextSize(12.0F);
        tab.setTypeface(null, Typeface.BOLD_ITALIC);
        tab.setTextColor(getResources().getColor(R.color.White));
        tab.setGravity(Gravity.CENTER);
        tab.setBackgroundResource(R.drawable.tab_indicator);
        return tab;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, otherwise the tab host and the checkbox
		// lookups return null.
		setContentView(R.layout.user_guide_activity);
		
		tabHost = (FragmentTabHost) findViewById(R.id.user_guide_tabhost);
		// setup must run before any addTab call, because it binds the host to the fragment manager
		// and to the container that receives each tab's fragment.
		tabHost.setup(this, getSupportFragmentManager(), R.id.user_guide_realtabcontent);

		// Avant Honeycomb, les onglets utilisent une vue personnalisée comme indicateur
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        	tabHost.addTab(tabHost.newTabSpec("Put_in_touch").setIndicator(getResources().getString(R.string.user_guide_put_in_touch)), OperationFragment.class, null);
        	tabHost.addTab(tabHost.newTabSpec("Principle_operation").setIndicator(getResources().getString(R.string.user_guide_principle_operation)), WorkingFragment.class, null);
        } else {
        	tabHost.addTab(tabHost.newTabSpec("Put_in_touch").setIndicator(createTabIndicator(R.string.user_guide_put_in_touch)), OperationFragment.class, null);
        	tabHost.addTab(tabHost.newTabSpec("Principle_operation").setIndicator(createTabIndicator(R.string.user_guide_principle_operation)), WorkingFragment.class, null);
        }
		
		// Opens the guide on the "Put_in_touch" tab, which is the first one added.
		tabHost.setCurrentTab(0);        
        
        // Without the "HideCheckBox" extra the default is false, so the checkbox is shown.
        boolean hideCheckBox=getIntent().getBooleanExtra("HideCheckBox", false);
        CheckBox alwaysShowCheckBox = (CheckBox)findViewById(R.id.user_huide_operation_activity_no_show_again);
        if(hideCheckBox){
        	alwaysShowCheckBox.setVisibility(View.GONE);
        }else{
        	alwaysShowCheckBox.setVisibility(CheckBox.VISIBLE);
	        // The listener is attached only when the checkbox is visible; checking it saves false
	        // as the "alert info shown" preference.
	        alwaysShowCheckBox.setOnCheckedChangeListener(new NoShowCheckedListener(this));
        }
        
		findViewById(R.id.user_guide_neutral_exit_message).setOnClickListener(new ExitClickListener(this));
	}
}
