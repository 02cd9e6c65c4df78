// Stand-in for the support library's AsyncTaskLoader: the same type as android.support.v4.a.a,
// under its plain name; loadInBackground() is the background work d() runs (the support library
// is served only as AARs).
package android.support.v4.content;

import android.content.Context;

public abstract class AsyncTaskLoader extends android.support.v4.a.a {

    public AsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    public abstract Object loadInBackground();

    @Override
    public Object d() {
        return loadInBackground();
    }
}
