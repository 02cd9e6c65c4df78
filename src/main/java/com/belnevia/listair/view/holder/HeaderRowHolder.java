package com.belnevia.listair.view.holder;

import android.view.View;
import android.widget.TextView;

/**
 * Adds the rating colour bar, name, date and count views; they are null until assigned.
 */
public class HeaderRowHolder extends RowHolder{
	public View ratingColorView;
	public TextView categoryNameText;
	public TextView dateText;
	public TextView countText;
}
