// Stand-in for the support library's AppCompatActivity: a thin subclass of the framework's
// android.app.Activity (the support library is served only as AARs).
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.LoaderManager;

public class AppCompatActivity extends Activity {

    /** The loader manager of this activity, over the framework's getLoaderManager(). */
    public LoaderManager getSupportLoaderManager() {
        return new LoaderManager(getLoaderManager());
    }
}
