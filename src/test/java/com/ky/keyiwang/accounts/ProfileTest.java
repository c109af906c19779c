/*
 * Exercises a logged-in user's own screens: the profile form with its name and uploaded photo,
 * changing the mobile in two verified steps, binding a mobile, changing the password, and the
 * log-out forced by an unknown session. loggedInUser sets extra profile fields on a new user and
 * then logs in on the login screen. Each test then checks its outcome in the stub server's store
 * and in UserUtil's local data. enterCode and savedPhoto wrap the multi-tap sequences for a
 * verification code and for picking, uploading and saving a photo.
 */
package com.ky.keyiwang.accounts;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.BindMobileActivity;
import com.ky.keyiwang.activity.login.ChangeMobileActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.activity.login.UserBaseInfoActivity;
import com.ky.keyiwang.activity.login.UserChangePasswordActivity;
import com.ky.keyiwang.protocol.data.mode.UserLoginInfo;
import com.ky.keyiwang.utils.UserLoginHelper;
import com.ky.stubserver.User;
import com.ky.syntask.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in user's profile with its uploaded photo, mobile and password; the forced log-out.
 */
public class ProfileTest extends AccountTestBase {

    /** A person with a complete profile, logged in through the login screen. */
    private static User loggedInUser() {
        User u = newUser("周明");
        u.companyName = "福州新材料研究所";
        u.email = "zhouming@example.com";
        u.province = "福建省";
        u.city = "福州市";
        u.area = "鼓楼区";
        u.industry1 = "2";
        u.industry2 = "2-1";
        u.industry3 = "2-1-1";
        u.industry4 = "2-1-1-1";
        final LoginActivity login = logInOnScreen(u.mobile, "123456");
        waitFor("the login", login::isFinishing);
        return u;
    }

    private static UserBaseInfoActivity openProfile() {
        UserBaseInfoActivity profile = Robolectric.buildActivity(UserBaseInfoActivity.class).setup().get();
        // Setup alone is not relied on: the test waits until the name field can be found before
        // any test reads or types into the form.
        waitFor("the profile form", () -> profile.findViewById(R.id.et_name) != null);
        return profile;
    }

    /** Asks the stand-in for a code for mobile (by tapping the screen's button) and types it. */
    private static void enterCode(Activity screen, int codeField, String mobile) {
        // Keeps the code on record before the tap and hands it to waitForCode. This lets a code
        // left from an earlier step be told apart from the new one; the mobile-change test asks
        // for a code twice.
        String before = store().lastCode(mobile);
        screen.findViewById(R.id.tv_get_check_code).performClick();
        waitForCode(mobile, before);
        type(screen, codeField, store().lastCode(mobile));
    }

    @Test
    public void profileShowsAndSavesTheEditedNameAndAnUploadedPhoto() throws Exception {
        User u = loggedInUser();
        UserBaseInfoActivity profile = openProfile();
        EditText name = profile.findViewById(R.id.et_name);
        assertEquals("周明", name.getText().toString());
        name.setText("周明亮");

        // The picker hands back a photo, which is uploaded to the stand-in before the save.
        byte[] picture = "face picture".getBytes("UTF-8");
        // savedPhoto returns the bytes the server kept. Equality shows this small payload went up
        // unchanged.
        assertArrayEquals(picture, savedPhoto(u, profile, picture));
        // The save is detected by its success toast, not by the store, before the stored name is
        // checked.
        waitFor("the save", () -> "保存成功！".equals(latestToast()));
        assertEquals("周明亮", store().userById(u.userId).userName);
        // The shown name in UserUtil must follow the edit, so the local copy is updated as well as
        // the server record.
        assertEquals("周明亮", UserUtil.getShowName());
        // The photo field must hold a URL under the server's uploads path. savedPhoto relies on
        // the last segment of that URL being the upload's key.
        assertTrue(store().userById(u.userId).facePhoto.startsWith(server().getBaseUrl() + "uploads/"));
    }

    @Test
    public void aPhotoLongerThanTheUploadLimitIsShrunkAndASmallerOneGoesUpAsItIs() throws Exception {
        User u = loggedInUser();
        UserBaseInfoActivity profile = openProfile();
        // A 2400x1200 picture must come back at most 1280 wide with its 2:1 ratio kept, for
        // example 1280x640. The failure message shows the actual size.
        BufferedImage large = ImageIO.read(new java.io.ByteArrayInputStream(savedPhoto(u, profile, picture(2400, 1200))));
        assertTrue(large.getWidth() + "x" + large.getHeight(), large.getWidth() <= 1280 && large.getWidth() == 2 * large.getHeight());
        byte[] small = picture(1000, 800);
        // A 1000x800 picture is within the limit, so it must be stored byte for byte, without
        // being re-encoded.
        assertArrayEquals(small, savedPhoto(u, profile, small));
    }

    /** A PNG of the given size. */
    private static byte[] picture(int width, int height) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A blank RGB image is enough, because the tests only look at its size and bytes.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Picks picture as the profile photo, saves the profile and returns what the stand-in keeps. */
    private static byte[] savedPhoto(User u, UserBaseInfoActivity profile, byte[] picture) throws Exception {
        // The file goes into the app's cache directory. Its path is what the picker's answer hands
        // to the profile screen.
        File photo = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(photo.toPath(), picture);
        // Records the current photo URL so that the wait after the save can detect when the store
        // holds a different one.
        String before = store().userById(u.userId).facePhoto;
        ((ViewGroup) profile.findViewById(R.id.ll_facephoto)).getChildAt(0).performClick();
        // Answers with RESULT_OK and a one-entry EXTRA_RESULT_SELECTION list that holds the temp
        // file's path.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_RESULT_SELECTION", new ArrayList<String>(Collections.singletonList(photo.getPath()))));
        // Waits for the latest dialog to close so that the save is tapped only after the upload
        // has finished.
        waitFor("the upload", () -> !latestDialog().isShowing());
        profile.findViewById(R.id.tv_save).performClick();
        waitFor("the save", () -> !String.valueOf(before).equals(store().userById(u.userId).facePhoto));
        String face = store().userById(u.userId).facePhoto;
        // Takes the text after the URL's last slash as the upload key. For example, a URL ending
        // in uploads/abc.png gives abc.png.
        return store().upload(face.substring(face.lastIndexOf('/') + 1));
    }

    @Test
    public void profileWithoutANameIsNotSaved() {
        User u = loggedInUser();
        UserBaseInfoActivity profile = openProfile();
        // Clears the name so that the screen's check for a missing name is hit.
        type(profile, R.id.et_name, "");
        profile.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入姓名", latestToast());
        // Half a second of delayed work is run so that a save sent anyway would reach the store
        // before the unchanged name is checked.
        runDelayed(500);
        assertEquals("周明", store().userById(u.userId).userName);
    }

    @Test
    public void mobileIsChangedAfterVerifyingTheOldOne() {
        User u = loggedInUser();
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        // The first step starts prefilled with the user's current mobile.
        assertEquals(u.mobile, ((EditText) change.findViewById(R.id.et_phone)).getText().toString());
        enterCode(change, R.id.et_code, u.mobile);
        change.findViewById(R.id.tv_next_btn).performClick();
        // The second step is recognised by the same phone field being emptied, because the screen
        // reuses it for the new number.
        waitFor("the new-mobile step", () -> ((EditText) change.findViewById(R.id.et_phone)).getText().length() == 0);
        String newMobile = freshMobile();
        type(change, R.id.et_phone, newMobile);
        enterCode(change, R.id.et_code, newMobile);
        change.findViewById(R.id.tv_next_btn).performClick();
        waitFor("the change to finish", change::isFinishing);
        assertEquals(newMobile, store().userById(u.userId).mobile);
        assertEquals(newMobile, UserUtil.getMobile());
        // The new mobile must also go back to the caller in the result extra named mobile.
        assertEquals(newMobile, shadowOf(change).getResultIntent().getStringExtra("mobile"));
    }

    @Test
    public void mobileIsBound() {
        User u = loggedInUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class);
        intent.putExtra("type", 3);
        // Builds the bind screen from the intent above so that it receives the type extra.
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();
        String mobile = freshMobile();
        type(bind, R.id.et_phone, mobile);
        enterCode(bind, R.id.et_check_code, mobile);
        bind.findViewById(R.id.base_right_text).performClick();
        waitFor("the bind to finish", bind::isFinishing);
        assertEquals(mobile, store().userById(u.userId).mobile);
        assertEquals(mobile, UserUtil.getMobile());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
    }

    @Test
    public void passwordIsChangedWithTheOldOne() {
        User u = loggedInUser();
        UserChangePasswordActivity change = Robolectric.buildActivity(UserChangePasswordActivity.class).setup().get();
        type(change, R.id.et_old_password, "123456");
        type(change, R.id.et_new_password, "secret88");
        type(change, R.id.et_again_password, "secret88");
        change.findViewById(R.id.tv_next_btn).performClick();
        waitFor("the change to finish", change::isFinishing);
        assertEquals("secret88", store().userById(u.userId).password);
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        User u = loggedInUser();
        UserChangePasswordActivity change = Robolectric.buildActivity(UserChangePasswordActivity.class).setup().get();
        type(change, R.id.et_old_password, "999999");
        type(change, R.id.et_new_password, "secret88");
        type(change, R.id.et_again_password, "secret88");
        change.findViewById(R.id.tv_next_btn).performClick();
        // Unlike the empty-name case, this refusal toast is waited for. Afterwards the screen must
        // still be open and the stored password still the starting 123456.
        waitFor("the refusal", () -> "原密码错误".equals(latestToast()));
        assertFalse(change.isFinishing());
        assertEquals("123456", store().userById(u.userId).password);
    }

    @Test
    public void unknownSessionIsLoggedOutOnCodeMinus99() {
        UserLoginInfo stale = new UserLoginInfo();
        stale.user_id = "99999";
        stale.user_name = "旧账号";
        // Saves a local login for user id 99999, so UserUtil reports a session before any screen
        // opens.
        UserLoginHelper.saveLoginInfo(stale);
        assertTrue(UserUtil.isLogin());
        // Opening the profile screen makes the request whose answer must end that session.
        Robolectric.buildActivity(UserBaseInfoActivity.class).setup();
        waitFor("the forced log-out", () -> !UserUtil.isLogin());
        // Only checks that some dialog exists after the log-out, not its content.
        assertNotNull(latestDialog());
    }
}
