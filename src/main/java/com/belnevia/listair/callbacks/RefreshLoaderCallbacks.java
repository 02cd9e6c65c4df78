package com.belnevia.listair.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.a;
import android.support.v4.a.m;
import android.support.v4.app.ap;
import android.support.v7.app.q;

import com.belnevia.listair.database.tables.ContentTable;
import com.belnevia.listair.util.Utils;

import java.util.ArrayList;

public class RefreshLoaderCallbacks implements ap
{
    private Context context;
    private ResultListener listener;
    private a loader;
    private final int loaderId = Utils.nextId();

    /**
     * context must be a q: start, stop and refresh cast it, else ClassCastException.
     */
    public RefreshLoaderCallbacks(Context context, a loader, ResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.loader = loader;
    }

    @Override
    public m a(int id, Bundle args) {
        return loader;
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

    public void deliverResults(m loader , ArrayList items) {
        stop();
        listener.onItemsLoaded(items);
    }

    public void refresh(ContentTable table) {
        // Null when nothing is registered under this id; refresh then does nothing, not even
        // closing the table.
        a cursorLoader = (a) ((q) context).g().b(loaderId);
        if (null != cursorLoader) {
            cursorLoader.b();
            stop();
            // Closed last, after b and stop have run.
            table.closeDatabase();
        }
    }

    public void stop() {
        ((q) context).g().a(loaderId);
    }

}
