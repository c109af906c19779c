package com.ky.keyiwang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ky.keyiwang.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * The main screen: four tabs (home, activities, collections, me) under one bottom bar. The tab
 * to show comes in the "com.ky.keyiwang.int" extra.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    public static final int TAB_HOME = 0;
    public static final int TAB_ACTION = 1;
    public static final int TAB_COLLECT = 2;
    public static final int TAB_MY = 3;

    /**
     * Set while the offline activities page shows a page of its own, so Back goes back there.
     */
    public static boolean actionBackEnabled = false;

    private static final int[] TAB_BUTTONS = {R.id.rb_main_home, R.id.rb_main_action, R.id.rb_main_collect, R.id.rb_main_my};

    private final Fragment[] tabs = new Fragment[4];
    private RadioGroup tabGroup;
    private int currentTab = -1;

    /**
     * Opens the main screen with the given intent's extras (e.g. the message a notification
     * carries).
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        tabGroup = (RadioGroup) findViewById(R.id.rg_main_tabs);
        tabGroup.setOnCheckedChangeListener(this);
        selectTab(getIntent().getIntExtra("com.ky.keyiwang.int", TAB_HOME));
        openNotifiedChat(getIntent());
    }

    /**
     * Opened from an IM notification: opens the chat with the message's sender.
     */
    private void openNotifiedChat(Intent intent) {
        Serializable message = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (message instanceof IMMessage) {
            NimUIKit.startP2PSession(this, ((IMMessage) message).getSessionId());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra("com.ky.keyiwang.int")) {
            selectTab(intent.getIntExtra("com.ky.keyiwang.int", TAB_HOME));
        }
        openNotifiedChat(intent);
    }

    /**
     * Shows the tab with the given index (0 to 3).
     */
    public void selectTab(int index) {
        if (index < 0 || index >= TAB_BUTTONS.length) {
            index = TAB_HOME;
        }
        ((RadioButton) findViewById(TAB_BUTTONS[index])).setChecked(true);
        showTab(index);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            if (TAB_BUTTONS[i] == checkedId) {
                showTab(i);
                return;
            }
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            default:
                return null;
        }
    }

    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : tabs) {
            if (tab != null) {
                transaction.hide(tab);
            }
        }
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            if (tabs[index] != null) {
                transaction.add(R.id.fl_main_content, tabs[index], "tab" + index);
            }
        }
        if (tabs[index] != null) {
            transaction.show(tabs[index]);
            tabs[index].setUserVisibleHint(true);
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }
}
