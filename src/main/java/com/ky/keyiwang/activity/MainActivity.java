/*
 * Hosts the app's four bottom tabs as fragments in one activity and routes outside requests to
 * them. A tab index from the "com.ky.keyiwang.int" extra goes through selectTab, which checks the
 * matching radio button and calls showTab. The radio listener also calls showTab, and the
 * currentTab check makes the second call do nothing. Fragments are created only when first shown,
 * tagged "tab" plus their index, and found again by that tag after re-creation. On start the
 * activity also opens a chat named in an IM notification extra and fetches a start-up ad.
 */
package com.ky.keyiwang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ky.keyiwang.R;
import com.ky.keyiwang.fragment.HomeFragment;
import com.ky.keyiwang.dialog.AdDialog;
import com.ky.keyiwang.protocol.data.LoadingResponse;
import com.ky.keyiwang.protocol.data.mode.VideoFirstAdInfo;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.keyiwang.fragment.ActionFragment;
import com.ky.keyiwang.fragment.CollectFragment;
import com.ky.keyiwang.fragment.MyFragment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The main screen: four tabs (home, activities, collections, me) under one bottom bar. The tab
 * to show comes in the "com.ky.keyiwang.int" extra.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        HomeFragment.OnWebLoadListener, HomeFragment.OnMoreClickListener {

    /**
     * Each tab index is also the position of its radio button in TAB_BUTTONS and of its fragment
     * in tabs.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_ACTION = 1;
    public static final int TAB_COLLECT = 2;
    public static final int TAB_MY = 3;

    /**
     * Set while the offline activities page shows a page of its own, so Back goes back there.
     */
    public static boolean actionBackEnabled = false;

    /**
     * Radio button ids in tab order; a checked id is turned back into a tab index by its position
     * here.
     */
    private static final int[] TAB_BUTTONS = {R.id.rb_main_home, R.id.rb_main_action, R.id.rb_main_collect, R.id.rb_main_my};

    /**
     * One slot per tab, null until that tab is first shown.
     */
    private final Fragment[] tabs = new Fragment[4];
    private RadioGroup tabGroup;
    /**
     * Starts at -1 so the first showTab call never matches and always commits.
     */
    private int currentTab = -1;

    /**
     * Opens the main screen with the given intent's extras (e.g. the message a notification
     * carries).
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance, removes the screens above it and
        // delivers the extras through onNewIntent.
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
        // After re-creation the fragment manager already holds the tab fragments, so they are
        // found by tag instead of being added twice. The home tab gets its more-click listener
        // again, as createTab would give a new one.
        if (savedInstanceState != null) {
            for (int i = 0; i < tabs.length; i++) {
                tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
            if (tabs[TAB_HOME] instanceof HomeFragment) {
                ((HomeFragment) tabs[TAB_HOME]).setMoreClickListener(this);
            }
        }
        // Values out of range fall back to home inside selectTab.
        selectTab(getIntent().getIntExtra("com.ky.keyiwang.int", TAB_HOME));
        openNotifiedChat(getIntent());
        loadAd();
    }

    /**
     * The start-up payload: its video-docking ad (the invitation ad first) shows in an AdDialog.
     */
    private void loadAd() {
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().loadingUrl);
        request.setParams(new HashMap<String, String>());
        request.setResponseClass(LoadingResponse.class);
        addThread(TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException e, Bundle data) {
                LoadingResponse response = (LoadingResponse) request.getResponse();
                // Nothing is shown on failure, on missing data, or when the activity is already
                // finishing.
                if (resultCode != 1 || response == null || response.data == null || isFinishing()) {
                    return;
                }
                VideoFirstAdInfo invited = response.data.videoInvitedAdMap;
                VideoFirstAdInfo first = response.data.videoFirstAdMap;
                // The invitation ad wins when it has a picture, and otherwise the first ad is
                // used; an ad without a picture is never shown. The last argument tells the dialog
                // which ad it got (2 for invited, 1 for first).
                if (invited != null && !TextUtils.isEmpty(invited.pic)) {
                    new AdDialog(MainActivity.this, invited.pic, invited.link, 2).show();
                } else if (first != null && !TextUtils.isEmpty(first.pic)) {
                    new AdDialog(MainActivity.this, first.pic, first.link, 1).show();
                }
            }
        }));
    }

    /**
     * Opened from an IM notification: opens the chat with the message's sender.
     */
    private void openNotifiedChat(Intent intent) {
        Serializable message = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // instanceof is false for null, so intents without a notification message open no chat.
        if (message instanceof IMMessage) {
            NimUIKit.startP2PSession(this, ((IMMessage) message).getSessionId());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this newer intent.
        setIntent(intent);
        // The tab changes only when the extra is present, so a notification intent without it
        // keeps the current tab.
        if (intent.hasExtra("com.ky.keyiwang.int")) {
            selectTab(intent.getIntExtra("com.ky.keyiwang.int", TAB_HOME));
        }
        openNotifiedChat(intent);
    }

    /**
     * Shows the tab with the given index (0 to 3).
     */
    public void selectTab(int index) {
        // For example, -1 or 4 shows home.
        if (index < 0 || index >= TAB_BUTTONS.length) {
            index = TAB_HOME;
        }
        ((RadioButton) findViewById(TAB_BUTTONS[index])).setChecked(true);
        // Also called directly, because setChecked on a button that is already checked fires no
        // change event. When the event did fire, the currentTab check turns this call into a
        // no-op.
        showTab(index);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids not in TAB_BUTTONS are ignored.
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            if (TAB_BUTTONS[i] == checkedId) {
                showTab(i);
                return;
            }
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            case TAB_HOME:
                HomeFragment home = new HomeFragment();
                home.setMoreClickListener(this);
                return home;
            case TAB_ACTION:
                return new ActionFragment();
            case TAB_COLLECT:
                return new CollectFragment();
            case TAB_MY:
                return new MyFragment();
            default:
                // Any other index gives null, which showTab skips instead of adding.
                return null;
        }
    }

    private void showTab(int index) {
        // Reselecting the shown tab does nothing; this also absorbs the second call that selectTab
        // causes through the radio listener.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Existing tabs are hidden rather than removed, so each keeps its views and state between
        // switches.
        for (Fragment tab : tabs) {
            if (tab != null) {
                transaction.hide(tab);
            }
        }
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            if (tabs[index] != null) {
                // The tag lets onCreate find this fragment again after re-creation.
                transaction.add(R.id.fl_main_content, tabs[index], "tab" + index);
            }
        }
        if (tabs[index] != null) {
            transaction.show(tabs[index]);
            // Hide and show alone don't change the user-visible hint, so it is set on the tab
            // being shown.
            tabs[index].setUserVisibleHint(true);
        }
        // Allows a switch from onNewIntent or a late callback after state was saved; such a change
        // can be lost on re-creation.
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    /**
     * The home tab asks for a page: a non-empty url opens in the web view, and the loading
     * dialog follows showProgress.
     */
    @Override
    public void onWebLoad(String url, boolean showProgress) {
        if (showProgress) {
            showLoading();
        } else {
            dismissLoading();
        }
        // An empty url only toggles the dialog and opens no page.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("com.ky.keyiwang.string", url);
            startActivity(intent);
        }
    }

    /**
     * Back on the home tab first closes its channel grid; on the activity tab, while the offline
     * page shows a page of its own, it goes back there.
     */
    @Override
    public void onBackPressed() {
        // The grid check comes first, so on the home tab Back closes the grid before it can leave
        // the screen.
        if (currentTab == TAB_HOME && tabs[TAB_HOME] instanceof HomeFragment
                && ((HomeFragment) tabs[TAB_HOME]).isGridShowing()) {
            ((HomeFragment) tabs[TAB_HOME]).showHomeView();
            return;
        }
        // While the static flag is set, Back on the activity tab goes to the fragment and never
        // leaves the screen.
        if (actionBackEnabled && currentTab == TAB_ACTION) {
            ((ActionFragment) tabs[TAB_ACTION]).refreshOfflineIfShown();
            return;
        }
        super.onBackPressed();
    }

    /**
     * A home "more" row: the activities tab opens on its online (0) or offline (1) page.
     */
    @Override
    public void onMoreClick(int itemPosition) {
        selectTab(TAB_ACTION);
        // Applies the pending add and show now, so the ActionFragment is attached before selectTab
        // is called on it.
        getSupportFragmentManager().executePendingTransactions();
        ((ActionFragment) tabs[TAB_ACTION]).selectTab(itemPosition);
    }
}
