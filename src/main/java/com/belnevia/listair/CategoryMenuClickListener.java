/*
 * Handles picks in the category screen's overflow popup, sending each position to an activity
 * action: confirm and delete everything, paste the held selection at the top, browse for a file to
 * import, or open settings.
 */
package com.belnevia.listair;

import android.view.View;
import android.widget.AdapterView;

import com.belnevia.listair.fragment.dialog2.YesNoDialogFragment;
import com.belnevia.listair.util.Utils;

class CategoryMenuClickListener implements AdapterView.OnItemClickListener {

    final CategoryActivity activity;

    CategoryMenuClickListener(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are 0 delete all, 1 paste at top (-1), 2 import and 3 settings. The popup is
        // dismissed whatever was picked.
        switch (position) {
            case 0:
                //	すべて削除
                if (activity.categoryAdapter.getCount() == 0) {
                    Utils.showToast(activity.context, activity.getString(R.string.no_delete_file));
                } else {
                    // The "deleteAll" tag identifies this request in the dialog's answer, as
                    // onYesNoAnswer does in GroupActivity.
                    YesNoDialogFragment cDialog = YesNoDialogFragment.newInstance(activity.getString(R.string.yesno_dialog_delete_all_file), "deleteAll");
                    cDialog.show(activity.getFragmentManager(), "test");
                }
                break;
            case 1:
                //	貼り付け
                activity.pasteSelection(-1);
                break;
            case 2:
                //	読み込み
                activity.openFileBrowser();
                break;
            case 3:
                //	設定
                activity.openSettings();
                break;
        }
        activity.popupMenu.dismiss();
    }
}
