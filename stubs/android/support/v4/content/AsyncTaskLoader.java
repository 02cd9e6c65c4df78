// Stand-in for the support library's AsyncTaskLoader: a Loader whose background work is
// loadInBackground() (the support library is served only as AARs).
package android.support.v4.content;

import android.content.Context;

public abstract class AsyncTaskLoader extends Loader {

    public AsyncTaskLoader(Context context) {
        super(context);
    }
}
