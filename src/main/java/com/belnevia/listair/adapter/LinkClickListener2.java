/*
 * Hands a row link to the adapter's openUrl when its name contains one of four fixed host strings;
 * any other link ignores the click.
 */
package com.belnevia.listair.adapter;

import android.view.View;

import com.belnevia.listair.task.model.TaskSnapshot;

class LinkClickListener2 implements View.OnClickListener {
    final TreeListAdapter2 adapter;
    final TaskSnapshot link;

    LinkClickListener2(TreeListAdapter2 adapter, TaskSnapshot link) {
        this.adapter = adapter;
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        // Both branches act alike and differ only in the host strings they test.
        if ((link.getName().contains("//www.youtube.com")) | (link.getName().contains("//youtu.be")))  {
            adapter.openUrl(link.getName());
        } else if ((link.getName().contains("//www.xvideos.com")) | (link.getName().contains("//jp.xvideos.com"))) {
            adapter.openUrl(link.getName());
        }
    }
}
