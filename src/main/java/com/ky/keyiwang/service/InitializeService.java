/*
 * Runs SDK setup off the main thread. start sends an intent carrying a fixed action to this
 * IntentService, and onHandleIntent checks that action before calling initSdks. initSdks turns on
 * push debug mode and initializes push with the application context. It then builds the image
 * picker configuration and passes it to SImagePicker.
 */
package com.ky.keyiwang.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.imnjh.imagepicker.PickerConfig;
import com.imnjh.imagepicker.SImagePicker;
import com.velmetia.middleplugin.imageloader.PickerImageLoader;
import com.ky.keyiwang.R;
import com.ky.keyiwang.utils.LogUtil2;

public class InitializeService extends IntentService {
    public InitializeService() {
        super("InitializeService");
    }

    private void initSdks() {
        LogUtil2.log("InitializeService", "appInit");

        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());


        // All three settings are applied before config.build() produces the value handed to
        // SImagePicker.init.
        PickerConfig.Builder config = new PickerConfig.Builder();
        config.setAppContext(getApplicationContext());
        config.setImageLoader(new PickerImageLoader());
        config.setToolbaseColor(getResources().getColor(R.color.colorPrimary));
        SImagePicker.init(config.build());
    }

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, InitializeService.class);
        // onHandleIntent ignores a null intent or any other action, so this string must match the
        // one it checks.
        intent.setAction("com.ky.keyiwang.app.init.service");
        ctx.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.ky.keyiwang.app.init.service".equals(action)) {
                initSdks();
            }
        }
    }
}
