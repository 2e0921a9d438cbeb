// Stand-in for Firebase Performance's AppStartTrace: keeps when the launcher activity reached
// each stage, by stage and activity.
package com.google.firebase.perf.metrics;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppStartTrace {
    /** "onCreate GameApp" and the like, to the time in milliseconds. */
    public static final Map<String, Long> stages = new LinkedHashMap<String, Long>();

    private static void mark(String stage, String activity) {
        stages.put(stage + " " + activity, System.currentTimeMillis());
    }

    public static void setLauncherActivityOnCreateTime(String activity) {
        mark("onCreate", activity);
    }

    public static void setLauncherActivityOnStartTime(String activity) {
        mark("onStart", activity);
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
        mark("onResume", activity);
    }
}
