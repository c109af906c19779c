package com.velmetia.multivideo.manager;

import android.content.Context;

/**
 * Holds what the multi-party video docking screens share: the application context.
 */
public class MultiVideoManager {

    private static final MultiVideoManager instance = new MultiVideoManager();

    private Context context;

    public static MultiVideoManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
