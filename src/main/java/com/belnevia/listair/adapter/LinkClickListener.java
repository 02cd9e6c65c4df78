/*
 * Opens a tapped link entry through the adapter's ACTION_VIEW intent, but only when the entry's
 * name contains one of four fixed host fragments; other names are ignored.
 */
package com.belnevia.listair.adapter;

import android.view.View;

import com.belnevia.listair.task.model.TaskSnapshot;

class LinkClickListener implements View.OnClickListener {
    final TreeListAdapter adapter;
    final TaskSnapshot entry;

    LinkClickListener(TreeListAdapter adapter, TaskSnapshot entry) {

        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        if ((entry.getName().contains("//www.youtube.com")) | (entry.getName().contains("//youtu.be"))) {
            adapter.openUrl(entry.getName());
        } else if ((entry.getName().contains("//www.xvideos.com")) | (entry.getName().contains("//jp.xvideos.com"))) {
            adapter.openUrl(entry.getName());
        }

    }
}
