/*
 * Lets an activity's support LoaderManager run a caller-supplied AsyncTaskLoader and hands the
 * resulting list to a ResultListener. start registers this object under loaderId and forces a
 * load. The manager gets the held loader through onCreateLoader, and onLoadFinished casts the
 * result to ArrayList for deliverResults, which destroys the loader before notifying the listener.
 */
package com.belnevia.listair.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;

import com.belnevia.listair.util.Utils;

import java.util.ArrayList;

public class ArrayLoaderCallbacks implements LoaderManager.LoaderCallbacks
{
    private Context context;
    private AsyncTaskLoader loader;
    private ResultListener listener;
    private final int loaderId = Utils.nextId();

    /**
     * context must be an AppCompatActivity: start and stop cast it and throw ClassCastException otherwise.
     */
    public ArrayLoaderCallbacks(Context context, AsyncTaskLoader loader, ResultListener listener) {
        this.context = context;
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return loader;
    }

    /**
     * initLoader reuses any loader already registered under loaderId instead of calling
     * onCreateLoader; forceLoad then starts a new load on it either way.
     */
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
