package com.belnevia.listair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.belnevia.listair.storage.DatabaseHelper;
import com.belnevia.listair.model.Base;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What a user does on the list screens: tap and long-press rows, type into and answer dialogs.
 * reset() forgets the app's process-wide singletons, as a fresh process would.
 */
final class Ui {
    private Ui() { }

    static void reset() throws Exception {
        String[][] statics = {
                {"storage.DatabaseHelper", "instance"}, {"database.tables.FavoriteTable", "instance"},
                {"database.tables.CategoryTable", "instances"}, {"database.tables.ContentTable", "tablesByGroup"},
                {"database.tables.ContentTable", "tablesOfGroup"}, {"selection.SelectedGroup", "selected"},
                {"selection.SelectedItem", "selected"}, {"selection.SelectedNote", "selected"}};
        for (String[] s : statics) {
            Field f = Class.forName("com.belnevia.listair." + s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the list shows, row by row. */
    static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Waits for the list to show these rows, as loads deliver on the main looper. */
    static void expect(ListView list, int textId, String... texts) throws Exception {
        List<String> want = List.of(texts);
        try {
            Waits.until(() -> rows(list, textId).equals(want));
        } catch (AssertionError late) {
            assertEquals(want, rows(list, textId));
        }
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static boolean longPress(ListView list, int position) {
        boolean consumed = list.getOnItemLongClickListener().onItemLongClick(list,
                list.getAdapter().getView(position, null, list), position, position);
        idle();
        return consumed;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the latest dialog, such as a row menu's btn_1 or a paste button. */
    static void press(int buttonId) {
        dialog().findViewById(buttonId).performClick();
        idle();
    }

    /** The add button, tapped or held, then the text written in its dialog. */
    static void add(Activity activity, String text, boolean held) {
        View add = activity.findViewById(R.id.add_text);
        if (held) {
            hold(add);
        } else {
            add.performClick();
            idle();
        }
        type(text);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    static void rowMenu(ListView list, int position, int buttonId) {
        longPress(list, position);
        press(buttonId);
    }

    /** A row menu's rating button, then the stars set and OK. */
    static void rate(ListView list, int position, int buttonId, int stars) {
        rowMenu(list, position, buttonId);
        ((RatingBar) dialog().findViewById(R.id.ratingBar)).setRating(stars);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** The text the latest dialog shows in its view textId. */
    static String shown(int textId) {
        return ((TextView) dialog().findViewById(textId)).getText().toString();
    }

    static void type(String text) {
        ((EditText) dialog().findViewById(R.id.input_text)).setText(text);
    }

    /** AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE of the latest dialog. */
    static void answer(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        idle();
    }

    /** Each row of the query as its columns joined by "|". */
    static List<String> db(String sql, String... args) {
        List<String> out = new ArrayList<>();
        try (Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                out.add(row.toString());
            }
        }
        return out;
    }

    static void exec(String sql, Object... args) {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(sql, args);
    }

    /** A long press: down, held past the long-press timeout, then up. */
    static void hold(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Picks an item of a toolbar's menu, as a tap on it does. */
    static void menu(Activity activity, int toolbarId, int itemId) {
        ((Toolbar) activity.findViewById(toolbarId)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static Base extra(Intent intent) {
        return (Base) intent.getSerializableExtra("item");
    }
}
