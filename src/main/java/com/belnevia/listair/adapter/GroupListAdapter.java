/*
 * Adapter for the group list. It keeps its own items list of every entry beside the rows
 * ArrayAdapter displays. Each mutator updates both, except while items is null. GroupFilter
 * replaces the displayed rows with matches and sets filtering. resetFilter restores all rows from
 * items. Both detach items under the highlights lock so they do not interleave.
 */
package com.belnevia.listair.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.belnevia.listair.R;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.view.holder.EmptyRowHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GroupListAdapter extends ArrayAdapter {

	private GroupFilter filter;
	public Context context;
	public LayoutInflater inflater = null;
	/**
	 * Full list of entries. It is null only while displayed rows are rebuilt, which makes the
	 * mutators below skip it.
	 */
	List items;
	Boolean filtering = false;
	/**
	 * Match spans from the filter, keyed by Base.index; also the lock shared with GroupFilter.
	 */
	HashMap highlights;

	private EmptyRowHolder holder;
	String filterText;

	public GroupListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
		this.context = context;
		items = new ArrayList<Base>();
		highlights = new HashMap();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private EmptyRowHolder createHolder(View view) {
		holder = new EmptyRowHolder();
		holder.groupName = (TextView) view.findViewById(R.id.group_name);
		view.setTag(R.string.view_holder, holder);
		return holder;
	}

	private void bindItem(Base base) {
		// Highlights are reset and only applied while filtering; a null highlighted text falls
		// back to the plain source.
		base.resetHighlights();
		SpannableString highlightedText = null;
		if (filtering) {
			highlightedText = base.getHighlightedText();
		}
		if (highlightedText == null) {
			holder.groupName.setText(base.getSource());
		} else {
			holder.groupName.setText(highlightedText);
		}
	}
	
	public Boolean isFiltering() {
		return filtering;
	}

	@SuppressWarnings("unchecked")
	public void removeItem(Base base) {
		if (items != null) {
			items.remove(base);
		}
		super.remove(base);
	}

	@SuppressWarnings("unchecked")
	public void insertItem(Base base, int index) {
		if (items != null) {
			// Index applies to both lists, so it must be valid for items as well as for the
			// displayed rows.
			items.add(index, base);
		}
		super.insert(base, index);
	}
	
	public void setFilterText(String text) {
		filterText = text;
	}

	@SuppressWarnings("unchecked")
	public void addItems(Base... base) {
		if (base != null && items != null) {
			Collections.addAll(items, base);
		}
		super.addAll(base);
	}

	/**
	 * ArrayAdapter's add, addAll, insert and remove are routed through the item-keeping versions
	 * so items never falls out of step.
	 */
	@SuppressWarnings("unchecked")
	public void add(Object object) {
		addItem((Base) object);
	}

	@SuppressWarnings("unchecked")
	public void addAll(Collection collection) {
		if (collection != null && items != null) {
			items.addAll(collection);
		}
		super.addAll(collection);
	}

	@SuppressWarnings("unchecked")
	public void addAll(Object[] base) {
		addItems((Base[]) base);
	}

	public void resetFilter() {
		if (filtering) {
			// A filtering pass holds this lock too, so it never meets the list detached or the
			// map half changed.
			synchronized (highlights) {
				List<Base> origItems = items;
				// Without detaching, clear() would empty origItems itself and the loop below would
				// restore nothing.
				items = null;
				clear();
				for (Base item : origItems) {
					// Highlight data is dropped from each item so rows show plain text after the
					// reset.
					item.setHighlightedText(null);
					item.highlights = null;
					addItem(item);
				}
				items = origItems;
				filtering = false;
				highlights.clear();
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void addItem(Base base) {
		if (base != null && items != null) {
			items.add(base);
		}
		super.add(base);
	}

	public void clear() {
		if (items != null) {
			items.clear();
		}
		super.clear();
	}

	@Override
	public void insert(Object object, int index) {
		insertItem((Base) object, index);
	}

	@Override
	public void remove(Object object) {
		removeItem((Base) object);
	}

	@SuppressWarnings("unchecked")
	public Filter getFilter() {
		// Created lazily once; later calls return the same filter.
		if (filter == null) {
			filter = new GroupFilter(this);
		}
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Base base = (Base) getItem(position);
		View view = convertView;

		if (view == null) {
			view = inflater.inflate(R.layout.list_group, parent, false);

			holder = createHolder(view);
		} else {
			holder = (EmptyRowHolder) view.getTag(R.string.view_holder);
		}

		bindItem(base);

		return view;
	}
}
