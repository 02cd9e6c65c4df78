/*
 * Holds one static list shared across the process; clear empties it.
 */
package com.belnevia.listair.cache;

import java.util.ArrayList;

public class ItemBuffer {
    private static ArrayList items = new ArrayList();

    public static void clear() {
        items.clear();
    }
}
