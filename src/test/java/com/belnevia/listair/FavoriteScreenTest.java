/*
 * Drives the favorites screen under Robolectric, starting each test from a fresh install, and
 * checks both the list rows and the database rows after each action. Every test launches the
 * activity through start, which waits for the list to load. Rows are read by their favorite_name
 * text, and the first row is always the go-to-group entry held in go. Database checks read the
 * sample group 1 tables directly: favorite, and category_1, whose name and rating a favorite
 * follows.
 */
package com.belnevia.listair;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belnevia.listair.database.tables.FavoriteTable;
import com.belnevia.listair.loaders.ItemCursorLoader;
import com.belnevia.listair.selection.SelectedNote;
import com.belnevia.listair.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteScreenTest {
    private ActivityController<FavoriteActivity> controller;
    private FavoriteActivity activity;
    private ListView list;
    /** The first row's text, "go to group". */
    private String go;

    @Before
    public void freshInstall() throws Exception {
        // Called before every test so each one starts as a fresh install; the first test relies on
        // this to see only the sample group, with id 1.
        Ui.reset();
    }

    private void start(Intent intent) throws Exception {
        // setup takes the activity through create, start and resume, so the list view exists
        // before it is looked up.
        controller = Robolectric.buildActivity(FavoriteActivity.class, intent).setup();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.favorite_list_view);
        go = activity.getString(R.string.go_to_group);
        // Every launch waits here for the first load, so the list and go are ready before any
        // action.
        loaded();
    }

    private void launch() throws Exception {
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), FavoriteActivity.class.getName()));
    }

    private void loaded() throws Exception {
        // The go-to-group row is shown even with no favorites, so a count above zero marks a
        // finished load, not a non-empty favorite table.
        Waits.until(() -> list.getAdapter().getCount() > 0);
        Waits.settle();
    }

    private void menu(int position, int button) {
        Ui.rowMenu(list, position, button);
    }

    private void expect(String... rows) throws Exception {
        Ui.expect(list, R.id.favorite_name, rows);
    }

    private List<String> rows() {
        return Ui.rows(list, R.id.favorite_name);
    }

    @Test
    public void freshStartCreatesSampleGroupAndListsFavoritesByRatingPurgingStaleOnes() throws Exception {
        launch();
        // A fresh install holds only the sample group, with id 1 and the name Listair; the inserts
        // below and the add button use this id.
        assertEquals(List.of("1|Listair"), Ui.db("SELECT _id, name FROM groupy"));
        long now = System.currentTimeMillis();
        // Thirteen hours back in milliseconds: 13 * 3600 * 1000 = 46,800,000. Of the two rating-0
        // rows only 'stale' carries this opentime, so it alone is expected to go; 'low' is as old
        // but rated 2 and stays.
        long old = now - 13 * 3600 * 1000L;
        Ui.exec("INSERT INTO favorite (_id, name, rating, opentime, groupID) VALUES "
                + "('1_10', 'low', 2, ?, 1), ('1_11', 'high', 4, ?, 1), ('1_12', 'stale', 0, ?, 1), ('1_13', 'seen', 0, ?, 1)",
                old, now, old, now);

        // After the pause and resume, 'stale' is gone and rows run by rating: high (4), low (2),
        // seen (0).
        controller.pause().resume();
        expect(go, "high", "low", "seen");
        assertEquals(List.of("1_10", "1_11", "1_13"), Ui.db("SELECT _id FROM favorite ORDER BY _id"));
    }

    @Test
    public void addButtonAddsARatedItemToTheSampleGroupAndKeepsADraftUntilCancel() throws Exception {
        launch();
        add("milk");

        expect(go, "milk");
        // A new item gets rating 5 both in its group's table and in favorite, with groupID 1 of
        // the sample group.
        assertEquals(List.of("milk|5"), Ui.db("SELECT name, rating FROM category_1"));
        assertEquals(List.of("milk|5|1"), Ui.db("SELECT name, rating, groupID FROM favorite"));

        View add = activity.findViewById(R.id.add_text);
        // A long hold on the add button opens the input dialog as well; backing out of it keeps
        // the typed draft, which the next click shows again.
        Ui.hold(add);
        Ui.type("eggs");
        Ui.dialog().onBackPressed();
        Ui.idle();
        add.performClick();
        Ui.idle();
        assertEquals("eggs", Ui.shown(R.id.input_text));
        // Cancel is what drops the draft: the click after it shows an empty field.
        Ui.answer(BUTTON_NEGATIVE);
        add.performClick();
        Ui.idle();
        assertEquals("", Ui.shown(R.id.input_text));
    }

    private void add(String text) throws Exception {
        // Each add and rate waits for the list again, so the next check sees the reloaded rows.
        Ui.add(activity, text, false);
        loaded();
    }

    private void rate(int position, int stars) throws Exception {
        // btn_3 of the row menu sets the rating; 0 stars takes the row off the list, as the test
        // below shows.
        Ui.rate(list, position, R.id.btn_3, stars);
        loaded();
    }

    @Test
    public void loadingAgainGivesTheSameFavorites() throws Exception {
        launch();
        add("milk");
        ItemCursorLoader favorites = new ItemCursorLoader(activity, FavoriteTable.getInstance(activity));
        // The first result is thrown away: the second load of the same loader must still hold
        // exactly the one favorite, not a duplicate.
        favorites.collect();
        assertEquals(1, favorites.collect().size());
    }

    @Test
    public void goToGroupRowOpensGroupsAndAFavoriteOpensItsNotes() throws Exception {
        launch();
        add("milk");

        // Row 0 is the go-to-group entry and opens the groups screen; row 1 is the first favorite.
        Ui.tap(list, 0);
        assertEquals(GroupActivity.class.getName(), Ui.next(activity).getComponent().getClassName());
        Ui.tap(list, 1);
        Intent notes = Ui.next(activity);
        assertEquals(ContentActivity.class.getName(), notes.getComponent().getClassName());
        // The favorite's extra carries its name and its group's id.
        assertEquals("milk", Ui.extra(notes).getSource());
        assertEquals(1, Ui.extra(notes).groupId);
    }

    @Test
    public void rowMenuRenamesRemovesAndRatesFavorites() throws Exception {
        launch();
        add("a");
        add("b");
        Dialog before = Ui.dialog();
        // A long press on the go-to-group row is not handled and opens no dialog, so the last
        // dialog is still the one from adding.
        assertFalse(Ui.longPress(list, 0));
        assertSame(before, Ui.dialog());

        // Both new items have rating 5, so their order is looked up rather than assumed.
        int a = rows().indexOf("a");
        menu(a, R.id.btn_1);
        Ui.type("a2");
        Ui.answer(BUTTON_POSITIVE);
        // Renaming keeps the row's place and changes the name in favorite and in category_1 alike.
        assertEquals("a2", rows().get(a));
        assertEquals(List.of("a2", "b"), Ui.db("SELECT name FROM favorite ORDER BY name"));
        assertEquals(List.of("a2", "b"), Ui.db("SELECT name FROM category_1 ORDER BY name"));

        // At 2 stars a2 falls under b, still at 5, and the rating is written to the group table
        // too.
        rate(rows().indexOf("a2"), 2);
        expect(go, "b", "a2");
        assertEquals(List.of("a2|2", "b|5"), Ui.db("SELECT name, rating FROM category_1 ORDER BY name"));
        // Position 2 is now a2; 0 stars drops it from favorites.
        rate(2, 0);
        expect(go, "b");

        // btn_2 removes b from favorites, yet both items stay in the group with rating 0.
        menu(1, R.id.btn_2);
        expect(go);
        assertEquals(List.of(), Ui.db("SELECT name FROM favorite"));
        assertEquals(List.of("a2|0", "b|0"), Ui.db("SELECT name, rating FROM category_1 ORDER BY name"));
    }

    @Test
    public void overflowMenuDeletesAllFavoritesAndOpensSettings() throws Exception {
        launch();
        add("a");
        add("b");
        Ui.menu(activity, R.id.tool_barv1, R.id.dots);
        // Overflow item 0 empties favorites and resets every item's rating to 0 without deleting
        // the items.
        activity.overflowMenu.performItemClick(0);
        expect(go);
        assertEquals(List.of(), Ui.db("SELECT name FROM favorite"));
        assertEquals(List.of("a|0", "b|0"), Ui.db("SELECT name, rating FROM category_1 ORDER BY name"));

        Ui.menu(activity, R.id.tool_barv1, R.id.dots);
        activity.overflowMenu.performItemClick(1);
        assertEquals(SettingsActivity.class.getName(), Ui.next(activity).getComponent().getClassName());
    }

    @Test
    public void sharedTextGoesToTheClipboardAndBecomesTheSelectedNote() throws Exception {
        // A plain-text share with a subject and a body; start still waits for the go-to-group row
        // to load.
        start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Title").putExtra(Intent.EXTRA_TEXT, "Body")
                .setClassName(RuntimeEnvironment.getApplication(), FavoriteActivity.class.getName()));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Subject and text are joined by a newline, and the same text becomes the selected note.
        assertEquals("Title\nBody", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Title\nBody", SelectedNote.getSelected(activity).getSource());
    }

    @Test
    public void backClosesTheSearchFirstThenAsksBeforeFinishing() throws Exception {
        launch();
        // Opening search swaps in the second toolbar; the first back press only closes it and
        // leaves the activity running.
        Ui.menu(activity, R.id.tool_barv1, R.id.menu_searchv1);
        assertNotNull(activity.findViewById(R.id.tool_barv2));
        activity.onBackPressed();
        Ui.idle();
        assertNull(activity.findViewById(R.id.tool_barv2));
        assertNotNull(activity.findViewById(R.id.tool_barv1));
        assertFalse(activity.isFinishing());

        // The second back press asks first, and only the positive answer finishes the activity.
        activity.onBackPressed();
        Ui.idle();
        assertFalse(activity.isFinishing());
        Ui.answer(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
