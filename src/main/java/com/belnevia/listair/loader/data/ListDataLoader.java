/*
 * Prepares media items in place on the loader's background thread and returns the same list it was
 * given.
 */
package com.belnevia.listair.loader.data;

import android.content.Context;

import com.belnevia.listair.model.MediaNode;

import java.util.ArrayList;

public class ListDataLoader extends android.support.v4.content.AsyncTaskLoader {
    private Context context;
    private ArrayList items;

    public ListDataLoader(Context context, ArrayList items) {
        super(context);
        this.context = context;
        this.items = items;
    }

    // Only the items from index 50 on are prepared here.
    private void prepareItems() {
        // A list of 50 items or fewer passes through unchanged.
        for (int i = 50; i < this.items.size(); i++) {
            ((MediaNode) this.items.get(i)).ensureLoaded(this.context);
        }
    }

    @Override
    public Object loadInBackground() {
        // getItems does the preparing, so calling getItems directly does the work on the caller's
        // thread.
        return getItems();
    }

    public ArrayList getItems() {
        prepareItems();
        return this.items;
    }
}
