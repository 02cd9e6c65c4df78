package com.belnevia.listair.view.holder;

import android.view.View;
import android.widget.TextView;

/**
 * Adds a header view to the shared row fields; it is null until assigned.
 */
public class HeaderRowHolder extends RowHolder{
	public View headerView;
	public TextView categoryNameText;
	public TextView dateText;
	public TextView countText;
}
