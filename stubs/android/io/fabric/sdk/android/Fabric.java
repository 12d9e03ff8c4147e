// Stand-in for Fabric (io.fabric.sdk.android), which is not served: it starts no kit and reports
// nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
