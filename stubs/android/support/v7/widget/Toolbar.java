// Stand-in for the support library's Toolbar: a thin subclass of the framework's
// android.widget.Toolbar (the support library is served only as AARs).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

public class Toolbar extends android.widget.Toolbar {

    /** Menu item clicks; the framework's setOnMenuItemClickListener takes it as it is. */
    public interface OnMenuItemClickListener extends android.widget.Toolbar.OnMenuItemClickListener {
        @Override
        boolean onMenuItemClick(MenuItem item);
    }

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** inflateMenu. */
    public void a(int menuRes) {
        inflateMenu(menuRes);
    }
}
