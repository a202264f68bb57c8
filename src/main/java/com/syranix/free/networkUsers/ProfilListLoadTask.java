/*
 * Runs an ItemLoadCallback over every item of a list off the UI thread, then notifies the adapter.
 * doInBackground iterates the list through applyToAll, and onPostExecute calls refreshAdapter. The
 * adapter is therefore redrawn once, after the whole pass.
 */
package com.syranix.free.networkUsers;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.syranix.free.signup.image.ImageLoader;

import java.util.Iterator;
import java.util.List;

class ProfilListLoadTask extends AsyncTask<Void, Void, Void> {

    final NetworkUsersActivity activity;
    private final List items;
    private final ItemLoadCallback binder;
    private final ImageLoader listener;
    private final BaseAdapter adapter;

    ProfilListLoadTask(NetworkUsersActivity activity, List list, ItemLoadCallback binder,
                       ImageLoader listener, BaseAdapter adapter)
    {
        this.activity = activity;
        items = list;
        this.binder = binder;
        this.listener = listener;
        this.adapter = adapter;
    }

    /**
     * Passes the same listener to each call; the callback decides what loading means for its item
     * type.
     */
    protected Void applyToAll(Void... params)
    {
        Iterator iter = items.iterator();

        while (iter.hasNext())
        {
            binder.loadItem(iter.next(), activity.getResources(), listener);
        }

        return null;
    }

    protected void refreshAdapter(Void result)
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected Void doInBackground(Void... args)
    {
        return applyToAll(args);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        refreshAdapter(result);
    }
}
