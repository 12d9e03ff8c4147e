// Stand-in for Crashlytics (com.crashlytics.sdk.android), which is not served: a crash reporting
// service, not rebuilt here. The app only hands an instance to Fabric.with.
package com.crashlytics.android;

public class Crashlytics {
}
