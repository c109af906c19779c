// Stand-in for PermissionGen (kr.co.namee.permissiongen.PermissionGen): asks the system for runtime
// permissions; the answer comes to the activity's onRequestPermissionsResult.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class PermissionGen {

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int code) {
        requestCode = code;
        return this;
    }

    public PermissionGen permissions(String... perms) {
        permissions = perms == null ? new String[0] : perms;
        return this;
    }

    public void request() {
        // PermissionGen calls the @PermissionSuccess method itself when nothing is denied; this
        // stub never does and only ever asks the system.
        if (permissions.length > 0) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
