/*
 * Wraps the Context it is given and has no other state or behavior.
 */
package data;

import android.content.Context;

/**
 * The app's local store; the screens here only open it.
 */
public class AppDatabase {
    public final Context context;

    public AppDatabase(Context context) {
        this.context = context;
    }
}
