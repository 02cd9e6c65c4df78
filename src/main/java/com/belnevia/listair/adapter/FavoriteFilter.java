package com.belnevia.listair.adapter;

import android.graphics.Point;
import android.widget.Filter;

import com.belnevia.listair.util.Utils;
import com.belnevia.listair.model.Base;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches entries of adapter.items against a search string. Android runs performFiltering on a
 * worker thread and publishResults on the UI thread.
 */
class FavoriteFilter extends Filter {
	final FavoriteListAdapter adapter;

	FavoriteFilter(FavoriteListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * True if any word occurs in item. Every match span is kept as Point(start, end); for example,
	 * "ab" in "abcab" gives (0,2) and (3,5).
	 */
	private Boolean matchWords(int i, String item, String[] words) {
		Boolean found = false;

		if (words.length == 0) {
			return false;
		}
		// An empty query splits to [""], so it matches every item.
		if ((words.length == 1) && (words[0].equals(""))) {
			return true;
		}
		String tempSentence = item;
		ArrayList<Point> points = new ArrayList<Point>();
		int start = -1;
		int end = -1;
		for (int n = 0; n < words.length; n++) {
			String word = words[n];
			// The word is quoted so it matches literally, not as a regex.
			Pattern pattern = Pattern.compile(Pattern.quote(word));
			Matcher m = pattern.matcher(tempSentence);
			while (m.find()) {
				found = true;
				start = m.start();
				end = m.end();
				points.add(new Point(start, end));
			}
		}
		if (points.size() > 0) {
			// Spans are keyed by favoriteKey, so items with equal keys overwrite each other's spans.
			adapter.matchPositions
					.put(((Base) adapter.items.get(i)).favoriteKey, points);
		}
		return found;
	}

	@Override
	protected FilterResults performFiltering(CharSequence searchString) {
		FilterResults filterResults = new FilterResults();

		// Each item's source gets the same lowercasing and conversion below, so both sides are
		// compared in one form.
		String search = Utils.katakanaToHiragana(searchString.toString()
				.toLowerCase());
		search = search.replaceAll("　", " ").trim();
		search = search.replaceAll(" {2,}", " ");
		String[] words = search.split(" ", 0);
		// The UI thread detaches the list and uses the spans under this same lock, so a pass
		// reads the whole list and is alone with the map.
		synchronized (adapter.matchPositions) {
			final int itemCount = adapter.items.size();
			ArrayList<Base> tempResult = new ArrayList<Base>();
			for (int i = 0; i < itemCount; i++) {
				Base item = (Base) adapter.items.get(i);
				item.setListIndex(i);
				// Items equal to one already kept are skipped.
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

		// Null or empty text shows the full list again.
		if (null == filterText) {
			adapter.restoreItems();
		} else if (filterText.equals("")) {
			adapter.restoreItems();
		} else if (null == filteredItems) {
			if (adapter.searchText.equals("")) {
				adapter.restoreItems();
			} else {
				// With no results, the filter runs again on the adapter's stored search text.
				filter(adapter.searchText);
			}
		} else {
			// A filtering pass holds this lock too, so it never meets the list detached or the
			// map half changed.
			synchronized (adapter.matchPositions) {
				adapter.notifyDataSetChanged();
				// Detach the backing list so clear() and addItem() only touch the adapter
				List<Base> origItems = adapter.items;
				adapter.items = null;
				adapter.clear();

				int size = filteredItems.size();
				// With no match the adapter stays empty but still counts as filtering.
				if (size == 0) {
					adapter.items = origItems;
					adapter.matchPositions.clear();
					adapter.filtering = true;
				} else {
					for (Base item : filteredItems) {
						// Spans found while filtering move onto each item before the map is cleared.
						item.highlights = (ArrayList) adapter.matchPositions.get(item.favoriteKey);
						adapter.addItem(item);
					}
					adapter.matchPositions.clear();
					adapter.filtering = true;
					adapter.items = origItems;
				}
			}
		}
	}
}
