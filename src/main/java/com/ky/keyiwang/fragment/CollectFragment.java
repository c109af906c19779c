/*
 * Drives the favourites tab: a grid of favourite categories with per-category counts, and below it
 * a swipe-refreshable list of suggested items. The counts come from a background query of the
 * local collect table, which is handed to the handler and pushed into the grid adapter. The
 * suggestions come from a network request whose category advances on every call. The response is
 * rendered by one of four row builders, which move on to the next category when a result is empty.
 * A broadcast receiver registered in createView and unregistered in onDestroy lets other screens
 * trigger a recount, a new suggestion request or a reload of the category names.
 */
package com.ky.keyiwang.fragment;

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

import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;

import com.ky.keyiwang.R;
import com.ky.keyiwang.a.collect.CollectTypeAdapter;
import com.ky.keyiwang.activity.BaseActivity;
import com.ky.keyiwang.activity.InformationDetailActivity;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.activity.city.FairDetailActivity;
import com.ky.keyiwang.activity.collect.CollectActionsListActivity;
import com.ky.keyiwang.activity.collect.CollectCollegesListActivity;
import com.ky.keyiwang.activity.collect.CollectDemandsListActivity;
import com.ky.keyiwang.activity.collect.CollectExpertsListActivity;
import com.ky.keyiwang.activity.collect.CollectPolicysListActivity;
import com.ky.keyiwang.activity.collect.CollectResultsListActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.protocol.data.ChangeActionResponse;
import com.ky.keyiwang.protocol.data.ChangeDemandResponse;
import com.ky.keyiwang.protocol.data.ChangePolicyResponse;
import com.ky.keyiwang.protocol.data.ChangeProviderResponse;
import com.ky.keyiwang.protocol.data.mode.DemandInfo;
import com.ky.keyiwang.protocol.data.mode.FairAbsInfoNew;
import com.ky.keyiwang.protocol.data.mode.PolicyInfor;
import com.ky.keyiwang.protocol.data.mode.PolicyInforChange;
import com.ky.keyiwang.protocol.data.mode.ProviderInfo;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.utils.LogUtil2;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on the base fragment calling createView, then initView, then loadData, because initView
 * needs rootView and loadData needs the views that initView finds.
 */
public class CollectFragment extends LazyBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private TextView headChangeView;
    private LinearLayout guessList;

    private GridView typeGrid;
    private CollectTypeAdapter typeAdapter;
    private String[] typeNames;

    /**
     * Maps a category name from typeNames to how many favourites the user has in it; it is
     * replaced with a new map on every recount rather than updated in place.
     */
    private HashMap<String, Integer> typeCounts = new HashMap<>();
    /**
     * Suggestion category of the most recent request: 0 before the first request, then 1 for
     * actions, 2 for policies and 3 for demands.
     */
    private int type = 0;

    private View emptyView;
    private TextView emptyText;
    private ImageButton retryButton;
    private DeleteBroadcastReceiver receiver;
    /**
     * Category at which a run of empty suggestion results began, or 0 when no run is in progress;
     * 0 can act as "none" because requests only use types 1 to 3.
     */
    private int emptyStartType = 0;

    /**
     * Registers the receiver as soon as the view is inflated, so broadcasts arriving before
     * initView can reach handlers that use views not yet found.
     */
    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.collect_fragment, container, false);
        receiver = new DeleteBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.collect");
        filter.addAction("action.refresh.collect_change");
        filter.addAction("action.refresh.collect.type");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Reveals the empty view with the given text, picking the picture by whether a network is
     * available when it is called.
     */
    public void showEmptyMessage(String msg) {

        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(msg);

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            retryButton.setImageResource(R.drawable.ic_no_service);
        } else {
            retryButton.setImageResource(R.drawable.ic_no_data);
        }
    }

    /**
     * Grid ids 0 to 5 map to the six favourite list screens; any other id does nothing.
     */
    public void openTypeList(int id) {
        if (FastClickGuard.isFastClick()) {
            return;
        }

        // A logged-out user is sent to login with request code 1, and onActivityResult recounts
        // the favourites once login succeeds.
        if (!UserUtil.isLogin()) {
            openLogin();
            return;
        }
        switch (id) {
            case 0:
                openActivity(CollectResultsListActivity.class);
                break;
            case 1:
                openActivity(CollectExpertsListActivity.class);
                break;
            case 2:
                openActivity(CollectCollegesListActivity.class);
                break;
            case 3:
                openActivity(CollectDemandsListActivity.class);
                break;
            case 4:
                openActivity(CollectActionsListActivity.class);
                break;
            case 5:
                openActivity(CollectPolicysListActivity.class);
                break;
        }
    }

    @Override
    protected void initView() {
        // The names must be loaded before the adapter is built, and their count bounds the indexes
        // accepted in handleMessage.
        typeNames = loadTypeNames();

        typeGrid = (GridView) rootView.findViewById(R.id.gv_collect_type);
        typeGrid.setNumColumns(2);
        typeAdapter = new CollectTypeAdapter(getActivity(), typeNames);
        typeGrid.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new CollectTypeAdapter.OnCollectTypeClickListener() {
            @Override
            public void click(int id) {
                openTypeList(id);
            }
        });

        headChangeView = (TextView) rootView.findViewById(R.id.tv_collect_head_change);
        headChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (FastClickGuard.isFastClick()) {
                    return;
                }

                // Each tap advances to the next suggestion category, so the header works as a
                // "show something else" control.
                requestCollectList();
            }
        });

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.wrl_collect_refresh);
        refreshLayout.setOnRefreshListener(this);
        // The trigger distance and the progress offsets are in pixels.
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        refreshLayout.setProgressViewOffset(true, 100, 200);

        guessList = (LinearLayout) rootView.findViewById(R.id.ll_collect_guess_list);

        // Must run after guessList has been found, because the empty view is added into it.
        addEmptyView();
    }

    private String[] loadTypeNames() {
        String[] s = getResources().getStringArray(R.array.collect_type_name_array);
        // this city hides the last two collect types
        if ("daqing".equals(UserUtil.getChannelId())) {
            // Keeps every name except the last two, for example six names become four, and this
            // shortens the grid and the valid count indexes.
            List<String> ts = new ArrayList<>();
            for (int i = 0; i < s.length - 2; i++) {
                ts.add(s[i]);
            }
            s = ts.toArray(new String[1]);
        } else {
            s = getResources().getStringArray(R.array.collect_type_name_array);
        }
        return s;
    }

    /**
     * Loads the local counts and the first suggestions together; the first request moves type from
     * 0 to 1, so actions are shown first.
     */
    @Override
    protected void loadData() {
        loadCollectedItems();
        requestCollectList();
    }

    private void openActivity(Class<? extends BaseActivity> t) {
        Intent intent = new Intent(getContext(), t);
        startActivity(intent);
    }

    /**
     * Opens the shared result/demand detail screen with the id as a string and type 1; the demand
     * rows use it.
     */
    private void openResultDetail(int id) {
        Intent intent = new Intent(getContext(), ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", "" + id);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    // cycles the suggested list through types 1..3
    private void advanceType() {
        // From 0 the value goes to 1, then 2, then 3, then back to 1, so it never reaches 4.
        if (type >= 3) {
            type = 1;
        } else {
            type++;
        }
    }

    /**
     * Reads this user's favourites on a new thread and reports back through the handler: what 0
     * carries the non-empty record list, and what 1 means there are none.
     */
    private void loadCollectedItems() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                CollectDao dao = new CollectDao(getContext());
                List<CollectRecord> records = dao.query(null, "userId=?", new String[]{UserUtil.getUserId()}, null, null, null, null);
                if (records != null && records.size() > 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = records;
                    msg.sendToTarget();

                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.sendToTarget();
                }
            }
        }

        ).start();
    }

    /**
     * Created with no Looper argument, so its messages run on the thread that built the fragment.
     * That lets handleMessage touch the adapter even though the records were read on a worker
     * thread.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    List<CollectRecord> records = (List<CollectRecord>) msg.obj;
                    // Worked example with at least four names: records of types 0, 11, 12, 1 and 3
                    // give names[0]=1, names[1]=2 and names[3]=1, and the stored type 1 is not
                    // counted.
                    typeCounts = new HashMap<>();
                    for (CollectRecord record : records) {
                        // record.type indexes typeNames; personal (11) and team (12) experts
                        // count as experts (1), as in MyCollectActivity. Stored type 1 is skipped,
                        // since the expert lists show only 11 and 12, and so are types with no name
                        // in the current array.
                        int t = record.type == 11 || record.type == 12 ? 1 : record.type;
                        if (record.type == 1 || t >= typeNames.length) {
                            continue;
                        }
                        if (typeCounts == null || typeCounts.get(typeNames[t]) == null) {
                            typeCounts.put(typeNames[t], 1);
                        } else {
                            typeCounts.put(typeNames[t], typeCounts.get(typeNames[t]) + 1);
                        }
                        LogUtil2.log("handleMessage", "type===" + record.type + " count===" + typeCounts.get(typeNames[t]) + "name:" + typeNames[t]);
                    }
                    break;
                case 1:
                    // No records means every category shows no count, so the old counts are
                    // dropped instead of being kept.
                    typeCounts = new HashMap<>();
                    break;
                default:
                    return false;
            }
            // Both the found and the empty case push the new map to the grid; unknown message
            // codes return earlier without touching it.
            refreshAdapter();
            return false;
        }
    });

    private void refreshAdapter() {
        typeAdapter.setCountMap(typeCounts);
    }

    /**
     * Request code 1 is the one that onActivityResult checks before recounting.
     */
    private void openLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                loadCollectedItems();
            }
        }
    }

    /**
     * Recounts on every resume, so favourites added or removed on other screens show up when the
     * user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCollectedItems();
    }

    /**
     * Pairs with the registration in createView; without it the activity would keep delivering
     * broadcasts to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * A pull-to-refresh also moves to the next category instead of reloading the current one.
     */
    @Override
    public void onRefresh() {
        requestCollectList();
    }

    /**
     * Builds a request for the category chosen by advanceType, runs it through TaskUtil with
     * thread tracking in the base fragment, and routes the result to showResponse or to the error
     * display.
     */
    private void requestCollectList() {
        advanceType();
        // No query parameters are sent; the parameters map is always empty.
        HashMap<String, String> params = new HashMap<>();
        JsonRequest request = new JsonRequest();
        switch (type) {
            case 1:
                request.setUrl(ApiConfig.getInstance().actionListUrl);
                request.setResponseClass(ChangeActionResponse.class);
                break;
            case 2:
                request.setUrl(ApiConfig.getInstance().policyListUrl);
                request.setResponseClass(ChangePolicyResponse.class);
                break;
            case 3:
                request.setUrl(ApiConfig.getInstance().demandListUrl);
                request.setResponseClass(ChangeDemandResponse.class);
                break;
            case 4:
                request.setUrl(ApiConfig.getInstance().providerListUrl);
                request.setResponseClass(ChangeProviderResponse.class);
                break;
        }
        request.setParams(params);
        // A final copy of the category at send time, which the callback compares with the live
        // field.
        final int requestType = type;
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            // showResponse casts by the type field at callback time, so a result whose type has
            // changed since it was sent is dropped.
            @Override
            public void onComplete(int code, KyException ex, Bundle args) {
                // Loading and refresh indicators are cleared whatever the outcome, so a failed
                // request does not leave the spinner running.
                cancelLoading();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (code == 1) {
                    BaseResponse response = request.getResponse();
                    if (requestType == type) {
                        showResponse(response);
                    }
                } else {
                    // A failed request shows the network error and then reveals the empty view
                    // with the exception message.
                    showNetworkError(code, ex);
                    showEmptyMessage(ex.getMessage());
                }
                // Re-enables the retry button that its click handler disabled, on success and on
                // failure.
                retryButton.setClickable(true);
            }
        });
        trackThread(thread);
        startTask(thread);
    }

    /**
     * Casts the response by the current type, which pairs with the check in onComplete that
     * requestType still equals type.
     */
    private void showResponse(BaseResponse response) {
        switch (type) {
            case 1:
                showActions((ChangeActionResponse) response);
                break;
            case 2:
                showPolicies((ChangePolicyResponse) response);
                break;
            case 3:
                showDemands((ChangeDemandResponse) response);
                break;
            case 4:
                showProviders((ChangeProviderResponse) response);
                break;
        }
    }

    /**
     * Builds the empty/retry view once and places it as the first child of guessList; every
     * successful render re-adds it there hidden.
     */
    private void addEmptyView() {
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.pull_to_refresh_empty, null, false);
        RelativeLayout rl_no_data = (RelativeLayout) emptyView.findViewById(R.id.rl_no_data);
        retryButton = (ImageButton) emptyView.findViewById(R.id.imageButton1);
        // The top margin is one sixth of the screen height; for example a 1920 px screen gives 320
        // px.
        int rl_height = ScreenUtils.getScreenHeight(getContext());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_no_data.getLayoutParams();
        params.setMargins(0, rl_height / 6, 0, 0);
        rl_no_data.setLayoutParams(params);
        emptyText = (TextView) emptyView.findViewById(R.id.no_data);
        emptyView.setVisibility(View.GONE);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button until onComplete runs stops repeated taps from sending
                // several requests at once.
                retryButton.setClickable(false);
                requestCollectList();
            }
        });

        ViewGroup.LayoutParams vp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        guessList.addView(emptyView, vp);
    }

    // Requests the next category after an empty result, unless all categories came back empty.
    private void requestNextAfterEmpty() {
        // Worked example: actions come back empty, so the start is set to 1 and policies are
        // requested. Policies and demands are also empty, so actions are requested again. When
        // that comes back empty too, type equals the start, the run is reset and the empty message
        // is shown.
        if (emptyStartType == 0) {
            emptyStartType = type;
        } else if (emptyStartType == type) {
            emptyStartType = 0;
            // Reuses whatever text the empty view already holds, because this path has no message
            // of its own.
            showEmptyMessage(emptyText.getText().toString());
            return;
        }
        requestCollectList();
    }

    /**
     * A null or empty result is skipped by immediately requesting the next category, until every
     * category has come back empty.
     */
    private void showActions(final ChangeActionResponse resp) {
        if (resp == null || resp.data.size() == 0) {
            requestNextAfterEmpty();
            return;
        }
        final ArrayList<FairAbsInfoNew> fairs = resp.data;
        int len = fairs.size();
        if (len > 0) {
            // Clears old rows before adding the new ones, keeping the hidden empty view.
            guessList.removeAllViews();
            emptyStartType = 0;
            emptyView.setVisibility(View.GONE);
            guessList.addView(emptyView);
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < len; i++) {
            final FairAbsInfoNew fair = fairs.get(i);
            View vg = inflater.inflate(R.layout.fair_lv_item, null, false);

            ImageView fair_img = (ImageView) vg.findViewById(R.id.iv_fair_img);
            TextView fair_title = (TextView) vg.findViewById(R.id.tv_fair_title);
            TextView fair_time = (TextView) vg.findViewById(R.id.tv_fair_time);
            TextView fair_unit = (TextView) vg.findViewById(R.id.tv_fair_unit);
            TextView fair_join_number = (TextView) vg.findViewById(R.id.tv_fair_join_number);
            TextView fair_flovers = (TextView) vg.findViewById(R.id.tv_fair_flovers);
            TextView fair_congratulations = (TextView) vg.findViewById(R.id.tv_fair_congratulations);
            TextView fair_status = (TextView) vg.findViewById(R.id.tv_fair_status);
            View root = vg.findViewById(R.id.touch_helper_item);

            if (!TextUtils.isEmpty(fair.eName)) {
                fair_title.setText(fair.eName);
            } else {
                fair_title.setText("");
            }
            if (!TextUtils.isEmpty(fair.sponsor)) {
                fair_unit.setText(fair.sponsor);
            } else {
                fair_unit.setText("");
            }

            fair_time.setText(fair.eTime);

            fair_join_number.setText(fair.joinNum + "");

            // The image width is a third of the screen width and the height is two thirds of that;
            // a 1080 px screen gives 360 by 240 px.
            ViewGroup.LayoutParams lp = fair_img.getLayoutParams();
            int width = ScreenUtils.getScreenWidth(getContext());
            lp.width = width / 3;
            lp.height = lp.width * 2 / 3;
            fair_img.setLayoutParams(lp);
            fair_img.setVisibility(View.VISIBLE);
            fair_flovers.setText(fair.flowerNum + "");
            fair_congratulations.setText(fair.congratulationNum + "");
            ImageLoader.getInstance().loadFallbackImage(fair.eLogo, fair_img);
            // Statuses 2 and 3 share the registration label; any other value keeps the label text
            // and colour from the row layout.
            switch (fair.eStatus) {
                case 2:
                case 3:
                    fair_status.setText(getResources().getString(R.string.action_status_registrate));
                    fair_status.setTextColor(getResources().getColor(R.color.blue));
                    break;
                case 4:
                    fair_status.setTextColor(getResources().getColor(R.color.attached_word_color));
                    fair_status.setText(getResources().getString(R.string.action_status_starting));
                    break;
                case 5:
                    fair_status.setTextColor(getResources().getColor(R.color.attached_word_color));
                    fair_status.setText(getResources().getString(R.string.action_status_end));
                    break;
            }
            // The click goes to the inflated touch-helper child, not to the whole row.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFairDetail(fair);
                }
            });

            guessList.addView(vg);
        }
    }

    /**
     * Passes the fair id as a string along with its name and status, under the extras keys that
     * the detail screen reads.
     */
    private void openFairDetail(FairAbsInfoNew fa) {
        if (fa == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getContext(), FairDetailActivity.class);
        intent.putExtra("com.ky.keyiwang.fairId", fa.eId + "");
        intent.putExtra("com.ky.keyiwang.title", fa.eName);
        intent.putExtra("com.ky.keyiwang.status", fa.eStatus);
        startActivity(intent);
    }

    private void showDemands(final ChangeDemandResponse resp) {
        if (resp == null || resp.data.size() == 0) {
            requestNextAfterEmpty();
            return;
        }
        final ArrayList<DemandInfo> demands = resp.data;
        int len = demands.size();
        // Uses the same clear-and-re-add pattern as showActions; resetting emptyStartType ends any
        // run of empty categories.
        if (len > 0) {
            guessList.removeAllViews();
            emptyStartType = 0;
            emptyView.setVisibility(View.GONE);
            guessList.addView(emptyView);
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < len; i++) {
            final DemandInfo demand = demands.get(i);
            View vg = inflater.inflate(R.layout.demand_list_item_layout, null, false);

            LinearLayout layout = (LinearLayout) vg.findViewById(R.id.ll_item);

            TextView title = (TextView) vg.findViewById(R.id.tv_title);

            TextView price = (TextView) vg.findViewById(R.id.tv_price);

            TextView industry = (TextView) vg.findViewById(R.id.tv_industry);

            TextView demand_type = (TextView) vg.findViewById(R.id.tv_demand_type);

            TextView address = (TextView) vg.findViewById(R.id.tv_adress);

            title.setText(demand.title);

            price.setText(demand.price);

            if (!TextUtils.isEmpty(demand.hangye)) {
                industry.setText(demand.hangye);
            } else {
                industry.setText("");
            }

            if (!TextUtils.isEmpty(demand.investtypename)) {
                demand_type.setText(demand.investtypename);
            } else {
                demand_type.setText("");
            }


            // The address is blank only when province and city are both empty; otherwise the two
            // are joined with a space.
            if (TextUtils.isEmpty(demand.province) && TextUtils.isEmpty(demand.city)) {
                address.setText("");
            } else {
                address.setText(demand.province + " " + demand.city);
            }
            // Demand rows open the shared detail screen through openResultDetail, which passes
            // type 1.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openResultDetail(demand.id);
                }
            });
            guessList.addView(vg);
        }
    }

    private void showPolicies(final ChangePolicyResponse resp) {
        if (resp == null || resp.data.size() == 0) {
            requestNextAfterEmpty();
            return;
        }
        final ArrayList<PolicyInforChange> policys = resp.data;
        int len = policys.size();
        // Uses the same clear-and-re-add pattern as showActions, which also ends a run of empty
        // categories.
        if (len > 0) {
            guessList.removeAllViews();
            emptyStartType = 0;
            emptyView.setVisibility(View.GONE);
            guessList.addView(emptyView);
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < len; i++) {
            final PolicyInforChange p = policys.get(i);
            View vg = inflater.inflate(R.layout.policy_list_item, null, false);

            View lllayout = vg.findViewById(R.id.touch_helper_item);

            TextView name = (TextView) vg.findViewById(R.id.tv_policy_list_title);

            name.setText(p.title);

            TextView agencyName = (TextView) vg.findViewById(R.id.tv_policy_list_agency_name);

            agencyName.setText(p.source);

            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first; otherwise the icon would not appear at its natural size.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_policy_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            name.setCompoundDrawables(drawable, null, null, null);
            name.setCompoundDrawablePadding(10);

            lllayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPolicyDetail(p);
                }
            });
            guessList.addView(vg);
        }
    }

    private void showProviders(final ChangeProviderResponse resp) {
        if (resp == null || resp.data.size() == 0) {
            requestNextAfterEmpty();
            return;
        }
        final ArrayList<ProviderInfo> providers = resp.data;
        int len = providers.size();
        // Uses the same clear-and-re-add pattern as the other row builders.
        if (len > 0) {
            guessList.removeAllViews();
            emptyStartType = 0;
            emptyView.setVisibility(View.GONE);
            guessList.addView(emptyView);
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < len; i++) {
            final ProviderInfo p = providers.get(i);
            View vg = inflater.inflate(R.layout.technology_services_item_layout, null, false);

            View view = vg.findViewById(R.id.ll_item);

            ImageView iv = (ImageView) vg.findViewById(R.id.iv_tec_service_img);

            TextView company_name = (TextView) vg.findViewById(R.id.tv_tec_company_name);

            TextView service_type = (TextView) vg.findViewById(R.id.tv_tec_service_type);
            // A null provider still gets an empty row, but with no image, text or click handler.
            if (p != null) {
                ImageLoader.getInstance().loadFallbackImage(p.facePhoto, iv);
                company_name.setText(p.companyName);
                service_type.setText(p.serviceRecom);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProviderDetail(p);
                    }
                });
            }
            guessList.addView(vg);
        }
    }

    /**
     * Any exception while resolving the class or starting the screen is printed, and the tap then
     * does nothing.
     */
    private void openProviderDetail(ProviderInfo p) {
        try {
            Intent intent = new Intent();
            // The detail screen class is looked up by name at run time rather than referenced
            // directly.
            Class<? extends BaseActivity> t = (Class<? extends BaseActivity>) Class.forName("com.ky.keyiwang.activity.TecServiceCompanyActivity");
            intent.setClass(getActivity(), t);
            intent.putExtra("com.ky.keyiwang.int", p.id);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the list item into a full PolicyInfor with the current user's channel and cloud ids.
     * It passes that object together with the id and the "policy" type to the shared information
     * detail screen.
     */
    private void openPolicyDetail(PolicyInforChange p) {
        if (p == null) {
            return;
        }
        PolicyInfor policy = new PolicyInfor();
        policy.id = p.id;
        policy.pics = p.pics;
        policy.source = p.source;
        policy.time = p.time;
        policy.title = p.title;
        policy.channelUserId = UserUtil.getChannelUserId();
        policy.channelId = UserUtil.getChannelId();
        policy.yunId = UserUtil.getYunId();
        Intent intent = new Intent();
        intent.putExtra("id", p.id);
        intent.putExtra("type", "policy");
        intent.putExtra("com.ky.keyiwang.content", policy);
        intent.setClass(getContext(), InformationDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Handles the three actions registered in createView: a recount of local favourites, a request
     * for the next suggestion category, and a reload of category names into the grid.
     */
    public class DeleteBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // getAction is compared without a null check, so only intents carrying one of the
            // filtered actions are expected here.
            if (action.equals("action.refresh.collect")) {
                loadCollectedItems();
            } else if (action.equals("action.refresh.collect_change")) {
                requestCollectList();
            } else if (action.equals("action.refresh.collect.type")) {
                typeAdapter.setTypes(loadTypeNames());
            }

        }
    }

}
