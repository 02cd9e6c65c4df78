package com.belnevia.listair.util;

/**
 * Listener when one of the character spans has been clicked
 */
public interface OnUrlClickListener
{
    /**
     * Receives the exact text the clicked span was built with.
     */
    public void onUrlClick(String url);
}
