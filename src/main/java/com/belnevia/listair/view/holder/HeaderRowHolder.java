package com.belnevia.listair.view.holder;

import android.view.View;

/**
 * Adds a header view to the shared row fields; it is null until assigned.
 */
public class HeaderRowHolder extends RowHolder{
	public View headerView;
}
