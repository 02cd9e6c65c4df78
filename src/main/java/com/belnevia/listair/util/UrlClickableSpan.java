/*
 * Holds one matched string and a listener, and on click passes that string to the listener; with a
 * null listener a click does nothing.
 */
package com.belnevia.listair.util;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable ClickableSpan that executes the given (Listener)
 */
class UrlClickableSpan extends ClickableSpan {
    private OnUrlClickListener listener;
    private String url;
    public UrlClickableSpan(String url, OnUrlClickListener listener)
    {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (listener != null)
            listener.onUrlClick(this.url);
    }

}
