package com.ralsadex.shockball;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

/**
 * The phone's part, set up before the app's content providers and onCreate run: Robolectric
 * creates this class in place of the manifest's MyApplication. The installed package carries a
 * signing signature and its INTERNET permission, as on every device, and Google's advertising-id
 * service can't be bound, as on a device without Play services.
 */
public class TestMyApplication extends MyApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached before any shadowOf(this) call.
        super.attachBaseContext(base);
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        // bindService for this action then returns false.
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        // AppJobsTest expects the install event's signkey to come from this signature, not to be
        // "default".
        info.signatures = new Signature[] {new Signature("3082012a30820110a003020102")};
    }
}
