/*
 * Adds every node the traversal visits to the owning ChildListDialog's adapter, ignoring the src,
 * visiting and isFinal arguments.
 */
package com.belnevia.listair.fragment.dialog;

import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.model.NodeVisitor;

class ChildLoadCallback implements NodeVisitor {
    final ChildListDialog dialog;

    ChildLoadCallback(ChildListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void visit(final MediaNode sender, Object src, final Boolean visiting, Boolean isFinal) {
        dialog.adapter.add(sender);
    }
}
