// Stand-in for the support library's loader manager (callers never name its type; they only call
// q.g()): a wrapper over the framework's android.app.LoaderManager that adapts ap to the
// framework's LoaderCallbacks (the support library is served only as AARs).
package android.support.v4.app;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.a.m;

public class LoaderManagerCompat {

    private final LoaderManager manager;

    public LoaderManagerCompat(LoaderManager manager) {
        this.manager = manager;
    }

    /** initLoader: starts the loader for id, or reuses the one already there. */
    public m a(int id, Bundle args, ap callbacks) {
        return (m) manager.initLoader(id, args, new Callbacks(callbacks));
    }

    /** restartLoader: replaces the loader for id with a new one from the callbacks. */
    public m b(int id, Bundle args, ap callbacks) {
        return (m) manager.restartLoader(id, args, new Callbacks(callbacks));
    }

    /** destroyLoader. */
    public void a(int id) {
        manager.destroyLoader(id);
    }

    /** getLoader: the loader for id, or null. */
    public m b(int id) {
        return (m) manager.getLoader(id);
    }

    private static final class Callbacks implements LoaderManager.LoaderCallbacks<Object> {
        private final ap callbacks;

        Callbacks(ap callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public Loader<Object> onCreateLoader(int id, Bundle args) {
            return callbacks.a(id, args);
        }

        @Override
        public void onLoadFinished(Loader<Object> loader, Object data) {
            callbacks.a((m) loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Object> loader) {
            callbacks.a((m) loader);
        }
    }
}
