/*
 * Runs an ItemCursorLoader over a FavoriteTable through an activity's support LoaderManager and
 * passes the loaded list to a ResultListener. start registers this object under loaderId and
 * forces a load, and onCreateLoader builds the loader. onLoadFinished casts the data to ArrayList
 * for deliverResults, which destroys the loader first and then calls the listener.
 */
package com.belnevia.listair.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;

import com.belnevia.listair.loaders.ItemCursorLoader;
import com.belnevia.listair.database.tables.FavoriteTable;
import com.belnevia.listair.util.Utils;

import java.util.ArrayList;

public class CreatingLoaderCallbacks implements LoaderManager.LoaderCallbacks
{
    private Context context;
    private FavoriteTable dataSource;
    private ResultListener listener;
    private final int loaderId = Utils.nextId();

    /**
     * context must be an AppCompatActivity, since start and stop cast it.
     */
    public CreatingLoaderCallbacks(Context context, FavoriteTable dataSource, ResultListener listener) {
        this.context = context;
        this.dataSource = dataSource;
        this.listener = listener;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // A new loader is built each time the manager asks, so after deliverResults destroys it
        // the next start reads the table again from scratch.
        return new ItemCursorLoader(context, dataSource);
    }

    public void start() {
        ((AppCompatActivity) context).getSupportLoaderManager().initLoader(loaderId, null, this).forceLoad();
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverResults(loader, (ArrayList) data);
    }

    public void deliverResults(Loader loader, ArrayList items) {
        stop();
        listener.onItemsLoaded(items);
    }

    public void stop() {
        ((AppCompatActivity) context).getSupportLoaderManager().destroyLoader(loaderId);
    }

}
