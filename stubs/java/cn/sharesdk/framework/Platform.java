// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a third-party platform the user signs in
// with. There is no platform client here, so authorize() takes the platform user from the system
// property "sharesdk.user.<platform name>" = "id,name[,gender m/f[,icon url]]"; without it the
// sign-in is cancelled. Results reach the listener on the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public abstract String getName();

    /** true turns single sign-on through the platform's own app off (web sign-in instead). */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Signs out: forgets the stored user. */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    /** Signs the user in and reports the outcome to the listener. */
    public void authorize() {
        String setting = System.getProperty("sharesdk.user." + getName());
        final PlatformActionListener l = listener;
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(setting)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onCancel(Platform.this, ACTION_AUTHORIZING);
                    }
                }
            });
            return;
        }
        String[] parts = setting.split(",", -1);
        final String id = parts[0].trim();
        final String name = parts.length > 1 ? parts[1].trim() : "";
        if (id.isEmpty() || name.isEmpty()) {
            final IllegalArgumentException error =
                    new IllegalArgumentException("sharesdk.user." + getName() + " needs \"id,name\": " + setting);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onError(Platform.this, ACTION_AUTHORIZING, error);
                    }
                }
            });
            return;
        }
        db.put("userID", id);
        db.put("unionid", id);
        db.put("nickname", name);
        db.put("gender", parts.length > 2 && !parts[2].trim().isEmpty() ? parts[2].trim() : null);
        db.put("icon", parts.length > 3 && !parts[3].trim().isEmpty() ? parts[3].trim() : null);
        db.put("token", UUID.randomUUID().toString());
        final HashMap<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("nickname", name);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_AUTHORIZING, result);
                }
            }
        });
    }
}
