// Stand-in for the support library's SearchView: a thin subclass of the framework's
// android.widget.SearchView, whose OnQueryTextListener and setQuery it inherits (the support
// library is served only as AARs). Its close button also carries the app's
// R.id.search_close_btn, the id callers look it up by.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
        relabelCloseButton();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        relabelCloseButton();
    }

    private void relabelCloseButton() {
        int frameworkId = getResources().getIdentifier("search_close_btn", "id", "android");
        View closeButton = frameworkId == 0 ? null : findViewById(frameworkId);
        if (closeButton != null) {
            closeButton.setId(com.belnevia.listair.R.id.search_close_btn);
        }
    }
}
