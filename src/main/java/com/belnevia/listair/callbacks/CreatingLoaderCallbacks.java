package com.belnevia.listair.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.m;
import android.support.v4.app.ap;
import android.support.v7.app.q;

import com.belnevia.listair.loaders.ItemCursorLoader;
import com.belnevia.listair.database.tables.FavoriteTable;
import com.belnevia.listair.util.Utils;

import java.util.ArrayList;

public class CreatingLoaderCallbacks implements ap
{
    private Context context;
    private FavoriteTable dataSource;
    private ResultListener listener;
    private final int loaderId = Utils.nextId();

    /**
     * context must be a q, since start and stop cast it.
     */
    public CreatingLoaderCallbacks(Context context, FavoriteTable dataSource, ResultListener listener) {
        this.context = context;
        this.dataSource = dataSource;
        this.listener = listener;
    }

    @Override
    public m a(int id, Bundle args) {
        // Builds a new ItemCursorLoader on every call rather than reusing one loader; each starts
        // with its own empty results list.
        return new ItemCursorLoader(context, dataSource);
    }

    public void start() {
        ((q) context).g().a(loaderId, null, this).j();
    }

    @Override
    public void a(m loader) {
    }

    @Override
    public void a(m loader, Object data) {
        deliverResults(loader, (ArrayList) data);
    }

    public void deliverResults(m loader, ArrayList items) {
        // stop runs before the listener sees the items.
        stop();
        listener.onItemsLoaded(items);
    }

    public void stop() {
        ((q) context).g().a(loaderId);
    }

}
