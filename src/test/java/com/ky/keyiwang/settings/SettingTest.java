/*
 * Tests clearing the cache on the settings screen: files are written under the face-photo path and
 * the app's cache directory, and the confirm prompt must show their combined size. Confirming it
 * must delete both files and show a success toast.
 */
package com.ky.keyiwang.settings;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.setting.SettingActivity;
import com.ky.keyiwang.support.AppTestBase;
import com.ky.keyiwang.utils.CachePaths;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Settings: clearing the cache with its size shown; logging out is in LogoutTest.
 */
public class SettingTest extends AppTestBase {

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
    }

    /**
     * Writes a zero-filled file of the given size, creating missing parent directories first.
     */
    private static File write(String path, int bytes) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    @Test
    public void cacheSizeIsShownAndTheCacheIsCleared() throws Exception {
        File photo = write(CachePaths.getFacePhotoPath(), 2048);
        SettingActivity settings = open();
        // The cache directory is known only once the activity exists, so this file is written
        // after open.
        File cached = write(settings.getCacheDir() + "/pages/page.html", 1024);
        assertEquals("a new user has nothing to log out of", View.GONE,
                settings.findViewById(R.id.ll_setting_quit_login).getVisibility());

        settings.findViewById(R.id.tv_setting_clear_cache).performClick();
        Dialog prompt = latestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(
                settings.getString(R.string.clear_cache_tip, "3.00KB")));
        prompt.findViewById(R.id.tv_prompt_right).performClick();
        waitFor("the cache to be cleared", () -> settings.getString(R.string.clear_successfully).equals(latestToast()));
        assertFalse(photo.exists());
        assertFalse(cached.exists());
    }
}
