/*
 * Host activity callbacks through which toolbar fragments and listeners report clicks, menu maps
 * and search events.
 */
package com.belnevia.listair.fragment.toolbar;

import java.util.HashMap;

public interface ToolBarActionListener {
    void onToolBarAction(int action, Boolean longClick);
    void onToolBarMap(HashMap<String,String> options);
    void onSearchSubmit(String queryText);
    void onSearchCleared();
}
