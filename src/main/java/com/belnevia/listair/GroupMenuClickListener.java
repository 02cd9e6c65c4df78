/*
 * Handles picks in the group screen's overflow popup, whose rows built in setupMenu are paste,
 * delete all and settings, in that order; the popup is dismissed after any pick.
 */
package com.belnevia.listair;

import android.view.View;
import android.widget.AdapterView;

import com.belnevia.listair.fragment.dialog2.YesNoDialogFragment;
import com.belnevia.listair.util.Utils;

class GroupMenuClickListener implements AdapterView.OnItemClickListener {

    final GroupActivity activity;

    GroupMenuClickListener(GroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // -1 asks pasteSelection to put the held group at the top.
                activity.pasteSelection(-1);
                break;
            case 1:
                // An empty list gets a toast instead of the confirmation dialog, whose "deleteAll"
                // answer reaches onYesNoAnswer.
                if (activity.adapter.getCount() == 0) {
                    Utils.showToast(activity.context, activity.getString(R.string.no_delete_group));
                } else {
                    YesNoDialogFragment cDialog = YesNoDialogFragment.newInstance(activity.getString(R.string.yesno_dialog_delete_all_group), "deleteAll");
                    cDialog.show(activity.getFragmentManager(), "test");
                }
                break;
            case 2:
                activity.openSettings();
                break;
            case 3:
                Utils.logString("その他");
                break;
        }
        activity.menuPopup.dismiss();
    }
}
