/*
 * Runs a loader built before these callbacks. load registers them under an id from Utils.nextId
 * and forces the load, and onCreateLoader returns that same loader. When data arrives,
 * onItemsLoaded destroys the loader through release.
 */
package com.belnevia.listair.loader2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;

import com.belnevia.listair.util.Utils;

import java.util.ArrayList;

public class ListLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    private Context context;
    private android.support.v4.content.AsyncTaskLoader loader;
    private final int loaderId;

    public ListLoaderCallbacks(Context context, android.support.v4.content.AsyncTaskLoader loader) {
        this.loaderId = Utils.nextId();
        this.context = context;
        this.loader = loader;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return this.loader;
    }

    /**
     * The context must be an AppCompatActivity instance; any other context throws ClassCastException here.
     */
    public void load() {
        ((AppCompatActivity) this.context).getSupportLoaderManager().initLoader(this.loaderId, null, this).forceLoad();
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onItemsLoaded(loader, (ArrayList) data);
    }

    public void onItemsLoaded(Loader loader, ArrayList data) {
        // An override that does not call release leaves the loader registered under its id.
        release();
    }

    /**
     * Like load, this needs the context to be an AppCompatActivity.
     */
    public void release() {
        ((AppCompatActivity) this.context).getSupportLoaderManager().destroyLoader(this.loaderId);
    }
}
