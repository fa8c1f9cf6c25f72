// Stand-in for the crash-report service: messages and exceptions go to the log.
package a9;

import android.util.Log;

public class AppLogger {
    private static final String TAG = "AppLogger";
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable e) {
        Log.e(TAG, "recorded", e);
    }
}
