/*
 * Hides the soft keyboard when the favorite search field loses focus, looking up the input method
 * service through the fragment's activity.
 */
package com.belnevia.listair.fragment.toolbar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchFocusHideKeyboardListener implements View.OnFocusChangeListener{

        final FavoriteSearchFragment searchToolBar;

        SearchFocusHideKeyboardListener(FavoriteSearchFragment searchToolBar){
            this.searchToolBar = searchToolBar;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus does nothing; HIDE_NOT_ALWAYS leaves a keyboard the user opened
            // explicitly on screen.
            if (!hasFocus) {
                InputMethodManager mgr =
                        (InputMethodManager)searchToolBar.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
}
