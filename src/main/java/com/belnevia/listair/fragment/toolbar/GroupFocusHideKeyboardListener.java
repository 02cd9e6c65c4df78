/*
 * Hides the soft keyboard when the group search field loses focus, using the input method service
 * fetched through the fragment's activity.
 */
package com.belnevia.listair.fragment.toolbar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class GroupFocusHideKeyboardListener implements View.OnFocusChangeListener{

    final GroupSearchFragment fragment;

    GroupFocusHideKeyboardListener(GroupSearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus is ignored; HIDE_NOT_ALWAYS keeps a keyboard the user opened explicitly on
        // screen.
        if (!hasFocus) {
            InputMethodManager mgr =
                    (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
