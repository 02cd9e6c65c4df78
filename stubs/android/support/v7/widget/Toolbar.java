// Stand-in for the support library's Toolbar: a thin subclass of the framework's
// android.widget.Toolbar, whose inflateMenu and OnMenuItemClickListener it inherits (the support
// library is served only as AARs).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
