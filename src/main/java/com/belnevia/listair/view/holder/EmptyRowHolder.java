package com.belnevia.listair.view.holder;

/**
 * Adds no fields; only its type tells an empty row apart from a normal one.
 */
public class EmptyRowHolder extends RowHolder {
	
}
