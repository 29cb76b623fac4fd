// Stand-in for Google Mobile Ads' banner AdView (play-services-ads), which Maven Central does not
// serve. The app only declares fields of it; no ad is shown.
package com.google.android.gms.ads;

public class AdView {
}
