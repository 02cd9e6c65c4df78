/*
 * Shows a checkbox image above the button text and tracks its own checked state, starting
 * unchecked. toggle and setIsCheck redraw through updateDrawable, which uses Context.getDrawable
 * on API 21 and later and Resources.getDrawable before that.
 */
package com.belnevia.listair.display;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.belnevia.listair.R;

/**
 * チェックを表示するボタン
 *
 */
public class MyCheckButton extends Button {
	
	private Boolean checked = false;
	
	public MyCheckButton(Context context) {
		super(context);
	}
	
	public MyCheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public void updateDrawable() {
		if (checked) {
			if (Build.VERSION.SDK_INT >= 21) {
				this.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getDrawable(R.drawable.checkedbox), null, null);
			} else {
				this.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.checkedbox), null, null);
			}
		} else {
			if (Build.VERSION.SDK_INT >= 21) {
				this.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getDrawable(R.drawable.checkbox), null, null);
			} else {
				this.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.checkbox), null, null);
			}
		}
	}
	
	public void toggle() {
		checked = !checked;
		updateDrawable();
	}
	
	public Boolean getIsCheck() {
		return checked;
	}
	
	public void setIsCheck(Boolean b) {
		// An unchanged value skips the redraw; passing null stores it, and updateDrawable then
		// throws when it unboxes checked.
		if (this.checked != b) {
			this.checked = b;
			updateDrawable();
		}
	}

}
