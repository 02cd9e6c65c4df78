/*
 * Robolectric test that launches FavoriteActivity with a launcher intent and waits for its list to
 * fill. It prints every row's name, then checks that the first row is the go_to_group entry and
 * that the add button is visible.
 */
package com.belnevia.listair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android's launcher would, on a fresh app database, and prints the rows of its
 * first screen. README: mvn -B -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensFavoritesWithGoToGroupRowFirst() throws Exception {
        Ui.reset();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), FavoriteActivity.class.getName());
        // setup() takes the activity through create, start and resume, so its list and toolbar
        // exist before they are looked up.
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class, launch).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.favorite_list_view);
        // Rows arrive after loading, so the test waits until the adapter holds at least one row
        // before reading any.
        Waits.until(() -> list.getAdapter().getCount() > 0);
        Waits.settle();

        System.out.println("Listair started: FavoriteActivity shows " + list.getAdapter().getCount() + " row(s)");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row view, so each row is
            // read without the ListView having laid it out.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  row " + i + ": " + ((TextView) row.findViewById(R.id.favorite_name)).getText());
        }
        View first = list.getAdapter().getView(0, null, list);
        // On a fresh database this row is expected first.
        assertEquals(activity.getString(R.string.go_to_group),
                ((TextView) first.findViewById(R.id.favorite_name)).getText().toString());
        assertTrue(activity.findViewById(R.id.add_text).isShown());
    }
}
