package com.belnevia.listair.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.a;
import android.support.v4.a.m;
import android.support.v4.app.ap;
import android.support.v7.app.q;

import com.belnevia.listair.util.Utils;

import java.util.ArrayList;

public class ArrayLoaderCallbacks implements ap
{
    private Context context;
    private a loader;
    private ResultListener listener;
    private final int loaderId = Utils.nextId();

    /**
     * context must be a q: start and stop cast it and throw ClassCastException otherwise.
     */
    public ArrayLoaderCallbacks(Context context, a loader, ResultListener listener) {
        this.context = context;
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public m a(int id, Bundle args) {
        // Ignores id and args; always hands back the loader given to the constructor.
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
        // data must be an ArrayList or the cast throws.
        deliverResults(loader, (ArrayList) data);
    }

    public void deliverResults(m loader, ArrayList items) {
        stop();
        listener.onItemsLoaded(items);
    }

    public void stop() {
        ((q) context).g().a(loaderId);
    }

}
