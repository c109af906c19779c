/*
 * Tests the About Us screen against the test server's store: the version it shows, the version
 * check answered from a seeded "version" object, the update prompt in its optional and forced
 * forms, and the agreement links. Each test opens the activity through Robolectric, clicks views
 * by id, then runs the main looper until a toast or dialog appears, because the check's request
 * runs off the main thread. After each test, restoreVersion puts versionCode back to 1 and
 * strongUp back to 0, so the next test again finds itself on the newest version.
 */
package com.ky.keyiwang.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.AboutUsActivity;
import com.ky.keyiwang.activity.WebViewActivity;
import com.ky.keyiwang.support.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About us: the app version, the version check against the server, the agreements.
 */
public class AboutUsTest extends AppTestBase {

    @After
    public void restoreVersion() {
        // The tests change the version reply by adding properties to this object, so these values
        // must be written back after each test; with versionCode 1 the check answers "now is the
        // newest", as the first test expects.
        JsonObject version = store().seedObject("version");
        version.addProperty("versionCode", 1);
        version.addProperty("strongUp", 0);
    }

    private static AboutUsActivity open() {
        return Robolectric.buildActivity(AboutUsActivity.class, new Intent()).setup().get();
    }

    private static Dialog waitForPrompt() {
        // Requiring tv_prompt_right tells the update prompt apart from any other dialog that is
        // latest while the check runs.
        waitFor("the update prompt", () -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.tv_prompt_right) != null);
        return latestDialog();
    }

    @Test
    public void showsVersionChecksItAndOpensAnAgreement() {
        AboutUsActivity about = open();
        assertTrue(texts(about.getWindow().getDecorView()).contains("v 1.0"));

        about.findViewById(R.id.ll_version_update).performClick();
        // The toast comes only after the worker-thread request returns, so waitFor keeps idling
        // the main looper until it matches.
        waitFor("the check's answer", () -> about.getString(R.string.now_is_the_newest).equals(latestToast()));

        about.findViewById(R.id.tv_member_protocol).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL rides in the "com.ky.keyiwang.string" extra; only its end is checked
        // because its start is the configured base URL.
        assertTrue(page.getStringExtra("com.ky.keyiwang.string").endsWith("h5/memberProtocolUrl"));
        assertEquals(about.getString(R.string.protocol_member), page.getStringExtra("title"));
    }

    @Test
    public void newerVersionIsOfferedAndUpdateOpensTheDownload() {
        // A versionCode of 2 is above the 1 the store otherwise holds, so the check offers an
        // update instead of the "newest" toast.
        store().seedObject("version").addProperty("versionCode", 2);
        AboutUsActivity about = open();
        about.findViewById(R.id.ll_version_update).performClick();
        Dialog prompt = waitForPrompt();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("优化技术成果"));

        prompt.findViewById(R.id.tv_prompt_right).performClick();
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("www/h5/downloadPage"));
        // Choosing update both opens the download page in a viewer and finishes the screen.
        assertTrue(about.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndCancelClosesTheApp() {
        JsonObject version = store().seedObject("version");
        version.addProperty("versionCode", 2);
        // strongUp 1 makes the prompt forced: Back must not close it, and declining ends the
        // screen.
        version.addProperty("strongUp", 1);
        AboutUsActivity about = open();
        about.findViewById(R.id.ll_version_update).performClick();
        Dialog prompt = waitForPrompt();
        prompt.onBackPressed();
        assertTrue("Back does not close a forced update", prompt.isShowing());

        prompt.findViewById(R.id.tv_prompt_left).performClick();
        assertTrue(about.isFinishing());
        // Declining a forced update starts no activity, so no download page is opened.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void agreementIsNotOpenedOffline() {
        AboutUsActivity about = open();
        ConnectivityManager cm = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tap must be refused before any page starts: the net-error
        // toast shows and the screen stays open.
        shadowOf(cm).setActiveNetworkInfo(null);
        about.findViewById(R.id.tv_privacy_protocol).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals(about.getString(R.string.exception_net_error), latestToast());
        assertFalse(about.isFinishing());
    }
}
