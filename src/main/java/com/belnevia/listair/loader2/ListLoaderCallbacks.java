package com.belnevia.listair.loader2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.m;
import android.support.v4.app.ap;
import android.support.v7.app.q;

import com.belnevia.listair.util.Utils;

import java.util.ArrayList;

public class ListLoaderCallbacks implements ap {
    private Context context;
    private android.support.v4.a.a loader;
    private final int loaderId;

    public ListLoaderCallbacks(Context context, android.support.v4.a.a loader) {
        // Each instance takes its own id, so several callbacks can be registered with the same
        // manager at once.
        this.loaderId = Utils.nextId();
        this.context = context;
        this.loader = loader;
    }

    @Override
    public m a(int id, Bundle args) {
        return this.loader;
    }

    /**
     * The context must be a q instance; any other context throws ClassCastException here.
     */
    public void load() {
        ((q) this.context).g().a(this.loaderId, null, this).j();
    }

    @Override
    public void a(m loader) {
    }

    @Override
    public void a(m loader, Object data) {
        onItemsLoaded(loader, (ArrayList) data);
    }

    /**
     * The loader is released after every delivery.
     */
    public void onItemsLoaded(m loader, ArrayList data) {
        release();
    }

    public void release() {
        ((q) this.context).g().a(this.loaderId);
    }
}
