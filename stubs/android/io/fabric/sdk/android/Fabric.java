// Stand-in for the Fabric SDK's io.fabric.sdk.android.Fabric (crash-report kits); does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) { return new Fabric(); }
}
