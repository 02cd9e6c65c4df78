/*
 * Robolectric tests of the items screen, driven through its real UI. The @Before step creates two
 * groups on GroupActivity, keeps the intent each group row starts, and opens the first group.
 * Helpers wrap the shared Ui and Waits utilities to add rows, press row-menu buttons, rate, open
 * the toolbar popup and compare list contents. They also read the SQLite tables behind the screen
 * directly: a group's items live in category_<groupId>, and an item's notes live in
 * content_<groupId>_<itemId>.
 */
package com.belnevia.listair;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.listair.database.access.loader.ItemListLoader;
import com.belnevia.listair.database.tables.CategoryTable;
import com.belnevia.listair.database.tables.ContentTable;
import com.belnevia.listair.loaders.ChildCursorLoader;
import com.belnevia.listair.loaders.NoteCursorLoader;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.model.asset.Asset;
import com.belnevia.listair.settings.SettingsActivity;
import com.belnevia.listair.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreenTest {
    /**
     * The intent that opens each group, filled in by twoGroups and reused by open to switch
     * between the two screens.
     */
    private final Intent[] groups = new Intent[2];
    /**
     * Kept so tests can pause, resume or recreate the screen.
     */
    private ActivityController<CategoryActivity> controller;
    private CategoryActivity activity;
    private ListView list;

    /** Two groups, made and opened on the groups screen. */
    @Before
    public void twoGroups() throws Exception {
        Ui.reset();
        GroupActivity groupScreen = Robolectric.buildActivity(GroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class)).setup().get();
        ListView groupList = (ListView) groupScreen.findViewById(R.id.group_list_view);
        // Each group is added at the end, so group i sits at row i. The tap on that row yields the
        // intent kept for it.
        for (int i = 0; i < 2; i++) {
            Ui.add(groupScreen, "g" + (i + 1), false);
            Ui.tap(groupList, i);
            groups[i] = Ui.next(groupScreen);
        }
        // Every test starts on the screen of group g1.
        open(0);
    }

    private void open(int group) throws Exception {
        // A fresh CategoryActivity is built from the stored intent each time, so switching groups
        // reloads everything.
        controller = Robolectric.buildActivity(CategoryActivity.class, groups[group]).setup();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.category_list_view);
        Waits.settle();
    }

    private int groupId(int group) {
        // The group id comes from the extra in the intent that opened the group, and it names that
        // group's tables.
        return Ui.extra(groups[group]).index;
    }

    private void add(String name, boolean top) {
        Ui.add(activity, name, top);
    }

    private void menu(int position, int button) {
        Ui.rowMenu(list, position, button);
    }

    private void expect(String... rows) throws Exception {
        Ui.expect(list, R.id.category_name, rows);
    }

    private String items(int group) {
        // For example, group id 3 gives category_3.
        return "category_" + groupId(group);
    }

    private List<String> stored(int group) {
        // Rows come back as name|position strings in display order, for example a|0.
        return Ui.db("SELECT name, position FROM " + items(group) + " ORDER BY position");
    }

    private int itemId(int group, String name) {
        return Integer.parseInt(Ui.db("SELECT _id FROM " + items(group) + " WHERE name = ?", name).get(0));
    }

    /** The notes milk (with cold under it) and eggs, under the root row. */
    private void notes(int group, String item) {
        // For example, group 3 and item 7 give content_3_7.
        String table = "content_" + groupId(group) + "_" + itemId(group, item);
        // getInstance runs before the raw insert so the table is in place for it.
        ContentTable.getInstance(activity, groupId(group), itemId(group, item));
        // Row 1 is the root at level -1 and lists its children 2 and 3. milk (row 2) lists row 4,
        // cold, at level 1. That makes three notes under the root.
        Ui.exec("INSERT INTO " + table + " (_id, note, level, childIDs) VALUES (1, NULL, -1, '2,3'),"
                + " (2, 'milk', 0, '4'), (3, 'eggs', 0, NULL), (4, 'cold', 1, NULL)");
    }

    private List<String> notesOf(int group, String item) {
        // Leaves out the root row (_id 1) and returns note|level in insertion order.
        return Ui.db("SELECT note, level FROM content_" + groupId(group) + "_" + itemId(group, item) + " WHERE _id > 1 ORDER BY _id");
    }

    private void reload() throws Exception {
        // Pausing and resuming makes the screen read its rows again after direct database changes.
        controller.pause().resume();
        Waits.until(() -> list.getAdapter().getCount() > 0);
        Waits.settle();
    }

    private void rate(int position, int stars) throws Exception {
        // btn_4 is the rating button of the row menu. A star count of 0 clears the rating.
        Ui.rate(list, position, R.id.btn_4, stars);
        Waits.until(() -> list.getAdapter().getCount() > 0);
    }

    private void popup(int position) throws Exception {
        // Opens the dots menu of the top bar. The tests use popup position 0 for delete all, 1 for
        // paste, 2 for import and 3 for settings.
        Ui.menu(activity, R.id.tool_barv1, R.id.dots);
        activity.popupMenu.performItemClick(position);
        Waits.settle();
    }

    private String shown(int position, int textId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void listsItemsWithNoteCountDateAndRatingColourAndAddsAtEndOrTop() throws Exception {
        // Two rows go at the end, then a goes on top, which shifts b and c to positions 1 and 2.
        add("b", false);
        add("c", false);
        add("a", true);
        expect("a", "b", "c");
        assertEquals(List.of("a|0", "b|1", "c|2"), stored(0));

        // b gets three notes, rating 5 and lastupdate 0, which is shown through
        // Utils.formatDateTime(0).
        notes(0, "b");
        Ui.exec("UPDATE " + items(0) + " SET rating = 5, lastupdate = 0 WHERE name = 'b'");
        reload();
        // The count leaves out the root row, so b shows 3 and a, which has no note table, shows 0.
        assertEquals("3", shown(1, R.id.num_of_note));
        assertEquals("0", shown(0, R.id.num_of_note));
        assertEquals(Utils.formatDateTime(0), shown(1, R.id.hizuke));
        View colour = list.getAdapter().getView(1, null, list).findViewById(R.id.color_for_rating);
        // Rating 5 must colour the row's rating strip this red.
        assertEquals(Color.rgb(255, 53, 70), ((ColorDrawable) colour.getBackground()).getColor());
    }

    @Test
    public void aTableStaysOpenWhileAnotherIsMadeForTheFirstTime() throws Exception {
        add("a", false);
        CategoryTable table = CategoryTable.getInstance(activity, groupId(0));
        // The item table stays open while getInstance makes the first note table for a. The query
        // afterwards must still work on that open table.
        table.openDatabase();
        ContentTable.getInstance(activity, groupId(0), itemId(0, "a"));
        Cursor cursor = table.queryAll();
        assertEquals(1, cursor.getCount());
        cursor.close();
        table.closeDatabase();
    }

    @Test
    public void loadingAgainGivesTheSameItemsAndNotes() throws Exception {
        add("a", false);
        notes(0, "a");
        CategoryTable table = CategoryTable.getInstance(activity, groupId(0));
        Base a = (Base) list.getAdapter().getItem(0);
        ItemListLoader item = new ItemListLoader(activity, table, a);
        // Each loader is run twice, and the second run must give the same count as the first.
        item.loadItems();
        assertEquals(1, item.loadItems().size());
        NoteCursorLoader items = new NoteCursorLoader(activity, table);
        items.collect();
        assertEquals(1, items.collect().size());
        ChildCursorLoader notes = new ChildCursorLoader(activity, ContentTable.getInstance(activity, groupId(0), a.index));
        notes.collect();
        // Four rows: the root plus milk, eggs and cold.
        assertEquals(4, notes.collect().size());
    }

    @Test
    public void datesUnderTheJapaneseAndTaiwanLocalesShowTheirOwnWeekday() throws Exception {
        // Three days back, so the weekday is never today's.
        Date date = new Date(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L);
        add("a", false);
        Ui.exec("UPDATE " + items(0) + " SET lastupdate = " + date.getTime());
        // Under Japan the expected date carries the Japanese weekday. Under Taiwan the expected
        // weekday uses the US form.
        Locale.setDefault(Locale.JAPAN);
        reload();
        assertEquals(new SimpleDateFormat("yyyy/MM/dd(E)HH:mm:ss", Locale.JAPAN).format(date), shown(0, R.id.hizuke));
        Locale.setDefault(Locale.TAIWAN);
        reload();
        assertEquals(new SimpleDateFormat("yyyy/MM/dd(E)HH:mm:ss", Locale.US).format(date), shown(0, R.id.hizuke));
    }

    @Test
    public void rowMenuRenamesDeletesAndRatesWithTheFavoritesFollowing() throws Exception {
        String favorites = "SELECT name, rating FROM favorite";
        add("a", false);
        add("b", false);
        // Rating a above 0 adds a favorite row with the same rating.
        rate(0, 3);
        assertEquals(List.of("a|3"), Ui.db(favorites));
        // btn_2 renames the row, and the favorite row takes the new name.
        menu(0, R.id.btn_2);
        Ui.type("a2");
        Ui.answer(BUTTON_POSITIVE);
        expect("a2", "b");
        assertEquals(List.of("a2|3"), Ui.db(favorites));
        rate(0, 4);
        assertEquals(List.of("a2|4"), Ui.db(favorites));
        // Rating 0 removes the favorite, while the item row keeps rating 0.
        rate(0, 0);
        assertEquals(List.of(), Ui.db(favorites));
        assertEquals(List.of("a2|0", "b|0"), Ui.db("SELECT name, rating FROM " + items(0) + " ORDER BY name"));

        rate(1, 2);
        notes(0, "b");
        String table = "content_" + groupId(0) + "_" + itemId(0, "b");
        // btn_3 deletes b. Its favorite row and its note table go with it.
        menu(1, R.id.btn_3);
        Ui.answer(BUTTON_POSITIVE);
        expect("a2");
        assertEquals(List.of("a2"), Ui.db("SELECT name FROM " + items(0)));
        assertEquals(List.of(), Ui.db(favorites));
        assertEquals(List.of(), Ui.db("SELECT name FROM sqlite_master WHERE name = ?", table));
    }

    @Test
    public void aScreenMadeAgainKeepsAnOpenRowMenuWorkingAndHasABannerOfItsOwn() throws Exception {
        add("a", false);
        // The long press leaves the row menu open while the activity is recreated.
        Ui.longPress(list, 0);
        controller.recreate();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.category_list_view);
        Waits.settle();
        // The banner in ad_container must belong to the new activity, not to the destroyed one.
        assertSame(activity, ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildAt(0).getContext());
        // The rename button of the menu kept open across recreation must still work.
        Ui.press(R.id.btn_2);
        Ui.type("a2");
        Ui.answer(BUTTON_POSITIVE);
        expect("a2");
    }

    @Test
    public void copyCutAndPasteReorderWithinAGroupAndMoveOrDuplicateIntoAnother() throws Exception {
        add("a", false);
        add("b", false);
        add("c", false);
        // btn_6 cuts a, btn_7 on c picks the target, and paste_btn2 puts a after c, giving b, c,
        // a.
        menu(0, R.id.btn_6);
        menu(2, R.id.btn_7);
        Ui.press(R.id.paste_btn2);
        expect("b", "c", "a");
        // Cutting c and pasting with paste_btn1 on b puts c before b: c, b, a.
        menu(1, R.id.btn_6);
        menu(0, R.id.btn_7);
        Ui.press(R.id.paste_btn1);
        expect("c", "b", "a");
        // Pasting from the popup puts the cut row a on top.
        menu(2, R.id.btn_6);
        popup(1);
        expect("a", "c", "b");
        assertEquals(List.of("a|0", "c|1", "b|2"), stored(0));
        // btn_5 copies c, so the paste adds a second c on top while the first stays.
        menu(1, R.id.btn_5);
        popup(1);
        expect("c", "a", "c", "b");
        assertEquals(List.of("c|0", "a|1", "c|2", "b|3"), stored(0));

        notes(0, "a");
        notes(0, "b");
        // Copying b into group 2 copies its three notes, and group 1 keeps its own b with its
        // notes.
        menu(3, R.id.btn_5);
        open(1);
        popup(1);
        expect("b");
        assertEquals(List.of("milk|0", "eggs|0", "cold|1"), notesOf(1, "b"));
        assertEquals(List.of("milk|0", "eggs|0", "cold|1"), notesOf(0, "b"));
        open(0);
        // Cutting a and pasting it in group 2 moves it there with its notes, leaving c, c, b in
        // group 1.
        menu(1, R.id.btn_6);
        open(1);
        popup(1);
        expect("a", "b");
        assertEquals(List.of("milk|0", "eggs|0", "cold|1"), notesOf(1, "a"));
        open(0);
        expect("c", "c", "b");
        assertEquals(List.of("c", "c", "b"), Ui.db("SELECT name FROM " + items(0) + " ORDER BY position"));
    }

    @Test
    public void cutOntoItselfDeleteAnsweredNoAndPasteOfADeletedItemChangeNothing() throws Exception {
        add("a", false);
        add("b", false);
        // Cutting b and choosing b itself as the target leaves the stored positions unchanged.
        menu(1, R.id.btn_6);
        menu(1, R.id.btn_7);
        Ui.press(R.id.paste_btn1);
        Waits.settle();
        assertEquals(List.of("a|0", "b|1"), stored(0));
        menu(1, R.id.btn_6);
        menu(1, R.id.btn_3);
        // Answering No to the delete of the cut row keeps it.
        Ui.answer(BUTTON_NEGATIVE);
        expect("a", "b");
        menu(1, R.id.btn_3);
        Ui.answer(BUTTON_POSITIVE);
        // Once the cut row is deleted, the paste adds nothing and shows the no_pasteitem toast.
        popup(1);
        expect("a");
        assertEquals(activity.getString(R.string.no_pasteitem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortButtonsSortByDateThenRatingDescendingFirstThenAlternating() throws Exception {
        add("old", false);
        add("new", false);
        add("mid", false);
        // Dates are old 1, mid 2 and new 3. Ratings are old 5, mid 1 and new 3.
        Ui.exec("UPDATE " + items(0) + " SET lastupdate = CASE name WHEN 'old' THEN 1 WHEN 'mid' THEN 2 ELSE 3 END,"
                + " rating = CASE name WHEN 'old' THEN 5 WHEN 'mid' THEN 1 ELSE 3 END");
        reload();
        View byDate = activity.findViewById(R.id.hizuke_sort);
        View byRating = activity.findViewById(R.id.favorite_sort);
        // The first date press sorts newest first and the second oldest first. The first rating
        // press sorts highest first (5, 3, 1) and the second lowest first.
        byDate.performClick();
        expect("new", "mid", "old");
        byDate.performClick();
        expect("old", "mid", "new");
        byRating.performClick();
        expect("old", "new", "mid");
        byRating.performClick();
        expect("mid", "new", "old");
        // The last sort is written back to the stored positions.
        assertEquals(List.of("mid|0", "new|1", "old|2"), stored(0));
    }

    @Test
    public void exportWritesTheNotesAsTextAndAsksBeforeOverwriting() throws Exception {
        add("shop", false);
        notes(0, "shop");
        // btn_1 exports, and the name field starts with the item name.
        menu(0, R.id.btn_1);
        assertEquals("shop", Ui.shown(R.id.input_text));
        Ui.answer(BUTTON_POSITIVE);
        File file = new File(Environment.getExternalStorageDirectory(), "Listair/export/shop.txt");
        Waits.until(file::exists);
        // Top notes start with * and level 1 notes with >>. Lines end in CRLF, and a blank line
        // separates milk's subtree from eggs.
        assertEquals("*milk\r\n>>cold\r\n\r\n*eggs\r\n", Files.readString(file.toPath()));

        // A file is put at the same path to test the overwrite question.
        Files.writeString(file.toPath(), "mine");
        menu(0, R.id.btn_1);
        Ui.type("shop.txt");
        Ui.answer(BUTTON_POSITIVE);
        assertEquals("\"shop.txt\" already exists.\nOverwrite it?", Ui.shown(R.id.textView));
        // Answering No keeps the existing file's text.
        Ui.answer(BUTTON_NEGATIVE);
        Waits.settle();
        assertEquals("mine", Files.readString(file.toPath()));
    }

    /** Puts a file in Listair/import, then picks it in the file browser and presses OK. */
    private void importFile(String name, String text) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Listair/import");
        folder.mkdirs();
        Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        // Popup position 2 opens the file browser, and the import folder is opened before the file
        // is picked.
        popup(2);
        ListView files = (ListView) Ui.dialog().findViewById(R.id.listView);
        Ui.tap(files, names(files).indexOf("import"));
        assertTrue(names(files).contains(name));
        Ui.tap(files, names(files).indexOf(name));
        Ui.answer(BUTTON_POSITIVE);
    }

    private static List<String> names(ListView files) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            names.add(((Asset) files.getAdapter().getItem(i)).url);
        }
        return names;
    }

    @Test
    public void importReadsAChosenTextFileAsANewItemWithANoteTree() throws Exception {
        // The item takes the file name without .txt. * gives level 0 and >> gives level 1.
        importFile("list.txt", "*milk\n>>cold\n*eggs\n");
        expect("list");
        assertEquals(List.of("milk|0", "cold|1", "eggs|0"), notesOf(0, "list"));
        reload();
        // After a reload the row counts three notes.
        assertEquals("3", shown(0, R.id.num_of_note));

        // The browser lists the import folder but not a .jpg file in Listair.
        Files.write(new File(Environment.getExternalStorageDirectory(), "Listair/photo.jpg").toPath(), new byte[]{1});
        popup(2);
        List<String> listair = names((ListView) Ui.dialog().findViewById(R.id.listView));
        assertTrue(listair.contains("import") && !listair.contains("photo.jpg"));
        // OK with no file picked adds no item.
        Ui.answer(BUTTON_POSITIVE);
        expect("list");
    }

    @Test
    public void importJoinsContinuationLinesAndLeavesOutNotesBelowTheFifthLevel() throws Exception {
        // The leading byte-order mark is dropped, and the unmarked line more joins a with CRLF. >
        // counts of two to five give levels 1 to 4. f and f2 would be deeper, so they are left out
        // and a toast is shown.
        importFile("deep.txt", "\uFEFF*a\nmore\n>>b\n>>>c\n>>>>d\n>>>>>e\n>>>>>>f\n>>>>>>>f2\n*g\n");
        assertEquals(List.of("a\r\nmore|0", "b|1", "c|2", "d|3", "e|4", "g|0"), notesOf(0, "deep"));
        assertEquals("階層が深すぎます。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importOfAnEmptyFileAddsNothingAndAFirstLineWithoutAMarkerIsLeftOut() throws Exception {
        // An empty file adds no item.
        importFile("empty.txt", "");
        Waits.settle();
        expect();
        // The unmarked first line Shopping has no note to join, so it is left out.
        importFile("titled.txt", "Shopping\n*milk\n*eggs\n");
        expect("titled");
        assertEquals(List.of("milk|0", "eggs|0"), notesOf(0, "titled"));
    }

    @Test
    public void importSavesAThousandNotesAndLeavesOutTheRest() throws Exception {
        // A file of exactly 1000 notes is stored whole. One of 1001 shows a toast and still stores
        // 1000.
        importFile("full.txt", "*n\n".repeat(1000));
        expect("full");
        assertEquals(1000, notesOf(0, "full").size());
        importFile("over.txt", "*n\n".repeat(1001));
        assertEquals("最大値1000を超えました。超過分は、無視されます。", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, notesOf(0, "over").size());
    }

    @Test
    public void popupDeletesAllItemsAfterAskingOrSaysThereAreNoneAndOpensSettings() throws Exception {
        // With no items, delete all only shows the no_delete_file toast.
        popup(0);
        assertEquals(activity.getString(R.string.no_delete_file), ShadowToast.getTextOfLatestToast());
        add("a", false);
        add("b", false);
        // a gets a favorite row so the test can check that delete all removes it too.
        rate(0, 4);
        popup(0);
        Ui.answer(BUTTON_POSITIVE);
        Waits.settle();
        expect();
        assertEquals(List.of(), stored(0));
        assertEquals(List.of(), Ui.db("SELECT name FROM favorite"));
        // Popup position 3 starts SettingsActivity.
        popup(3);
        assertEquals(SettingsActivity.class.getName(), Ui.next(activity).getComponent().getClassName());
    }

    @Test
    public void aRowOpensItsNotesAndBackReturnsToTheList() throws Exception {
        add("a", false);
        add("b", false);
        // Tapping row 1 starts ContentActivity with b's Base as the extra.
        Ui.tap(list, 1);
        Intent notes = Ui.next(activity);
        assertEquals(ContentActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals("b", Ui.extra(notes).getSource());
        // The list screen is paused while the notes screen runs. Back finishes the notes screen,
        // and resume shows the list unchanged.
        controller.pause();
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, notes).setup().get();
        Waits.settle();
        content.onBackPressed();
        assertTrue(content.isFinishing());
        controller.resume();
        expect("a", "b");
    }
}
