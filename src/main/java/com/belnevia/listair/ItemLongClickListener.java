package com.belnevia.listair;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.belnevia.listair.fragment.menu.MenuContentDialogFragment;
import com.belnevia.listair.model.MediaNode;

/**
 * アイテム長押しイベントリスナーです。
 *
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	/**
	 * Holds the activity whose adapter, dialogs and list view this listener reads and changes.
	 */
	private final ContentActivity activity;

	ItemLongClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns true to consume the long press; false only for rows that are not a LinearLayout, so
	 * the event passes on to other handlers.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!(view instanceof LinearLayout)) {
			return false;
		}

		// 選択モードの場合は選択肢ダイアログの表示をしない
		if (!activity.adapter.isFiltering()) {
			// Stored statically so the menu actions can read the pressed row after the dialog
			// closes.
			ContentActivity.longClickPosition = position;
			activity.menuDialog = MenuContentDialogFragment.newInstance(position);
			activity.menuDialog.show(activity.getFragmentManager(), "test");
		} else {
			// The listIndex value is read before the selection is cleared and the view navigates, while
			// position still points into this list.
			int end = ((MediaNode) activity.adapter.getItem(position)).getListIndex();
			activity.adapter.restoreItems();
			activity.navigateTo("back");
			activity.listView.setSelection(end);
		}
		return true;
	}
}
