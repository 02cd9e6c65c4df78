/*
 * Handles touches on linked text so that only a press on a link's glyphs counts: down selects the
 * link span, up runs its onClick, and either one sets TextViewNoEvent.linkClicked so that view
 * consumes the event. Other touches clear the selection and go to LinkMovementMethod.
 */
package com.belnevia.listair.display;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * URLをクリックするためのクラス
 *
 */
public class ClickableLinkMovement extends LinkMovementMethod {

	static ClickableLinkMovement instance;
	
	public static ClickableLinkMovement getInstance() {
		if (instance == null) {
			instance = new ClickableLinkMovement();
		}
		return instance;
	}
	
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		int action = event.getAction();
		
		
		if (action == MotionEvent.ACTION_UP ||
			action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Moves the touch point into layout coordinates by removing padding and adding the
			// scroll offset.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			
			// 右余白側を押下しても、URLをタッチした扱いにしないようにする
			if (x > layout.getLineWidth(line)) {
				// Without this, a tap past the end of a short line maps to its last offset and
				// could hit a link ending there.
				Selection.removeSelection(buffer);
				// superをコールして親に伝えるようにする
			    return super.onTouchEvent(widget, buffer, event);
			}

			// Only the first span at the offset is used when spans overlap.
			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
			
			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					link[0].onClick(widget);
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer, 
							buffer.getSpanStart(link[0]), 
							buffer.getSpanEnd(link[0]));
				}
				TextViewNoEvent.linkClicked = true;
				return true;
			} else {
				Selection.removeSelection(buffer);
			}
		}
		
		return super.onTouchEvent(widget, buffer, event);
	}

}
