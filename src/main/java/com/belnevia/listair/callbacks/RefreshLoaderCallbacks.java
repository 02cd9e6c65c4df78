/*
 * Runs a caller-supplied AsyncTaskLoader through an activity's support LoaderManager and gives the
 * loaded list to a ResultListener, with a way to abort a load in progress. start registers this
 * object under loaderId and forces a load. onLoadFinished casts the data to ArrayList, and
 * deliverResults destroys the loader before calling the listener. cancel looks up the registered
 * loader by the same id, cancels and destroys it, and closes the given ContentTable.
 */
package com.belnevia.listair.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;

import com.belnevia.listair.database.tables.ContentTable;
import com.belnevia.listair.util.Utils;

import java.util.ArrayList;

public class RefreshLoaderCallbacks implements LoaderManager.LoaderCallbacks
{
    private Context context;
    private ResultListener listener;
    private AsyncTaskLoader loader;
    /**
     * Fixed per instance; start, stop and cancel all address the manager's loader by this value.
     */
    private final int loaderId = Utils.nextId();

    /**
     * context must be an AppCompatActivity: start, stop and cancel cast it, else ClassCastException.
     */
    public RefreshLoaderCallbacks(Context context, AsyncTaskLoader loader, ResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.loader = loader;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return loader;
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

    public void deliverResults(Loader loader , ArrayList items) {
        stop();
        listener.onItemsLoaded(items);
    }

    public void cancel(ContentTable table) {
        // Null when nothing is registered under this id; cancel then does nothing, not even
        // closing the table.
        AsyncTaskLoader cursorLoader = (AsyncTaskLoader) ((AppCompatActivity) context).getSupportLoaderManager().getLoader(loaderId);
        if (null != cursorLoader) {
            // cancelLoad asks the pending background load to stop; stop then unregisters loaderId,
            // so a later start must create the registration again.
            cursorLoader.cancelLoad();
            stop();
            // Closed last, after cancelLoad and stop have run.
            table.closeDatabase();
        }
    }

    public void stop() {
        ((AppCompatActivity) context).getSupportLoaderManager().destroyLoader(loaderId);
    }

}
