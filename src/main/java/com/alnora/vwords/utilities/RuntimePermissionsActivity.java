/*
 * RuntimePermissionsActivity holds one static check, whether READ_CONTACTS is currently granted to
 * the app. It does not request the permission.
 */
package com.alnora.vwords.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Static checks of runtime permissions.
 */
public class RuntimePermissionsActivity {

    private RuntimePermissionsActivity() {
        // This throws even through reflection, so the class is never instantiated.
        throw new AssertionError();
    }

    public static boolean hasContactsPermissions(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }
}
