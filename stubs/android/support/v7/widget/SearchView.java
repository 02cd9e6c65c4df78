// Stand-in for the support library's SearchView: a thin subclass of the framework's
// android.widget.SearchView (the support library is served only as AARs). Its close button also
// carries the app's R.id.search_close_btn, the id callers look it up by.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SearchView extends android.widget.SearchView {

    /** Query text events: a when the text changes, b when it is submitted. */
    public interface OnQueryTextListener {
        boolean a(String newText);

        boolean b(String query);
    }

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

    public void setOnQueryTextListener(final OnQueryTextListener listener) {
        if (listener == null) {
            super.setOnQueryTextListener(null);
            return;
        }
        super.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.a(newText);
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.b(query);
            }
        });
    }

    /** setQuery. */
    public void a(CharSequence query, boolean submit) {
        setQuery(query, submit);
    }
}
