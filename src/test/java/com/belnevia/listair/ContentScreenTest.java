/*
 * Builds items through the app's own tables and drives ContentActivity with Robolectric to check
 * how the notes tree is shown, added to, replied to, edited, deleted, flagged, searched and rated.
 * Its static helpers are also used by ContentPasteTest. They write a tree from dash-prefixed
 * strings, read the screen back into the same notation, and reopen the item on a new screen to see
 * what reached the database. A typical test builds an item, opens it, works a menu or dialog
 * through Ui, then compares shown and stored with one expected list.
 */
package com.belnevia.listair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.preference.ListPreference;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.listair.database.access.loader.NoteListLoader;
import com.belnevia.listair.database.tables.CategoryTable;
import com.belnevia.listair.database.tables.ContentTable;
import com.belnevia.listair.database.tables.FavoriteTable;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes screen: each test starts ContentActivity as CategoryActivity does and works its
 * toolbars, menus and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentScreenTest {

    @Before
    public void freshProcess() throws Exception {
        Ui.reset();
    }

    static Context context() {
        // The application Robolectric creates for the test; every table here is opened with it.
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new item of group 1 whose notes are written by TreeCopier; "a", "-b", "--c" give depths 0,
     * 1 and 2.
     */
    static Base item(String name, String... notes) {
        // Items go to group 1's table, and the id insertItem returns becomes both index and
        // itemId, by which the notes table is found (content_1_ plus the index in
        // ContentPasteTest's SQL).
        CategoryTable table = CategoryTable.getInstance(context(), 1);
        Base item = new Base();
        item.setSource(name);
        item.groupId = 1;
        table.openDatabase();
        item.index = (int) table.insertItem(item);
        table.closeDatabase();
        item.itemId = item.index;
        List list = new ArrayList();
        for (String note : notes) {
            MediaNode node = new MediaNode();
            // Strips all leading dashes and counts them as depth, so '---x' gives 'x' at depth 3,
            // while an inner dash as in 'a-b' stays in the text.
            String text = note.replaceFirst("^-*", "");
            node.setSource(text);
            node.depth = note.length() - text.length();
            list.add(node);
        }
        // With no notes, saveList gets an empty list and the item starts empty.
        TreeCopier.saveList(context(), item, list);
        return item;
    }

    static ContentActivity open(Base item) throws Exception {
        return ImageFixtures.open(item).get();
    }

    static List<String> shown(ContentActivity activity) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            MediaNode node = (MediaNode) activity.adapter.getItem(i);
            // One dash per depth level, the notation item takes, so expected lists read the same
            // going in and coming out.
            texts.add("-".repeat(node.depth) + node.getSource());
        }
        return texts;
    }

    /** The notes as stored: the tree read again from the item's table by a new screen. */
    static List<String> stored(Base item) throws Exception {
        // Each call builds another activity, so the check cannot pass from the old adapter's
        // memory.
        return shown(open(item));
    }

    static View row(ContentActivity activity, int position) {
        // A null convertView makes a fresh row, so asserts see the adapter's current state even
        // for rows never laid out.
        return activity.adapter.getView(position, null, activity.listView);
    }

    static void optionRow(ContentActivity activity, int position) {
        // Opens the overflow from the dots item of the top toolbar; in these tests position 0
        // deletes all, 1 changes the divider, 2 adds a note, 3 starts the camera, 4 the gallery
        // and 5 the import.
        Ui.menu(activity, R.id.tool_barv1, R.id.dots);
        activity.optionMenu.performItemClick(position);
        Ui.idle();
    }

    @Test
    public void showsTheItemsNotesAsAnIndentedNumberedTree() throws Exception {
        Base item = item("Trip", "pack", "-socks http://example.com/list", "-shoes", "go");
        ContentActivity activity = open(item);

        // The toolbar title is the item's name.
        assertEquals("Trip", ((android.widget.Toolbar) activity.findViewById(R.id.tool_barv1)).getTitle());
        assertEquals(List.of("pack", "-socks http://example.com/list", "-shoes", "go"), shown(activity));
        View first = row(activity, 0);
        // Row 0, 'pack', which has two children, is numbered 1(2).
        assertEquals("1(2)", ((TextView) first.findViewById(R.id.number)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.hizuke)).getText().length() > 0);
        View child = row(activity, 1);
        // A child's container is padded further left than its parent's; this is the tree's indent.
        assertTrue(child.findViewById(R.id.listContainer).getPaddingLeft()
                > first.findViewById(R.id.listContainer).getPaddingLeft());
        CharSequence text = ((TextView) child.findViewById(R.id.name)).getText();
        // Only the URL in the child's text becomes a ClickableSpan, and clicking it starts a view
        // intent for that URL.
        ClickableSpan[] links = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(child);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/list", opened.getDataString());
    }

    @Test
    public void fontSizeFromSettingsSetsTheNoteText() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference size = (ListPreference) settings.findPreference(context().getString(R.string.sk_fontsize));
        // 18 is the default; the new value is picked up by the screen opened below.
        assertEquals("18", size.getValue());
        size.setValue("24");
        ContentActivity activity = open(item("Sizes", "one", "-two"));
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, context().getResources().getDisplayMetrics());
        View child = row(activity, 1);
        assertEquals(px, ((TextView) child.findViewById(R.id.name)).getTextSize(), 0.01);
        // At depth 1 the indent equals the font size in whole pixels, the (int) of 24sp.
        assertEquals((int) px, child.findViewById(R.id.listContainer).getPaddingLeft());
    }

    @Test
    public void addButtonAddsAtTheEndAndLongPressAtTheTop() throws Exception {
        Base item = item("Adds", "middle");
        ContentActivity activity = open(item);
        // false adds at the end, true at the top, as a long press on the add button does.
        Ui.add(activity, "last", false);
        Ui.add(activity, "first", true);

        assertEquals(List.of("first", "middle", "last"), shown(activity));
        assertEquals(List.of("first", "middle", "last"), stored(item));

        // The items screen counts the notes again.
        Base group = new Base();
        // Index 1 is group 1, where item() writes.
        group.index = 1;
        group.setSource("Group");
        CategoryActivity items = Robolectric.buildActivity(CategoryActivity.class,
                new Intent(context(), CategoryActivity.class).putExtra("item", group)).setup().get();
        // The items screen loads its list after setup, so the test waits for rows before looking.
        Waits.until(() -> items.categoryAdapter.getCount() > 0);
        Waits.settle();
        int position = 0;
        // Finds the item's row by index, as its position in the list is not fixed.
        while (((Base) items.categoryAdapter.getItem(position)).index != item.index) {
            position++;
        }
        View itemRow = items.categoryAdapter.getView(position, null, items.categoryListView);
        // The count is three, so both added notes are counted.
        assertEquals("3", ((TextView) itemRow.findViewById(R.id.num_of_note)).getText().toString());
    }

    @Test
    public void addDialogKeepsADraftOnBackAndDropsItOnCancel() throws Exception {
        ContentActivity activity = open(item("Drafts"));
        activity.findViewById(R.id.add_text).performClick();
        Ui.idle();
        Ui.type("half written");
        // Back closes the dialog but keeps the typed text for the next time it opens.
        Ui.dialog().onBackPressed();
        Ui.idle();
        activity.findViewById(R.id.add_text).performClick();
        Ui.idle();
        assertEquals("half written", Ui.shown(R.id.input_text));
        // Cancel clears the draft, so the dialog reopens empty, and neither close adds a note.
        Ui.answer(DialogInterface.BUTTON_NEGATIVE);
        activity.findViewById(R.id.add_text).performClick();
        Ui.idle();
        assertEquals("", Ui.shown(R.id.input_text));
        assertEquals(0, activity.adapter.getCount());
    }

    @Test
    public void replyAddsTheLastChildAndRefusesBelowDepthFour() throws Exception {
        Base item = item("Replies", "root", "-old child", "deep", "-d1", "--d2", "---d3", "----d4");
        ContentActivity activity = open(item);
        // btn_1 replies to 'root', and the reply goes after '-old child', as the last child.
        Ui.rowMenu(activity.listView, 0, R.id.btn_1);
        Ui.idle();
        Ui.type("new child");
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("root", "-old child", "-new child"), shown(activity).subList(0, 3));

        // Row 7 is '----d4' at depth 4; a reply would be depth 5, so it is refused and nothing is
        // added.
        Ui.rowMenu(activity.listView, 7, R.id.btn_1);
        Ui.idle();
        Ui.type("too deep");
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("階層が深すぎます。", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("root", "-old child", "-new child", "deep", "-d1", "--d2", "---d3", "----d4"),
                stored(item));
    }

    @Test
    public void editRewritesTheNote() throws Exception {
        Base item = item("Edits", "typo");
        ContentActivity activity = open(item);
        // btn_2 opens the edit dialog filled with the note's text.
        Ui.rowMenu(activity.listView, 0, R.id.btn_2);
        Ui.idle();
        assertEquals("typo", Ui.shown(R.id.input_text));
        Ui.type("fixed");
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("fixed"), shown(activity));
        assertEquals(List.of("fixed"), stored(item));
    }

    @Test
    public void aScreenMadeAgainKeepsAnOpenAddDialogAndClosesAnOpenItemMenu() throws Exception {
        ActivityController<ContentActivity> controller = ImageFixtures.open(item("Turns"));
        controller.get().findViewById(R.id.add_text).performClick();
        Ui.idle();
        Ui.type("typo");
        // Recreating while the add dialog is open keeps the dialog and its typed text.
        controller.recreate();
        Waits.until(() -> controller.get().loaded);
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("typo"), shown(controller.get()));

        // A long press opens the row's item menu; after the next recreate it must be gone, so
        // rowMenu can open it fresh and pick edit.
        Ui.longPress(controller.get().listView, 0);
        controller.recreate();
        ContentActivity activity = controller.get();
        Waits.until(() -> activity.loaded);
        Ui.rowMenu(activity.listView, 0, R.id.btn_2);
        Ui.type("fixed");
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("fixed"), shown(activity));
    }

    @Test
    public void deleteRemovesTheNoteAndItsChildrenOnlyAfterYes() throws Exception {
        Base item = item("Deletes", "keep", "drop", "-child", "--grandchild", "after");
        ContentActivity activity = open(item);
        // btn_3 asks first, and No keeps all five rows.
        Ui.rowMenu(activity.listView, 1, R.id.btn_3);
        Ui.idle();
        Ui.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(5, activity.adapter.getCount());

        Ui.rowMenu(activity.listView, 1, R.id.btn_3);
        Ui.idle();
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("keep", "after"), shown(activity));
        assertEquals(List.of("keep", "after"), stored(item));
        ContentTable table = ContentTable.getInstance(context(), item.groupId, item.itemId);
        table.openDatabase();
        // Three rows are the two notes left plus the row with _id 1, so the child and grandchild
        // rows went too.
        assertEquals(3, table.countRows());
        table.closeDatabase();
    }

    @Test
    public void loadingAgainGivesTheSameNotes() throws Exception {
        Base item = item("Again", "a", "-b");
        MediaNode root = new MediaNode();
        root.index = 1;
        NoteListLoader notes = new NoteListLoader(context(), ContentTable.getInstance(context(), item.groupId, item.itemId), root);
        // The first result is dropped; the second must still hold three entries for two notes, so
        // loading again does not add to what the loader already held.
        notes.loadNotes();
        assertEquals(3, notes.loadNotes().size());
    }

    @Test
    public void flagDimsTheNoteAndItsChildrenAndIsStored() throws Exception {
        Base item = item("Flags", "done", "-part", "open");
        ContentActivity activity = open(item);
        // btn_8 flags 'done'; its child row dims to alpha 0.3 too, while the next top note stays
        // at 1.
        Ui.rowMenu(activity.listView, 0, R.id.btn_8);
        assertEquals(0.3f, row(activity, 1).findViewById(R.id.name).getAlpha(), 0.001);
        assertEquals(1f, row(activity, 2).findViewById(R.id.name).getAlpha(), 0.001);

        ContentActivity reopened = open(item);
        // A new screen reads the flags from the tables, set for the note and its child only.
        assertTrue(((MediaNode) reopened.adapter.getItem(0)).flagged);
        assertTrue(((MediaNode) reopened.adapter.getItem(1)).flagged);
        assertFalse(((MediaNode) reopened.adapter.getItem(2)).flagged);
    }

    @Test
    public void optionMenuDeletesAllAfterYesAndSaysWhenEmpty() throws Exception {
        Base item = item("All", "a", "-b", "c");
        ContentActivity activity = open(item);
        optionRow(activity, 0);
        Ui.idle();
        // Yes confirms delete all, and the item is empty on screen and in the tables.
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, activity.adapter.getCount());
        assertEquals(List.of(), stored(item));

        optionRow(activity, 0);
        // Delete all on an empty item only shows no_delete_memo.
        assertEquals(activity.getString(R.string.no_delete_memo), ShadowToast.getTextOfLatestToast());
        optionRow(activity, 2);
        Ui.idle();
        Ui.type("fresh");
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("fresh"), stored(item));
    }

    @Test
    public void ratingFromTheToolbarIsSavedWithTheFavorites() throws Exception {
        Base item = item("Rated", "x");
        ContentActivity activity = open(item);
        // The rating item of the top toolbar opens a dialog with a RatingBar.
        Ui.menu(activity, R.id.tool_barv1, R.id.rating);
        Ui.idle();
        ((android.widget.RatingBar) Ui.dialog().findViewById(R.id.ratingBar)).setRating(4);
        Ui.answer(DialogInterface.BUTTON_POSITIVE);

        CategoryTable table = CategoryTable.getInstance(context(), 1);
        table.openDatabase();
        Cursor cursor = table.queryItem(item);
        cursor.moveToFirst();
        // The chosen rating is written to the item's rating column.
        assertEquals(4, cursor.getInt(cursor.getColumnIndex("rating")));
        cursor.close();
        table.closeDatabase();
        FavoriteTable favorites = FavoriteTable.getInstance(context());
        favorites.openDatabase();
        cursor = favorites.queryAll();
        boolean found = false;
        while (cursor.moveToNext()) {
            // A favorite's _id is the group id, an underscore and the item index, so item 5 of
            // group 1 would be '1_5'.
            found |= ("1_" + item.index).equals(cursor.getString(cursor.getColumnIndex("_id")));
        }
        cursor.close();
        favorites.closeDatabase();
        assertTrue(found);
    }

    @Test
    public void searchFiltersHighlightsOpensChildrenAndReturnsToTheTree() throws Exception {
        ContentActivity activity = open(item("Search", "red apple", "-seed", "green apple", "red car"));
        Ui.menu(activity, R.id.tool_barv1, R.id.menu_searchv1);
        android.widget.Toolbar bar = (android.widget.Toolbar) activity.findViewById(R.id.tool_barv2);
        android.widget.SearchView search = (android.widget.SearchView) bar.getMenu()
                .findItem(R.id.item_search_v2).getActionView();
        // Each word of the query is searched for; a full-width space separates words too.
        search.setQuery("red　apple", true);
        // Either word is enough: 'green apple' and 'red car' each hold one, and '-seed' holds
        // neither.
        Waits.until(() -> activity.adapter.getCount() == 3);
        assertEquals(List.of("red apple", "green apple", "red car"), shown(activity));
        CharSequence text = ((TextView) row(activity, 0).findViewById(R.id.name)).getText();
        // Two background spans in 'red apple', one per matched word.
        assertEquals(2, ((Spanned) text).getSpans(0, text.length(), BackgroundColorSpan.class).length);

        // A tap on the result opens a dialog listing two entries for 'red apple', whose one child
        // is '-seed'.
        activity.listView.getOnItemClickListener().onItemClick(activity.listView, row(activity, 0), 0, 0);
        Ui.idle();
        Dialog children = ShadowDialog.getLatestDialog();
        ListView list = (ListView) children.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());

        search.setQuery("nothing", true);
        Waits.until(() -> activity.adapter.getCount() == 0);
        // The close button ends the search and brings back all four notes.
        search.findViewById(R.id.search_close_btn).performClick();
        Waits.until(() -> activity.adapter.getCount() == 4);
        search.setQuery("car", true);
        Waits.until(() -> activity.adapter.getCount() == 1);
        // A long press on a result leaves the search for the full tree and selects the note's
        // place there; 'red car' is row 3.
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, row(activity, 0), 0, 0);
        Ui.idle();
        assertEquals(4, activity.adapter.getCount());
        assertEquals(3, activity.listView.getSelectedItemPosition());
    }

    @Test
    public void hideFullscreenAndSelectChangeTheDisplay() throws Exception {
        ContentActivity activity = open(item("Modes", "a", "-b"));
        activity.findViewById(R.id.hide).performClick();
        // Hide removes the row header but leaves the vertical divider shown.
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.list_header).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.vertical_divider_view).getVisibility());
        // Option row 1 makes the divider invisible while it keeps its space.
        optionRow(activity, 1);
        assertEquals(View.INVISIBLE, row(activity, 1).findViewById(R.id.vertical_divider_view).getVisibility());
        activity.findViewById(R.id.hide).performClick();
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.list_header).getVisibility());

        activity.findViewById(R.id.fullscreen).performClick();
        // Each press of fullscreen toggles FLAG_FULLSCREEN on the window.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.findViewById(R.id.fullscreen).performClick();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
