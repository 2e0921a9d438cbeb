// Stand-in for the ironSource SDK's uncaught-exception handler: it logs what a thread threw.
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public class f_2 implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("ironSource", "Uncaught exception in " + thread.getName(), throwable);
    }
}
