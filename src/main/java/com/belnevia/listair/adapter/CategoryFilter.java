package com.belnevia.listair.adapter;

import android.graphics.Point;
import android.widget.Filter;

import com.belnevia.listair.model.Base;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches each item's source against space-separated terms. Match spans are stored in
 * adapter.highlights, keyed by the item's index.
 */
class CategoryFilter extends Filter {

	final CategoryListAdapter adapter;

	CategoryFilter(CategoryListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * @return Returns true if match was found.
	 */
	private Boolean matchItem(int index, String itemText, String[] queries) {
		// Zero terms match nothing. A single empty term, from a blank query, matches every item
		// without recording spans.
		if (queries.length == 0) return false;
		if (queries.length == 1 && queries[0].equals("")) return true;
		Boolean returnValue = false;
		List points = new ArrayList();

		for (int i = 0; i < queries.length; i++) {
			// Pattern.quote makes each term literal, and any term may match. Every occurrence is
			// kept as Point(start, end): terms "ab" and "c" on "abcab" give (0,2), (3,5), (2,3).
			Matcher m = Pattern.compile(Pattern.quote(queries[i])).matcher(itemText);
			while (m.find()) {
				int start = m.start();
				int end = m.end();
				Point point = new Point(start, end);
				points.add(point);
				returnValue = true;
			}
		}

		if (points.size() > 0) {
			adapter.highlights.put(((Base) adapter.allItems.get(index)).index, points);
		}
		return returnValue;
	}

	@Override
	protected FilterResults performFiltering(CharSequence filterText) {
		FilterResults results = new FilterResults();
		// Normalize full-width and repeated spaces so several search terms can be given
		String filterQuery = com.belnevia.listair.util.Utils.katakanaToHiragana(filterText.toString().toLowerCase()).replaceAll("　", " ").trim().replaceAll(" {2,}", " ");
		String[] queries = filterQuery.split(" ", 0);
		// The UI thread detaches the list and uses the spans under this same lock, so a pass
		// reads the whole list and is alone with the map.
		synchronized (adapter.highlights) {
			int itemsCount = adapter.allItems.size();

			ArrayList newItems = new ArrayList();
			for (int i = 0; i < itemsCount; i++) {
				Base item = (Base) adapter.allItems.get(i);
				item.setListIndex(i);
					if (!newItems.contains(item)) {
						String itemName = com.belnevia.listair.util.Utils.katakanaToHiragana(item.getSource().toLowerCase());
						if (matchItem(i, itemName, queries)) {
							newItems.add(item);
						}
					}
			}

			results.values = newItems;
			results.count = newItems.size();
		}
		return results;
	}

	@Override
	protected void publishResults(CharSequence filterText, FilterResults results) {
		ArrayList items = (ArrayList) results.values;
		if (filterText == null) {
			adapter.resetFilter();
		} else if (filterText.equals("")) {
			adapter.resetFilter();
		} else if (items == null) {
			if (adapter.query.equals("")) {
				adapter.resetFilter();
			} else {
				filter(adapter.query);
			}
		} else {
			// A filtering pass holds this lock too, so it never meets the list detached or the
			// map half changed.
			synchronized (adapter.highlights) {
				adapter.notifyDataSetChanged();
				List storedItems = adapter.allItems;
				// Same nulling as resetFilter, so clear() and addItem() change only the visible rows.
				// The full list is put back afterwards.
				adapter.allItems = null;
				adapter.clear();

				// With no matches the visible list stays empty, and filtered is still set to true.
				if (items.size() == 0) {
					adapter.allItems = storedItems;
					adapter.highlights.clear();
					adapter.filtered = true;
				} else {
					for (Object object : items) {
						Base item = (Base) object;
						item.highlights = (ArrayList) adapter.highlights.get(item.index);
						adapter.addItem(item);
					}
					adapter.highlights.clear();
					adapter.filtered = true;
					adapter.allItems = storedItems;
				}
			}
		}
	}
}
