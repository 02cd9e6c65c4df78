/*
 * Base for EmptyRowHolder, HeaderRowHolder and HeaderFooterRowHolder, holding public references to
 * the title, note and time texts, two dividers, and the content, indent and header layouts, each
 * null until assigned.
 */
package com.belnevia.listair.view.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RowHolder {
	public TextView titleText;
    public TextView noteText;
    public TextView timeText;
    
    public View verticalDivider;
    public View horizontalDivider;
    
    public RelativeLayout contentLayout;
    public LinearLayout indentLayout;
    public LinearLayout headerLayout;
}
