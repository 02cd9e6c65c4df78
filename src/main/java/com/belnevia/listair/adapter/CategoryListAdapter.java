/*
 * Backs a list of Base category rows and keeps a second list, allItems, that mirrors every add,
 * insert, remove and clear, so the full set survives while a CategoryFilter narrows what is shown.
 * The filter writes match spans into the shared highlights map under that map's lock. Its results,
 * or resetFilter, rebuild the shown rows after setting allItems to null, so the mirror methods
 * leave the stored list alone during the rebuild. getView recycles rows through a holder kept in
 * the row's tag and in a field that the bind methods read, and highlighted text is drawn only
 * while filtered is true.
 */
package com.belnevia.listair.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.belnevia.listair.R;
import com.belnevia.listair.view.holder.HeaderRowHolder;
import com.belnevia.listair.model.Base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CategoryListAdapter extends ArrayAdapter {

	public LayoutInflater inflater = null;

	/**
	 * Full item list behind the filter; it is null only while the shown rows are being rebuilt,
	 * and the mirror methods skip it then.
	 */
	List allItems;
	/**
	 * Last query set from outside; when a pass returns no list, the filter reruns this query, or
	 * resets if it is empty.
	 */
	String query;

	Boolean filtered = false;		//検索
	/**
	 * Maps a Base index to the list of Point start and end offsets of its matches; the same object
	 * is the lock shared by filtering and rebuilding.
	 */
	HashMap highlights;

	public Context context;
	public Boolean sortAscending;
	public int lastSortId;

	/**
	 * Holder of the row being bound, set by getView just before bindItem, which the bind helpers
	 * read.
	 */
	private HeaderRowHolder holder;
	private CategoryFilter filter;

    private HeaderRowHolder createHolder(View row) {
        holder = new HeaderRowHolder();
        holder.ratingColorView = row.findViewById(R.id.color_for_rating);
        holder.categoryNameText = (TextView) row.findViewById(R.id.category_name);
        holder.dateText = (TextView) row.findViewById(R.id.hizuke);
        holder.countText = (TextView) row.findViewById(R.id.num_of_note);
        row.setTag(R.string.view_holder, holder);
        return holder;
    }

    private void bindItem(Base item) {
        bindRatingColor(item);
        bindCountAndDate(item);

        item.resetHighlights();

        // Falls back to the plain source text when not filtered or when the item has no
        // highlighted text.
        SpannableString text = null;
        if (filtered) {
            text = item.getHighlightedText();
        }

        if (text == null) {
            this.holder.categoryNameText.setText(item.getSource());
        } else {
            this.holder.categoryNameText.setText(text);
        }
    }

    private void bindRatingColor(Base category) {
        View colorView = this.holder.ratingColorView;

        // Index 0 hides the color bar. Otherwise it shows, ratings 0 to 5 each pick a color, and
        // other ratings set no color.
        if (category.index == 0) {
            colorView.setVisibility(View.INVISIBLE);
        } else {
            colorView.setVisibility(View.VISIBLE);
            if (category.rating == 0) colorView.setBackgroundColor(Color.argb(0, 255, 255, 255));
            if (category.rating == 1) colorView.setBackgroundColor(Color.rgb(255, 249, 80));
            if (category.rating == 2) colorView.setBackgroundColor(Color.rgb(12, 232, 104));
            if (category.rating == 3) colorView.setBackgroundColor(Color.rgb(140, 107, 232));
            if (category.rating == 4) colorView.setBackgroundColor(Color.rgb(40, 135, 240));
            if (category.rating == 5) colorView.setBackgroundColor(Color.rgb(255, 53, 70));
        }
    }

    private void bindCountAndDate(Base category) {
        // Note counts of 1000 or more are drawn in red, others in the date's color.
        if (category.noteCount >= 1000) {
            this.holder.countText.setTextColor(Color.rgb(255, 53, 70));
        } else {
            this.holder.countText.setTextColor(this.holder.dateText.getTextColors());
        }

        this.holder.countText.setText(String.valueOf(category.noteCount));
        this.holder.dateText.setText(category.dateText);
    }

	public CategoryListAdapter(Context context) {
		// getView inflates list_category itself, so the simple layout passed to the superclass is
		// not used for rows.
		super(context, android.R.layout.simple_list_item_1);
		this.context = context;
		allItems = new ArrayList();
		highlights = new HashMap();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Boolean isFiltered() {
		return filtered;
	}

	public void removeItem(Base base) {
		if (allItems != null) allItems.remove(base);
		super.remove(base);
	}

	public void insertItem(Base base, int index) {
		if (allItems != null) allItems.add(index, base);
		super.insert(base, index);
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void addItems(Base... item) {
		if (item != null) if (allItems != null) Collections.addAll(allItems, item);
		super.addAll(item);
	}

	@Override
	public void add(Object object) {
		// Routed through addItem so that allItems stays in step with the shown rows.
		addItem((Base) object);
	}

	@Override
	public void addAll(Collection collection) {
		if (collection != null) if (allItems != null) allItems.addAll(collection);
		super.addAll(collection);
	}

	@Override
	public void addAll(Object[] items) {
		addItems((Base[]) items);
	}

	public void resetFilter() {
		if (filtered) {
			// A filtering pass holds this lock too, so it never meets the list detached or the
			// map half changed.
			synchronized (highlights) {
				List temp = allItems;
				// Detaching the full list makes clear and addItem touch only the shown rows;
				// otherwise clear would empty the list being re-added. With five stored items and
				// two shown, temp keeps all five, clear drops the two, and the loop re-adds the
				// five.
				allItems = null;
				clear();
				for (Object object : temp) {
					Base item = (Base) object;
					item.setHighlightedText(null);
					item.highlights = null;
					addItem(item);
				}
				allItems = temp;
				filtered = false;
				highlights.clear();
			}
		}
	}

	public void addItem(Base base) {
		if (base != null) if (allItems != null) allItems.add(base);
		super.add(base);
	}

	@Override
	public void clear() {
		if (allItems != null) allItems.clear();
		super.clear();
	}

	@Override
	public Filter getFilter() {
		// One filter per adapter is created on first use and reused after that.
		if (filter == null) filter = new CategoryFilter(this);
		return filter;
	}

	/**
	 * @param row may be null.
	 */
	@Override
	public View getView(int position, View row, ViewGroup parent) {
		Base item = (Base) getItem(position);
		View r = row;
		// A new row gets its holder built and stored in its tag; a recycled row hands back the one
		// it already has.
		if (r == null) {
			r = inflater.inflate(R.layout.list_category, parent, false);
			holder = createHolder(r);
		} else {
			holder = (HeaderRowHolder) r.getTag(R.string.view_holder);
		}
		bindItem(item);
		return r;
	}

	@Override
	public void insert(Object object, int index) {
		insertItem((Base) object, index);
	}

	@Override
	public void remove(Object object) {
		removeItem((Base) object);
	}

}
