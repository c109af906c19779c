/*
 * Shows the signed-in user's collection screen: a two-column grid of collection kinds with a count
 * per kind, and below it a list of suggested actions or policies. Counts come from the local
 * collect database. They are read on a worker thread and handed to the handler, which tallies them
 * by type name and pushes them into the grid adapter. Suggestions come from a network request
 * whose kind alternates between actions and policies on every load. An empty answer makes the code
 * try the other kind before showing the placeholder. Broadcasts, pull-to-refresh, the change link
 * and a return from login each re-run one of these two loads.
 */
package com.ky.keyiwang.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.a.collect.CollectTypeAdapter;
import com.ky.keyiwang.activity.city.FairDetailActivity;
import com.ky.keyiwang.activity.collect.CollectActionsListActivity;
import com.ky.keyiwang.activity.collect.CollectCollegesListActivity;
import com.ky.keyiwang.activity.collect.CollectDemandsListActivity;
import com.ky.keyiwang.activity.collect.CollectExpertsListActivity;
import com.ky.keyiwang.activity.collect.CollectPolicysListActivity;
import com.ky.keyiwang.activity.collect.CollectResultsListActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.protocol.data.ChangeActionResponse;
import com.ky.keyiwang.protocol.data.ChangePolicyResponse;
import com.ky.keyiwang.protocol.data.mode.FairAbsInfoNew;
import com.ky.keyiwang.protocol.data.mode.PolicyInfor;
import com.ky.keyiwang.protocol.data.mode.PolicyInforChange;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.utils.LogUtil2;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectActivity extends SideTransitionBaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Registered in onCreate and unregistered in onDestroy; it re-runs the count load or the
     * suggestion load when a matching broadcast arrives.
     */
    private DeleteBroadcastReceiver refreshReceiver;
    private GridView collectTypeGrid;
    private CollectTypeAdapter collectTypeAdapter;
    private TextView changeHeadView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout guessListLayout;

    /**
     * Kind of suggestion last requested: 0 before the first load, then 1 for actions and 2 for
     * policies; initData advances it before every request, and the response callback compares
     * against it.
     */
    private int dataType = 0;

    private View emptyView;
    private ImageButton emptyButton;
    private TextView emptyText;

    /**
     * Grid labels in display order; the handler uses them as the keys of typeCounts, so a record
     * is counted only when its grid index falls inside this array.
     */
    private String[] typeNames;
    /**
     * Collected-record count per type name, rebuilt from scratch on each database read and handed
     * to the adapter as is.
     */
    private HashMap<String, Integer> typeCounts = new HashMap<String, Integer>();
    /**
     * The suggestion kind that first came back empty in the current run of empty answers, or 0
     * when the last answer had rows.
     */
    private int emptyStartType = 0;

    // Loads the next suggestions after an empty result, unless every kind came back empty.
    private void loadNextAfterEmpty() {
        // Trace from dataType 1: actions come back empty, so the mark becomes 1 and policies are
        // requested. Policies come back empty; 1 differs from 2, so actions are requested again.
        // Actions come back empty once more; the mark equals dataType, so it is cleared and the
        // placeholder is shown with the hint text it already holds. That makes three requests in
        // all.
        if (emptyStartType == 0) {
            emptyStartType = dataType;
        } else if (emptyStartType == dataType) {
            emptyStartType = 0;
            showEmpty(emptyText.getText().toString());
            return;
        }
        initData();
    }

    // Alternates between action (1) and policy (2) suggestions on each load
    private void advanceDataType() {
        // From the starting 0 the first call yields 1, so the first load after onCreate asks for
        // actions.
        if (dataType >= 2) {
            dataType = 1;
        } else {
            dataType += 1;
        }
    }

    private String[] loadTypeNames() {
        String[] names;
        // In the "daqing" channel the last two names of the resource array are dropped, so the
        // grid shows fewer kinds and the handler skips records whose index lands past the shorter
        // array.
        String[] resource = getResources().getStringArray(R.array.collect_type_name_array);
        if ("daqing".equals(UserUtil.getChannelId())) {
            List<String> newResource = new ArrayList<>();
            for (int i = 0; i < resource.length - 2; i++) {
                newResource.add(resource[i]);
            }
            names = newResource.toArray(new String[1]);
        } else {
            names = getResources().getStringArray(R.array.collect_type_name_array);
        }
        return names;
    }

    private void loadCollectedItems() {
        // The database query runs off the main thread; the result goes to the handler as message 0
        // with the record list, or message 1 when nothing was found, so the grid update happens on
        // the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao dao = new CollectDao(MyCollectActivity.this);
                // Only rows whose userId equals the current user's id are read.
                List<CollectRecord> records = dao.query(null,
                        "userId=?",
                        new String[]{UserUtil.getUserId()},
                        null, null, null, null);
                if (records == null || records.size() <= 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.sendToTarget();
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = records;
                msg.sendToTarget();
            }
        }).start();
    }

    // Counts the collected records per type name and refreshes the type grid
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // The message sent by loadCollectedItems always carries a non-empty record
                    // list for this code.
                    List<CollectRecord> records = (List<CollectRecord>) message.obj;
                    typeCounts = new HashMap<>();
                    for (CollectRecord record : records) {
                        int index = -1;
                        // Record types map to grid positions: 0, 2, 3, 4 and 5 keep their own
                        // number, 11 and 12 share position 1, and any other type is ignored. For
                        // example, records of types 11, 12 and 2 give typeNames[1] a count of 2
                        // and typeNames[2] a count of 1.
                        switch (record.type) {
                            case 0:
                                index = 0;
                                break;
                            case 11:
                            case 12:
                                index = 1;
                                break;
                            case 2:
                                index = 2;
                                break;
                            case 3:
                                index = 3;
                                break;
                            case 4:
                                index = 4;
                                break;
                            case 5:
                                index = 5;
                                break;
                        }
                        // The length check keeps a trimmed name array from being indexed past its
                        // end.
                        if (index != -1 && index < typeNames.length) {
                            if (typeCounts != null && typeCounts.get(typeNames[index]) != null) {
                                typeCounts.put(typeNames[index], typeCounts.get(typeNames[index]) + 1);
                            } else {
                                typeCounts.put(typeNames[index], 1);
                            }
                            LogUtil2.log("handleMessage", "type===" + record.type + " count===" + typeCounts.get(typeNames[index]) + "name:" + typeNames[index]);
                        }
                    }
                    break;
                case 1:
                    // With no records, an empty map makes the adapter drop any earlier counts.
                    typeCounts = new HashMap<>();
                    break;
                default:
                    return false;
            }
            // Both known messages end here; other message codes return before the adapter is
            // touched.
            updateAdapterCounts();
            return false;
        }
    });


    private void addEmptyView() {
        // The placeholder lives inside the suggestion list; showActions and showPolicies put it
        // back after clearing the list, so showEmpty can always reveal it.
        emptyView = getLayoutInflater().inflate(R.layout.pull_to_refresh_empty, null, false);

        RelativeLayout mEmptyRl = (RelativeLayout) emptyView.findViewById(R.id.rl_no_data);
        emptyButton = (ImageButton) emptyView.findViewById(R.id.imageButton1);
        int height = ScreenUtils.getScreenHeight(this);
        // The top gap is one sixth of the screen height, e.g. 320 px on a 1920 px tall screen; the
        // cast below expects the no-data block to sit inside a LinearLayout in the inflated
        // layout.
        int margin = height / 6;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEmptyRl.getLayoutParams();
        lp.setMargins(0, margin, 0, 0);
        mEmptyRl.setLayoutParams(lp);
        emptyText = (TextView) emptyView.findViewById(R.id.no_data);

        emptyView.setVisibility(View.GONE);

        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button stays disabled until the request callback re-enables it, so
                // repeated taps do not stack requests; each retry also flips the suggestion kind.
                emptyButton.setClickable(false);
                initData();
            }
        });

        ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        guessListLayout.addView(emptyView, rlp);
    }

    private void initViews() {
        // Names are loaded before the adapter is built from them, and guessListLayout is looked up
        // before addEmptyView, which adds to it.
        typeNames = loadTypeNames();
        collectTypeGrid = (GridView) findViewById(R.id.gv_collect_type);
        collectTypeGrid.setNumColumns(2);
        collectTypeAdapter = new CollectTypeAdapter(this, typeNames);
        collectTypeGrid.setAdapter(collectTypeAdapter);
        collectTypeAdapter.setOnItemClickListener(new CollectTypeAdapter.OnCollectTypeClickListener() {
            @Override
            public void click(int index) {
                onTypeClick(index);
            }
        });

        changeHeadView = (TextView) findViewById(R.id.tv_collect_head_change);
        changeHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The change link loads the other suggestion kind; repeat taps that come too fast
                // are dropped.
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                initData();
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.wrl_collect_refresh);
        refreshLayout.setOnRefreshListener(this);
        // These values are pixels: a pull of 100 starts a refresh, and the spinner moves from 100
        // to 200 with scaling on.
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        refreshLayout.setProgressViewOffset(true, 100, 200);

        guessListLayout = (LinearLayout) findViewById(R.id.ll_collect_guess_list);
        addEmptyView();
    }

    private void updateAdapterCounts() {
        collectTypeAdapter.setCountMap(typeCounts);
    }

    private void openSearch() {
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1 ties the login result to onActivityResult, which reloads the counts on
        // success.
        this.startActivityForResult(intent, 1);
    }

    /**
     * Replaces the suggestion list with action entries. A null or empty result requests policies
     * instead, unless they came back empty too.
     */
    private void showActions(ChangeActionResponse response) {
        if (response == null || response.data.size() == 0) {
            loadNextAfterEmpty();
            return;
        }
        ArrayList<FairAbsInfoNew> svList = response.data;
        final int size = svList.size();
        if (size > 0) {
            // Clears the previous suggestions and puts the hidden empty placeholder back before
            // adding the new rows.
            guessListLayout.removeAllViews();
            // A non-empty answer ends any run of empty answers, so the next empty one starts a
            // fresh check.
            emptyStartType = 0;
            emptyView.setVisibility(View.GONE);
            guessListLayout.addView(emptyView);
        }
        LayoutInflater mInflater = LayoutInflater.from(this);
        for (int index = 0; index < size; index++) {
            final FairAbsInfoNew fair = svList.get(index);
            View convertView = mInflater.inflate(R.layout.fair_lv_item, null, false);

            ImageView mFairImg = (ImageView) convertView.findViewById(R.id.iv_fair_img);
            TextView mFairTitle = (TextView) convertView.findViewById(R.id.tv_fair_title);
            TextView mFairTime = (TextView) convertView.findViewById(R.id.tv_fair_time);
            TextView mFairUnit = (TextView) convertView.findViewById(R.id.tv_fair_unit);
            TextView mFairJoinNumbers = (TextView) convertView.findViewById(R.id.tv_fair_join_number);
            TextView mFairFlovers = (TextView) convertView.findViewById(R.id.tv_fair_flovers);
            TextView mFairCongratulations = (TextView) convertView.findViewById(R.id.tv_fair_congratulations);
            TextView mFairStatus = (TextView) convertView.findViewById(R.id.tv_fair_status);
            View touchView = convertView.findViewById(R.id.touch_helper_item);
            if (!TextUtils.isEmpty(fair.eName)) {
                mFairTitle.setText(fair.eName);
            } else {
                mFairTitle.setText("");
            }
            if (!TextUtils.isEmpty(fair.sponsor)) {
                mFairUnit.setText(fair.sponsor);
            } else {
                mFairUnit.setText("");
            }
            mFairTime.setText(fair.eTime);
            String tmp = fair.joinNum + "";
            mFairJoinNumbers.setText(tmp);
            ViewGroup.LayoutParams lp = mFairImg.getLayoutParams();
            // The picture is a third of the screen wide and two thirds of that high, e.g. 360 by
            // 240 px on a 1080 px wide screen.
            lp.width = ScreenUtils.getScreenWidth(this) / 3;
            lp.height = lp.width * 2 / 3;
            mFairImg.setLayoutParams(lp);
            mFairImg.setVisibility(View.VISIBLE);
            mFairFlovers.setText(fair.flowerNum + "");
            mFairCongratulations.setText(fair.congratulationNum + "");
            ImageLoader.getInstance().loadImage(fair.eLogo, mFairImg);


            // Status 2 and 3 show the registration label in blue, 4 the starting label and 5 the
            // ended label; any other status keeps the label text and color from the row layout.
            switch (fair.eStatus) {
                case 2:
                case 3:
                    mFairStatus.setText(getResources().getString(R.string.action_status_registrate));
                    mFairStatus.setTextColor(getResources().getColor(R.color.blue));
                    break;
                case 4:
                    mFairStatus.setTextColor(getResources().getColor(R.color.attached_word_color));
                    mFairStatus.setText(getResources().getString(R.string.action_status_starting));
                    break;
                case 5:
                    mFairStatus.setTextColor(getResources().getColor(R.color.attached_word_color));
                    mFairStatus.setText(getResources().getString(R.string.action_status_end));
                    break;
                default:
                    break;
            }
            // The row's touch helper opens the detail screen for the fair captured in this
            // iteration.
            touchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFairDetail(fair);
                }
            });
            guessListLayout.addView(convertView);
        }
    }

    /**
     * Same flow as showActions, but for policy rows: a null or empty answer goes to
     * loadNextAfterEmpty; otherwise the list is cleared, the hidden placeholder is put back, and
     * one row is inflated per policy with its title, source and icon.
     */
    private void showPolicies(ChangePolicyResponse response) {
        if (response == null || response.data.size() == 0) {
            loadNextAfterEmpty();
            return;
        }
        ArrayList<PolicyInforChange> svList = response.data;
        final int size = svList.size();
        if (size > 0) {
            guessListLayout.removeAllViews();
            emptyStartType = 0;
            emptyView.setVisibility(View.GONE);
            guessListLayout.addView(emptyView);
        }
        LayoutInflater mInflater = LayoutInflater.from(this);
        for (int index = 0; index < size; index++) {
            final PolicyInforChange info = svList.get(index);
            View convertView = mInflater.inflate(R.layout.policy_list_item, null, false);

            View touchView = convertView.findViewById(R.id.touch_helper_item);

            TextView title = (TextView) convertView.findViewById(R.id.tv_policy_list_title);
            TextView ago = (TextView) convertView.findViewById(R.id.tv_policy_list_agency_name);

            title.setText(info.title);
            ago.setText(info.source);

            Drawable bmp = getResources().getDrawable(R.drawable.ic_policy_icon);
            // setCompoundDrawables draws nothing without bounds, so the icon is first sized to its
            // minimum width and height; the padding of 10 is in pixels.
            bmp.setBounds(0, 0, bmp.getMinimumWidth(), bmp.getMinimumHeight());
            title.setCompoundDrawables(bmp, null, null, null);
            title.setCompoundDrawablePadding(10);

            touchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPolicyDetail(info);
                }
            });
            guessListLayout.addView(convertView);
        }
    }

    private void openFairDetail(FairAbsInfoNew fair) {
        if (fair == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, FairDetailActivity.class);
        // The fair id is passed as a string, while the status goes as its raw number.
        intent.putExtra("com.ky.keyiwang.fairId", fair.eId + "");
        intent.putExtra("com.ky.keyiwang.title", fair.eName);
        intent.putExtra("com.ky.keyiwang.status", fair.eStatus);
        startActivity(intent);
    }

    private void openPolicyDetail(PolicyInforChange policy) {
        if (policy == null) {
            return;
        }
        // Copies the list entry into the model the detail screen reads and adds the current user's
        // channelUserId, channelId and yunId; the id and the "policy" type are also passed as
        // separate extras.
        PolicyInfor policyInfor = new PolicyInfor();
        policyInfor.id = policy.id;
        policyInfor.pics = policy.pics;
        policyInfor.source = policy.source;
        policyInfor.time = policy.time;
        policyInfor.title = policy.title;
        policyInfor.channelUserId = UserUtil.getChannelUserId();
        policyInfor.channelId = UserUtil.getChannelId();
        policyInfor.yunId = UserUtil.getYunId();

        Intent intent = new Intent();
        intent.putExtra("id", policy.id);
        intent.putExtra("type", "policy");
        intent.putExtra("com.ky.keyiwang.content", policyInfor);
        intent.setClass(this, InformationDetailActivity.class);
        startActivity(intent);
    }

    private void handleResponse(BaseResponse response) {
        // Only called from the request callback after it has checked that the request's kind still
        // matches dataType, so each cast matches the response class set for that kind in initData.
        switch (dataType) {
            case 1:
                showActions((ChangeActionResponse) response);
                break;
            case 2:
                showPolicies((ChangePolicyResponse) response);
                break;
        }
    }

    private void openActivity(Class<? extends BaseActivity> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    private void initData() {
        // Each call switches the suggestion kind before building the request, so a retry, refresh
        // or change tap loads the kind other than the last one; the parameter map stays empty.
        advanceDataType();
        HashMap<String, String> params = new HashMap<>();
        final JsonRequest request = new JsonRequest();
        switch (dataType) {
            case 1:
                request.setUrl(ApiConfig.getInstance().changeActionUrl);
                request.setResponseClass(ChangeActionResponse.class);
                break;
            case 2:
                request.setUrl(ApiConfig.getInstance().changePolicyUrl);
                request.setResponseClass(ChangePolicyResponse.class);
                break;
        }
        // The kind is captured so that, if another load starts before this one finishes, the older
        // response is dropped instead of being drawn as the wrong type.
        final int requestType = dataType;
        request.setParams(params);
        TaskUtil.TaskThread thread = TaskUtil.execute(request,
                new TaskUtil.TaskCallback() {
                    @Override
                    public void onComplete(int status, KyException exception, Bundle data) {
                        // The loading indicator and the refresh spinner are cleared whatever the
                        // outcome.
                        dismissLoading();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (status == 1) {
                            if (requestType == dataType) {
                                handleResponse(request.getResponse());
                            }
                        } else {
                            handleTaskError(status, exception);
                            // On failure the exception's message becomes the placeholder hint, and
                            // showEmpty picks the icon by network state.
                            showEmpty(exception.getMessage());
                        }
                        // Re-enables the retry button that its click handler disabled.
                        emptyButton.setClickable(true);
                    }
                });


        TaskUtil.TaskThread thread1 = thread;
        // The task thread is registered with the base activity and handed to the loading
        // indicator.
        addThread(thread);
        showLoading(thread1);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the suggestions, which also flips their kind; the counts
        // are not reloaded here.
        initData();
    }

    /**
     * Handles the three actions registered in onCreate: "action.refresh.collect" reloads the
     * counts, "action.refresh.collect_change" loads the next suggestions, and
     * "action.refresh.collect.type" gives the adapter a fresh result from loadTypeNames.
     */
    public class DeleteBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.refresh.collect")) {
                loadCollectedItems();
            } else if (action.equals("action.refresh.collect_change")) {
                initData();
            } else if (action.equals("action.refresh.collect.type")) {
                collectTypeAdapter.setTypes(loadTypeNames());
            }
        }
    }

    /**
     * When the user is not signed in, the login screen opens instead. Grid positions 0 to 5 open
     * the results, experts, colleges, demands, actions and policies lists; any other position does
     * nothing.
     */
    public void onTypeClick(int index) {
        if (FastClickGuard.isFastClick()) {
            return;
        }
        if (!UserUtil.isLogin()) {
            openLogin();
            return;
        }
        Class<? extends BaseActivity> cls;
        switch (index) {
            case 0:
                cls = CollectResultsListActivity.class;
                break;
            case 1:
                cls = CollectExpertsListActivity.class;
                break;
            case 2:
                cls = CollectCollegesListActivity.class;
                break;
            case 3:
                cls = CollectDemandsListActivity.class;
                break;
            case 4:
                cls = CollectActionsListActivity.class;
                break;
            case 5:
                cls = CollectPolicysListActivity.class;
                break;
            default:
                return;
        }
        openActivity(cls);
    }

    /**
     * Reveals the placeholder with the given hint; the icon shows no service when the network is
     * unavailable and no data otherwise.
     */
    public void showEmpty(String hint) {
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(hint);
        if (!NetworkUtil.isNetworkAvailable(MyCollectActivity.this)) {
            emptyButton.setImageResource(R.drawable.ic_no_service);
        } else {
            emptyButton.setImageResource(R.drawable.ic_no_data);
        }
    }

    @Override
    protected void onFirstDrawableClick() {
        // The first title-bar drawable is the search icon passed to initContentView in onCreate,
        // so tapping it opens search.
        super.onFirstDrawableClick();
        openSearch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1, the login screen, reloads the counts, so they
        // then reflect the signed-in user.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (resultCode == Activity.RESULT_OK) {
                        loadCollectedItems();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(getString(R.string.my_collection),
                R.layout.collect_fragment,
                getResources().getDrawable(R.drawable.ic_search),
                false,
                0);
        // The receiver goes up first, then the views are built, because the count and suggestion
        // loads that follow use the adapter, the placeholder and the refresh layout.
        refreshReceiver = new DeleteBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.collect");
        filter.addAction("action.refresh.collect_change");
        filter.addAction("action.refresh.collect.type");
        registerReceiver(refreshReceiver, filter);
        initViews();
        loadCollectedItems();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(refreshReceiver);
    }
}
