/*
 * Adapts favorite entries for a list view. It keeps two lists: the adapter's own entries, which
 * are the rows shown, and a second list, items, which holds every entry. Each add, insert, remove
 * and clear writes to items when it is attached, and always to the adapter. Setting items to null
 * therefore lets restoreItems rebuild the shown rows without touching the full list. getView binds
 * one row through the shared holder field, which must be set before bindMargins, bindItem,
 * bindColor and bindFooter run.
 */
package com.belnevia.listair.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.belnevia.listair.R;
import com.belnevia.listair.view.holder.HeaderFooterRowHolder;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FavoriteListAdapter extends ArrayAdapter {

    public LayoutInflater inflater = null;

    private FavoriteFilter filter;
    /**
     * While true, bindItem shows an entry's highlighted text when it has one, and restoreItems has
     * work to do; in the code here only restoreItems sets it back to false.
     */
    Boolean filtering = false;

    /**
     * Full list of entries. It is null only while restoreItems rebuilds the shown rows, so during
     * that time the mutators touch only the adapter.
     */
    List items;
    String searchText;
    /**
     * Match spans keyed by entry index. restoreItems empties it and synchronizes on it.
     */
    HashMap matchPositions;
    public Context context;
    /**
     * Holder of the row currently being bound. getView sets it on every call, and each bind method
     * reads it instead of taking a parameter.
     */
    private HeaderFooterRowHolder holder;

    public FavoriteListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);

        this.context = context;

        items = new ArrayList<Base>();
        matchPositions = new HashMap<Integer, ArrayList<Point>>();

        this.inflater = ((LayoutInflater)context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }


    /**
     * Looks up the row's views once and stores the holder under the view_holder tag, so a recycled
     * row skips the lookups. The new holder also becomes the current one.
     */
    private HeaderFooterRowHolder createHolder(View v) {
        holder = new HeaderFooterRowHolder();
        holder.ratingColorView = v.findViewById(R.id.color_for_rating);
        holder.titleText = (TextView)v
            .findViewById(R.id.favorite_name);
        holder.timeText = (TextView)v.findViewById(R.id.hizuke);
        holder.noteCountText = (TextView)v.findViewById(R.id.num_of_note);
        holder.footerView = v.findViewById(R.id.list_footer);
        v.setTag(R.string.view_holder, holder);
        return holder;
  }

    /**
     * Items with index -1 get no footer. A note count of 1000 or more recolors the count text; a
     * smaller one gets the date's color back.
     */
    private void bindFooter(Base item, Boolean show) {
        if (show == true) {
            holder.footerView.setVisibility(View.VISIBLE);

            if (item.noteCount >= 1000L) {
                holder.noteCountText.setTextColor(-51898);
            } else {
                // Takes the date's color list back, so a recycled row that once showed a count of
                // 1000 or more loses the recolor.
                holder.noteCountText.setTextColor(holder.timeText.getTextColors());
            }
            holder.noteCountText.setText(String.valueOf(item.noteCount));
            holder.timeText.setText(item.dateText);
        } else {
            holder.footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Every row gets a 10dp left margin. Rows with index -1 get 20dp top and bottom margins, and
     * other rows get 10dp top and 5dp bottom. Margins are set on every bind because rows are
     * recycled between both kinds.
     */
    private void bindMargins(Base item) {
        View view = holder.titleText;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();

        int topMargin = (int)Utils.dpToPx(getContext(), 20L);
        int bottomMargin = (int)Utils.dpToPx(getContext(), 20L);

        if (item.index == -1) {
            int leftMargin = (int)Utils.dpToPx(getContext(), 10L);
            lp.setMargins(leftMargin, topMargin, 0, bottomMargin);
        } else {
            topMargin = (int)Utils.dpToPx(getContext(), 10L);
            bottomMargin = (int)Utils.dpToPx(getContext(), 5L);
            lp.setMargins((int)Utils.dpToPx(getContext(), 10L), topMargin, 0, bottomMargin);
        }

        view.setLayoutParams(lp);
    }

    /**
     * Binds the color and the footer, then the title. resetHighlights runs before
     * getHighlightedText, and the highlighted text is used only while filtering and only when it
     * is not null; otherwise the plain source is shown.
     */
    private void bindItem(Base item) {
        bindColor(item);
        if (item.index == -1) {
            bindFooter(item, false);
        } else {
            bindFooter(item, true);
        }

        item.resetHighlights();
        SpannableString spanStr = null;
        if (filtering) {
            spanStr = item.getHighlightedText();
        }

        if (spanStr == null) {
            holder.titleText.setText(item.getSource());
        } else {
            holder.titleText.setText(spanStr);
        }
    }

    /**
     * Index -1 hides the color bar. Ratings 0 to 5 each pick a fixed color, and any other rating
     * leaves the background as it was.
     */
    private void bindColor(Base item) {
        View view = holder.ratingColorView;
        if (item.index == -1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (item.rating == 0) {
                view.setBackgroundColor(16777215);
            }

            if (item.rating == 1) {
                view.setBackgroundColor(-1712);
            }

            if (item.rating == 2) {
                view.setBackgroundColor(-15931288);
            }

            if (item.rating == 3) {
                view.setBackgroundColor(-7574552);
            }

            if (item.rating == 4) {
                view.setBackgroundColor(-14120976);
            }

            if (item.rating == 5) {
                view.setBackgroundColor(-51898);
            }

        }
    }

    public Boolean isFiltering() {
        return filtering;
    }

    public void removeItem(Base item) {
        if (items != null) {
            items.remove(item);
        }
        super.remove(item);
    }

    public void insertItem(Base item, int location) {
        if (items != null) {
            items.add(location, item);
        }
        super.insert(item, location);
    }

    public void setSearchText(String _searchText) {
        searchText = _searchText;
    }

    /**
     * The addAll(Object[]) override routes here, and the super call adds to the adapter without
     * coming back through that override.
     */
    public void addItems(Base... _items) {
        if (_items != null) {
            if (items != null) {
                Collections.addAll(items, _items);
            }
        }
        super.addAll(_items);
    }

    /**
     * Routed through addItem so the entry also lands in items.
     */
    @Override
    public void add(Object _item) {
        addItem((Base)_item);
    }

    @Override
    public void addAll(Collection _items) {
        if (_items != null) {
            if (items != null) {
                items.addAll(_items);
            }
        }

        super.addAll(_items);
    }

    @Override
    public void addAll(Object[] _items) {
        addItems((Base[])_items);
    }


    /**
     * Does nothing unless filtering. With items detached, clear and addItem touch only the
     * adapter. The full list is then copied back into the shown rows in its own order, with each
     * entry's highlights dropped.
     */
    public void restoreItems() {
        if (filtering == true) {
            // A filtering pass holds this lock too, so it never meets the list detached or the
            // map half changed.
            synchronized (matchPositions) {
                List oldItems = items;
                // Detaching must come before clear, or clear would empty the full list as well.
                items = null;
                clear();
                Iterator iterator = oldItems.iterator();

                Base item;
                while (iterator.hasNext()) {
                    item = (Base)iterator.next();
                    item.setHighlightedText(null);
                    item.highlights = null;
                    addItem(item);
                }

                // Reattached only after the loop; otherwise each addItem would append to the list
                // being iterated and break the iterator.
                items = oldItems;
                filtering = false;
                matchPositions.clear();
            }
        }
    }

    public void addItem(Base _item) {
        if (_item != null) {
            if (items != null) {
                items.add(_item);
            }
        }
        super.add(_item);
    }

    @Override
    public void clear() {
        if (items != null) {
            items.clear();
        }
        super.clear();
    }


    /**
     * Created once and reused, so every call returns the same filter bound to this adapter.
     */
    @Override
    public Filter getFilter() {

        if (filter == null) {
            filter = new FavoriteFilter(this);
        }

        return filter;
    }

    /**
     * Inflates list_favorite only when there is no row to recycle. Margins are bound before the
     * content, and both read the holder set here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Base item = (Base)getItem(position);

        if (convertView == null) {
            convertView = inflater
                .inflate(R.layout.list_favorite, parent, false);
            holder = createHolder(convertView);
        } else {
            holder = (HeaderFooterRowHolder)convertView
                .getTag(R.string.view_holder);
        }

        bindMargins(item);

        bindItem(item);


        return convertView;

    }

    @Override
    public void insert(Object object, int index) {
        insertItem((Base)object, index);
    }

    @Override
    public void remove(Object object) {
        removeItem((Base)object);
    }
}
