/*
 * Filters the tree adapter's full list by search words and returns the matching nodes.
 * performFiltering normalizes the query, records each node's place in the full list, and stores
 * match spans in the adapter's matchPositions under the node's index. publishResults then rebuilds
 * the shown rows from the matches, attaching each node's spans as its highlights, or restores the
 * full list for an empty query. Android's Filter runs the first method on a worker thread and the
 * second on the UI thread.
 */
package com.belnevia.listair.adapter;

import android.graphics.Point;
import android.widget.Filter;

import com.belnevia.listair.model.Base;
import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TreeFilter extends Filter {

    final TreeListAdapter2 adapter;

    TreeFilter(TreeListAdapter2 adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * A node matches when any keyword occurs in its text, and every occurrence of every keyword is
     * recorded as a start and end pair. Example: text "abcab" with keyword "ab" gives the points
     * (0,2) and (3,5). A lone empty keyword matches every node and records no spans.
     */
    private Boolean matchItem(int position, String text,
                                     String[] keywords) {

        Boolean itemFound = false;
        if (keywords.length == 0) {
            // no keywords: nothing matches
        } else if ((keywords.length == 1) && (keywords[0].equals(""))) {

            itemFound = true;
        } else {
            Pattern p;
            Matcher m;
            int pos0;
            int pos1;
            ArrayList points = new ArrayList();
            for (int k = 0; k < keywords.length; k++) {
                // Quoted so each keyword matches literally, including any regex characters it
                // contains.
                p = Pattern.compile(Pattern.quote(keywords[k]));
                m = p.matcher(text);

                while (m.find()) {
                    pos0 = m.start();
                    pos1 = m.end();
                    points.add(new Point(pos0, pos1));
                    itemFound = true;
                }
            }

            if (points.size() > 0) {
                // Keyed by the node's index field, not by its position, because publishResults
                // reads the spans back by that index.
                adapter.matchPositions.put(((Base)adapter.items.get(position)).index, points);
            }
        }

        return itemFound;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        FilterResults oReturn = new FilterResults();
        String searchText = constraint.toString();
        // Query and node text both get lower case and hiragana, so case and kana form do not
        // affect matching. Ideographic spaces count as separators, and runs of spaces collapse so
        // the split yields no empty words between them; an empty query splits into one empty word.
        searchText = Utils.katakanaToHiragana(searchText.toLowerCase());
        searchText = searchText.replaceAll("\u3000", " ").trim();
        searchText = searchText.replaceAll(" {2,}", " ");
        String[] keywords = searchText.split(" ", 0);

        // The UI thread detaches the list and uses the spans under this same lock, so a pass
        // reads the whole list and is alone with the map.
        synchronized (adapter.matchPositions) {
            // Reads items, which holds the full list even while the rows are narrowed, so each
            // pass searches every node rather than the previous result.
            int numRows = adapter.items.size();
            ArrayList filtered = new ArrayList();
            MediaNode item;
            String text;

            for (int i = 0; i < numRows; i++) {
                item = (MediaNode)adapter.items.get(i);
                // The node's place in the full list, which getView shows as the row number while
                // filtering.
                item.setListIndex(i);
                // An entry equal to one already matched is skipped, so it is listed only once.
                if (!filtered.contains(item)) {
                    text = item.getSource();
                    text = Utils.katakanaToHiragana(text.toLowerCase());
                    if (matchItem(i, text, keywords)) {
                        filtered.add(item);
                    }

                }

            }

            oReturn.values = filtered;
            oReturn.count = filtered.size();
        }

        return oReturn;
    }

    @Override
    protected void publishResults(CharSequence constraint,
                                         FilterResults results) {

        List _items = (ArrayList)results.values;
        // A null or empty constraint restores the full list without reading the results.
        if (constraint == null) {
            adapter.restoreItems();
        } else if (constraint.equals("")) {
            adapter.restoreItems();
        } else {
            // With no values, an empty searchText restores the full list, and any other text runs
            // the filter again with it.
            if (_items == null) {
                String searchString = adapter.searchText;
                if (searchString.equals("")) {
                    adapter.restoreItems();
                } else {
                    filter(adapter.searchText);
                }
            } else {
                // A filtering pass holds this lock too, so it never meets the list detached or the
                // map half changed.
                synchronized (adapter.matchPositions) {
                    adapter.notifyDataSetChanged();
                    List oldItems = adapter.items;
                    adapter.items = null;
                    adapter.clear();

                    // When nothing matches, the shown rows stay empty but the adapter is still
                    // marked as filtering.
                    if (_items.size() == 0) {
                        adapter.items = oldItems;
                        adapter.matchPositions.clear();
                        adapter.filtering = true;
                    } else {
                        Iterator iterator = _items.iterator();

                        MediaNode _item;
                        while (iterator.hasNext()) {
                            _item = (MediaNode)iterator.next();
                            // The spans found for this node's index, or null when it matched
                            // without any, as with an empty keyword.
                            _item.highlights = ((ArrayList)adapter.matchPositions.get(_item.index));
                            adapter.addItem(_item);
                        }
                        // Cleared after copying so spans from this pass never carry into the next.
                        adapter.matchPositions.clear();
                        adapter.filtering = true;

                        adapter.items = oldItems;
                    }
                }
            }
        }
    }
}
