package com.belnevia.listair.view.holder;

import android.widget.TextView;

import android.view.View;

/**
 * Extends RowHolder directly, so it is not a HeaderRowHolder and this ratingColorView is a separate
 * field.
 */
public class HeaderFooterRowHolder extends RowHolder {
	public View ratingColorView;
	public View footerView;
	public TextView noteCountText;
}
