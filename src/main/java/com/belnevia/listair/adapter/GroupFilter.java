/*
 * Filters the items of a GroupListAdapter by a search string and records where each word matched.
 * performFiltering normalizes the query into words, scans the adapter's full items list under the
 * highlights lock, and stores match spans in adapter.highlights. publishResults then rebuilds the
 * visible rows from the matches, attaches their spans, and clears the map.
 */
package com.belnevia.listair.adapter;

import android.graphics.Point;
import android.widget.Filter;

import com.belnevia.listair.util.Utils;
import com.belnevia.listair.model.Base;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class GroupFilter extends Filter {
	final GroupListAdapter adapter;

	GroupFilter(GroupListAdapter adapter) {
		this.adapter = adapter;
	}

	private Boolean matchWords(int i, String item, String[] words) {
		Boolean found = false;

		// An empty word array matches nothing. A blank query splits to a single empty word, which
		// matches every item.
		if (words.length == 0) {
			return false;
		}
		if ((words.length == 1) && (words[0].equals(""))) {
			return true;
		}

		int start = -1;
		int end = -1;
		Pattern p;
		Matcher m;
		ArrayList<Point> points = new ArrayList<Point>();

		// Words are matched literally via Pattern.quote, and any one word matching is enough. For
		// item "abcab" and word "ab" this records the points (0,2) and (3,5).
		for (int n = 0; n < words.length; n++) {
			p = Pattern.compile(Pattern.quote(words[n]));
			m = p.matcher(item);

			while (m.find()) {
				start = m.start();
				end = m.end();
				Point point = new Point(start, end);
				points.add(point);
				found = true;
			}
		}

		if (points.size() > 0) {
			// Spans are keyed by the item's index field, so items sharing an index overwrite each
			// other's spans.
			adapter.highlights.put(((Base) adapter.items.get(i)).index, points);
		}

		return found;
	}

	@Override
	protected FilterResults performFiltering(CharSequence searchString) {
		FilterResults filterResults = new FilterResults();

		// The query is lowercased and converted from katakana to hiragana, the same as each item's
		// source below, so comparison ignores case and kana type.
		String search = Utils.katakanaToHiragana(searchString.toString()
				.toLowerCase());
		search = search.replaceAll("　", " ").trim();
		search = search.replaceAll(" {2,}", " ");
		String[] words = search.split(" ", 0);
		// The UI thread detaches the list and uses the spans under this same lock, so a pass
		// reads the whole list and is alone with the map.
		synchronized (adapter.highlights) {
			final int itemCount = adapter.items.size();
			ArrayList<Base> tempResult = new ArrayList<Base>();
			for (int i = 0; i < itemCount; i++) {
				Base item = (Base) adapter.items.get(i);
				item.setListIndex(i);
				// Items already collected (by equals) are skipped, so duplicates in the list
				// appear once in the result.
				if ((!tempResult.contains(item))
						&& matchWords(
								i,
								Utils.katakanaToHiragana(item.getSource()
										.toLowerCase()), words)) {
					tempResult.add(item);
				}

			}
			filterResults.values = tempResult;
			filterResults.count = tempResult.size();
		}

		return filterResults;
	}

	@Override
	protected void publishResults(final CharSequence filterText,
			final FilterResults results) {
		@SuppressWarnings("unchecked")
		ArrayList<Base> filteredItems = (ArrayList<Base>) results.values;

		if (null == filterText) {
			adapter.resetFilter();
		} else if (filterText.equals("")) {
			adapter.resetFilter();
		} else if (null == filteredItems) {
			// With no result list, the filter is re-run with the adapter's stored filterText, or
			// reset if that text is empty.
			if (adapter.filterText.equals("")) {
				adapter.resetFilter();
			} else {
				filter(adapter.filterText);
			}
		} else {
			// A filtering pass holds this lock too, so it never meets the list detached or the
			// map half changed.
			synchronized (adapter.highlights) {
				adapter.notifyDataSetChanged();
				// Detach the backing list so clear() and addItem() only touch the adapter
				List<Base> origItems = adapter.items;
				adapter.items = null;
				adapter.clear();

				int size = filteredItems.size();
				// No matches leaves the adapter cleared but filtering set, so an empty list is
				// shown rather than the full one.
				if (size == 0) {
					adapter.items = origItems;
					adapter.highlights.clear();
					adapter.filtering = true;
				} else {
					for (Base item : filteredItems) {
						item.highlights = (ArrayList) adapter.highlights.get(item.index);
						adapter.addItem(item);
					}
					adapter.highlights.clear();
					adapter.filtering = true;
					adapter.items = origItems;
				}
			}
		}
	}
}
