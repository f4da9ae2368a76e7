// Stand-in for com.crashlytics.android.Crashlytics (crash reports); does nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
}
