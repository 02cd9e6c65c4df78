/*
 * Wraps an integer mode. Modes 2 and 3 are never allowed, mode 1 only with a network connection,
 * and any other value always; 0 and 4 count as default.
 */
package com.belnevia.listair.model;

import android.content.Context;

import com.belnevia.listair.util.Utils;

public class Mode {
	private int mode = 0;
	
	public Mode(int mode) {
		super();
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
	
	public Boolean isAllowed(Context context) {
		Boolean result = null;
		if (mode == 2)
			result = false;
		else if (mode == 3)
			result = false;
		else if (mode == 1)
			if (Utils.isNetworkConnected(context))
				result = true;
			else
				result = false;
		else
			result = true;
		return result;
	}
	
	public Boolean isDefaultMode() {
		return mode == 0 || mode == 4 ? true : false;
	}
}
