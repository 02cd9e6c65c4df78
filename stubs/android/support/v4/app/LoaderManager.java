// Stand-in for the support library's LoaderManager: a wrapper over the framework's
// android.app.LoaderManager that adapts LoaderCallbacks to the framework's own (the support
// library is served only as AARs).
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;

public class LoaderManager {

    /** The same three calls as the framework's android.app.LoaderManager.LoaderCallbacks. */
    public interface LoaderCallbacks {

        /** Creates the loader for id. */
        Loader onCreateLoader(int id, Bundle args);

        /** Receives the loader's result on the main thread. */
        void onLoadFinished(Loader loader, Object data);

        /** The loader is being reset; its data is no longer valid. */
        void onLoaderReset(Loader loader);
    }

    private final android.app.LoaderManager manager;

    public LoaderManager(android.app.LoaderManager manager) {
        this.manager = manager;
    }

    /** Starts the loader for id, or reuses the one already there. */
    public Loader initLoader(int id, Bundle args, LoaderCallbacks callbacks) {
        return (Loader) manager.initLoader(id, args, new Callbacks(callbacks));
    }

    /** Replaces the loader for id with a new one from the callbacks. */
    public Loader restartLoader(int id, Bundle args, LoaderCallbacks callbacks) {
        return (Loader) manager.restartLoader(id, args, new Callbacks(callbacks));
    }

    public void destroyLoader(int id) {
        manager.destroyLoader(id);
    }

    /** The loader for id, or null. */
    public Loader getLoader(int id) {
        return (Loader) manager.getLoader(id);
    }

    private static final class Callbacks implements android.app.LoaderManager.LoaderCallbacks<Object> {
        private final LoaderCallbacks callbacks;

        Callbacks(LoaderCallbacks callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public android.content.Loader<Object> onCreateLoader(int id, Bundle args) {
            return callbacks.onCreateLoader(id, args);
        }

        @Override
        public void onLoadFinished(android.content.Loader<Object> loader, Object data) {
            callbacks.onLoadFinished((Loader) loader, data);
        }

        @Override
        public void onLoaderReset(android.content.Loader<Object> loader) {
            callbacks.onLoaderReset((Loader) loader);
        }
    }
}
