/*
 * Drives the notes screen through Robolectric to check copy, cut and paste of notes with their
 * subtrees, shared text, import of a text file, image notes from camera and gallery results, and
 * the open-all-links page. Items are built with ContentScreenTest.item, where each leading dash is
 * one level of depth. Each paste is checked twice: with shown, which reads the screen's list, and
 * with stored, which has a new screen read the tables. The copy or cut selection outlives the
 * screen that made it, which lets a note be pasted into another item. That is also why every test
 * ends by clearing it.
 */
package com.belnevia.listair;

import static com.belnevia.listair.ContentScreenTest.context;
import static com.belnevia.listair.ContentScreenTest.item;
import static com.belnevia.listair.ContentScreenTest.open;
import static com.belnevia.listair.ContentScreenTest.optionRow;
import static com.belnevia.listair.ContentScreenTest.shown;
import static com.belnevia.listair.ContentScreenTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.belnevia.listair.model.Base;
import com.belnevia.listair.model.asset.Asset;
import com.belnevia.listair.selection.SelectedNote;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The notes screen's copy, cut and paste, shared text, import, camera and gallery notes and the
 * open-all-links entry.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentPasteTest {

    @Before
    public void freshProcess() throws Exception {
        Ui.reset();
    }

    @After
    public void clearSelection() {
        // The selection outlives screens, so without this a copy left by one test would let the
        // next test's nothing-selected paste succeed instead of showing its toast.
        SelectedNote.clear();
    }

    /** Opens the note menu's paste dialog on a row and taps one of its buttons. */
    static void paste(ContentActivity activity, int position, int button) throws Exception {
        // In these tests btn_7 opens the paste dialog, where paste_btn1 puts the selection above
        // the row, paste_btn2 after the row and all its children, and paste_btn3 under the row one
        // level deeper.
        Ui.rowMenu(activity.listView, position, R.id.btn_7);
        // Lets the dialog appear before its button is pressed.
        Ui.idle();
        Ui.press(button);
        // Waits for the paste's writes and list refresh so the caller can assert on screen and
        // tables.
        Waits.settle();
    }

    @Test
    public void copyPastesAboveBelowAndAsChildInThisAndAnotherItem() throws Exception {
        Base item = item("Copies", "one", "-sub", "two");
        ContentActivity activity = open(item);
        // btn_5 copies row 0, 'one', together with its child '-sub'.
        Ui.rowMenu(activity.listView, 0, R.id.btn_5);
        // Above row 2 ('two') the copy takes positions 2 and 3 and keeps its depths.
        paste(activity, 2, R.id.paste_btn1);
        assertEquals(List.of("one", "-sub", "one", "-sub", "two"), stored(item));
        // As child of row 4 ('two') the copy moves one level down: 'one' becomes '-one' and '-sub'
        // becomes '--sub'.
        paste(activity, 4, R.id.paste_btn3);
        // After row 0 means after its whole subtree, so the copy lands at position 2, behind
        // '-sub', not at position 1.
        paste(activity, 0, R.id.paste_btn2);
        assertEquals(List.of("one", "-sub", "one", "-sub", "one", "-sub", "two", "-one", "--sub"),
                shown(activity));
        assertEquals(shown(activity), stored(item));

        Base other = item("Elsewhere", "x");
        // The same copy is still selected after three pastes and goes into another item, while the
        // first item stays as it was.
        paste(open(other), 0, R.id.paste_btn2);
        assertEquals(List.of("x", "one", "-sub"), stored(other));
        assertEquals(shown(activity), stored(item));
    }

    @Test
    public void cutMovesTheNoteWithItsChildren() throws Exception {
        Base item = item("Cuts", "a", "-a1", "b", "c");
        ContentActivity activity = open(item);
        // The cut note stays in place until the paste, so row 2 below is still 'b'.
        Ui.rowMenu(activity.listView, 0, R.id.btn_6);
        paste(activity, 2, R.id.paste_btn2);
        // Moved after 'b', 'a' keeps its child and its depth of 0.
        assertEquals(List.of("b", "a", "-a1", "c"), shown(activity));
        assertEquals(List.of("b", "a", "-a1", "c"), stored(item));

        // Row 1 is now 'a'; pasting this cut into another item removes it from this one.
        Ui.rowMenu(activity.listView, 1, R.id.btn_6);
        Base other = item("Target", "t");
        paste(open(other), 0, R.id.paste_btn3);
        // Under 't' at depth 0, 'a' goes to depth 1 and 'a1' to depth 2.
        assertEquals(List.of("t", "-a", "--a1"), stored(other));
        assertEquals(List.of("b", "c"), stored(item));
    }

    @Test
    public void pasteSaysWhenNothingIsSelectedAndRefusesBelowDepthFour() throws Exception {
        Base item = item("Refusals", "d0", "-d1", "--d2", "---d3", "----d4", "loose");
        ContentActivity activity = open(item);
        // With nothing copied or cut, paste shows the cut_item text and changes nothing.
        paste(activity, 0, R.id.paste_btn2);
        assertEquals(activity.getString(R.string.cut_item), ShadowToast.getTextOfLatestToast());

        // 'loose' pasted as child of '----d4' would sit at depth 5, deeper than these tests allow,
        // so it is refused with the too-deep toast and the list is unchanged.
        Ui.rowMenu(activity.listView, 5, R.id.btn_5);
        paste(activity, 4, R.id.paste_btn3);
        assertEquals("階層が深すぎます。", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("d0", "-d1", "--d2", "---d3", "----d4", "loose"), stored(item));
    }

    @Test
    public void cutThatWouldLandTooDeepIsRefusedBeforeAnythingChanges() throws Exception {
        Base item = item("Deep", "d0", "-d1", "--d2", "a", "-a1", "--a2");
        ContentActivity activity = open(item);
        // 'a' heads a subtree two levels deep; as child of '--d2' it would sit at depth 3 and
        // '--a2' at depth 5, so the whole move is refused.
        Ui.rowMenu(activity.listView, 3, R.id.btn_6);
        paste(activity, 2, R.id.paste_btn3);
        assertEquals("階層が深すぎます。", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("d0", "-d1", "--d2", "a", "-a1", "--a2"), shown(activity));
        assertEquals(shown(activity), stored(item));
        // Seven rows are the six notes plus the row with _id 1 that the query below leaves out, so
        // the refused cut neither deleted nor copied a row.
        assertEquals(7, Ui.db("SELECT _id FROM content_1_" + item.index).size());
    }

    @Test
    public void cutKeepsTheNotesAddedToItsOldItemSinceTheCut() throws Exception {
        Base chores = item("Chores", "dishes", "laundry");
        // The controller is kept so this screen can be destroyed while its cut is still selected.
        ActivityController<ContentActivity> first = ImageFixtures.open(chores);
        Ui.rowMenu(first.get().listView, 1, R.id.btn_6);
        first.pause().stop().destroy();
        // A note added after the cut must survive the paste's removal of 'laundry' from Chores.
        Ui.add(open(chores), "ironing", false);

        Base tools = item("Tools", "hammer");
        paste(open(tools), 0, R.id.paste_btn2);
        assertEquals(List.of("hammer", "laundry"), stored(tools));
        assertEquals(List.of("dishes", "ironing"), stored(chores));
        assertEquals(List.of("dishes", "ironing"),
                Ui.db("SELECT note FROM content_1_" + chores.index + " WHERE _id != 1 ORDER BY note"));
    }

    @Test
    public void sharedTextPastesAsANewNote() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Subject").putExtra(Intent.EXTRA_TEXT, "shared body");
        Robolectric.buildActivity(FavoriteActivity.class, share).setup();
        Base item = item("Shared", "first");
        paste(open(item), 0, R.id.paste_btn2);
        assertEquals(List.of("first", "Subject\nshared body"), stored(item));
    }

    @Test
    public void importAddsTheFilesTreeAfterTheNotesAndCancelAddsNothing() throws Exception {
        // The import dialog lists this folder on external storage, so the file is written there
        // first.
        File dir = new File(Environment.getExternalStorageDirectory(), "Listair");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "plan.txt"))) {
            // CRLF lines; per the assertion below, '*top' gives 'top' at depth 0 and '>>child'
            // gives 'child' at depth 1.
            writer.write("*top\r\n>>child\r\n*next\r\n");
        }
        Base item = item("Imports", "existing");
        ContentActivity activity = open(item);
        // Option row 5 starts the import; this first one is cancelled to show that cancel adds
        // nothing.
        optionRow(activity, 5);
        Ui.idle();
        Ui.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("existing"), shown(activity));

        optionRow(activity, 5);
        Ui.idle();
        Dialog browser = Ui.dialog();
        ListView files = (ListView) browser.findViewById(R.id.listView);
        int position = -1;
        // Finds the file's row by its Asset url so the test does not rely on the listing order.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if ("plan.txt".equals(((Asset) files.getAdapter().getItem(i)).url)) {
                position = i;
            }
        }
        files.performItemClick(files.getAdapter().getView(position, null, files), position, position);
        // The imported tree goes after the existing notes.
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("existing", "top", "-child", "next"), stored(item));
    }

    /** A media store that records each inserted image at a path under the storage root. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one DATA path built from the uri's last segment, so '.../12' reads
            // as /storage/DCIM/12.jpg.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/storage/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert gets id 7, which is why the camera note ends in 7.jpg.
            return Uri.withAppendedPath(uri, "7");
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cameraAndGalleryResultsAddImageNotes() throws Exception {
        // Registers Media under the media store authority so the screen's inserts and queries
        // reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Base item = item("Photos");
        ContentActivity activity = open(item);
        optionRow(activity, 3);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told to write to the uri the screen made beforehand and kept in imageUri.
        assertEquals(activity.imageUri, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera result carries no data; the note still appears, built from imageUri.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        optionRow(activity, 4);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // A cancelled pick adds no note, as the final list of two shows.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        optionRow(activity, 4);
        gallery = shadowOf(activity).getNextStartedActivity();
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "12");
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals(List.of("file:///storage/DCIM/7.jpg", "file:///storage/DCIM/12.jpg"), stored(item));
    }

    @Test
    public void openAllLinksWritesThePageAndOffersItToBrowsers() throws Exception {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        Intent web = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://www.yahoo.co.jp/"), "text/html");
        // Registers an app that answers an http text/html view, so the chooser has a browser to
        // offer.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(web, browser);
        ContentActivity activity = open(item("Links", "see http://a.example/1", "-and https://b.example/2", "plain"));

        // Row 2, 'plain', has no link, so btn_4 only shows no_url_urljumper and starts nothing.
        Ui.rowMenu(activity.listView, 2, R.id.btn_4);
        assertEquals(activity.getString(R.string.no_url_urljumper), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Ui.rowMenu(activity.listView, 0, R.id.btn_4);
        File page = new File(Environment.getExternalStorageDirectory(), "Listair/html/main.html");
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        // The first link is the one the page jumps to; the child's link appears as a quoted
        // string.
        assertTrue(html.contains("location.href = \"http://a.example/1\""));
        assertTrue(html.contains("\"https://b.example/2\""));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's intent opens the written page file.
        assertEquals(Uri.fromFile(page), first.getData());

        // A page that cannot be written is reported, and no browser is offered.
        page.delete();
        // A directory at the page's path makes the write fail.
        page.mkdir();
        Ui.rowMenu(activity.listView, 0, R.id.btn_4);
        assertEquals(activity.getString(R.string.no_write_urljumper), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
