/*
 * Passes submitted category search text to the activity; null or empty text counts as clearing the
 * search, and typing alone sends nothing.
 */
package com.belnevia.listair.fragment.toolbar;

import android.support.v7.widget.SearchView;

class CategorySearchQueryListener implements SearchView.OnQueryTextListener {

    final CategorySearchFragment owner;

    CategorySearchQueryListener(CategorySearchFragment fragment) {
        owner = fragment;
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // True marks each keystroke as handled without any action; searching waits for submit.
        return true;
    }

    // Empty text clears the search, anything else is searched for
    @Override
    public boolean onQueryTextSubmit(String newText) {
        if (newText == null  || newText.equals("")) {
            ((ToolBarActionListener) owner.getActivity()).onSearchCleared();
        } else {
            ((ToolBarActionListener) owner.getActivity()).onSearchSubmit(newText);
        }
        // True tells the SearchView the submit was handled.
        return true;
    }
}
