/*
 * Tests the customer-service screen: its web view loads the chat page under the server's base URL,
 * and the page's file input leads to an image chosen for the chat. A tap on the file input is
 * simulated by calling the chrome client's onShowFileChooser with an Answer callback. The screen
 * then asks for storage and then camera permission, each answered through answerPermission. Once
 * both are granted, it starts PhotoPickerActivity and passes the picked file's Uri to the
 * callback. A cancelled picker or a refused permission answers the callback with null.
 */
package com.ky.keyiwang.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.imnjh.imagepicker.activity.PhotoPickerActivity;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ServerActivity;
import com.ky.keyiwang.support.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online customer service: the chat page in a web view, and an image picked for it
 * through the page's file chooser.
 */
public class ServerTest extends AppTestBase {

    /** What the page's file input receives. */
    private static class Answer implements ValueCallback<Uri[]> {
        /**
         * Set on any reply, so a null reply can be told apart from no reply.
         */
        boolean answered;
        Uri[] value;

        @Override
        public void onReceiveValue(Uri[] uris) {
            answered = true;
            value = uris;
        }
    }

    private static ServerActivity open() {
        return Robolectric.buildActivity(ServerActivity.class, new Intent()).setup().get();
    }

    /** The page's file input was tapped: the web view asks its chrome client for a chooser. */
    private static Answer tapFileInput(ServerActivity screen) {
        WebView webView = screen.findViewById(R.id.wv);
        Answer answer = new Answer();
        // true means the chrome client takes over the chooser and will answer the callback later.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answer, null));
        return answer;
    }

    /** The user answers the system's permission prompt the screen opened last. */
    private static void answerPermission(ServerActivity screen, String permission, boolean grant) {
        // Robolectric records a permission request as an activity started for result, which is
        // taken here so it can be answered.
        ShadowActivity.IntentForResult prompt = shadowOf(screen).getNextStartedActivityForResult();
        // Only the first requested permission is checked, so the screen must ask for one
        // permission per prompt, in the order the tests answer them.
        assertEquals(permission, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        if (grant) {
            // The grant is also made on the application so later permission checks see it; a
            // denial just leaves the permission as it is.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        Intent answer = new Intent();
        answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission});
        answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Feeds the reply back as the result of the request, the way the system returns a
        // permission prompt's choice.
        shadowOf(screen).receiveResult(prompt.intent, Activity.RESULT_OK, answer);
    }

    @Test
    public void chatPageIsOpenedForTheAppsChannel() {
        ServerActivity screen = open();
        WebView webView = screen.findViewById(R.id.wv);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL doubles as the failure message, so a mismatch shows what was actually loaded.
        assertTrue(url, url.startsWith(server().getBaseUrl() + "tb/code/client/"));
        assertTrue(url.contains("custom_channel="));
    }

    @Test
    public void newUserGrantsPermissionsAndPicksAnImageForTheChat() {
        ServerActivity screen = open();
        Answer answer = tapFileInput(screen);
        answerPermission(screen, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answerPermission(screen, Manifest.permission.CAMERA, true);
        // Granting the permissions doesn't answer the page yet; the answer waits for the picker.
        assertFalse(answer.answered);

        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());

        // The picker hands back the photo the user picked.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "screenshot.png");
        Intent picked = new Intent().putStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT_SELECTION,
                new ArrayList<String>(Collections.singletonList(photo.getPath())));
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        assertTrue(answer.answered);
        // Uri.fromFile gives a file: Uri, so the page receives exactly that one Uri for the picked
        // path.
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, answer.value);
    }

    @Test
    public void cancelledPickerAndRefusedPermissionAnswerTheChooserWithNothing() {
        // With both permissions already granted, the tap goes straight to the picker with no
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ServerActivity screen = open();
        Answer cancelled = tapFileInput(screen);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(picker);
        // A cancelled picker with no data must still answer the callback, with null.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.answered);
        assertNull(cancelled.value);

        // Storage stays granted, so the next tap prompts only for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Answer refused = tapFileInput(screen);
        answerPermission(screen, Manifest.permission.CAMERA, false);
        assertTrue("the page can open the chooser again", refused.answered);
        assertNull(refused.value);
        // After the refusal the picker is not started.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
