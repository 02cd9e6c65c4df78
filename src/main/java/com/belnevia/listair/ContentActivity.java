/*
 * Shows one item's notes as a tree in a list and edits them through menus, dialogs and toolbar
 * callbacks. Each change is written to the item's ContentTable and mirrored both in the tree under
 * rootNode and in the adapter's rows. onResume starts a load when none has finished or is running,
 * and onPause cancels an unfinished one so it starts again later. storeItems separates the root
 * row from the rows that are shown. Notes are added through insertNode and copyTree and removed
 * through deleteNode. pasteSelection and pasteItem move or copy a selected note, first reading it
 * again with its children when it needs to. An image viewer can be shown over the list in
 * image_container, with previous and next buttons that fade out.
 */
package com.belnevia.listair;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.belnevia.listair.adapter.PopupMenuAdapter;
import com.belnevia.listair.adapter.TreeListAdapter2;
import com.belnevia.listair.cache.RequestQueue;
import com.belnevia.listair.cache.StorageUtils;
import com.belnevia.listair.callback.TaskListener;
import com.belnevia.listair.callbacks.ArrayLoaderCallbacks;
import com.belnevia.listair.callbacks.RefreshLoaderCallbacks;
import com.belnevia.listair.database.access.loader.NoteListLoader;
import com.belnevia.listair.database.tables.CategoryTable;
import com.belnevia.listair.database.tables.ContentTable;
import com.belnevia.listair.database.tables.FavoriteTable;
import com.belnevia.listair.file.reader.TextFileParser;
import com.belnevia.listair.fragment.dialog.FileBrowserDialog;
import com.belnevia.listair.fragment.dialog2.AddTextDialogFragment;
import com.belnevia.listair.fragment.dialog2.DialogCallback;
import com.belnevia.listair.fragment.dialog2.PasteDialogFragment;
import com.belnevia.listair.fragment.dialog2.RatingDialogFragment;
import com.belnevia.listair.fragment.dialog2.ReplyDialogFragment;
import com.belnevia.listair.fragment.dialog2.UpdateDialogFragment;
import com.belnevia.listair.fragment.dialog2.YesNoDialogFragment;
import com.belnevia.listair.fragment.menu.MenuContentDialogFragment;
import com.belnevia.listair.fragment.menu.MenuGroupListener;
import com.belnevia.listair.fragment.toolbar.ContentSearchFragment;
import com.belnevia.listair.fragment.toolbar.ContentToolBarFragment;
import com.belnevia.listair.fragment.toolbar.ToolBarActionListener;
import com.belnevia.listair.loaders.ChildCursorLoader;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.model.ImageData;
import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.selection.SelectedNote;
import com.belnevia.listair.tools.analytics.GAManager;
import com.belnevia.listair.util.HtmlLauncher;
import com.belnevia.listair.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the notes of one item, passed as the "item" extra, as a tree read from the item's content
 * table, and handles the menus, dialogs and toolbars that act on them.
 */
public class ContentActivity extends AppCompatActivity
        implements MenuGroupListener, DialogCallback, ToolBarActionListener, TaskListener {
    /**
     * Dialog type keys. NOTE_DELETE is given to the yes/no dialog and comes back in onYesNoAnswer;
     * the others are matched in onYesNoAnswer and onMenuClosed against the value a dialog reports.
     */
    private static final String NEW_DIALOG = "newDialog";
    private static final String UPDATE_DIALOG = "updateDialog";
    private static final String MENU_DIALOG = "menuDialog";
    private static final String REPLY_DIALOG = "replyDialog";
    private static final String ALL_DELETE = "deleteAll";
    private static final String NOTE_DELETE = "deleteNote";

    /**
     * Row the note menu and its dialogs act on; set by ItemLongClickListener.
     */
    static int longClickPosition;
    /**
     * Rows in list order, each note followed by its descendants; endOfSubtree and the paste
     * positions rely on this order.
     */
    TreeListAdapter2 adapter;
    MenuContentDialogFragment menuDialog;
    ListView listView;
    ContentTable contentTable;
    /**
     * Cleared when a load starts; onResume starts a load only while this is false and no load is
     * running.
     */
    Boolean loaded = false;
    RefreshLoaderCallbacks loadTask;
    int pageIndex;
    Context appContext;
    /**
     * Where the camera writes its picture; onActivityResult reads it for request code 2.
     */
    Uri imageUri;
    ListPopupWindow optionMenu;
    /**
     * 0 shows everything, 1 hides the number and date footer, 2 the tree lines too.
     */
    public int viewMode = 0;
    /**
     * The item from the intent. Its groupId and itemId select the content table, and rateItem
     * writes its rating back.
     */
    private Base item;
    /**
     * Root row of the tree, kept out of the adapter; top-level notes are its children.
     */
    private MediaNode rootNode;
    /**
     * The selection as it was when paste was chosen, with its place in its own tree.
     */
    private MediaNode pasteSource;
    private ContentToolBarFragment toolbarFragment;
    private ContentSearchFragment searchFragment;
    /**
     * Both dialog references are set when the dialog is shown and dropped in onMenuClosed.
     */
    private AddTextDialogFragment newDialog;
    private UpdateDialogFragment updateDialog;
    /**
     * Held here for dialogs, which read it through getNoteText and set it through setNote.
     */
    private String noteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GAManager.sendScreenView(this, "ContentActivity_onCreate");
        appContext = this;
        setContentView(R.layout.activity_content);
        // The intent must carry a Base under "item"; without it item is null and the next line
        // throws.
        item = (Base) getIntent().getSerializableExtra("item");
        contentTable = ContentTable.getInstance(this, item.groupId, item.itemId);
        toolbarFragment = ContentToolBarFragment.newInstance(item.getSource());
        searchFragment = ContentSearchFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.content_container, toolbarFragment).commit();
        // Notes are not loaded here: onResume, which follows onCreate, starts the first load.
        setupList();
        setupOptionMenu();
    }

    private void setupList() {
        listView = (ListView) findViewById(R.id.content_list_view);
        adapter = new TreeListAdapter2(this, (int) Utils.dpToPx(this, 55));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ChildViewClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    private void setupOptionMenu() {
        String[] menuItems = new String[]{
                getString(R.string.toolbar_menu_delete_all),
                getString(R.string.toolbar_menu_select),
                getString(R.string.toolbar_menu_add),
                getString(R.string.toolbar_menu_camera),
                getString(R.string.toolbar_menu_gallery),
                getString(R.string.toolbar_menu_read)
        };
        optionMenu = new ListPopupWindow(this);
        optionMenu.setAdapter(new PopupMenuAdapter(this, menuItems));
        optionMenu.setOnItemClickListener(new OptionMenuClickListener(this));
        optionMenu.setAnchorView(findViewById(R.id.content_container));
        // The popup is 200 dp wide and shifted by the screen width minus that width, so that with
        // the anchor at the left edge its right side meets the screen's. For example, on a 1080 px
        // screen at density 3 the width is 600 and the offset is 480.
        optionMenu.setWidth((int) (200 * getResources().getDisplayMetrics().density));
        optionMenu.setModal(true);
        optionMenu.setHorizontalOffset(Utils.getScreenSize(this).x - optionMenu.getWidth());
    }

    /**
     * Reads the whole tree from the content table; LoadCompleteCallback stores and shows it.
     */
    private void loadNotes() {
        // The spinner is shown before the loader starts; loadTask stays set until onPause cancels
        // it.
        loaded = false;
        findViewById(R.id.progress_circle).setVisibility(View.VISIBLE);
        loadTask = new RefreshLoaderCallbacks(this, new ChildCursorLoader(this, contentTable),
                new LoadCompleteCallback(this));
        loadTask.start();
    }

    /**
     * The first loaded row is the root (_id 1, depth -1); a new table gets its root row here.
     */
    void storeItems(ArrayList items) {
        // An empty result means the table has no root row yet. One is built with index 1 and depth
        // -1, so that top-level notes, made at depth 0, are one level below it, and it is written
        // with replaceNote.
        if (items.size() == 0) {
            rootNode = new MediaNode();
            rootNode.index = 1;
            rootNode.depth = -1;
            rootNode.groupId = contentTable.groupId;
            rootNode.itemId = contentTable.itemId;
            contentTable.openDatabase();
            contentTable.replaceNote(rootNode);
            contentTable.closeDatabase();
        } else {
            // Taken out of the list so that only real notes reach the adapter.
            rootNode = (MediaNode) items.remove(0);
        }
    }

    /**
     * Replaces every row in the list with items; the activity is passed in, so code holding only
     * the activity can call it.
     */
    static void refreshAdapter(ContentActivity activity, ArrayList items) {
        activity.adapter.clear();
        activity.adapter.addAll(items);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A load still running is cancelled rather than delivered to a hidden screen, and is
        // started again on resume.
        if (loadTask != null) {
            loadTask.cancel(contentTable);
            loadTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A load cancelled in onPause leaves loadTask null, so it starts again here.
        if (!loaded && loadTask == null) {
            loadNotes();
        }
    }

    /**
     * "go" puts the search fragment in place of the toolbar and adds that change to the back
     * stack, so "back" or the back key returns to the toolbar.
     */
    public void navigateTo(String where) {
        FragmentManager fm = getFragmentManager();
        if (where == "go") {
            fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .replace(R.id.content_container, searchFragment).addToBackStack(null).commit();
        }
        if (where == "back") {
            fm.popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        // The image viewer closes first. Otherwise any search filter is cleared before the back
        // stack is popped or the activity finishes with its slide transition.
        if (findViewById(R.id.image_container).getVisibility() == View.VISIBLE) {
            closePages();
            return;
        }
        onSearchCleared();
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.animator.pull_in_left, R.animator.push_out_right);
        }
    }

    /**
     * Returns the element of list that stands for the same row as node.
     */
    public MediaNode findNode(List list, MediaNode node) {
        // Matches by index, the row id, so a node read again from the table finds its copy in the
        // list. Gives null when no element has that index.
        for (Object o : list) {
            if (((MediaNode) o).index == node.index) {
                return (MediaNode) o;
            }
        }
        return null;
    }

    private MediaNode newNode(String text, int depth) {
        // Not yet stored: insertNode sets index from the id of the new row.
        MediaNode node = new MediaNode();
        node.setSource(text);
        node.setLastUpdate(Utils.currentTimeMillis());
        node.depth = depth;
        node.groupId = contentTable.groupId;
        node.itemId = contentTable.itemId;
        return node;
    }

    /**
     * Position in the list just past node and all its descendants.
     */
    private int endOfSubtree(MediaNode node) {
        // The one-element array lets the callback raise the count. With node at position 3 and two
        // descendants counted, the result is 3 + 2 + 1 = 6.
        int[] count = new int[]{0};
        node.traverse(new CounterIncrementCallback(this), count);
        return adapter.getPosition(node) + count[0] + 1;
    }

    private Boolean isTooDeep(int parentDepth) {
        // Same limit as TreeCopier: nothing goes under a note at depth 4.
        if (parentDepth >= 4) {
            // The toast is shown and true is returned, and callers stop before changing anything.
            // A parent at depth 3 still takes a child at depth 4.
            Utils.showToast(this, "階層が深すぎます。");
            return true;
        }
        return false;
    }

    /**
     * Writes node as a new row under parent at childPosition, and shows it at listPosition.
     */
    private void insertNode(MediaNode parent, MediaNode node, int childPosition, int listPosition) {
        // The row is inserted first so that node.index holds the new id before the parent's child
        // id list is written; the list is changed last, after the database is closed.
        contentTable.openDatabase();
        node.index = (int) contentTable.insertNoteStrict(node);
        parent.insertChild(node, childPosition);
        contentTable.updateChildIds(parent);
        contentTable.closeDatabase();
        adapter.insertItem(node, listPosition);
    }

    @Override
    public Base addShortNote(String title) {
        MediaNode node = newNode(title, 0);
        // Appended after the root's last child and after the last row of the list.
        insertNode(rootNode, node, rootNode.getChildCount(), adapter.getItems().size());
        return node;
    }

    @Override
    public Base addLongNote(String title) {
        MediaNode node = newNode(title, 0);
        // Placed first among the root's children and at list position 0.
        insertNode(rootNode, node, 0, 0);
        return node;
    }

    /**
     * Adds text as the last child of the note at position.
     */
    @Override
    public Base createItem(int position, String text) {
        MediaNode parent = (MediaNode) adapter.getItem(position);
        // Gives null, with nothing written, when the parent is too deep. A parent at depth 1 gets
        // a child at depth 2, shown just after the parent's subtree.
        if (isTooDeep(parent.depth)) {
            return null;
        }
        MediaNode node = newNode(text, parent.depth + 1);
        insertNode(parent, node, parent.getChildCount(), endOfSubtree(parent));
        return node;
    }

    @Override
    public Base getItem(int position) {
        return (Base) adapter.getItem(position);
    }

    @Override
    public void renameItem(String text) {
        // Acts on the row at longClickPosition, not on a passed position, and renews its
        // lastUpdate.
        MediaNode node = (MediaNode) adapter.getItem(longClickPosition);
        node.setSource(text);
        node.setLastUpdate(Utils.currentTimeMillis());
        contentTable.openDatabase();
        contentTable.updateNote(node);
        contentTable.closeDatabase();
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes node and its descendants from the table, the tree and the list.
     */
    private void deleteNode(MediaNode node) {
        // The node may belong to another item, as with a note cut elsewhere, so that item's own
        // table is used. The list is changed only when getInstance returns this screen's table
        // object.
        ContentTable table = ContentTable.getInstance(this, node.groupId, node.itemId);
        table.openDatabase();
        // The descendants, the row itself and the parent's child list are changed inside one
        // transaction.
        table.beginTransaction();
        node.deleteDescendants(table);
        table.deleteNote(node);
        MediaNode parent = node.getParent();
        parent.removeChild(node);
        table.updateChildIds(parent);
        table.endTransaction();
        table.closeDatabase();
        if (table == contentTable) {
            // ItemRemoveCallback runs over the subtree before the node itself leaves the adapter.
            node.traverse(new ItemRemoveCallback(this), null);
            adapter.removeItem(node);
        }
    }

    private void deleteAllNotes() {
        contentTable.openDatabase();
        // The root row stays, and its child list is emptied to match.
        contentTable.deleteAllExceptRoot();
        rootNode.clearChildren();
        contentTable.updateChildIds(rootNode);
        contentTable.closeDatabase();
        adapter.clear();
    }

    /**
     * Sets the item's rating and keeps its favorite entry in step, as CategoryActivity does.
     */
    @Override
    public void rateItem(int rating) {
        item.setRating(rating);
        CategoryTable table = CategoryTable.getInstance(this, item.groupId);
        table.openDatabase();
        table.updateItem(item);
        table.closeDatabase();
        FavoriteTable favoriteTable = FavoriteTable.getInstance(this);
        favoriteTable.openDatabase();
        // A rating of 0 removes the favorite entry; any other rating adds or replaces it.
        if (rating == 0) {
            favoriteTable.deleteItem(item);
        } else {
            favoriteTable.replaceItem(item);
        }
        favoriteTable.closeDatabase();
    }

    /**
     * Pastes the selected note (copied, cut or shared) relative to the note at longClickPosition:
     * paste_btn1 above it, paste_btn2 below it, paste_btn3 as its last child.
     */
    @Override
    public void pasteSelection(int mode) {
        MediaNode selected = SelectedNote.getSelected(this);
        // Without a selection nothing happens.
        if (selected == null) {
            return;
        }
        MediaNode target = (MediaNode) adapter.getItem(longClickPosition);
        // Pasting as a child checks the target's depth at once; pasteItem checks the depth of the
        // whole selection again.
        if (mode == R.id.paste_btn3 && isTooDeep(target.depth)) {
            return;
        }
        pasteSource = selected;
        // A selection with rank 1 is pasted as it is; any other is read again first, and
        // PasteCallback finishes the paste.
        if (selected.rank == 1) {
            pasteItem(this, mode, selected, target);
        } else {
            // The selection is read again from its own table, with its children, before pasting.
            ContentTable table = ContentTable.getInstance(this, selected.groupId, selected.itemId);
            new ArrayLoaderCallbacks(this, new NoteListLoader(this, table, selected),
                    new PasteCallback(this, mode, target)).start();
        }
    }

    static void pasteItem(ContentActivity activity, int mode, MediaNode item, MediaNode target) {
        // A paste whose deepest note would land below depth 4 is refused before anything changes.
        int parentDepth = mode == R.id.paste_btn3 ? target.depth : target.depth - 1;
        if (activity.isTooDeep(parentDepth + item.getMaxDepth() - 1)) {
            return;
        }
        // A cut note leaves its old place first; one inside this item is taken from the list.
        // item is the selection as read again, which NoteListLoader made the selection, so the
        // copy or cut mark is the original's and is kept on it for the next paste.
        MediaNode source = activity.pasteSource;
        item.selected = source.selected;
        // Only a cut, marked by selected being false, on a selection whose rank is not 1 removes
        // the original.
        if (source.rank != 1 && !source.selected) {
            if (source.groupId == activity.contentTable.groupId
                    && source.itemId == activity.contentTable.itemId) {
                source = activity.findNode(activity.adapter.getItems(), item);
                // A cut note pasted onto itself or into its own subtree would delete the target
                // with it, so the paste stops with nothing changed.
                if (source == target || isAncestor(source, target)) {
                    return;
                }
            } else {
                // One from another item is taken from that item's tree as it is now, so the notes
                // added or moved there since the cut stay under its old parent.
                MediaNode root = new MediaNode();
                root.index = 1;
                ContentTable table = ContentTable.getInstance(activity, source.groupId, source.itemId);
                source = activity.findNode(new NoteListLoader(activity, table, root).loadNotes(), item);
            }
            activity.deleteNode(source);
            // Cleared after a cut so that the same note is moved only once.
            SelectedNote.clear();
        }
        // Positions are taken after any deletion above. paste_btn3 adds after the target's subtree
        // as its last child, paste_btn1 takes the target's place and moves it down, and the
        // remaining mode goes just after the target's subtree.
        if (mode == R.id.paste_btn3) {
            activity.copyTree(item, target, target.getChildCount(), activity.endOfSubtree(target));
        } else if (mode == R.id.paste_btn1) {
            MediaNode parent = target.getParent();
            activity.copyTree(item, parent, parent.indexOfChild(target), activity.adapter.getPosition(target));
        } else {
            MediaNode parent = target.getParent();
            activity.copyTree(item, parent, parent.indexOfChild(target) + 1, activity.endOfSubtree(target));
        }
    }

    private static Boolean isAncestor(MediaNode node, MediaNode target) {
        // Starts at target's parent, so a node never counts as its own ancestor.
        for (MediaNode p = target.getParent(); p != null; p = p.getParent()) {
            if (p == node) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes item and its descendants as new rows under parent; returns the next list position.
     */
    private int copyTree(MediaNode item, MediaNode parent, int childPosition, int listPosition) {
        // Depth comes from the new parent, so a subtree pasted higher or lower gets matching
        // depths. Only the text and the flag are copied; lastUpdate is new. Copying A with
        // children B and C at position 5 puts A at 5 and B at 6, then, if B has no children, C at
        // 7, and returns 8.
        MediaNode node = newNode(item.getSource(), parent.depth + 1);
        node.flagged = item.flagged;
        insertNode(parent, node, childPosition, listPosition);
        int next = listPosition + 1;
        // Each child goes after the whole subtree of the child before it, which keeps the list in
        // tree order.
        for (Object child : item.children) {
            next = copyTree((MediaNode) child, node, node.getChildCount(), next);
        }
        return next;
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchSubmit(String query) {
        // The text is kept on the adapter and also run as a filter; while the filter is active,
        // add_text opens no dialog.
        adapter.setSearchText(query);
        adapter.getFilter().filter(query);
    }

    @Override
    public void onSearchCleared() {
        adapter.setSearchText("");
        adapter.getFilter().filter("");
    }

    @Override
    public String getNoteText() {
        return noteText;
    }

    @Override
    public void setNote(String text) {
        noteText = text;
    }

    @Override
    public void exportText(String name, Boolean exists) {
    }

    /**
     * Adds the file's notes, as a tree, after the existing notes.
     */
    @Override
    public void openFile(File selectedFile, String chooserTitle) {
        // Null means no file was chosen.
        if (selectedFile == null) {
            return;
        }
        TextFileParser parser = new TextFileParser(selectedFile.getAbsolutePath());
        // Lines are read, grouped into entries and parsed into notes; when no notes result, the
        // table stays untouched.
        List notes = parser.parseNotes(parser.groupEntries(parser.readLines()));
        if (notes.size() == 0) {
            return;
        }
        TreeCopier.saveList(this, item, notes);
        // saveList leaves only the file's notes under the root row: the existing ones go back in
        // front of them, and the tree is read again.
        contentTable.openDatabase();
        // Each id from the stored root row, which now lists only the file's notes, is appended
        // after rootNode's own children, so the older notes stay first.
        Cursor root = contentTable.queryRoot();
        if (root.moveToFirst()) {
            for (String id : root.getString(root.getColumnIndex("childIDs")).split(",")) {
                rootNode.appendIndex(Integer.parseInt(id));
            }
        }
        root.close();
        contentTable.updateChildIds(rootNode);
        contentTable.closeDatabase();
        // The whole tree is read again so that the new rows appear together with their children.
        loadNotes();
    }

    void openFileBrowser() {
        FileBrowserDialog.newInstance(StorageUtils.getBaseDir(this)).show(getFragmentManager(), "test");
    }

    void showAddMenu() {
        newDialog = AddTextDialogFragment.newInstance(getString(R.string.new_file_dialog_title), false);
        newDialog.show(getFragmentManager(), "test");
    }

    /**
     * -1 steps to the next display mode, wrapping after 2; any other value is set as it is.
     */
    void setMode(int mode) {
        // For example, viewMode 2 with -1 gives (2 + 1) % 3 = 0.
        viewMode = mode < 0 ? (viewMode + 1) % 3 : mode;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 2 is the camera, which wrote to imageUri; request 1 the gallery pick.
        Uri uri = requestCode == 2 ? imageUri : (data == null ? null : data.getData());
        String path = uri == null ? null : imagePath(uri);
        if (path != null) {
            addShortNote("file://" + path);
        }
    }

    private String imagePath(Uri uri) {
        // A file URI already holds the path. Others are looked up in MediaStore's DATA column,
        // giving null when the query returns no cursor or no row.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    @Override
    public void notifyFinished() {
    }

    @Override
    public void onYesNoAnswer(Boolean result, String type) {
        // A "no" answer changes nothing.
        switch (type) {
            case ALL_DELETE:
                if (result) {
                    deleteAllNotes();
                }
                break;
            case NOTE_DELETE:
                if (result) {
                    // Deletes the row at longClickPosition, which must still be the row the
                    // question named.
                    deleteNode((MediaNode) adapter.getItem(longClickPosition));
                }
                break;
        }
    }

    @Override
    public void onToolBarAction(int action, Boolean longPress) {
        switch (action) {
            case R.id.add_text:
                if (!adapter.isFiltering()) {
                    newDialog = AddTextDialogFragment.newInstance(getString(longPress
                            ? R.string.new_file_long_dialog_title : R.string.new_file_dialog_title), longPress);
                    newDialog.show(getFragmentManager(), "test");
                }
                break;
            case R.id.hide:
                setMode(-1);
                break;
            case R.id.fullscreen:
                // Each press toggles the window's fullscreen flag.
                if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                break;
        }
    }

    @Override
    public void onToolBarMap(HashMap<String, String> results) {
        // String.valueOf turns a missing key into the text "null", so the switch below never gets
        // a null string.
        String target = String.valueOf(results.get("order"));
        String data = String.valueOf(results.get("value"));
        switch (target) {
            case "dots":
                optionMenu.show();
                break;
            case "change_search":
                navigateTo(data);
                break;
            case "change_rating":
                RatingDialogFragment.newInstance(item.rating).show(getFragmentManager(), "test");
                break;
        }
    }

    @Override
    public void onMenuClosed(String dialog) {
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
        // Every action acts on the row at longClickPosition.
        MediaNode node = (MediaNode) adapter.getItem(longClickPosition);
        switch (result) {
            case R.id.btn_1:
                ReplyDialogFragment.newInstance(longClickPosition).show(getFragmentManager(), "test");
                break;
            case R.id.btn_2:
                updateDialog = UpdateDialogFragment.newInstance(longClickPosition, node.getSource());
                updateDialog.show(getFragmentManager(), "test");
                break;
            case R.id.btn_3:
                YesNoDialogFragment.newInstance(getString(R.string.really_element) + node.getSource()
                        + getString(R.string.delete_file_element), NOTE_DELETE).show(getFragmentManager(), "test");
                break;
            case R.id.btn_4:
                // The note's text and its descendants' texts are gathered, and the URLs in them
                // are opened in the browser.
                ArrayList texts = new ArrayList();
                texts.add(node.getSource());
                node.traverse(new ListAddCallback(this, texts), null);
                new HtmlLauncher(Utils.extractUrls(texts)).openUrlsInBrowser(this);
                break;
            case R.id.btn_5:
                // selected true marks a copy, which pasteItem leaves in its old place; the text
                // also goes to the clipboard.
                node.selected = true;
                Utils.copyToClipboard(this, node.getSource());
                SelectedNote.setSelected(node);
                break;
            case R.id.btn_6:
                // selected false marks a cut, which pasteItem removes from its old place when
                // pasting.
                node.selected = false;
                SelectedNote.setSelected(node);
                break;
            case R.id.btn_7:
                PasteDialogFragment.newInstance("content").show(getFragmentManager(), "test");
                break;
        }
    }

    // Image viewer pages

    @Override
    public void onImageClicked(int position, ArrayList urls, Boolean refreshParent) {
        pageIndex = position;
        // Opens the viewer at the clicked URL as the first page.
        showPage(position, urls, true);
    }

    @Override
    public void onTaskResult(ImageData data) {
        adapter.notifyDataSetChanged();
    }

    void showPage(int index, ArrayList urls, boolean isFirst) {
        Fragment page = Utils.createFragmentForUrl(index, urls, isFirst);
        // The container is made visible before the page replaces whatever fragment was in it.
        findViewById(R.id.image_container).setVisibility(View.VISIBLE);
        getFragmentManager().beginTransaction().replace(R.id.image_container, page).commit();
    }

    /**
     * Called by the first page: sets up the previous and next buttons for its list.
     */
    @Override
    public void showPageButtons(int position, ArrayList urls) {
        Button left = (Button) findViewById(R.id.next_left);
        Button right = (Button) findViewById(R.id.next_right);
        AlphaAnimation leftFade = new AlphaAnimation(1, 0);
        leftFade.setDuration(1000);
        leftFade.setAnimationListener(new FadeOutButtonListener(this, left));
        AlphaAnimation rightFade = new AlphaAnimation(1, 0);
        rightFade.setDuration(1000);
        rightFade.setAnimationListener(new HideAfterFadeListener(this, right));
        // Both listeners get the list of URLs so they can turn to the previous or next page.
        left.setOnClickListener(new PrevPageClickListener(this, left, leftFade, urls));
        right.setOnClickListener(new NextPageClickListener(this, urls, right, rightFade));
        left.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        // Shown, then faded as after a page turn; an earlier fade left them at alpha 0.
        left.setAlpha(1);
        right.setAlpha(1);
        left.startAnimation(leftFade);
        right.startAnimation(rightFade);
    }

    private void closePages() {
        // The page fragment is removed, and then the container and both buttons are hidden, so
        // that onBackPressed sees the viewer as closed.
        Fragment page = getFragmentManager().findFragmentById(R.id.image_container);
        if (page != null) {
            getFragmentManager().beginTransaction().remove(page).commit();
        }
        findViewById(R.id.image_container).setVisibility(View.GONE);
        findViewById(R.id.next_left).setVisibility(View.GONE);
        findViewById(R.id.next_right).setVisibility(View.GONE);
    }

    /**
     * The image loads still running go with this screen's loaders, and would otherwise keep their
     * places in the request queue, which serves the next screens too.
     */
    @Override
    protected void onDestroy() {
        RequestQueue.reset(this);
        super.onDestroy();
    }
}
