// Stand-in for the support library's FragmentTabHost (android.support.v4.app.FragmentTabHost), which
// support-v4 r7 lacks. A framework TabHost whose tabs show fragments, through the support FragmentManager,
// in a container of the activity.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

/** Tabs of fragments: the fragment of the current tab is attached in the container, the others detached. */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {

	/** A tab: its tag, the fragment class and arguments, and its fragment once made. */
	private static class Tab {
		final String tag;
		final Class<?> fragmentClass;
		final Bundle args;
		Fragment fragment;

		Tab(String tag, Class<?> fragmentClass, Bundle args) {
			this.tag = tag;
			this.fragmentClass = fragmentClass;
			this.args = args;
		}
	}

	private final List<Tab> tabs = new ArrayList<Tab>();
	private FragmentManager manager;
	private int containerId;

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets up the tab widget; the fragments go into the view containerId. Call before addTab. */
	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		this.manager = manager;
		this.containerId = containerId;
		setOnTabChangedListener(this);
	}

	/** Adds a tab showing a fragment of the class, made with the arguments when the tab is first shown. */
	public void addTab(TabSpec spec, Class<?> fragmentClass, Bundle args) {
		spec.setContent(this);
		Tab tab = new Tab(spec.getTag(), fragmentClass, args);
		// A fragment restored from a saved state is taken back, detached until its tab is current.
		tab.fragment = manager.findFragmentByTag(tab.tag);
		if (tab.fragment != null) {
			manager.beginTransaction().detach(tab.fragment).commit();
		}
		tabs.add(tab);
		addTab(spec);
	}

	/** The tab content of the TabHost itself stays empty: the fragments show in the container. */
	@Override
	public View createTabContent(String tag) {
		return new View(getContext());
	}

	@Override
	public void onTabChanged(String tabId) {
		FragmentTransaction transaction = manager.beginTransaction();
		for (Tab tab : tabs) {
			if (!tab.tag.equals(tabId)) {
				if (tab.fragment != null) {
					transaction.detach(tab.fragment);
				}
			} else if (tab.fragment == null) {
				tab.fragment = Fragment.instantiate(getContext(), tab.fragmentClass.getName(), tab.args);
				transaction.add(containerId, tab.fragment, tab.tag);
			} else {
				transaction.attach(tab.fragment);
			}
		}
		transaction.commit();
	}
}
