package com.ky.keyiwang.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.GridView;

import com.imnjh.imagepicker.activity.PhotoPickerActivity;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ServerActivity;
import com.ky.keyiwang.support.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online customer service (job 115): the chat page in a web view, and an image picked for it
 * through the page's file chooser.
 */
public class ServerTest extends AppTestBase {

    /** What the page's file input receives. */
    private static class Answer implements ValueCallback<Uri[]> {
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
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answer, null));
        return answer;
    }

    /** The user answers the system's permission prompt the screen opened last. */
    private static void answerPermission(ServerActivity screen, String permission, boolean grant) {
        ShadowActivity.IntentForResult prompt = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(permission, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        Intent answer = new Intent();
        answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission});
        answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(screen).receiveResult(prompt.intent, Activity.RESULT_OK, answer);
    }

    @Test
    public void chatPageOfTheStandInIsLoaded() throws Exception {
        ServerActivity screen = open();
        WebView webView = screen.findViewById(R.id.wv);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().getBaseUrl() + "tb/code/client/"));
        assertTrue(url.contains("custom_channel="));

        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(url).toURI().toASCIIString()).openConnection();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page.contains("在线客服"));
    }

    @Test
    public void newUserGrantsPermissionsAndPicksAnImageForTheChat() throws Exception {
        ServerActivity screen = open();
        Answer answer = tapFileInput(screen);
        answerPermission(screen, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answerPermission(screen, Manifest.permission.CAMERA, true);
        assertFalse(answer.answered);

        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());

        // The user picks a photo in the picker.
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File photo = new File(pictures, "screenshot.png");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        PhotoPickerActivity pickerScreen = Robolectric.buildActivity(PhotoPickerActivity.class, picker.intent).setup().get();
        GridView grid = findGrid(pickerScreen.getWindow().getDecorView());
        grid.performItemClick(null, 1, 1); // cell 0 is the camera
        findButton(pickerScreen.getWindow().getDecorView()).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pickerScreen).getResultCode());

        shadowOf(screen).receiveResult(picker.intent, shadowOf(pickerScreen).getResultCode(),
                shadowOf(pickerScreen).getResultIntent());
        assertTrue(answer.answered);
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, answer.value);
    }

    @Test
    public void cancelledPickerAndRefusedPermissionAnswerTheChooserWithNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ServerActivity screen = open();
        Answer cancelled = tapFileInput(screen);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(picker);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.answered);
        assertNull(cancelled.value);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Answer refused = tapFileInput(screen);
        answerPermission(screen, Manifest.permission.CAMERA, false);
        assertTrue("the page can open the chooser again", refused.answered);
        assertNull(refused.value);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    private static GridView findGrid(android.view.View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView found = findGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static android.widget.Button findButton(android.view.View view) {
        if (view instanceof android.widget.Button) {
            return (android.widget.Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.Button found = findButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
