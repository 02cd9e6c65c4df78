// Stand-in for the support library's async-task loader: a subclass of m (the framework's
// android.content.AsyncTaskLoader) whose background work is d() (the support library is served
// only as AARs).
package android.support.v4.a;

import android.content.Context;

public abstract class a extends m {

    public a(Context context) {
        super(context);
    }

    /** The load itself; runs on a worker thread. */
    public abstract Object d();

    @Override
    public Object loadInBackground() {
        return d();
    }

    /** getContext(): the loader's (application) context. */
    public Context f() {
        return getContext();
    }

    /** cancelLoad: cancels the running or pending load; its result is not delivered. */
    public boolean b() {
        return cancelLoad();
    }
}
