// Stand-in for the Fabric SDK's io.fabric.sdk.android.Kit (base of Crashlytics).
package io.fabric.sdk.android;

public abstract class Kit<Result> {
}
