/*
 * Hides the soft keyboard through the host activity's input method service when the search field
 * loses focus. Gaining focus does nothing.
 */
package com.belnevia.listair.fragment.toolbar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ContentSearchFocusListener implements View.OnFocusChangeListener {
    final ContentSearchFragment owner;
    ContentSearchFocusListener(ContentSearchFragment fragment) {
        owner = fragment;
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
