/*
 * Plain public references to one grid cell's icon, label and row view, each null until assigned.
 */
package com.belnevia.listair.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class GridItemHolder {
	public ImageView iconView;
	public TextView labelText;
	public View rowLayout;
}
