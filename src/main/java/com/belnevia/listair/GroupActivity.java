/*
 * Runs the top-level group list screen: it creates the group table, loads its rows through a
 * loader into GroupListAdapter, and routes taps, long presses, the overflow popup, toolbar events
 * and dialog answers to the methods here. A tap or long press stores the row in the static
 * selectedPosition, which the menu, rename, delete and paste paths read back, so that press must
 * come before them. Every paste or new group ends in renumberGroups, which writes each row's list
 * position into start. Deleting a group also drops its category table and its favorites, and
 * search swaps the toolbar fragment for a search fragment on the back stack.
 */
package com.belnevia.listair;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.belnevia.listair.adapter.GroupListAdapter;
import com.belnevia.listair.adapter.PopupMenuAdapter;
import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.callbacks.PlainLoaderCallbacks;
import com.belnevia.listair.callbacks.ResultListener;
import com.belnevia.listair.loaders.SimpleCursorLoader;
import com.belnevia.listair.database.access.loader.CategoryListLoader;
import com.belnevia.listair.database.tables.CategoryTable;
import com.belnevia.listair.database.tables.ContentTable;
import com.belnevia.listair.database.tables.FavoriteTable;
import com.belnevia.listair.database.tables.GroupTable;
import com.belnevia.listair.fragment.dialog2.AddTextDialogFragment;
import com.belnevia.listair.fragment.dialog2.DialogCallback;
import com.belnevia.listair.fragment.dialog2.PasteDialogFragment;
import com.belnevia.listair.fragment.dialog2.UpdateDialogFragment;
import com.belnevia.listair.fragment.dialog2.YesNoDialogFragment;
import com.belnevia.listair.fragment.menu.MenuGroupDialog;
import com.belnevia.listair.fragment.menu.MenuGroupListener;
import com.belnevia.listair.fragment.toolbar.GroupToolBarFragment;
import com.belnevia.listair.fragment.toolbar.GroupSearchFragment;
import com.belnevia.listair.fragment.toolbar.ToolBarActionListener;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.selection.SelectedItem;
import com.belnevia.listair.settings.SettingsActivity;
import com.belnevia.listair.tools.analytics.GAManager;
import com.belnevia.listair.util.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GroupActivity extends AppCompatActivity implements MenuGroupListener, DialogCallback,
        ToolBarActionListener {

    /**
     * Static, so the tap and long-press listeners write it and this class reads it without an
     * instance; the value outlives any single instance of the screen.
     */
    public static int selectedPosition;
    /**
     * Opened and closed around each use rather than held open.
     */
    private GroupTable groupDatabase;

    /**
     * This screen's own banner, made with it and gone with it.
     */
    private AdView adView;

    GroupListAdapter adapter;
    Context context;

    ListView listView;

    /**
     * Overflow popup built in setupMenu; showMenu positions and shows it.
     */
    ListPopupWindow menuPopup;

    /**
     * Kept so onMenuClosed can drop them by tag.
     */
    MenuGroupDialog menuDialog;
    private AddTextDialogFragment newDialog;
    private UpdateDialogFragment updateDialog;

    private GroupToolBarFragment toolbarFragment;
    private GroupSearchFragment searchFragment;

    /**
     * Text stored by setNote and returned by getNoteText; nothing else here reads it.
     */
    private String searchQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_group);

        GAManager.sendScreenView(this, "GroupActivity_onCreate");

        // setupMenu needs the group_container view from the layout, and loadGroups needs the
        // adapter from setupList and the table that createTable sets up, so this order matters.
        setupToolbar();
        setupMenu();
        setupList();
        setupDatabase();
        loadGroups();
        loadAd();
    }

    private void setupToolbar() {
        toolbarFragment = GroupToolBarFragment.newInstance();
        searchFragment = GroupSearchFragment.newInstance();
        // Only the plain toolbar is attached now; searchFragment waits for navigate("go").
        getFragmentManager().beginTransaction().replace(R.id.group_container, toolbarFragment).commit();
    }

    private void setupList() {
        listView = (ListView) findViewById(R.id.group_list_view);
        adapter = new GroupListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new GroupItemClickListener(this));
        listView.setOnItemLongClickListener(new GroupItemLongClickListener(this));
    }

    private void setupDatabase() {
        groupDatabase = new GroupTable(this);
        groupDatabase.openDatabase();
        groupDatabase.createTable();
        groupDatabase.closeDatabase();
    }

    private void loadGroups() {
        // Cleared first so a reload does not append duplicates to rows already shown.
        adapter.clear();
        // This listener appends each loaded row to adapter and refreshes its selection state.
        ResultListener listener = new GroupDeleteCallback(this);
        SimpleCursorLoader loader = new SimpleCursorLoader(this, groupDatabase);
        PlainLoaderCallbacks callbacks = new PlainLoaderCallbacks(this, loader, listener);
        callbacks.start();
    }

    private void loadAd() {
        // The ad is built and requested once for this screen.
        if (adView == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.bottom_banner_id));
            adView.setAdSize(AdSize.BANNER);
            adView.setBackgroundColor(Color.BLACK);
            adView.loadAd(adRequest);
        }
        // A View can have only one parent, so the banner is detached from any previous container
        // before being added here; addView would otherwise throw.
        FrameLayout layoutAd = (FrameLayout) findViewById(R.id.ad_container);
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        layoutAd.addView(adView);
    }

    /**
     * Moves the held group: position -1 puts it at the top, 0 above the row at selectedPosition
     * and 1 below it; pasting a group onto itself does nothing.
     */
    void pasteAt(int position, Base savedItem, Base selectedItem) {
        if (position == -1) {
            //	最上部に移動
            adapter.removeItem(selectedItem);
            insertAt(savedItem, 0);
        } else {
            Base currentItem = (Base) listView.getItemAtPosition(selectedPosition);
            // Rows are matched by index, their database row id, so a group pasted onto itself is
            // left alone.
            if (currentItem.index == savedItem.index) {
                //	選択された項目自身には何もしない
                return;
            } else {
                adapter.removeItem(selectedItem);
                // The target's position is looked up again after the removal, since removing a row
                // above it shifts it. Example: held row at 2, target at 5; after removal the
                // target is at 4, so 0 inserts at 4 and 1 inserts at 5.
                selectedPosition = adapter.getPosition(currentItem);

                if (position == -1) insertAt(savedItem, 0);
                if (position == 0) insertAt(savedItem, selectedPosition);
                if (position == 1) insertAt(savedItem, ++selectedPosition);
            }

        }
    }

    void openCategory(Base item) {
        // Clears the search highlight before the group is passed to CategoryActivity in the
        // intent.
        item.setHighlightedText(null);
        Intent intent = new Intent(this, CategoryActivity.class);
        intent.putExtra("item", item);
        startActivity(intent);
        overridePendingTransition(R.animator.pull_in_right, R.animator.push_out_left);
    }

    private void insertAt(Base savedItem, int position) {
        // Every insert is followed by a full renumber, so start in the table matches the list
        // order.
        adapter.insertItem(savedItem, position);
        renumberGroups();
    }

    /**
     * true always shows the popup; false only re-shows it when it is already open, to move it
     * after a configuration change. The offset is screen width minus popup width, which puts the
     * popup against the right edge.
     */
    private void showMenu(Boolean show) {
        if (menuPopup != null) {
            if (show) {
                Point size = Utils.getScreenSize(this);
                menuPopup.setHorizontalOffset(size.x - menuPopup.getWidth());
                menuPopup.show();
            } else if (menuPopup.isShowing()) {
                Point size = Utils.getScreenSize(this);
                menuPopup.setHorizontalOffset(size.x - menuPopup.getWidth());
                menuPopup.show();
            }
        }
    }

    private void setupMenu() {
        View anchor = this.findViewById(R.id.group_container);
        String[] menuItem = new String[]{
                getString(R.string.toolbar_menu_paste), getString(R.string.toolbar_menu_delete_all),
                getString(R.string.toolbar_menu_action_settings)
        };
        PopupMenuAdapter menuAdapter = new PopupMenuAdapter(this, menuItem);
        menuPopup = new ListPopupWindow(this);
        menuPopup.setAdapter(menuAdapter);
        menuPopup.setOnItemClickListener(new GroupMenuClickListener(this));
        menuPopup.setAnchorView(anchor);
        // 200 dp in pixels; at density 3.0 this is 600, and on a 1080-pixel-wide screen the offset
        // below is 480.
        int width = (int) (getResources().getDisplayMetrics().density * 200);
        menuPopup.setWidth(width);
        menuPopup.setModal(true);
        Point size = Utils.getScreenSize(this);
        menuPopup.setHorizontalOffset(size.x - menuPopup.getWidth());
    }

    final void openSettings() {
        Intent i = new Intent(this, SettingsActivity.class);
        startActivity(i);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Returning with a filter active clears it and pops the search toolbar, so the screen
        // comes back unfiltered.
        if (adapter.isFiltering()) {
            adapter.resetFilter();
            navigate("back");
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-positions an open popup for the new screen width; a closed one stays closed.
        showMenu(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The filter is cleared on every back press, before deciding between popping and leaving.
        onSearchCleared();

        FragmentManager manager = getFragmentManager();
        FragmentManager.BackStackEntry entry = null;
        // Entries come from navigate("go"), so popping one returns to the plain toolbar rather
        // than leaving the screen.
        if (manager.getBackStackEntryCount() > 0) {
            entry = manager.getBackStackEntryAt(0);
        }
        if (entry == null) {
            super.onBackPressed();
            overridePendingTransition(R.animator.pull_in_left, R.animator.push_out_right);
        } else {
            manager.popBackStack();
        }
    }

    /**
     * Empties everything: the image cache lists, then the content and category tables are closed
     * through closeAll before every group row and every favorite are deleted and the adapter is
     * cleared.
     */
    private void deleteAll() {
        clearImageLists();

        ContentTable.closeAll();
        CategoryTable.closeAll();

        //	全グループリスト削除
        groupDatabase.openDatabase();
        groupDatabase.deleteAll();
        groupDatabase.closeDatabase();

        //	全お気に入りリスト削除
        FavoriteTable favoriteDatabase = FavoriteTable.getInstance(this);
        favoriteDatabase.openDatabase();
        favoriteDatabase.deleteAll();
        favoriteDatabase.closeDatabase();

        adapter.clear();
    }

    /**
     * Removes one group and what hangs off it, in order: closes its content tables, drops its
     * category table and forgets the cached instance, deletes its favorites, then deletes the
     * group row and the adapter entry.
     */
    private void deleteGroup(Base item) {
        Utils.logString("deleteGroup");
        //	ContentTableを閉じて
        ContentTable.closeGroup(item.index);

        //	CategoryTableを破棄する
        CategoryTable categoryDatabase = CategoryTable.getInstance(this, item.index);
        categoryDatabase.openDatabase();
        categoryDatabase.dropTable();
        categoryDatabase.removeInstance(item.index);
        categoryDatabase.closeDatabase();

        //	お気に入りリストからも削除する
        FavoriteTable favoriteDatabase = FavoriteTable.getInstance(this);
        favoriteDatabase.openDatabase();
        favoriteDatabase.deleteByGroup(item.index);
        favoriteDatabase.closeDatabase();

        //	グループを削除
        groupDatabase.openDatabase();
        groupDatabase.deleteItem(item);
        groupDatabase.closeDatabase();
        adapter.removeItem(item);
    }

    private void clearImageLists() {
        ImageCacheManager cacheManager = ImageCacheManager.getInstance(context);
        cacheManager.clearLists();
    }


    @Override
    public Base createItem(int position, String text) {
        // Always returns an empty Base; position and text are ignored.
        return new Base();
    }

    @Override
    public void pasteSelection(final int position) {
        Base item = SelectedItem.getSelected(this);
        SelectedItem.clear();
        if (item != null) {
            ResultListener listener = new GroupPasteCallback(this, position, item);
            CategoryListLoader loader = new CategoryListLoader(this, groupDatabase, item);
            PlainLoaderCallbacks callbacks = new PlainLoaderCallbacks(this, loader, listener);
            callbacks.start();
        }
    }

    @Override
    public void onToolBarAction(int id, Boolean isLong) {
        // All toolbar actions are ignored while a search filter is active.
        if (adapter.isFiltering()) return;
        switch (id) {
            case R.id.add_text:
                // A short and a long press open the same add-text dialog with different titles;
                // the boolean tells the dialog which kind it is.
                if (!isLong) {
                    newDialog = AddTextDialogFragment.newInstance(getString(R.string.new_group_dialog_title), false);
                    newDialog.show(getFragmentManager(), "test");
                } else {
                    //	リストに追加
                    newDialog = AddTextDialogFragment.newInstance(getString(R.string.new_group_long_dialog_title), true);
                    newDialog.show(getFragmentManager(), "test");
                }
                break;
        }
    }

    @Override
    public void showPageButtons(int position, ArrayList items) {

    }

    @Override
    public void openFile(File selectedFile, String chooserTitle) {

    }

    @Override
    public void onYesNoAnswer(Boolean result, String order) {
        // order is the tag given when the dialog was created: "deleteAll" from the overflow menu,
        // "deleteGroup" from the row menu.
        switch (order) {
            case "deleteAll":
                if (result) {
                    deleteAll();
                }
                break;
            case "deleteGroup":
                // The row is read from selectedPosition, set by the long press that opened the row
                // menu.
                Base item = (Base) listView.getItemAtPosition(selectedPosition);
                if (result) {
                    clearImageLists();
                    deleteGroup(item);
                }
                break;
        }
    }

    @Override
    public void exportText(String title, Boolean exists) {

    }

    @Override
    public void onToolBarMap(HashMap map) {
        // String.valueOf turns a missing key into the text "null", which matches no case.
        String order = String.valueOf(map.get("order"));
        String text = String.valueOf(map.get("value"));
        switch (order) {
            case "change_search":
                navigate(text);
                break;
            case "dots":
                this.showMenu(true);
                break;
        }
    }

    @Override
    public void rateItem(int rating) {

    }

    @Override
    public void onMenuItemClicked(int id, Boolean isLongClick) {
        // The row comes from selectedPosition, set by the long press. btn_3 only marks it; the
        // paste happens later through pasteSelection.
        Base item = (Base) listView.getItemAtPosition(selectedPosition);
        switch (id) {
            case R.id.btn_1:
                //	新しいダイアログを作成して表示
                updateDialog = UpdateDialogFragment.newInstance(selectedPosition, item.getSource());
                updateDialog.show(getFragmentManager(), "test");
                break;
            case R.id.btn_2:
                //	アイテム削除
                String delOrder = getString(R.string.really_element) + item.getSource() +
                        getString(R.string.delete_group_element);
                YesNoDialogFragment cDialog = YesNoDialogFragment.newInstance(delOrder, "deleteGroup");
                cDialog.show(getFragmentManager(), "test");
                break;
            case R.id.btn_3:
                //	アイテムを選択する
                SelectedItem.setSelected(item);
                break;
            case R.id.btn_4:
                //	アイテムを上下に貼り付ける
                PasteDialogFragment pDialog = PasteDialogFragment.newInstance("group");
                pDialog.show(getFragmentManager(), "test");
                break;
        }
    }

    @Override
    public void onMenuClosed(String tag) {
        // Drops the stored dialog reference whose tag matches; other tags are ignored.
        switch (tag) {
            case "menuDialog":
                menuDialog = null;
                break;
            case "newDialog":
                newDialog = null;
                break;
            case "updateDialog":
                updateDialog = null;
                break;
        }
    }

    @Override
    public Base getItem(int position) {
        // Returns null before the adapter exists.
        return (adapter != null) ? (Base) adapter.getItem(position) : null;
    }

    @Override
    public Base addShortNote(String text) {
        // Appended at the end. start begins as the current count and is then renumbered. index is
        // the row id from insertItem cast to int, and groupId copies it. lastUpdate is the
        // creation time.
        final Base item = new Base();

        item.setSource(text);
        item.setLastUpdate(Utils.currentTimeMillis());
        item.formatDate();

        item.start = adapter.getCount();
        groupDatabase.openDatabase();
        int i = (int) groupDatabase.insertItem(item);
        groupDatabase.closeDatabase();
        item.index = i;
        item.groupId = item.index;
        adapter.addItem(item);
        renumberGroups();

        return item;
    }

    @Override
    public Base addLongNote(String text) {
        final Base item = new Base();

        item.setSource(text);
        item.setLastUpdate(Utils.currentTimeMillis());
        item.formatDate();

        item.start = adapter.getCount();
        groupDatabase.openDatabase();
        int i = (int) groupDatabase.insertItem(item);
        groupDatabase.closeDatabase();
        item.index = i;
        item.groupId = item.index;
        adapter.insertItem(item, 0);
        renumberGroups();

        return item;
    }

    @Override
    public void renameItem(String label) {
        // Renames the row at selectedPosition in place, saves it and redraws the list; the row's
        // position does not change.
        Base currentItem = (Base) listView.getItemAtPosition(selectedPosition);
        currentItem.setSource(label);
        groupDatabase.openDatabase();
        groupDatabase.updateItem(currentItem);
        groupDatabase.closeDatabase();
        adapter.notifyDataSetChanged();
    }

    //	ここからSearchbar用のリストナー
    public void navigate(String order) {
        // "go" pushes the search fragment in place of the toolbar and records it on the back
        // stack, and "back" pops that entry.
        FragmentManager fm = this.getFragmentManager();
        if (order == "go") {
            fm.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .replace(R.id.group_container, searchFragment)
                    .addToBackStack(null)
                    .commit();
        }
        if (order == "back") {
            fm.popBackStack();
        }
    }

    @Override
    public void onSearchSubmit(String text) {
        adapter.setFilterText(text);
        adapter.getFilter().filter(text);
    }

    @Override
    public void onSearchCleared() {
        adapter.setFilterText("");
        adapter.getFilter().filter("");
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public void renumberGroups() {
        // Writes each row's list position into start, inside the table's begin and end transaction
        // calls; three rows get 0, 1 and 2. Rows are read from listView, so this follows what the
        // list shows.
        int count = adapter.getCount();
        groupDatabase.openDatabase();
        groupDatabase.beginTransaction();
        for (int i = 0; i < count; i++) {
            Base item = (Base) listView.getItemAtPosition(i);
            item.start = i;
            groupDatabase.updateItem(item);
        }
        groupDatabase.endTransaction();
        groupDatabase.closeDatabase();
    }

    @Override
    public void notifyFinished() {
    }

    @Override
    public String getNoteText() {
        return this.searchQuery;
    }

    @Override
    public void setNote(String text) {
        this.searchQuery = text;
    }
}
