/*
 * Lists the notes of one group, passed as a serialized extra, and lets the user add, rename, rate,
 * sort, delete, copy, move, import and export them. onCreate builds the ad banner, toolbar
 * fragment, overflow popup, list view and the group's CategoryTable, in that order. onResume then
 * reloads the rows in the background through ArrayLoaderCallbacks. Toolbar, menu and dialog
 * fragments call back through the listener methods, and most of those act on the row at the static
 * selectedPosition. Each database write opens and closes its table around the call, and each
 * change of list order is followed by renumberItems, which saves every row's list position in its
 * start field.
 */
package com.belnevia.listair;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.belnevia.listair.adapter.CategoryListAdapter;
import com.belnevia.listair.adapter.PopupMenuAdapter;
import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.cache.StorageUtils;
import com.belnevia.listair.callbacks.ArrayLoaderCallbacks;
import com.belnevia.listair.callbacks.RefreshLoaderCallbacks;
import com.belnevia.listair.loaders.ChildCursorLoader;
import com.belnevia.listair.loaders.NoteCursorLoader;
import com.belnevia.listair.database.access.loader.ItemListLoader;
import com.belnevia.listair.database.tables.CategoryTable;
import com.belnevia.listair.database.tables.ContentTable;
import com.belnevia.listair.database.tables.FavoriteTable;
import com.belnevia.listair.file.reader.TextFileParser;
import com.belnevia.listair.fragment.dialog.FileBrowserDialog;
import com.belnevia.listair.fragment.dialog2.AddTextDialogFragment;
import com.belnevia.listair.fragment.dialog2.DialogCallback;
import com.belnevia.listair.fragment.dialog2.ExportDialogFragment;
import com.belnevia.listair.fragment.dialog2.PasteDialogFragment;
import com.belnevia.listair.fragment.dialog2.RatingDialogFragment;
import com.belnevia.listair.fragment.dialog2.UpdateDialogFragment;
import com.belnevia.listair.fragment.dialog2.YesNoDialogFragment;
import com.belnevia.listair.fragment.menu.MenuCategoryDialogFragment;
import com.belnevia.listair.fragment.menu.MenuGroupListener;
import com.belnevia.listair.fragment.toolbar.CategoryToolBarFragment;
import com.belnevia.listair.fragment.toolbar.CategorySearchFragment;
import com.belnevia.listair.fragment.toolbar.ToolBarActionListener;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.selection.SelectedGroup;
import com.belnevia.listair.settings.SettingsActivity;
import com.belnevia.listair.comparator.CountAscComparator;
import com.belnevia.listair.comparator.CountDescComparator;
import com.belnevia.listair.comparator.ValueAscComparator;
import com.belnevia.listair.comparator.ValueDescComparator;
import com.belnevia.listair.tools.analytics.GAManager;
import com.belnevia.listair.util.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the categories of one group, passed as the "item" extra, and handles the menus, dialogs and
 * toolbar that act on them.
 */
public class CategoryActivity extends AppCompatActivity implements MenuGroupListener, DialogCallback, ToolBarActionListener {
    /**
     * Tags that onMenuClosed receives to know which dialog reference to clear.
     */
    private static final String NEW_DIALOG = "newDialog";
    private static final String UPDATE_DIALOG = "updateDialog";

    /**
     * Type tag given to the overwrite prompt; onYesNoAnswer switches on it to resume the export.
     */
    private static final String EXPORT_TEXT = "exportText";

    /**
     * Type tags matched in onYesNoAnswer: this one leads to deleteAllItems, the next to
     * deleteCategory for the row at selectedPosition.
     */
    private static final String ALL_DELETE = "deleteAll";
    private static final String CATEGORY_DELETE = "deleteCategory";
    private static final String MENU_DIALOG = "menuDialog";

    private AdView adView;
    /**
     * Static, so one value is shared by every instance of this screen and survives recreation. It
     * is the list position that rename, rate, export, delete and paste act on, and
     * handleItemAction and moveItem reassign or advance it.
     */
    public static int selectedPosition;
    Context context;
    ListView categoryListView;
    /**
     * Holds the rows, the search filter and the sort state (lastSortId, sortAscending) used by
     * onToolBarAction.
     */
    CategoryListAdapter categoryAdapter;
    /**
     * Search toolbar, created in setupToolbar but shown only by changeFragment("go").
     */
    private CategorySearchFragment toolbarMenuFragment;
    private CategoryToolBarFragment toolbarFragment;
    private Base group;
    /**
     * This group's table; inserts, updates and renumbering for rows listed here go through it.
     */
    private CategoryTable pageTable;
    MenuCategoryDialogFragment menuDialog;
    private AddTextDialogFragment newDialog;
    private UpdateDialogFragment updateDialog;
    /**
     * Only written by setNote and read by getNoteText.
     */
    private String searchText;

    /**
     * Overflow menu built in setupPopupMenu and shown by the "dots" toolbar action.
     */
    ListPopupWindow popupMenu;

    /**
     * Export title held between the overwrite prompt and its answer.
     */
    private String pendingExportName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_category);
        // Reports the screen view to analytics under this label.
        GAManager.sendScreenView(this, "CategoryActivity_onCreate");
        // The "item" extra must be present; setupToolbar and setupPageTable dereference group.
        group = (Base) getIntent().getSerializableExtra("item");
        // setContentView must already have run because each setup step looks up views by id, and
        // pageTable must be ready before onResume calls reloadList.
        setupAd();
        setupToolbar();
        setupPopupMenu();
        setupList();
        setupPageTable();
    }


    public void setupToolbar() {
        // The group's source text is passed to the base toolbar.
        toolbarFragment = CategoryToolBarFragment.newInstance(group.getSource());
        toolbarMenuFragment = CategorySearchFragment.newInstance();
        // This replace is not added to the back stack, so back stack entries come only from
        // opening the search toolbar.
        getFragmentManager().beginTransaction().replace(R.id.category_container, toolbarFragment).commit();
    }

    public void setupPageTable() {

        // The table is looked up by group.index, the same value that new rows store as groupId.
        pageTable = CategoryTable.getInstance(this, group.index);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The false flag only re-shows a popup that is already open, with its offset recomputed
        // for the new screen width.
        showPopupMenu(false);
    }

    private void showPopupMenu(Boolean showMenu) {
        if (popupMenu != null) {
            if (showMenu) {
                // The offset is screen width minus popup width, which aligns the popup with the
                // right edge: a 1080 px screen and a 600 px popup give 480.
                popupMenu.setHorizontalOffset(Utils.getScreenSize(this).x - popupMenu.getWidth());
                popupMenu.show();
            } else if (popupMenu.isShowing()) {
                popupMenu.setHorizontalOffset(Utils.getScreenSize(this).x - popupMenu.getWidth());
                popupMenu.show();

            }
        }
    }

    @Override
    public Base createItem(int position, String text) {
        // Rows are not created through this callback; it always returns null.
        return null;
    }

    @Override
    public Base getItem(int position) {
        // Null only if setupList has not run yet.
        if (categoryAdapter != null) {
            return (Base) categoryAdapter.getItem(position);
        } else {
            return null;
        }

    }

    /**
     * Appended at the end; addLongNote inserts at the top. The insert's row id becomes both index
     * and itemId, and groupId ties the note to this group. Content tables are later keyed by
     * groupId with itemId or index, which agree for rows created here.
     */
    @Override
    public Base addShortNote(String title) {
        Base item = new Base();
        item.setSource(title);
        item.setLastUpdate(Utils.currentTimeMillis());
        item.formatDate();
        item.groupId = group.getIndex();
        pageTable.openDatabase();
        // insertItem gives the new row id as a long, which is narrowed to int for index and
        // itemId.
        long index = pageTable.insertItem(item);
        pageTable.closeDatabase();
        item.index = (int) index;
        item.itemId = (int) index;
        categoryAdapter.addItem(item);
        // The appended row ends up with start equal to the last position.
        renumberItems();
        return item;
    }

    @Override
    public Base addLongNote(String title) {
        Base item = new Base();
        item.setSource(title);
        item.setLastUpdate(Utils.currentTimeMillis());
        item.formatDate();
        item.groupId = group.getIndex();
        pageTable.openDatabase();
        long index = pageTable.insertItem(item);
        pageTable.closeDatabase();
        item.index = (int) index;
        item.itemId = (int) index;
        // Inserting at 0 shifts every other row down by one, so renumberItems rewrites all of
        // them: the old first row goes from start 0 to 1.
        categoryAdapter.insertItem(item, 0);
        renumberItems();
        return item;
    }

    @Override
    public void renameItem(String source) {
        // getItemAtPosition goes through the adapter, so selectedPosition counts rows as the list
        // currently shows them.
        Base item = (Base) categoryListView.getItemAtPosition(selectedPosition);
        item.setSource(source);
        pageTable.openDatabase();
        pageTable.updateItem(item);
        pageTable.closeDatabase();
        categoryAdapter.notifyDataSetChanged();
        // Only items with a nonzero rating are kept in the favorite table (see saveFavorite), so
        // others need no update there.
        if (item.rating != 0) {
            FavoriteTable favoriteTable = FavoriteTable.getInstance(this);
            favoriteTable.openDatabase();
            favoriteTable.updateItem(item);
            favoriteTable.closeDatabase();
        }
    }

    public void changeFragment(String where) {
        FragmentManager fragmentManager = getFragmentManager();
        // "go" shows the search toolbar and pushes a back stack entry, so back or a later "back"
        // returns to the base toolbar.
        if (where == "go") {
            fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .replace(R.id.category_container, toolbarMenuFragment).addToBackStack(null).commit();
        }
        if (where == "back") {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        // Any search query is cleared first, even when back then leaves the screen.
        onSearchCleared();
        FragmentManager fm = getFragmentManager();
        FragmentManager.BackStackEntry current = null;
        // Only whether the back stack is non-empty matters; entry 0 is fetched just to test that.
        if (fm.getBackStackEntryCount() > 0) {
            current = fm.getBackStackEntryAt(0);
        }
        boolean canPop;
        if (current != null) {
            canPop = true;
        } else {
            canPop = false;
        }
        if (!canPop) {
            super.onBackPressed();
            // Exit animation, the reverse of the one openContent plays.
            overridePendingTransition(R.animator.pull_in_left, R.animator.push_out_right);
        } else {
            // With the search toolbar on the stack, back only pops it and stays on this screen.
            fm.popBackStack();
        }

    }

    @Override
    public void refreshList() {
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchSubmit(String query) {
        // The query is stored on the adapter before filtering; Filter.filter runs asynchronously,
        // so the list updates after this returns.
        categoryAdapter.setQuery(query);
        categoryAdapter.getFilter().filter(query);
    }

    @Override
    public void onSearchCleared() {
        // An empty query makes the filter show every row again.
        categoryAdapter.setQuery("");
        categoryAdapter.getFilter().filter("");

    }

    @Override
    public String getNoteText() {
        return searchText;
    }

    @Override
    public void setNote(String text) {
        searchText = text;
    }

    private void setupList() {
        categoryListView = (ListView) findViewById(R.id.category_list_view);
        categoryAdapter = new CategoryListAdapter(this);
        categoryListView.setAdapter(categoryAdapter);
        // Both listeners receive this activity.
        categoryListView.setOnItemClickListener(new CategoryItemClickListener(this));
        categoryListView.setOnItemLongClickListener(new CategoryItemLongClickListener(this));
    }

    private void setupAd() {
        // adView belongs to this screen, so it is built with it and goes with it.
        if (adView == null) {
            // The banner is created and loaded once per activity instance, on a black background.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.bottom_banner_id));
            adView.setAdSize(AdSize.BANNER);
            adView.setBackgroundColor(Color.BLACK);
            adView.loadAd(adRequest);
        }
        FrameLayout parent = (FrameLayout) findViewById(R.id.ad_container);
        // A view can have only one parent, so it is detached from any container it is in before
        // being added here.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        parent.addView(adView);
    }

    private void exportCategory() {
        // The selected row's source becomes the default file name in the export dialog.
        Base item = (Base) categoryListView.getItemAtPosition(selectedPosition);
        // The write listener lists this folder, so it must exist before the dialog's OK.
        StorageUtils.createAppDirs(this);
        String path = StorageUtils.getBaseDir(this) + "/Listair/export";
        // Every dialog here uses the same fragment tag, so the answers are told apart by the type
        // strings passed to them instead.
        ExportDialogFragment.newInstance(getString(R.string.export_dialog_title), path, item.getSource())
                .show(getFragmentManager(), "test");
    }

    /**
     * Copies source, last update, rating and note count into a new row of this category; content is not
     * copied here.
     */
    public Base insertCopy(Base item, int position) {
        Base newitem = new Base();
        newitem.setSource(item.getSource());
        newitem.setLastUpdate(item.getLastUpdate());
        newitem.formatDate();
        newitem.rating = item.rating;
        // groupId is set to this group, not the source's, so the copy belongs here.
        newitem.groupId = group.getIndex();
        newitem.setNoteCount(item.getNoteCount());
        pageTable.openDatabase();
        long index = pageTable.insertItem(newitem);
        pageTable.closeDatabase();
        newitem.index = (int) index;
        newitem.itemId = (int) index;

        // The copy takes the given slot, and renumberItems saves the new order.
        categoryAdapter.insertItem(newitem, position);
        renumberItems();
        return newitem;
    }

    @Override
    public void pasteSelection(int position) {
        // SelectedGroup holds the one item stored by menu btn_5 (selected true, a copy) or btn_6
        // (selected false, a move).
        Base list = SelectedGroup.getSelected(this);
        if (list != null) {
            // Cleared before loading, so each copy or cut can be pasted once.
            SelectedGroup.clear();
            // The row is read from its own group's table, which may differ from pageTable.
            CategoryTable table = CategoryTable.getInstance(this, list.groupId);
            // ItemListLoader runs in the background, and CategoryPasteCallback receives its result
            // with the item and the slot code.
            new ArrayLoaderCallbacks(
                    this,
                    new ItemListLoader(this, table, list),
                    new CategoryPasteCallback(this, list, position)
            ).start();
        }
    }

    @Override
    public void showPageButtons(int position, ArrayList itemsPosition) {

    }

    public void renumberItems() {
        // For every row shown, start is set to its position and written, all inside one
        // transaction: three rows get starts 0, 1 and 2.
        int count = categoryAdapter.getCount();
        pageTable.openDatabase();
        pageTable.beginTransaction();
        for (int i = 0; i < count; i++) {
            Base item = (Base) categoryListView.getItemAtPosition(i);
            item.start = i;
            pageTable.updateItem(item);
        }

        pageTable.endTransaction();
        pageTable.closeDatabase();
    }

    public void showRatingDialog() {

        Base item = (Base) categoryListView.getItemAtPosition(selectedPosition);
        // The dialog opens at the current rating, and its answer comes back through rateItem.
        RatingDialogFragment.newInstance(item.rating).show(getFragmentManager(), "test");
    }

    void openContent(Base item) {
        // Cleared so the item sent in the extra carries no highlight.
        item.setHighlightedText(null);
        Intent intent = new Intent(this, ContentActivity.class);
        intent.putExtra("item", item);
        startActivity(intent);
        // Enter animation, the reverse of the one played when going back.
        overridePendingTransition(R.animator.pull_in_right, R.animator.push_out_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items; actions come from the toolbar fragments.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void rateItem(int rating) {
        Base item = (Base) categoryListView.getItemAtPosition(selectedPosition);
        // The rating dialog's result becomes the item's rating. The row is written to its own
        // category's table (groupId), then favorites are synced.
        item.setRating(rating);
        CategoryTable table = CategoryTable.getInstance(this, item.groupId);
        table.openDatabase();
        table.updateItem(item);
        table.closeDatabase();
        saveFavorite(item);
        // Reloading re-reads the rows from pageTable, so the list shows the stored rating.
        reloadList();
    }

    // Repositions an item that already belongs to this category.
    private void handleItemAction(int result, Base item, Base checkedItem) {
        // -1 puts the item at the top. A cut item's old entry is removed first; a copied item gets
        // a new row through insertItemAt.
        if (result == -1) {
            if (!checkedItem.selected) {

                categoryAdapter.removeItem(checkedItem);
            }
            insertItemAt(item, 0);
        } else {
            // Otherwise the row at selectedPosition is the reference. Nothing happens when a cut
            // item would be placed next to itself.
            Base itemAtPosition = (Base) categoryListView.getItemAtPosition(selectedPosition);
            if (checkedItem.selected || itemAtPosition.index != item.index) {
                if (!checkedItem.selected) {
                    categoryAdapter.removeItem(checkedItem);
                }
                // The reference row's position is looked up again, because removing the cut item
                // can shift it. Rows A,B,C,D, cut B, reference D at 3, result 1: removal leaves D
                // at 2, and B goes to 3, giving A,C,D,B.
                selectedPosition = categoryAdapter.getPosition(itemAtPosition);
                if (result == 0) {
                    insertItemAt(item, selectedPosition);
                }
                if (result == 1) {
                    insertItemAt(item, ++selectedPosition);
                }
            }
        }
    }

    // Copies an item from another category into this one; unless it was only copied, the original is removed.
    private void moveItem(int result, Base item) {
        Base newitem = null;
        // result picks the slot: -1 puts the copy at the top, 0 at selectedPosition, 1 just after
        // it (advancing the static selectedPosition). Any other value leaves newitem null, and
        // saveFavorite then throws.
        if (result == -1) {
            newitem = insertCopy(item, 0);
        }
        if (result == 0) {
            newitem = insertCopy(item, selectedPosition);
        }
        if (result == 1) {
            newitem = insertCopy(item, ++selectedPosition);
        }
        // The copy keeps the source's rating, so saveFavorite adds or removes it from favorites to
        // match.
        saveFavorite(newitem);
        if (!item.selected) {
            // On a move, the content table is moved to the new row's keys and its note count
            // recomputed; on a copy, the content is duplicated instead.
            moveItemInDb(item, newitem);
        }
        if (item.selected) {
            copyContent(item, newitem);
        }

        if (!item.selected) {
            // A move then removes the original row, its cached images, content table and favorite
            // entry.
            deleteCategory(item);
        }
    }

    void pasteAt(int position, Base item, Base selected) {
        // An item from this group is only repositioned; an item from another group is copied or
        // moved into this one.
        if (group.index == item.groupId) {
            handleItemAction(position, item, selected);
        } else {
            moveItem(position, item);
        }
    }

    private void deleteCategory(Base category) {
        // The item's own group table is used, since the deleted row may come from another group
        // during a move.
        CategoryTable table = CategoryTable.getInstance(this, category.groupId);
        table.openDatabase();
        table.deleteItem(category);
        table.closeDatabase();
        // Cached images are removed under the key built from the category.
        ImageCacheManager.getInstance(this).removeList(Utils.buildContentKey(category));
        categoryAdapter.removeItem(category);
        ContentTable contentTable = ContentTable.getInstance(this, category.groupId, category.index);
        contentTable.openDatabase();
        // The content table is dropped, then its instance is removed for the same group and index
        // before closing.
        contentTable.dropTable();
        ContentTable.removeInstance(category.groupId, category.index);
        contentTable.closeDatabase();
        FavoriteTable favoriteTable = FavoriteTable.getInstance(this);
        favoriteTable.openDatabase();
        // The favorite entry is removed whatever the rating was.
        favoriteTable.deleteItem(category);
        favoriteTable.closeDatabase();

    }

    private void copyContent(Base oldItem, Base newItem) {
        // The target is keyed by the new row's groupId and itemId, and copyFrom fills it from the
        // old item's content.
        ContentTable table = ContentTable.getInstance(this, newItem.groupId, newItem.itemId);
        table.openDatabase();
        table.copyFrom(oldItem);
        table.closeDatabase();
    }

    public void insertItemAt(Base newitem, int refItemPosition) {

        // For a copied item a new row is created in this category and the content is duplicated
        // into it; the list then shows that new row.
        if (newitem.selected) {
            Base item = new Base();
            item.setSource(newitem.getSource());
            item.setLastUpdate(newitem.getLastUpdate());
            item.formatDate();
            // The new row belongs to this group, whichever group the copied item came from.
            item.groupId = group.getIndex();
            item.setNoteCount(newitem.getNoteCount());
            pageTable.openDatabase();
            long index = pageTable.insertItem(item);
            pageTable.closeDatabase();
            item.index = (int) index;
            item.itemId = (int) index;
            copyContent(newitem, item);
            newitem = item;
        }
        // A moved item is inserted as the same object; a copied one is replaced by the new row
        // first. Either way renumberItems saves the order.
        categoryAdapter.insertItem(newitem, refItemPosition);
        renumberItems();

    }

    private void moveItemInDb(Base item, Base newItem) {
        // Opened at the old keys (groupId, index); moveTo returns the table under the new item's
        // keys.
        ContentTable table = ContentTable.getInstance(this, item.groupId, item.index);
        table.openDatabase();
        ContentTable newTable = table.moveTo(newItem.groupId, newItem.index);
        // The note count is the content row count minus one, never below zero: 0 rows give 0, 5 rows
        // give 4.
        long list_length = newTable.countRows() - 1;
        newItem.setNoteCount(list_length == -1 ? 0 : list_length);
        newTable.closeDatabase();
    }

    /**
     * A rating of 0 removes the item from the favorite table; any other rating inserts or overwrites
     * it.
     */
    private void saveFavorite(Base item) {
        FavoriteTable table = FavoriteTable.getInstance(this);
        if (item.rating == 0) {
            table.openDatabase();
            table.deleteItem(item);
            table.closeDatabase();
        } else {
            table.openDatabase();
            table.replaceItem(item);
            table.closeDatabase();
        }
    }

    private void exportText(String title) {
        Base item = (Base) categoryListView.getItemAtPosition(selectedPosition);
        // Content is keyed by itemId here, which equals index for rows created in this screen.
        ContentTable table = ContentTable.getInstance(this, item.groupId, item.itemId);
        // The content cursor loads in the background, and CategoryExportCallback gets the title to
        // write the file.
        new RefreshLoaderCallbacks(
                this,
                new ChildCursorLoader(this, table),
                new CategoryExportCallback(this, title)
        ).start();
    }

    @Override
    public void exportText(String title, Boolean exists) {
        // Kept so that a yes to the overwrite prompt can resume the export through onYesNoAnswer.
        pendingExportName = title;
        if (exists) {
            // Builds the prompt from the quoted title, the "existing" string, a line break and the
            // "override" string.
            String textMsg = "\"" + title + "\"" + getString(R.string.existing_element) + "\n"
                    + getString(R.string.override_element);
            YesNoDialogFragment.newInstance(textMsg, EXPORT_TEXT).show(getFragmentManager(), "test");
        } else {
            exportText(title);
        }

    }

    private void importFile(File file) {
        TextFileParser parser = new TextFileParser(file.getAbsolutePath());
        // The file is read as lines, grouped into entries, then parsed into notes.
        List notes = parser.parseNotes(parser.groupEntries(parser.readLines()));
        // A file that yields no notes creates nothing.
        if (notes.size() != 0) {
            String fileName = file.getName();
            if (fileName.endsWith(".txt")) {
                // Only a lowercase ".txt" ending is removed: "shopping.txt" becomes "shopping",
                // while "A.TXT" stays as it is.
                fileName = fileName.substring(0, fileName.length() - 4);
            }
            // addShortNote appends and renumbers the new row, then the notes are saved into its
            // content table.
            Base item = addShortNote(fileName);
            TreeCopier.saveList(this, item, notes);
            ContentTable table = ContentTable.getInstance(this, item.groupId, item.itemId);
            table.openDatabase();
            // Same note count rule as moveItemInDb.
            long list_length = table.countRows() - 1;
            item.setNoteCount(list_length == -1 ? 0 : list_length);
            table.closeDatabase();
        }
    }

    private void setupPopupMenu() {
        View dimmer = findViewById(R.id.category_container);
        // The order of these strings sets the positions that CategoryMenuClickListener receives.
        String[] menuItems = new String[]{
                getString(R.string.toolbar_menu_delete_all),
                getString(R.string.toolbar_menu_paste),
                getString(R.string.toolbar_menu_read),
                getString(R.string.toolbar_menu_action_settings)
        };
        PopupMenuAdapter adapter = new PopupMenuAdapter(this, menuItems);
        popupMenu = new ListPopupWindow(this);
        popupMenu.setAdapter(adapter);
        popupMenu.setOnItemClickListener(new CategoryMenuClickListener(this));
        popupMenu.setAnchorView(dimmer);
        // 200 dp converted to pixels: at density 2.0 the popup is 400 px wide.
        int width = (int) (200 * getResources().getDisplayMetrics().density);
        popupMenu.setWidth(width);
        // Modal, so the popup takes input focus while shown.
        popupMenu.setModal(true);
        // Same right-edge offset rule as showPopupMenu.
        popupMenu.setHorizontalOffset(Utils.getScreenSize(this).x - popupMenu.getWidth());
    }

    final void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    private void deleteAllItems() {
        pageTable.openDatabase();
        // Deletes every row in this group's table.
        pageTable.deleteAll();
        pageTable.closeDatabase();
        ContentTable.closeGroup(group.groupId);
        FavoriteTable favoriteTable = FavoriteTable.getInstance(this);
        favoriteTable.openDatabase();
        // Favorites are removed by group.groupId.
        favoriteTable.deleteByGroup(group.groupId);
        favoriteTable.closeDatabase();
        reloadList();
    }

    private void reloadList() {
        // Cleared first so the loaded rows replace the old ones instead of being appended after
        // them; CategoryDeleteCallback receives the result.
        categoryAdapter.clear();
        new ArrayLoaderCallbacks(
                this,
                new NoteCursorLoader(this, pageTable),
                new CategoryDeleteCallback(this)
        ).start();
    }

    @Override
    public void notifyFinished() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back with a filter active resets it and pops the search toolbar.
        if (categoryAdapter.isFiltered()) {
            categoryAdapter.resetFilter();

            changeFragment("back");
        }
        // The list is re-read from the table each time the screen resumes.
        reloadList();
    }

    final void openFileBrowser() {
        // The browser opens at the app's base storage folder, and the chosen file arrives through
        // openFile.
        FileBrowserDialog.newInstance(StorageUtils.getBaseDir(this)).show(getFragmentManager(), "test");
    }

    @Override
    public void openFile(File selectedFile, String chooserTitle) {
        // A null file is ignored.
        if (selectedFile != null) {
            importFile(selectedFile);
        }
    }

    //////////////////////
// on ok/cancel dialog
/////////////////////
    @Override
    public void onYesNoAnswer(Boolean result, String type) {
        // A switch on a String throws NullPointerException if type is null; an unknown type does
        // nothing.
        switch (type) {
            case EXPORT_TEXT:
                if (result) {
                    exportText(pendingExportName);
                }
                break;
            case ALL_DELETE:
                if (result) {

                    deleteAllItems();

                }
                break;
            case CATEGORY_DELETE:
                // The row is read before the answer is checked, even when the answer is no.
                Base item = (Base) categoryListView.getItemAtPosition(selectedPosition);
                if (result) {
                    deleteCategory(item);
                }
                break;
        }
    }

    @Override
    public void onToolBarAction(int result, Boolean longPress) {
        // Adding and sorting are ignored while a search filter is active, so they only run on the
        // full list.
        if (!categoryAdapter.isFiltered()) {
            switch (result) {
                case R.id.add_text:
                    if (!longPress) {
                        // A short press opens the dialog with the short-note title and false; a
                        // long press opens it with the long-note title and true.
                        newDialog = AddTextDialogFragment.newInstance(getString(R.string.new_file_dialog_title), false);
                        newDialog.show(getFragmentManager(), "test");
                    } else {
                        newDialog = AddTextDialogFragment.newInstance(getString(R.string.new_file_long_dialog_title), true);
                        newDialog.show(getFragmentManager(), "test");
                    }
                    break;
                case R.id.hizuke_sort:
                    // lastSortId holds the id of the last sort button pressed. The first press
                    // on a button always sorts descending; later presses alternate, as
                    // sortAscending records.
                    if (categoryAdapter.lastSortId != R.id.hizuke_sort) {
                        // The first press on this button sorts with the Desc comparator. Later
                        // presses switch between the Asc and Desc comparators: desc, asc, desc.
                        categoryAdapter.sort(new CountDescComparator());
                        categoryAdapter.sortAscending = false;

                    } else if (!categoryAdapter.sortAscending) {
                        categoryAdapter.sort(new CountAscComparator());
                        categoryAdapter.sortAscending = true;

                    } else {
                        categoryAdapter.sort(new CountDescComparator());
                        categoryAdapter.sortAscending = false;

                    }
                    categoryAdapter.lastSortId = R.id.hizuke_sort;
                    // renumberItems saves the sorted order as each row's start.
                    renumberItems();
                    break;
                case R.id.favorite_sort:
                    // Same three-way rule as the hizuke_sort case, using the Value comparators.
                    if (categoryAdapter.lastSortId != R.id.favorite_sort) {
                        categoryAdapter.sort(new ValueDescComparator());
                        categoryAdapter.sortAscending = false;
                    } else if (!categoryAdapter.sortAscending) {
                        categoryAdapter.sort(new ValueAscComparator());
                        categoryAdapter.sortAscending = true;
                    } else {
                        categoryAdapter.sort(new ValueDescComparator());
                        categoryAdapter.sortAscending = false;
                    }
                    categoryAdapter.lastSortId = R.id.favorite_sort;
                    renumberItems();
                    break;
            }
        }
    }

    @Override
    public void onToolBarMap(HashMap<String, String> results) {
        // String.valueOf turns a missing key into "null", which matches no case, so nothing
        // happens.
        String target = String.valueOf(results.get("order"));
        String data = String.valueOf(results.get("value"));
        switch (target) {
            case "dots":
                showPopupMenu(true);
                break;
            case "change_search":
                changeFragment(data);
                break;
            case "change_rating":
                showRatingDialog();
                break;
        }

    }


    @Override
    public void onMenuClosed(String dialog) {
        // Clears the reference held for the dialog that closed.
        switch (dialog) {
            case MENU_DIALOG:
                menuDialog = null;
                break;
            case NEW_DIALOG:
                newDialog = null;
                break;
            case UPDATE_DIALOG:
                updateDialog = null;
                break;
        }
    }

    @Override
    public void onMenuItemClicked(int result, Boolean longPress) {
        // The row at selectedPosition is read for every button, whichever one was pressed.
        Base item = (Base) categoryListView.getItemAtPosition(selectedPosition);
        switch (result) {
            case R.id.btn_1:
                exportCategory();
                break;
            case R.id.btn_2:
                // The rename dialog gets the position and the current text, and its answer comes
                // back through renameItem.
                updateDialog = UpdateDialogFragment.newInstance(selectedPosition, item.getSource());
                updateDialog.show(getFragmentManager(), "test");
                break;
            case R.id.btn_3:
                String textMsg = getString(R.string.really_element)
                        + item.getSource() + getString(R.string.delete_file_element);
                YesNoDialogFragment.newInstance(textMsg, CATEGORY_DELETE).show(getFragmentManager(), "test");
                break;
            case R.id.btn_4:
                showRatingDialog();
                break;
            case R.id.btn_5:
                // A copy is marked selected, its text goes to the clipboard, and it is stored for
                // a later paste that duplicates it.
                item.selected = true;
                Utils.copyToClipboard(this, item.getSource());
                SelectedGroup.setSelected(item);
                break;
            case R.id.btn_6:
                // A cut is marked unselected, so the later paste moves it and deletes the
                // original.
                item.selected = false;
                SelectedGroup.setSelected(item);
                break;

            case R.id.btn_7:
                // The paste dialog's chosen slot comes back through pasteSelection.
                PasteDialogFragment.newInstance("category").show(getFragmentManager(), "test");
                break;
        }
    }

}
