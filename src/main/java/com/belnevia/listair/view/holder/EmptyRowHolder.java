package com.belnevia.listair.view.holder;

import android.widget.TextView;

/**
 * Adds the group name view; its type tells an empty row apart from a normal one.
 */
public class EmptyRowHolder extends RowHolder {
	public TextView groupName;
	
}
