/*
 * Holds one item, selected across screens, in a static field; getSelected shows the cut_item
 * string as a toast and returns null when nothing is set.
 */
package com.belnevia.listair.selection;

import android.app.Activity;

import com.belnevia.listair.R;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.util.Utils;

public class SelectedItem {
	private static Base selected;

	public static Base getSelected(Activity activity) {
		if (selected == null) {
			Utils.showToast(activity, activity.getString(R.string.cut_item));
			return null;
		}
		return selected;
	}
	
	public static void clear() {
		selected = null;
	}
	
	public static void setSelected(Base item) {
		// Passing null leaves the selection empty, the same as clear.
		selected = item;
	}
	
	/**
	 * Reads selected.groupId, so check isEmpty first.
	 */
	public static boolean isSelectedItem(int id) {
		// Matches on groupId; updateSelected passes the item's groupId here and then also checks
		// index.
		return id == selected.groupId;
	}
	
	/**
	 * 選択項目と一致するグループIDとインデックスを持っていたら、差し替える。
	 */
	public static void updateSelected(Base item) {
		if (isEmpty()) return;
		// Replaces only when both groupId and index match.
		if (isSelectedItem(item.groupId)) {
			if (selected.index == item.index) selected = item;
		}
	}
	
	public static boolean isEmpty() {
		return selected == null;
	}
}
