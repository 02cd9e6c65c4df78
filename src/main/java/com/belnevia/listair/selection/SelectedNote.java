/*
 * Holds one note, selected across screens, in a static field; getSelected returns it or shows a
 * toast and returns null, and updateSelected swaps in a newer object for the same note.
 */
package com.belnevia.listair.selection;

import android.app.Activity;

import com.belnevia.listair.R;
import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.util.Utils;

public class SelectedNote {
	private static MediaNode selected;

	public static MediaNode getSelected(Activity activity) {
		if (selected == null) {
			Utils.showToast(activity, activity.getString(R.string.cut_item));
			return null;
		}
		return selected;
	}
	
	public static void clear() {
		selected = null;
	}
	
	public static void setSelected(MediaNode item) {
		selected = item;
	}
	
	/**
	 * Reads selected, so call only when isEmpty is false; both groupId and itemId must match.
	 */
	public static boolean isSelectedNote(int parentId, int childId) {
		return parentId == selected.groupId && childId == selected.itemId;
	}
	
	/**
	 * 選択ノートと一致するグループIDとインデックスを持っていたら、差し替える。
	 */
	public static void updateSelected(MediaNode item) {
		if (isEmpty()) return;
		if (isSelectedNote(item.groupId, item.itemId)) {
			// index must also match, so a different note in the same item is not swapped in.
			if (selected.index == item.index) selected = item;
		}
	}
	
	public static boolean isEmpty() {
		return selected == null;
	}
}
