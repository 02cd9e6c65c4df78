// Stand-in for the support library's loader callbacks: the same three calls as the framework's
// android.app.LoaderManager.LoaderCallbacks (the support library is served only as AARs).
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.a.m;

public interface ap {

    /** Creates the loader for id. */
    m a(int id, Bundle args);

    /** Receives the loader's result on the main thread. */
    void a(m loader, Object data);

    /** The loader is being reset; its data is no longer valid. */
    void a(m loader);
}
