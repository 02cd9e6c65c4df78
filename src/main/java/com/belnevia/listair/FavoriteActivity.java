/*
 * Shows the user's favorite notes in a list and lets them add, rename, rate, remove and search
 * them. onCreate builds the screen in a fixed order: it handles any ACTION_SEND shared text, adds
 * the toolbar fragment, sets up the list and adapter, builds the overflow popup, opens the
 * favorites table and prunes it, and sets up the ads. Toolbar, dialog and menu fragments report
 * back through the three listener interfaces. Each row action reads the row at selectedPosition,
 * writes to the favorites table and the row's category table, and then most actions reload the
 * list through loadFavorites.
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

import com.belnevia.listair.adapter.FavoriteListAdapter;
import com.belnevia.listair.adapter.PopupMenuAdapter;
import com.belnevia.listair.callbacks.CreatingLoaderCallbacks;
import com.belnevia.listair.database.tables.CategoryTable;
import com.belnevia.listair.database.tables.FavoriteTable;
import com.belnevia.listair.fragment.dialog2.AddTextDialogFragment;
import com.belnevia.listair.fragment.dialog2.DialogCallback;
import com.belnevia.listair.fragment.dialog2.FinishBannerDialogFragment;
import com.belnevia.listair.fragment.dialog2.RatingDialogFragment;
import com.belnevia.listair.fragment.dialog2.UpdateDialogFragment;
import com.belnevia.listair.fragment.menu.MenuFavoriteDialogFragment;
import com.belnevia.listair.fragment.menu.MenuGroupListener;
import com.belnevia.listair.fragment.toolbar.FavoriteSearchFragment;
import com.belnevia.listair.fragment.toolbar.FavoriteToolBarFragment;
import com.belnevia.listair.fragment.toolbar.ToolBarActionListener;
import com.belnevia.listair.setup.InitialDataLoader;
import com.belnevia.listair.util.Utils;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.selection.SelectedNote;
import com.belnevia.listair.settings.SettingsActivity;
import com.belnevia.listair.tools.analytics.GAManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the callback target for menu, dialog and toolbar fragments. Many interface methods that
 * this screen does not use have empty bodies.
 */
public class FavoriteActivity extends AppCompatActivity
        implements MenuGroupListener, DialogCallback, ToolBarActionListener {
    /**
     * Index of the row that the rename, rating and remove actions work on. Nothing in this class
     * assigns it, so it must be set before the row menu or a dialog reply arrives; otherwise the
     * default 0 targets the first row.
     */
    int selectedPosition;
    // This screen's own bottom banner, made with it and gone with it
    private AdView adView;
    private Context appContext;
    FavoriteListAdapter listAdapter;
    FavoriteTable favoriteDatabase;
    ListPopupWindow overflowMenu;
    ListView listView;
    private AddTextDialogFragment newFileDialog;
    private UpdateDialogFragment updateDialog;
    private FavoriteSearchFragment searchFragment;
    private FavoriteToolBarFragment toolbarFragment;
    MenuFavoriteDialogFragment menuDialog;
    private InitialDataLoader initialDataLoader;
    /**
     * Last text passed to setNote and returned by getNoteText. It is null until setNote runs.
     */
    private String currentQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GAManager.sendScreenView(this, "FavoriteActivity_onCreate");
        appContext = this;
        setContentView(R.layout.activity_favorite);
        // Runs first, so a shared note is already in SelectedNote before the fragments and list
        // are built.
        handleSharedText();
        setupFragments();
        setupInitialDataLoader();
        setupListView();
        setupOverflowMenu();
        // Needs listAdapter from setupListView. The list itself is first filled in onResume, which
        // runs after onCreate, so both the table and the adapter exist by then.
        setupDatabase();
        // Runs last, after setContentView has inflated ad_container.
        setupAds();
    }

    /**
     * Builds a two-entry popup (delete all, settings) whose clicks go to
     * FavoriteMenuClickListener. It is 200dp wide: at density 2.0 that is 400 px.
     */
    private void setupOverflowMenu() {
        View overFlowAnchor = findViewById(R.id.favorite_container);
        String[] menuItems = {getString(R.string.toolbar_menu_delete_all), getString(R.string.toolbar_menu_action_settings)};
        PopupMenuAdapter menuItemAdapter = new PopupMenuAdapter(this, menuItems);
        overflowMenu = new ListPopupWindow(this);
        overflowMenu.setAdapter(menuItemAdapter);
        overflowMenu.setOnItemClickListener(new FavoriteMenuClickListener(this));
        overflowMenu.setAnchorView(overFlowAnchor);
        int overflowWidth = (int) (200 * getResources().getDisplayMetrics().density);
        overflowMenu.setWidth(overflowWidth);
        overflowMenu.setModal(true);
        // Right-aligns the popup. For example, a 1080 px wide screen with a 400 px popup gives an
        // offset of 680. The offset is computed again in toggleOverflowMenu because the screen
        // width changes on rotation.
        overflowMenu.setHorizontalOffset(Utils.getScreenSize(this).x - overflowMenu.getWidth());
    }

    @Override
    public void refreshList() {
        // Redraws the current rows without reading the database again.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchCleared() {
        // Clears the search text and runs the adapter filter with an empty string.
        listAdapter.setSearchText("");
        listAdapter.getFilter().filter("");
    }

    @Override
    public void notifyFinished() {
        GAManager.sendScreenView(this, "FavoriteActivity_onFinish");
        finish();
    }

    @Override
    public String getNoteText() {
        return currentQuery;
    }

    @Override
    public void showPageButtons(int destinationIndex, ArrayList itemIndexes) { /*Not Implemented*/ }

    /**
     * Returns a blank Base and ignores both position and text.
     */
    @Override
    public Base createItem(int position, String text) {
        return new Base();
    }

    @Override
    public void pasteSelection(int index) { /*Not Implemented*/ }

    @Override
    public void openFile(File selectedFile, String chooserTitle) { /*Not Implemented*/ }

    @Override
    public void onYesNoAnswer(Boolean result, String type) { /*Not Implemented*/ }

    @Override
    public void exportText(String title, Boolean exists) { /*Not Implemented*/ }

    @Override
    public void onToolBarAction(int action, Boolean longPress) {
        // Toolbar actions are ignored while a search filter is active.
        if(!listAdapter.isFiltering()){
            switch (action) {
                case R.id.add_text:
                    if(!longPress){
                        // Only the boolean passed to newInstance differs between a short press
                        // (false) and a long press (true).
                        newFileDialog = AddTextDialogFragment.newInstance(getString(R.string.new_file_dialog_title), false);
                        newFileDialog.show(getFragmentManager(), "test");
                    }else{
                        newFileDialog = AddTextDialogFragment.newInstance(getString(R.string.new_file_dialog_title), true);
                        newFileDialog.show(getFragmentManager(), "test");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onToolBarMap(HashMap map) {
        // If a key is missing, String.valueOf turns the null into the text "null". That falls to
        // default, so the switch never sees a null.
        String order = String.valueOf(map.get("order"));
        String value = String.valueOf(map.get("value"));
        switch (order) {
            case "dots":
                toggleOverflowMenu(true);
                break;
            case "change_search":
                // The value is passed to navigateTo, which acts only on "go" or "back".
                navigateTo(value);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMenuClosed(String tag) {
        // Drops the reference to the dialog that closed, chosen by its tag. Unknown tags are
        // ignored.
        switch (tag) {
            case "updateDialog":
                updateDialog = null;
                break;
            case "menuDialog":
                menuDialog = null;
                break;
            case "newDialog":
                newFileDialog = null;
                break;
        }
    }

    /**
     * A rating of 0 removes the note from favorites and the adapter. Any other value stores the
     * new rating. The category table for note.groupId is updated in both cases.
     */
    @Override
    public void rateItem(int rating) {
        // The row is read from the list view at selectedPosition and cast to Base.
        Base note = (Base) listView.getItemAtPosition(selectedPosition);
        note.setRating(rating);

        if (rating == 0) {
            favoriteDatabase.openDatabase();
            favoriteDatabase.deleteItem(note);
            favoriteDatabase.closeDatabase();

            // Takes the row off the list right away. loadFavorites below then reloads the full
            // list from the table.
            listAdapter.removeItem(note);
        } else {
            favoriteDatabase.openDatabase();
            favoriteDatabase.updateItem(note);
            favoriteDatabase.closeDatabase();
        }

        // Each note's category table is chosen by its groupId.
        CategoryTable categoryDatabase = CategoryTable.getInstance(this, note.groupId);
        categoryDatabase.openDatabase();
        categoryDatabase.updateItem(note);
        categoryDatabase.closeDatabase();

        loadFavorites();
    }

    @Override
    public void renameItem(String label) {
        // Changes the source text in both tables. The list is only redrawn, not reloaded, because
        // the adapter holds the same note object.
        Base note = (Base) listView.getItemAtPosition(selectedPosition);
        note.setSource(label);

        favoriteDatabase.openDatabase();
        favoriteDatabase.updateItem(note);
        favoriteDatabase.closeDatabase();

        listAdapter.notifyDataSetChanged();

        CategoryTable categoryDatabase = CategoryTable.getInstance(this, note.groupId);
        categoryDatabase.openDatabase();
        categoryDatabase.updateItem(note);
        categoryDatabase.closeDatabase();
    }

    public void navigateTo(String forward) {
        FragmentManager fm = getFragmentManager();
        // With "go", the toolbar is swapped for the search fragment and the change is put on the
        // back stack, so popping it brings the toolbar back.
        if (forward == "go") {
            //Change to search
            fm.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .replace(R.id.favorite_container, searchFragment)
                    .addToBackStack(null)
                    .commit();
        }
        if (forward == "back") {
            fm.popBackStack();
        }
    }

    @Override
    public void onSearchSubmit(String query) {
        // The query is stored in the adapter as well as used as the filter.
        listAdapter.setSearchText(query);
        listAdapter.getFilter().filter(query);
    }

    @Override
    public void setNote(String text) {
        currentQuery = text;
    }

    @Override
    public void onBackPressed() {
        // Any search is cleared before going back.
        onSearchCleared();
        FragmentManager fm = getFragmentManager();
        FragmentManager.BackStackEntry bse = fm.getBackStackEntryCount() > 0 ? fm.getBackStackEntryAt(0) : null;
        // With an empty back stack, the finish dialog is shown instead of closing the screen. The
        // screen closes through notifyFinished.
        if (bse == null) {
            FinishBannerDialogFragment.newInstance().show(getFragmentManager(), "test");
        } else {
            // A non-empty back stack means the search fragment is showing; popping it returns to
            // the toolbar.
            fm.popBackStack();
        }
    }

    private void handleSharedText() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only ACTION_SEND intents are handled. Other launches leave SelectedNote untouched.
        if (Intent.ACTION_SEND.equals(action)) {
            String subject = null;
            if (getIntent().getExtras().getCharSequence(android.content.Intent.EXTRA_SUBJECT) != null) {
                subject = getIntent().getExtras().getCharSequence(android.content.Intent.EXTRA_SUBJECT).toString();
            }
            String sharedText = null;
            if (getIntent().getExtras().getCharSequence(android.content.Intent.EXTRA_TEXT) != null) {
                sharedText = getIntent().getExtras().getCharSequence(android.content.Intent.EXTRA_TEXT).toString();
            }
            if (sharedText != null) {
                String combinedText = sharedText;
                if (subject != null) {
                    // The subject is put on its own line above the text. For example, subject "Hi"
                    // and text "abc" give "Hi\nabc". A subject without text is dropped.
                    combinedText = subject + "\n" + combinedText;
                }
                // The combined text is copied to the clipboard and wrapped in a MediaNode with
                // rank 1 as the selected note. Nothing is written to a table here.
                Utils.copyToClipboard(this, combinedText);
                MediaNode newNode = new MediaNode();
                newNode.setSource(combinedText);
                newNode.setLastUpdate(Utils.currentTimeMillis());
                newNode.formatDate();
                newNode.rank = 1;
                SelectedNote.setSelected(newNode);
            }
        }
    }

    private void setupFragments() {
        toolbarFragment = FavoriteToolBarFragment.newInstance();
        // The search fragment is created now but only attached by navigateTo("go").
        searchFragment = FavoriteSearchFragment.newInstance();
        getFragmentManager().beginTransaction()
                .replace(R.id.favorite_container, toolbarFragment)
                .commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing false re-shows the popup only if it is already open, which recomputes its offset
        // for the new screen width.
        toggleOverflowMenu(false);
    }

    private void toggleOverflowMenu(Boolean show) {
        // Guards calls that arrive before setupOverflowMenu has run.
        if (overflowMenu != null) {
            if (show) {
                overflowMenu.setHorizontalOffset(Utils.getScreenSize(this).x - overflowMenu.getWidth());
                overflowMenu.show();
            } else if (overflowMenu.isShowing()) {
                overflowMenu.setHorizontalOffset(Utils.getScreenSize(this).x - overflowMenu.getWidth());
                overflowMenu.show();
            }
        }
    }

    private void setupInitialDataLoader() {
        initialDataLoader = new InitialDataLoader(this);
    }

    /**
     * Appends a fixed row with start 0 and rating 5 whose text comes from R.string.go_to_group.
     */
    final void addGoToGroupRow() {
        final Base note = new Base();
        note.setSource(getResources().getString(R.string.go_to_group));
        note.start = 0;
        note.rating = 5;
        listAdapter.addItem(note);
    }

    private void setupListView() {
        listView = (ListView) findViewById(R.id.favorite_list_view);
        listAdapter = new FavoriteListAdapter(this);
        listView.setAdapter(listAdapter);
        // Both listeners get this activity so they can call back into it.
        listView.setOnItemClickListener(new FavoriteItemClickListener(this));
        listView.setOnItemLongClickListener(new FavoriteItemLongClickListener(this));
    }

    private void setupDatabase() {
        favoriteDatabase = FavoriteTable.getInstance(this);
        deleteOldFavorites();
    }

    private void deleteOldFavorites() {
        favoriteDatabase.openDatabase();
        // Runs on create and on every resume. Which rows count as old is decided by FavoriteTable.
        favoriteDatabase.deleteOld();
        favoriteDatabase.closeDatabase();
    }

    final void loadFavorites() {
        // Empties the adapter, then starts a CreatingLoaderCallbacks over the favorites table with
        // a FavoriteLoadCallback bound to this activity.
        listAdapter.clear();
        new CreatingLoaderCallbacks(this, favoriteDatabase, new FavoriteLoadCallback(this)).start();
    }

    @Override
    public Base getItem(int index) {
        // Returns null when called before setupListView has built the adapter.
        return listAdapter != null ? (Base) listAdapter.getItem(index) : null;
    }

    @Override
    public Base addShortNote(String source) {
        // New notes always go to group 1 with rating 5 and are written to both the category table
        // and the favorites table.
        final Base note = new Base();
        note.setSource(source);
        note.setLastUpdate(Utils.currentTimeMillis());
        note.formatDate();
        note.rating = 5;
        note.groupId = 1;
        // Called before opening the category table for groupId 1 on every add.
        initialDataLoader.createSampleGroup();
        final CategoryTable categoryDatabase = CategoryTable.getInstance(this, note.groupId);
        categoryDatabase.openDatabase();
        // The row id from the category insert becomes index, itemId and favoriteKey, so this insert
        // must come before the favorites insert. For example, row id 42 gives the favoriteKey "1_42".
        note.index = (int) categoryDatabase.insertItem(note);
        note.itemId = note.index;
        note.favoriteKey = String.valueOf(note.groupId) + "_" + String.valueOf(note.index);
        categoryDatabase.closeDatabase();
        favoriteDatabase.openDatabase();
        // The favorites row is inserted only after the favoriteKey has been built from the
        // category row id.
        favoriteDatabase.insertItem(note);
        favoriteDatabase.closeDatabase();
        // Reloads the list so the new note appears.
        loadFavorites();

        return note;
    }

    @Override
    public Base addLongNote(String source) {
        // Follows the same steps as addShortNote, so short and long notes are stored as the same
        // kind of row.
        final Base note = new Base();
        note.setSource(source);
        note.setLastUpdate(Utils.currentTimeMillis());
        note.formatDate();
        note.rating = 5;
        note.groupId = 1;
        initialDataLoader.createSampleGroup();
        final CategoryTable categoryDatabase = CategoryTable.getInstance(this, note.groupId);
        categoryDatabase.openDatabase();
        note.index = (int) categoryDatabase.insertItem(note);
        note.itemId = note.index;
        note.favoriteKey = String.valueOf(note.groupId) + "_" + String.valueOf(note.index);
        categoryDatabase.closeDatabase();
        favoriteDatabase.openDatabase();
        favoriteDatabase.insertItem(note);
        favoriteDatabase.closeDatabase();
        loadFavorites();

        return note;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favorite_v1, menu);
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

    final void openGroupActivity() {
        startActivity(new Intent(this, GroupActivity.class));
        // Slides the new screen in from the right and pushes this one out to the left.
        overridePendingTransition(R.animator.pull_in_right, R.animator.push_out_left);
    }

    @Override
    public void onMenuItemClicked(int item, Boolean longPress) {
        // Every menu button acts on the row at selectedPosition.
        Base note = (Base) listView.getItemAtPosition(selectedPosition);
        switch (item) {
            case R.id.btn_1:
                // The rename dialog opens with the note's current source text.
                UpdateDialogFragment newRenameDialog = UpdateDialogFragment.newInstance(selectedPosition, note.getSource());
                newRenameDialog.show(getFragmentManager(), "test");
                break;

            case R.id.btn_2:
                // Row 0 is never removed by this button. For any other row, the rating is set to 0
                // in the category table before the favorites row is deleted and the list reloaded.
                if (selectedPosition != 0) {
                    resetRating(note);
                    favoriteDatabase.openDatabase();
                    favoriteDatabase.deleteItem(note);
                    favoriteDatabase.closeDatabase();
                    loadFavorites();
                }
                break;

            case R.id.btn_3:
                showRatingDialog();
                break;
        }
    }

    /**
     * A rating of 0 is written through updateRating, unlike rateItem, which uses updateItem.
     */
    void resetRating(Base note) {
        note.setRating(0);

        CategoryTable database = CategoryTable.getInstance(this, note.groupId);
        database.openDatabase();
        database.updateRating(note);
        database.closeDatabase();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prunes old favorites again each time the screen comes back.
        deleteOldFavorites();

        // If a search was active, the full item list is restored and the toolbar fragment is
        // brought back before reloading.
        if (listAdapter.isFiltering()) {
            listAdapter.restoreItems();
            navigateTo("back");
        }

        // The list is reloaded from the database on every resume.
        loadFavorites();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The finish dialog's banner was made with this screen, so it goes with it too.
        FinishBannerDialogFragment.adView = null;
    }

    private void setupAds() {
        // The bottom banner is built and loaded once for this screen, then put in its
        // ad_container.
        if (adView == null) {
            AdRequest adRequest = new AdRequest.Builder().build();

            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.bottom_banner_id));
            adView.setAdSize(AdSize.BANNER);
            adView.setBackgroundColor(Color.BLACK);
            adView.loadAd(adRequest);
        }

        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);
        // A view can have only one parent, so the banner is detached from any container it is in
        // first. Without this, addView throws IllegalStateException.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adContainer.addView(adView);

        // The finish banner is kept in a static field on FinishBannerDialogFragment, which the
        // finish dialog shows. It is built once, with MEDIUM_RECTANGLE size, and reused until
        // onDestroy clears it.
        if (FinishBannerDialogFragment.adView == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            FinishBannerDialogFragment.adView = new AdView(this);
            FinishBannerDialogFragment.adView.setAdUnitId(getString(R.string.finish_banner_id));
            FinishBannerDialogFragment.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            FinishBannerDialogFragment.adView.setBackgroundColor(Color.BLACK);
            FinishBannerDialogFragment.adView.loadAd(adRequest);
        }
    }

    public void showRatingDialog() {
        // The rating dialog starts at the row's current rating. The chosen value returns through
        // rateItem.
        RatingDialogFragment.newInstance(((Base) listView.getItemAtPosition(selectedPosition)).rating).show(getFragmentManager(), "test");
    }

    final void openSettings() {
        // Opens settings with the default transition, unlike openItem and openGroupActivity, which
        // slide.
        startActivity(new Intent(this, SettingsActivity.class));
    }

    void openItem(Base note) {
        // The highlight is cleared on the note object itself before it is put in the intent.
        note.setHighlightedText(null);
        Intent intent = new Intent(this, ContentActivity.class);
        // The note is passed as the "item" extra, so Base must be Serializable or Parcelable for
        // putExtra to accept it.
        intent.putExtra("item", note);
        startActivity(intent);
        overridePendingTransition(R.animator.pull_in_right, R.animator.push_out_left);
    }

}
