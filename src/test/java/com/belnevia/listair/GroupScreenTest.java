/*
 * Exercises the groups screen under Robolectric: adding, renaming, picking and pasting rows to
 * reorder them, deleting groups with their items, and the overflow popup. Each test starts from a
 * fresh install with the screen already open and no groups. Checks cover both the rows shown by
 * group_name and the name and position columns of groupy. After a recreate, shown must be called
 * again so activity and list point at the new instance.
 */
package com.belnevia.listair;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnevia.listair.database.access.loader.CategoryListLoader;
import com.belnevia.listair.database.tables.CategoryTable;
import com.belnevia.listair.database.tables.FavoriteTable;
import com.belnevia.listair.database.tables.GroupTable;
import com.belnevia.listair.loaders.SimpleCursorLoader;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupScreenTest {
    private ActivityController<GroupActivity> controller;
    private GroupActivity activity;
    private ListView list;

    @Before
    public void freshInstall() throws Exception {
        // The fresh install is opened here, so every test begins with the screen shown and no
        // groups.
        Ui.reset();
        open();
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(GroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class)).setup();
        shown();
    }

    /**
     * Split from open so a recreated activity can be fetched again from the same controller.
     */
    private void shown() throws Exception {
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.group_list_view);
        Waits.settle();
    }

    private void add(String name, boolean top) {
        // top true adds at the head of the list, false at the end, as the first test checks.
        Ui.add(activity, name, top);
    }

    private void menu(int position, int button) {
        Ui.rowMenu(list, position, button);
    }

    private void expect(String... rows) throws Exception {
        Ui.expect(list, R.id.group_name, rows);
    }

    private List<String> stored() {
        // Rows come back as name|position ordered by the stored position, so they show the order
        // the screen keeps.
        return Ui.db("SELECT name, position FROM groupy ORDER BY position");
    }

    private void popup(int position) throws Exception {
        Ui.menu(activity, R.id.tool_barv1, R.id.dots);
        // Popup item 0 pastes the picked row at the top, item 1 deletes all groups, item 2 opens
        // settings.
        activity.menuPopup.performItemClick(position);
        Waits.settle();
    }

    @Test
    public void addsAtTheEndOrWithALongPressAtTheTopAndKeepsTheOrder() throws Exception {
        add("b", false);
        add("c", false);
        // a, added last with top true, goes before b and c; positions are renumbered 0, 1, 2 and
        // survive reopening the screen.
        add("a", true);
        expect("a", "b", "c");
        assertEquals(List.of("a|0", "b|1", "c|2"), stored());
        open();
        expect("a", "b", "c");
    }

    @Test
    public void rowMenuRenamesDeletesWithItsItemsAndPastesTheSelection() throws Exception {
        add("a", false);
        add("b", false);
        add("c", false);
        menu(1, R.id.btn_1);
        Ui.type("b2");
        Ui.answer(BUTTON_POSITIVE);
        expect("a", "b2", "c");

        // btn_3 picks a row and btn_4 on another row offers the paste buttons; paste_btn2 puts the
        // picked row after the target, so a moves from the top to after c.
        menu(0, R.id.btn_3);
        menu(2, R.id.btn_4);
        Ui.press(R.id.paste_btn2);
        expect("b2", "c", "a");
        menu(2, R.id.btn_3);
        // paste_btn1 puts the picked row before the target, so a goes back ahead of b2.
        menu(0, R.id.btn_4);
        Ui.press(R.id.paste_btn1);
        expect("a", "b2", "c");
        menu(2, R.id.btn_3);
        // With c picked, popup item 0 moves it to the top, and the stored positions follow.
        popup(0);
        expect("c", "a", "b2");
        assertEquals(List.of("c|0", "a|1", "b2|2"), stored());
        // A second paste with no new pick is refused with the cut_item message.
        popup(0);
        assertEquals(activity.getString(R.string.cut_item), ShadowToast.getTextOfLatestToast());

        int id = Integer.parseInt(Ui.db("SELECT _id FROM groupy WHERE name = 'a'").get(0));
        // The group's item table and the favorite table are obtained before the raw inserts that
        // write into them; the favorite id joins group id and item id, as id_1.
        CategoryTable.getInstance(activity, id);
        FavoriteTable.getInstance(activity);
        Ui.exec("INSERT INTO category_" + id + " (name, rating) VALUES ('item', 3)");
        Ui.exec("INSERT INTO favorite (_id, name, rating, groupID) VALUES (?, 'item', 3, ?)", id + "_1", id);
        // Row 1 is now a; deleting it after the confirm removes its favorites and drops its
        // category table.
        menu(1, R.id.btn_2);
        Ui.answer(BUTTON_POSITIVE);
        expect("c", "b2");
        assertEquals(List.of("b2", "c"), Ui.db("SELECT name FROM groupy ORDER BY name"));
        assertEquals(List.of(), Ui.db("SELECT name FROM favorite"));
        assertEquals(List.of(), Ui.db("SELECT name FROM sqlite_master WHERE name = 'category_" + id + "'"));
    }

    @Test
    public void aScreenMadeAgainKeepsAnOpenRowMenuWorkingAndHasABannerOfItsOwn() throws Exception {
        add("a", false);
        // The row menu is left open across the recreate, and its rename button must still act on
        // the new activity.
        Ui.longPress(list, 0);
        controller.recreate();
        shown();
        // The banner's view is built with the recreated activity as its context.
        assertSame(activity, ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildAt(0).getContext());
        Ui.press(R.id.btn_1);
        Ui.type("a2");
        Ui.answer(BUTTON_POSITIVE);
        expect("a2");
    }

    @Test
    public void popupDeletesAllGroupsAfterAskingOrSaysThereAreNoneAndOpensSettings() throws Exception {
        // With no groups, delete-all only shows a toast and asks nothing.
        popup(1);
        assertEquals(activity.getString(R.string.no_delete_group), ShadowToast.getTextOfLatestToast());
        add("a", false);
        add("b", false);
        popup(1);
        Ui.answer(BUTTON_POSITIVE);
        expect();
        assertEquals(List.of(), stored());
        popup(2);
        assertEquals(SettingsActivity.class.getName(), Ui.next(activity).getComponent().getClassName());
    }

    @Test
    public void loadingAgainGivesTheSameGroups() throws Exception {
        add("a", false);
        add("b", false);
        GroupTable table = new GroupTable(activity);
        SimpleCursorLoader groups = new SimpleCursorLoader(activity, table);
        // The first result is discarded: loading again must give the same two groups, not more.
        groups.collect();
        assertEquals(2, groups.collect().size());
        CategoryListLoader group = new CategoryListLoader(activity, table, (Base) list.getAdapter().getItem(0));
        // The same for the first group's categories: a second load gives one entry again.
        group.loadCategories();
        assertEquals(1, group.loadCategories().size());
    }

    @Test
    public void aRowOpensItsItems() throws Exception {
        add("a", false);
        add("b", false);
        Ui.tap(list, 1);
        Intent items = Ui.next(activity);
        assertEquals(CategoryActivity.class.getName(), items.getComponent().getClassName());
        // The opened items screen gets the tapped group as its extra.
        assertEquals("b", Ui.extra(items).getSource());
    }

    @Test
    public void pasteOntoItselfDeleteAnsweredNoAndPasteOfADeletedGroupChangeNothing() throws Exception {
        add("a", false);
        add("b", false);
        // Picking b and pasting it before itself leaves the order unchanged.
        menu(1, R.id.btn_3);
        menu(1, R.id.btn_4);
        Ui.press(R.id.paste_btn1);
        Waits.settle();
        expect("a", "b");
        menu(1, R.id.btn_3);
        // b is still picked, and a no to the delete confirm keeps it.
        menu(1, R.id.btn_2);
        Ui.answer(BUTTON_NEGATIVE);
        expect("a", "b");
        menu(1, R.id.btn_2);
        Ui.answer(BUTTON_POSITIVE);
        // Pasting the picked group after it was deleted changes nothing and shows the no_pasteitem
        // message.
        popup(0);
        expect("a");
        assertEquals(activity.getString(R.string.no_pasteitem), ShadowToast.getTextOfLatestToast());
    }
}
