/*
 * Prepares MediaNode items from a given list in a background load by calling ensureLoaded with the
 * stored context, then returns that same list.
 */
package com.belnevia.listair.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.model.MediaNode;

import java.util.ArrayList;

public class ItemListLoader extends AsyncTaskLoader
{
    private Context context;
    private ArrayList items;

    public ItemListLoader(Context parent, ArrayList values) {
        super(parent);
        this.context = parent;
        this.items = values;
    }

    @Override
    public Object loadInBackground() {
        return collect();
    }

    public ArrayList collect() {
        applyContext();
        return items;
    }

    // only the first 50 items are prepared
    private void applyContext() {
        // The 50 != x test ends the loop after index 49: of 120 items only 0–49 are prepared,
        // though all 120 are returned.
        for (int x = 0; x < items.size() && 50 != x; x++) {
            ((MediaNode) items.get(x)).ensureLoaded(context);
        }
    }
}
