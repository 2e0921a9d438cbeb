// Stand-in for Crashlytics' NDK kit, the native crash reporter.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
