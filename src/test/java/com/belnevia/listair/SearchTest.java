/*
 * Runs one search scenario on three list screens: favorites, groups, and the items of a group.
 * Before each test, the app's singletons are reset. The four names are then added one row at a
 * time, waiting after each until the list shows it. The scenario opens search through tool_barv1's
 * menu, filters with padded, mixed-width and mixed-case queries, and checks the highlight span. It
 * then long-presses a result to return to the full list at that row, clears the query with the
 * close button, and collapses the field.
 */
package com.belnevia.listair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.belnevia.listair.model.Base;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The search toolbar of each list screen, on the rows "Apple pie", "banana", "チェリー", "cake".
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The names mix upper and lower case with katakana, so the queries can test case folding and
     * hiragana-to-katakana matching.
     */
    private static final String[] NAMES = {"Apple pie", "banana", "チェリー", "cake"};
    private Activity activity;
    private ListView list;
    /**
     * Each screen names its row text view differently, so each test sets this id before addAll and
     * rows() use it.
     */
    private int nameId;

    @Before
    public void freshInstall() throws Exception {
        // Without the reset, database and selection singletons left by an earlier test would carry
        // their rows and choices into this one.
        Ui.reset();
    }

    /** Adds the rows one at a time, each once the list shows the one before. */
    private void addAll(int before) throws Exception {
        for (int i = 0; i < NAMES.length; i++) {
            Ui.add(activity, NAMES[i], false);
            // The count waited for includes rows already present: favorites start with one row, so
            // after the third name (i = 2) the wait is for 4 rows.
            int shown = before + i + 1;
            Waits.until(() -> list.getAdapter().getCount() == shown);
        }
    }

    private List<String> rows() {
        return Ui.rows(list, nameId);
    }

    private SearchView openSearch() {
        Ui.menu(activity, R.id.tool_barv1, R.id.menu_searchv1);
        Toolbar bar = (Toolbar) activity.findViewById(R.id.tool_barv2);
        // The search field is on tool_barv2, not on the toolbar whose menu item was tapped.
        return (SearchView) bar.getMenu().findItem(R.id.item_search_v2).getActionView();
    }

    private void query(SearchView search, String text, int shown) throws Exception {
        search.setQuery(text, true);
        Waits.until(() -> list.getAdapter().getCount() == shown);
    }

    /** Filters, highlights, finds nothing, goes back to the full list at a row, and clears. */
    private void searchesTheList() throws Exception {
        List<String> all = rows();
        SearchView search = openSearch();
        // The padded query, with a full-width space between a hiragana term and an upper-case
        // term, is expected to match two rows: "Apple pie" through APPLE and "チェリー" through ちぇ.
        query(search, "  ちぇ　APPLE ", 2);
        assertEquals(List.of("Apple pie", "チェリー"), rows());
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(nameId);
        BackgroundColorSpan[] marks = ((Spanned) first.getText()).getSpans(0, first.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(Color.YELLOW, marks[0].getBackgroundColor());
        // An end of 5 is the length of "Apple", so the single highlight covers the matched word
        // and not " pie".
        assertEquals(5, ((Spanned) first.getText()).getSpanEnd(marks[0]));
        query(search, "zzz", 0);

        query(search, "ちぇ", 1);
        // The long press on the lone filtered row チェリー must leave search and select that row's
        // index in the full list captured before searching.
        Ui.longPress(list, 0);
        Waits.settle();
        assertEquals(all, rows());
        assertNotNull(activity.findViewById(R.id.tool_barv1));
        assertEquals(all.indexOf("チェリー"), list.getSelectedItemPosition());

        // Search is reopened because the long press brought back the plain toolbar.
        search = openSearch();
        query(search, "cake", 1);
        search.findViewById(R.id.search_close_btn).performClick();
        Waits.until(() -> list.getAdapter().getCount() == all.size());
        assertEquals(all, rows());

        // The up arrow folds the search field and brings back the plain toolbar.
        Toolbar bar = (Toolbar) activity.findViewById(R.id.tool_barv2);
        MenuItem field = bar.getMenu().findItem(R.id.item_search_v2);
        bar.collapseActionView();
        Ui.idle();
        assertFalse(field.isActionViewExpanded());
        assertNotNull(activity.findViewById(R.id.tool_barv1));
    }

    @Test
    public void favoritesSearch() throws Exception {
        activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.favorite_list_view);
        nameId = R.id.favorite_name;
        // The favorites screen starts with one row already in it, so the test waits for it and
        // adds from 1; the other screens start empty and settle first.
        Waits.until(() -> list.getAdapter().getCount() == 1);
        addAll(1);
        Waits.settle();
        searchesTheList();
    }

    @Test
    public void groupsSearch() throws Exception {
        activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.group_list_view);
        nameId = R.id.group_name;
        Waits.settle();
        addAll(0);
        searchesTheList();
    }

    @Test
    public void itemsSearch() throws Exception {
        // The items screen needs a group passed as the "item" extra; this one has source "g" and
        // both index and groupId set to 1.
        Base group = new Base();
        group.setSource("g");
        group.index = group.groupId = 1;
        activity = Robolectric.buildActivity(CategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("item", group)).setup().get();
        list = (ListView) activity.findViewById(R.id.category_list_view);
        nameId = R.id.category_name;
        Waits.settle();
        addAll(0);
        searchesTheList();
    }
}
