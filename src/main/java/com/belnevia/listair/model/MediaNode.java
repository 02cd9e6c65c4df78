/*
 * The concrete tree node type. toString returns the raw source, which is null if it was never set.
 */
package com.belnevia.listair.model;

public class MediaNode extends Gallery {
	@Override
	public String toString() {
        return source;
    }
}
