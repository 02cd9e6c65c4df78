/*
 * Runs one-time first-launch setup when it is constructed. It reads an integer flag under the
 * "InitState" key in the default SharedPreferences, and only while that flag is 0 does it seed the
 * GroupTable, write a sample group and store 1, so later constructions skip the work. The setup
 * runs again only if the preferences are cleared.
 */
package com.belnevia.listair.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.belnevia.listair.database.tables.GroupTable;
import com.belnevia.listair.util.Utils;
import com.belnevia.listair.model.Base;

public class InitialDataLoader {
    private Context context;
    private GroupTable db;

    public InitialDataLoader(Context context)
    {
        this.context = context;
        db = new GroupTable(context);

        // The flag is saved last, so if any earlier step throws, the flag stays 0 and the next
        // construction repeats the whole setup.
        if(getInitState() == 0) {

            resetAndSeedData();
            createSampleGroup();
            onSetupComplete();
            saveInitState(1);
        }
    }

    private void saveInitState(int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putInt("InitState", value);
        editor.commit();
        logMessage(String.valueOf(value));
    }

    private void logMessage(String s) {
    }

    private void onSetupComplete() {
    }

    private void resetAndSeedData() {
        Base item;
        // Inserts ten default Base items and then calls deleteAll, all between beginTransaction
        // and endTransaction on one opened connection, which is closed afterwards.
        db.openDatabase();
        db.beginTransaction();
        for (int i = 0; i < 10; i++) {
            item = new Base();
            db.insertItem(item);
        }
        db.deleteAll();
        db.endTransaction();
        db.closeDatabase();
    }

    private int getInitState() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int value = sp.getInt("InitState", 0);
        logMessage(String.valueOf(value));
        return value;
    }
    public void createSampleGroup()
    {
        Base group = new Base();
        group.setSource("Listair");
        group.setIndex(1);
        group.setLastUpdate(Utils.currentTimeMillis());
        group.formatDate();
        db.openDatabase();
        // When updateName returns 0, replaceItem writes the group instead, so one of the two calls
        // always runs.
        if (db.updateName(group) == 0) {
            db.replaceItem(group);
        }
        db.closeDatabase();
    }
}
