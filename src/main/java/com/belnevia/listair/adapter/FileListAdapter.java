/*
 * Renders asset rows for a file browser list. getView recycles row views through a view holder,
 * then runs helpers that set the icon, selection background, indent and label. Those helpers all
 * write through the shared holder field. getView must assign that field before calling them.
 */
package com.belnevia.listair.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.listair.R;
import com.belnevia.listair.model.asset.Asset;
import com.belnevia.listair.view.holder.GridItemHolder;

public class FileListAdapter extends ArrayAdapter {
	public Context context;
	public LayoutInflater inflater = null;
	public int selectedPosition = -1;
	public int indent = 30;
	/**
	 * Holder of the row currently being bound, reassigned on every getView call; the helpers below
	 * read it, so they are only valid inside getView.
	 */
	private GridItemHolder holder;
	public String currentPath = null;

	public FileListAdapter(Context context, String currentPath) {
		super(context, android.R.layout.simple_list_item_1);
		this.context = context;
		this.currentPath = currentPath;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private GridItemHolder createHolder(View view) {
		holder = new GridItemHolder();
		holder.labelText = (TextView) view.findViewById(R.id.file_name);
		holder.rowLayout = view.findViewById(R.id.listContainer);
		holder.iconView = (ImageView) view.findViewById(R.id.imageView);
		view.setTag(R.string.view_holder, holder);
		return holder;
	}

	/**
	 * Only non-failed assets get the file icon; failed ones are handled by setFolderIcon, so every
	 * row receives exactly one icon.
	 */
	private void setFileIcon(int position) {
		if (!((Asset) getItem(position)).failed) {
			holder.iconView.setImageResource(R.drawable.ic_file);
		}
	}

	private void bindName(Asset item) {
		holder.labelText.setText(item.url);
	}

	private void setIndent(Asset item) {
		// Indent grows with the asset's retries count, e.g. retries 2 with indent 30 gives 60 px
		// of left padding.
		int indentLeft = item.retries * indent;
		holder.rowLayout.setPadding(indentLeft, 0, 0, 0);
	}

	private void highlightSelection(int position) {
		Asset item = (Asset) getItem(position);
		// The background is reset first because recycled rows may still carry the selected colour
		// from an earlier position.
		holder.rowLayout.setBackgroundColor(Color.parseColor("#0000C6FF"));
		// Only an in-range selection on a non-failed item gets the selected colour; -1 means
		// nothing is selected.
		if (selectedPosition >= 0 && selectedPosition < getCount() &&
				!item.failed) {
			if (position == selectedPosition) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#6000C6FF"));
			}

		}
	}

	private void setFolderIcon(int position) {
		Asset item = (Asset) getItem(position);
		if (item.failed) {
			// Failed assets whose localPath contains currentPath use one drawable pair and the
			// rest use the other; a loaded asset switches to the second drawable of its pair.
			if (item.localPath.contains(currentPath)) {
				holder.iconView.setImageResource(R.drawable.folder_cb);
				if (item.loaded) {
					holder.iconView.setImageResource(R.drawable.folder_ob);
				}
			} else {
				holder.iconView.setImageResource(R.drawable.folder_ct);
				if (item.loaded) {
					holder.iconView.setImageResource(R.drawable.folder_ot);
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		Asset item = (Asset) getItem(position);

		if (view == null) {
			view = inflater.inflate(R.layout.list_filemanager, parent, false);
			holder = createHolder(view);
		} else {
			holder = (GridItemHolder) view.getTag(R.string.view_holder);
		}
		setFileIcon(position);
		highlightSelection(position);
		setFolderIcon(position);
		setIndent(item);
		bindName(item);

		return view;

	}
}
