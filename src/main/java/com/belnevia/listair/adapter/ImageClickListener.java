/*
 * Holds what a tapped thumbnail needs, captured when its row is bound. On click it looks up a Mode
 * registered under the url. With no mode or the default mode, it reports the tap to the listener
 * with the captured position and the item's image URL list; any other mode queues the snapshot
 * under its name as a pending request instead.
 */
package com.belnevia.listair.adapter;

import android.view.View;

import com.belnevia.listair.cache.ObjectRegistry;
import com.belnevia.listair.cache.RequestQueue;
import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.model.Mode;
import com.belnevia.listair.callback.TaskListener;
import com.belnevia.listair.task.model.TaskSnapshot;

class ImageClickListener implements View.OnClickListener {
    final TreeListAdapter adapter;
    final String url;
    final TaskListener activity;
    /**
     * Index of this image among the node's images, counted by bindImageOrLink as it binds
     * image-tagged items.
     */
    final int position;
    final MediaNode item;
    final TaskSnapshot entry;

    ImageClickListener(TreeListAdapter adapter, String url, TaskListener listener, int position, MediaNode item, TaskSnapshot entry) {

        this.adapter = adapter;
        this.url = url;
        this.activity = listener;
        this.position = position;
        this.item = item;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        Mode mode = ObjectRegistry.get(this.url);
        if (mode == null) {
            this.activity.onImageClicked(this.position, this.item.getImageUrls(), true);
        } else if (mode.isDefaultMode()) {
            this.activity.onImageClicked(this.position, this.item.getImageUrls(), true);
        } else {
            RequestQueue.addPending(this.entry.getName(), this.entry);
        }
    }
}
