/*
 * Handles a click on one image frame of a tree row. If the URL has no registered mode, or its mode
 * is the default, the click is reported to the host with the image's position and the row's image
 * URLs. Any other mode queues the task snapshot as a pending request under its name.
 */
package com.belnevia.listair.adapter;

import android.view.View;

import com.belnevia.listair.cache.ObjectRegistry;
import com.belnevia.listair.cache.RequestQueue;
import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.model.Mode;
import com.belnevia.listair.callback.TaskListener;
import com.belnevia.listair.task.model.TaskSnapshot;

class ImageClickListener2 implements View.OnClickListener {
    final TreeListAdapter2 adapter;
    final String url;
    final TaskListener host;
    final int position;
    final MediaNode item;
    final TaskSnapshot link;

    ImageClickListener2(TreeListAdapter2 adapter, String url, TaskListener host, int position, MediaNode item, TaskSnapshot link) {
        this.adapter = adapter;
        this.url = url;
        this.host = host;
        this.position = position;
        this.item = item;
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        Mode m = ObjectRegistry.get(this.url);
        if (m == null) {
            this.host.onImageClicked(this.position, this.item.getImageUrls(), true);
        } else {
            if (m.isDefaultMode()) {
                this.host.onImageClicked(this.position, this.item.getImageUrls(), true);
            } else {
                RequestQueue.addPending(this.link.getName(), this.link);
            }
        }
    }
}
