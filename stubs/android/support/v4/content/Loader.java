// Stand-in for the support library's Loader: a thin subclass of the framework's
// android.content.AsyncTaskLoader, which is an android.content.Loader that loads on a worker
// thread and delivers on the main thread (the support library is served only as AARs).
package android.support.v4.content;

import android.content.Context;

public abstract class Loader extends android.content.AsyncTaskLoader<Object> {

    private Object result;
    private boolean hasResult;

    public Loader(Context context) {
        super(context);
    }

    /**
     * Keeps the result, and hands it on only while started: a result that arrives while stopped
     * (or before the first start) is handed on by onStartLoading.
     */
    @Override
    public void deliverResult(Object data) {
        result = data;
        hasResult = true;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    /**
     * Delivers a kept result. It starts no load by itself: callers start every load with
     * forceLoad(), and a second load would run the loader's work twice.
     */
    @Override
    protected void onStartLoading() {
        if (hasResult) {
            super.deliverResult(result);
        }
    }

    @Override
    protected void onReset() {
        cancelLoad();
        result = null;
        hasResult = false;
    }
}
