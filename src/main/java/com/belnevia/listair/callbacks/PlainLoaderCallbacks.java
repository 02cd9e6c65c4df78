/*
 * Connects a caller-supplied AsyncTaskLoader to an activity's support LoaderManager and forwards
 * the list it produces to a ResultListener. Once start registers this object under loaderId and
 * forces a load, the manager gets the held loader from onCreateLoader. onLoadFinished casts the
 * result to ArrayList, and deliverResults removes the loader before calling the listener.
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

public class PlainLoaderCallbacks implements LoaderManager.LoaderCallbacks
{
    private Context context;
    private AsyncTaskLoader loader;
    private ResultListener listener;
    private final int loaderId = Utils.nextId();

    /**
     * context must be an AppCompatActivity; start and stop cast it and throw ClassCastException otherwise.
     */
    public PlainLoaderCallbacks(Context context, AsyncTaskLoader loader, ResultListener listener) {
        this.context = context;
        this.loader = loader;
        this.listener = listener;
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

    public void deliverResults(Loader loader, ArrayList items) {
        // Because the loader is destroyed first, a later start goes through onCreateLoader again,
        // which hands back the same loader instance held in the field.
        stop();
        listener.onItemsLoaded(items);
    }

    public void stop() {
        ((AppCompatActivity) context).getSupportLoaderManager().destroyLoader(loaderId);
    }

}
