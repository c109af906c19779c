/*
 * Covers launching from the splash screen: privacy consent, the phone-state permission, the place
 * list, the version check with optional and forced updates, and the jump to the guide or the main
 * screen. It also covers the guide's skip button and the main screen's ad, tabs and recreation.
 * Tests set consent, permission and the server's version entry before building the splash, because
 * the splash reads them as it starts. launchAndWaitForJump advances delayed work until the splash
 * starts its next screen. restoreVersion puts the shared version entry back after every test so
 * that a newer version seeded by one test is not offered in the next.
 */
package com.ky.keyiwang.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.ky.keyiwang.R;
import com.ky.keyiwang.fragment.HomeFragment;
import com.ky.keyiwang.support.AppTestBase;
import com.ky.keyiwang.utils.AddressStore;
import com.ky.syntask.utils.LoginStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch: privacy prompt, permission, place list, version check, then the guide or the main
 * screen; the update prompts; the first-run guide; the main screen's tabs.
 */
public class StartTest extends AppTestBase {

    @After
    public void restoreVersion() {
        // Writes versionCode 1 and strongUp 0 back into the store's version object, undoing the
        // values the update tests set there.
        JsonObject version = store().seedObject("version");
        version.addProperty("versionCode", 1);
        version.addProperty("strongUp", 0);
    }

    private static void grantPhoneState() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants READ_PHONE_STATE on the application's shadow so that the splash does not stop to
        // ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private static boolean promptShown() {
        Dialog dialog = latestDialog();
        // Only a showing dialog with a tv_prompt_left button counts as the update prompt, so an
        // earlier or closed dialog does not end the wait.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_prompt_left) != null;
    }

    /**
     * Follows the launched splash until it opens the next screen.
     */
    private static Intent launchAndWaitForJump(final SplashActivity splash) {
        waitFor("the splash to open the next screen", () -> {
            // Each poll first runs 1.1 seconds of delayed work, a little more than the one-second
            // jump delay.
            runDelayed(1100);
            // peek leaves the intent queued, so getNextStartedActivity below can still take it.
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAsksPrivacyThenLoadsPlacesAndOpensTheGuide() {
        grantPhoneState();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = latestDialog();
        assertNotNull("privacy prompt", privacy);
        assertTrue(privacy.isShowing());
        assertNull("nothing opens before consent", shadowOf(splash).peekNextStartedActivity());

        privacy.findViewById(R.id.tv_privacy_agree).performClick();
        // Agreeing must be stored before the launch goes on.
        assertTrue(LoginStore.isPrivacyAccepted());
        Intent next = launchAndWaitForJump(splash);
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
        // The place list must be stored and non-empty by the time the splash moves on.
        assertTrue("the place list is stored", AddressStore.getAddress() != null && AddressStore.getAddress().size() > 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingPrivacyOpensThePrivacyPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        latestDialog().findViewById(R.id.tv_privacy_refuse).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The privacy page's address travels in the string extra and must end in h5/privacyUrl.
        assertTrue(next.getStringExtra("com.ky.keyiwang.string").endsWith("h5/privacyUrl"));
        assertFalse(LoginStore.isPrivacyAccepted());
    }

    @Test
    public void missingPermissionIsRequestedAndTheLaunchGoesOnAfterTheAnswer() {
        LoginStore.setPrivacyAccepted(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The permission was not granted here, so the splash must ask for it, with
        // READ_PHONE_STATE first in the request.
        String[] requested = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, requested[0]);
        assertEquals("only the permission request is open", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(splash).getNextStartedActivity().getAction());
        // Two seconds of delayed work must start nothing while the permission answer is still
        // pending.
        runDelayed(2000);
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Delivers a denial for the request. The launch must still go on to the guide, so the
        // permission is not required to proceed.
        splash.onRequestPermissionsResult(1, requested, new int[]{PackageManager.PERMISSION_DENIED});
        Intent next = launchAndWaitForJump(splash);
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void optionalUpdateCanBeIgnoredForThatVersion() {
        // versionCode 2 is above the 1 that restoreVersion puts back, and the test expects that to
        // bring up the update prompt.
        store().seedObject("version").addProperty("versionCode", 2);
        grantPhoneState();
        LoginStore.setPrivacyAccepted(true);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the update prompt", StartTest::promptShown);
        Dialog prompt = latestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(splash.getString(R.string.version_update)));
        // The left button ignores this version: 2 is stored as the ignored version, and the launch
        // goes on after the one-second delay.
        prompt.findViewById(R.id.tv_prompt_left).performClick();
        assertEquals(2, LoginStore.getIgnoredVersion());
        runDelayed(1100);
        assertEquals(GuidePageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The ignored version is not offered again.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = launchAndWaitForJump(again);
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndDecliningLeavesTheApp() {
        JsonObject version = store().seedObject("version");
        version.addProperty("versionCode", 3);
        // strongUp 1 makes the update forced: the prompt cannot be cancelled, and its left button
        // closes the splash instead of going on.
        version.addProperty("strongUp", 1);
        grantPhoneState();
        LoginStore.setPrivacyAccepted(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        waitFor("the forced update prompt", StartTest::promptShown);
        Dialog prompt = latestDialog();
        assertFalse(shadowOf(prompt).isCancelable());
        prompt.findViewById(R.id.tv_prompt_left).performClick();
        assertTrue(splash.isFinishing());
        // Two seconds later the finished splash must still have started nothing.
        runDelayed(2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void leavingTheSplashDuringItsDelayOpensNothing() {
        grantPhoneState();
        LoginStore.setPrivacyAccepted(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The version answer schedules the jump one second ahead; the splash is left before that.
        long answered = System.currentTimeMillis() + 2000;
        waitFor("the version answer", () -> System.currentTimeMillis() > answered);
        // Leaves the splash in the lifecycle order pause, stop, destroy before any delayed work is
        // run, so that the pending jump must not open a screen.
        controller.pause().stop().destroy();
        runDelayed(2000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void guideSkipOpensMainAndLaterLaunchesGoStraightToMain() {
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        guide.findViewById(R.id.tv_guide_page_skip).performClick();
        // Skip opens MainActivity directly and closes the guide.
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        grantPhoneState();
        LoginStore.setPrivacyAccepted(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = launchAndWaitForJump(splash);
        // A later splash heads to MainActivity instead of the guide, so the skip has been
        // remembered.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainScreenShowsTheVideoDockingAdOnceAndItOpensTheDockingCentre() {
        // Uses a fresh user id each run, built from System.nanoTime, so that an ad seen under an
        // earlier id does not count as already shown.
        LoginStore.saveUserId("ad-viewer-" + System.nanoTime());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the ad", () -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.iv_ad_dialog) != null);
        latestDialog().findViewById(R.id.iv_ad_dialog).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Tapping the ad image opens the video docking screen with 1 in the int extra and closes
        // the ad dialog.
        assertEquals("com.velmetia.multivideo.activity.MultiVideoActivity", next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("com.ky.keyiwang.int", 0));
        assertFalse(latestDialog().isShowing());

        Dialog before = latestDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Gives the second MainActivity 1.5 seconds of wall-clock time to receive its ad answer.
        long end = System.currentTimeMillis() + 1500;
        waitFor("the second start's payload", () -> System.currentTimeMillis() > end);
        // Passes if no new dialog appeared, or if the newest dialog is not the ad.
        assertTrue("shown once", latestDialog() == before || latestDialog().findViewById(R.id.iv_ad_dialog) == null);
    }

    @Test
    public void mainScreenOpensTheTabItIsAskedFor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // TAB_MY in the int extra chooses the tab that is checked when the screen starts.
        intent.putExtra("com.ky.keyiwang.int", MainActivity.TAB_MY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main_my)).isChecked());
        ((RadioButton) main.findViewById(R.id.rb_main_action)).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main_action)).isChecked());
        // The tab buttons act as one group: checking one unchecks the other.
        assertFalse(((RadioButton) main.findViewById(R.id.rb_main_my)).isChecked());
    }

    @Test
    public void recreatedMainScreenKeepsOneHomeTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate rebuilds the activity from its saved state. The count below fails if a second
        // HomeFragment was added next to the restored one.
        controller.recreate();
        int homes = 0;
        for (Fragment tab : controller.get().getSupportFragmentManager().getFragments()) {
            homes += tab instanceof HomeFragment ? 1 : 0;
        }
        assertEquals(1, homes);
    }
}
