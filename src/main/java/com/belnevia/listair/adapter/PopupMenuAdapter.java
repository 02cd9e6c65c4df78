/*
 * Shows a fixed array of strings in a popup menu list. Each call to getView inflates a new row
 * from list_poupmenu without reusing convertView. It then writes the item's text into that row's
 * popup_text view.
 */
package com.belnevia.listair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnevia.listair.R;

public class PopupMenuAdapter extends ArrayAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;

	public PopupMenuAdapter(Context context, String[] values) {
		super(context, android.R.layout.simple_list_item_1, values);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = inflater.inflate(R.layout.list_poupmenu, parent, false);
		String text = (String) getItem(position);
		TextView txtView = (TextView) rowView.findViewById(R.id.popup_text);
		txtView.setText(text);
		return rowView;
	}
}
