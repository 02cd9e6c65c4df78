/*
 * Receives the list a load produced, as passed on by the loader callbacks' deliverResults.
 */
package com.belnevia.listair.callbacks;

import java.util.ArrayList;

public interface ResultListener
{
    public void onItemsLoaded(ArrayList items);
}
