/*
 * Lets touches fall through to parent views unless ClickableLinkMovement has just handled a link;
 * then the event is consumed once and the shared flag is reset.
 */
package com.belnevia.listair.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * リンクがクリックされたときだけタッチイベントを消費するTextView
 *
 */
public class TextViewNoEvent extends TextView {
	static Boolean linkClicked = false;
	
	public TextViewNoEvent(Context context){
        super(context);
    }
    
    public TextViewNoEvent(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
    @Override
    public boolean hasFocusable(){
    	return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super always runs first so that the movement method sees every event.
        super.onTouchEvent(event);
        if (linkClicked) {linkClicked = false; return true;}
        else return false;
    }

}
