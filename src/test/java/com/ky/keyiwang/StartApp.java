/*
 * Drives the app from the launcher or from a named activity to a screen that stays, then dumps
 * that screen. start chooses the path, follow builds each activity the previous one started with
 * Robolectric, and report lays the final window out at a fixed 1080×1920 size before drawing it
 * into a bitmap. All waiting runs the main looper through runDelayed and waitFor from the base
 * class, so the app's delayed jumps only fire when those calls advance time.
 */
package com.ky.keyiwang;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.ky.keyiwang.activity.SplashActivity;
import com.ky.keyiwang.support.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (run by ./start): starts the API stand-in, lets Robolectric create the real
 * MyApplication, launches SplashActivity, taps "agree" on the privacy prompt of a first start,
 * follows the app from screen to screen (taking the guide's skip button), then prints the screen
 * it ends on with its texts and writes a picture of it to start.png.
 * <p>
 * -Dstart.activity=CLASS opens that activity instead of the launcher; -Dstart.extras=key=value,...
 * gives it string extras, each under its key as written.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The empty default selects the launcher path; any other value must be a fully qualified
        // activity class name, because it is used both as the component class and for
        // Class.forName.
        String activityName = System.getProperty("start.activity", "");
        Activity activity;
        if (activityName.isEmpty()) {
            activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // getLatestDialog returns the most recent dialog of any kind, so the isShowing check
            // keeps a closed dialog from being taken for the prompt; on later starts there is no
            // prompt and this is skipped.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("[start] first start: the privacy prompt is shown; tapping \"agree\"");
                dialog.findViewById(R.id.tv_privacy_agree).performClick();
            }
            activity = follow(activity);
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.ky.keyiwang", activityName));
            // Each comma-separated pair is split at its first '=', so "id=a=b" puts "a=b" under
            // "id"; pairs with no '=' or with an empty key (eq ≤ 0), including the empty default,
            // are dropped, and a value cannot contain a comma.
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(activityName);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // A named activity is not followed to other screens; this only lets up to 1.5 s of its
            // delayed work run before the report.
            runDelayed(1500);
        }
        report(activity);
    }

    /**
     * Follows the activities the app starts, until one stays.
     */
    private Activity follow(Activity activity) throws Exception {
        // At most ten screen changes are followed, so activities that keep opening each other
        // still end; the last one built is reported.
        for (int step = 0; step < 10; step++) {
            final Activity current = activity;
            // A finishing activity that has started nothing is the end of the chain.
            if (current.isFinishing() && shadowOf(current).peekNextStartedActivity() == null) {
                return current;
            }
            waitFor("the next screen", () -> {
                // Each poll moves the looper clock 1.1 s, so a jump delayed by one second fires on
                // the first poll.
                runDelayed(1100);
                return shadowOf(current).peekNextStartedActivity() != null || current.isFinishing();
            });
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                return current;
            }
            // Robolectric records requestPermissions as a started intent with this action; it is
            // answered here instead of being built as an activity.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
                System.out.println("[start] the app asks for " + String.join(", ", request.requestedPermissions) + "; granting");
                shadowOf(current.getApplication()).grantPermissions(request.requestedPermissions);
                // A new int array is all zeros, which is PERMISSION_GRANTED, so every requested
                // permission is reported as granted.
                int[] results = new int[request.requestedPermissions.length];
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                // Answering a permission request is not a screen change, so the step is given
                // back.
                step--;
                continue;
            }
            System.out.println("[start] " + current.getClass().getSimpleName() + " opens " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            activity = controller.get();
            // findViewById returns null on screens without the guide's skip view.
            View skip = activity.findViewById(R.id.tv_guide_page_skip);
            if (skip != null) {
                System.out.println("[start] the first-run guide is shown; tapping \"skip\"");
                skip.performClick();
            }
            // An activity that neither started another nor is finishing gets 1.5 s more of delayed
            // work; if it still starts nothing it is the screen that stays.
            if (shadowOf(activity).peekNextStartedActivity() == null && !activity.isFinishing()) {
                runDelayed(1500);
                if (shadowOf(activity).peekNextStartedActivity() == null) {
                    return activity;
                }
            }
        }
        return activity;
    }

    private void report(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("[start] screen: " + activity.getClass().getName());
        System.out.println("[start] texts:\n" + texts(root));
        // Exact measure specs force the decor view to this size, so the picture is always 1080 by
        // 1920 pixels whatever size the window had.
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling white first gives transparent parts of the window a white background in the
        // picture.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // -Dstart.png changes the output path; a relative path resolves against the working
        // directory of the test run.
        String file = System.getProperty("start.png", "start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the encoder ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] picture: " + file);
    }
}
