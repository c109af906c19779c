/*
 * Drives a home screen that fetches three server payloads and turns them into banners, a notice
 * marquee, activity cards, topic and content grids, and links to list, web and detail screens.
 * loadData calls refreshData, and so does each onResume until the first render. refreshData starts
 * the home, content and topic requests and then stores a default channel. Pull-to-refresh repeats
 * only the three requests. The home response is kept in homeInfo and handed by renderHomeInfo to
 * the setup methods, which fill parallel URL lists that the banner click handler later reads by
 * position.
 */
package com.ky.keyiwang.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.velmetia.middleplugin.toast.EventKeys;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.velmetia.middleplugin.view.UpView;
import com.velmetia.multivideo.activity.MultiVideoActivity;
import com.ky.keyiimageview.RoundAngleImageView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.DuliAppAdapter;
import com.ky.keyiwang.adapter.HomePageContentAdapter;
import com.ky.keyiwang.adapter.TecTopicAdapter;
import com.ky.keyiwang.activity.CollegeListActivity;
import com.ky.keyiwang.activity.DemandListActivity;
import com.ky.keyiwang.activity.ExpertListActivity;
import com.ky.keyiwang.activity.InformationCenterActivity;
import com.ky.keyiwang.activity.InformationDetailActivity;
import com.ky.keyiwang.activity.OfflineActionActivity;
import com.ky.keyiwang.activity.SearchActivity;
import com.ky.keyiwang.activity.TecListActivity;
import com.ky.keyiwang.activity.WebViewActivity;
import com.ky.keyiwang.activity.assessment.TecEvaluationActivity;
import com.ky.keyiwang.activity.city.FairDetailActivity;
import com.ky.keyiwang.protocol.data.GetHomePageContentResponse;
import com.ky.keyiwang.protocol.data.GetTecTopiclistResponse;
import com.ky.keyiwang.protocol.data.KeYiHomeResponse;
import com.ky.keyiwang.protocol.data.mode.AdsInfo;
import com.ky.keyiwang.protocol.data.mode.HomePageContentInfo;
import com.ky.keyiwang.protocol.data.mode.KeYiActionListInfor;
import com.ky.keyiwang.protocol.data.mode.KeYiHomeInfor;
import com.ky.keyiwang.protocol.data.mode.KeYiNoticeListInfor;
import com.ky.keyiwang.protocol.data.mode.OfflineActionInfo;
import com.ky.keyiwang.protocol.data.mode.TecAdsInfo;
import com.ky.keyiwang.protocol.data.mode.TecTopicInfo;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.MyGridView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.DuliAppResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.AdUtils;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own banner adapter and delegate for both banners, so fillBannerItem and
 * onBannerItemClick tell the two apart by comparing the banner argument with qaBanner and
 * tecBanner.
 */
public class HomeFragment extends LazyBaseFragment implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, BGABanner.Delegate, BGABanner.Adapter {

    /**
     * Callback the host activity receives when the home view takes over; onAttach casts the
     * activity to this type.
     */
    public interface OnWebLoadListener {

        /**
         * Every call made in this class passes an empty url and false.
         */
        void onWebLoad(String url, boolean showProgress);
    }

    /**
     * Lets an outside owner react to the section "more" links; it stays null until
     * setMoreClickListener is called, and dispatchMoreClick skips the call in that case.
     */
    public interface OnMoreClickListener {

        /**
         * Receives 0 from the action "more" layout and 1 from the innovation activity "more"
         * layout.
         */
        void onMoreClick(int itemPosition);
    }

    /**
     * Channel grid; its visibility is what isGridShowing reports, and it is hidden whenever the
     * home list is shown.
     */
    private GridView cityGrid;
    private DuliAppAdapter cityAdapter;

    private SwipeRefreshLayout refreshLayout;

    private ImageView searchImage;
    private BGABanner qaBanner;
    private BGABanner tecBanner;
    private LinearLayout tecAdsLayout;

    /**
     * Copy of homeInfo.adPics that setupAdPics splits into picUrls and linkUrls.
     */
    private ArrayList<AdsInfo> adPicList = new ArrayList<>();
    /**
     * Filled in the same loop as linkUrls, so index i of each belongs to the same ad; the banner
     * shows picUrls, and a click at position i opens linkUrls at i.
     */
    private List<String> picUrls = new ArrayList<>();
    private List<String> linkUrls = new ArrayList<>();

    /**
     * These three lists are built from homeInfo.adsList in one pass, so index i holds the image,
     * target url and title of the same tech ad; onBannerItemClick reads url and title by the
     * clicked position.
     */
    private List<String> tecAdImgUrls = new ArrayList<>();
    private List<String> tecAdUrls = new ArrayList<>();
    private List<String> tecAdTitles = new ArrayList<>();

    private UpView marqueeView;
    private ImageView dynamicImage;
    private TextView tecText;
    private TextView patentText;
    private TextView demandText;
    private TextView expertText;
    private TextView collegeText;
    private LinearLayout dynamicLayout;
    private LinearLayout fairListLayout;

    private LinearLayout actionMoreLayout;

    /**
     * Marquee rows, rebuilt from scratch by setupNotices on every render.
     */
    private ArrayList<View> noticeViews = new ArrayList<View>();

    /**
     * Set only at the end of renderHomeInfo, that is once a home response with data has been
     * drawn; until then each onResume calls refreshData again.
     */
    private boolean loaded = false;

    /**
     * Reused list handed to tecTopicAdapter; loadTecTopics clears and refills it instead of
     * replacing it.
     */
    private ArrayList<TecTopicInfo> tecTopics = new ArrayList<>();

    private MyGridView tecTopicGrid;
    private TecTopicAdapter tecTopicAdapter;

    private MyGridView tecTransferGrid;
    private HomePageContentAdapter tecTransferAdapter;
    private MyGridView productSolutionsGrid;
    private HomePageContentAdapter productSolutionsAdapter;
    private MyGridView specialServiceGrid;
    private HomePageContentAdapter specialServiceAdapter;

    /**
     * Latest home payload; renderHomeInfo and every setup method read it, so they must only run
     * after loadHomeData has assigned it.
     */
    private KeYiHomeInfor homeInfo;
    private OnWebLoadListener pageLoadListener;

    private OnMoreClickListener moreClickListener;



    private LinearLayout resLayout;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from the XML are not applied
        // here; initView looks up every view in rootView, so this must have run first.
        rootView = inflater.inflate(R.layout.home_fragment_layout, null, false);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {

        // For the ad banner, an empty link, a second tap inside the fast-click window, or no
        // network each end the click; only when all pass is the link opened and an event logged.
        if (banner == qaBanner) {
            String url = linkUrls.get(position);

            if (TextUtils.isEmpty(url)) {

                return;
            }

            if (FastClickGuard.isFastClick()) {

                return;
            }

            if (!NetworkUtil.isNetworkAvailable(getActivity())) {

                ToastUtil.show(getActivity(), getString(R.string.exception_net_error));

                return;
            }

            AdUtils.openLink(getActivity(), url);

            // position is zero-based, so the first ad logs the prefix followed by 1, the second by
            // 2.
            MobclickAgent.onEvent(getActivity(), EventKeys.HOME_AD_PREFIX + (position + 1));

        } else if (banner == tecBanner) {

            // The tech banner skips the empty-link and fast-click checks; openWebPage still stops
            // with a toast when offline.
            MobclickAgent.onEvent(getActivity(), EventKeys.TEC_INNOVATION_SERVICE_AD_PREFIX + (position + 1));

            openWebPage(tecAdUrls.get(position), tecAdTitles.get(position));
        }
    }

    public void setMoreClickListener(OnMoreClickListener moreClickListener) {

        this.moreClickListener = moreClickListener;
    }

    @Override
    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {

        // model is one of the strings given to setData, from picUrls or tecAdImgUrls; Glide loads
        // it into the item and shows the failure drawable if loading fails.
        RequestOptions options = new RequestOptions().error(R.drawable.img_down_fail);

        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(model);
        requestBuilder.apply(options);
        // The cast assumes each banner item view is an ImageView.
        requestBuilder.into((ImageView) itemView);
    }

    @Override
    protected void initView() {

        // The grid reports taps to this fragment's onItemClick.
        cityGrid = (GridView) rootView.findViewById(R.id.gv_city);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.rv_home_list);
        cityAdapter = new DuliAppAdapter(getActivity());
        cityGrid.setAdapter(cityAdapter);
        cityGrid.setOnItemClickListener(this);

        fairListLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_fair_list);
        dynamicLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_dynamic);

        searchImage = (ImageView) rootView.findViewById(R.id.iv_home_search);

        qaBanner = (BGABanner) rootView.findViewById(R.id.banner_qa_accordion);
        tecBanner = (BGABanner) rootView.findViewById(R.id.banner_tec);
        tecAdsLayout = (LinearLayout) rootView.findViewById(R.id.ll_tec_ads);
        marqueeView = (UpView) rootView.findViewById(R.id.marquee_notification);
        dynamicImage = (ImageView) rootView.findViewById(R.id.iv_dynamic);
        tecText = (TextView) rootView.findViewById(R.id.tv_tec);
        patentText = (TextView) rootView.findViewById(R.id.tv_patent);
        demandText = (TextView) rootView.findViewById(R.id.tv_demand);
        expertText = (TextView) rootView.findViewById(R.id.tv_expert);
        collegeText = (TextView) rootView.findViewById(R.id.tv_college);
        actionMoreLayout = (LinearLayout) rootView.findViewById(R.id.ll_action_more);
        // The four service images and two "more" layouts go straight to onClick; the other
        // clickable views are wired in bindClickListeners.
        rootView.findViewById(R.id.iv_policy_pair).setOnClickListener(this);
        rootView.findViewById(R.id.iv_enterprise_diagnosis).setOnClickListener(this);
        rootView.findViewById(R.id.iv_technical_evaluation).setOnClickListener(this);
        rootView.findViewById(R.id.iv_video_docking).setOnClickListener(this);
        rootView.findViewById(R.id.ll_innovation_activity_more).setOnClickListener(this);
        rootView.findViewById(R.id.ll_tec_topic_more).setOnClickListener(this);

        tecTopicGrid = (MyGridView) rootView.findViewById(R.id.gv_tec_topic_list);
        tecTopicAdapter = new TecTopicAdapter(getActivity());
        tecTopicGrid.setAdapter(tecTopicAdapter);

        tecTransferGrid = (MyGridView) rootView.findViewById(R.id.gv_tec_transfer_list);
        // The three content grids share HomePageContentAdapter and differ only in the int passed
        // to it, 0, 1 and 2; loadHomePageContent fills each from its own list.
        tecTransferAdapter = new HomePageContentAdapter(getActivity(), 0);
        tecTransferGrid.setAdapter(tecTransferAdapter);

        productSolutionsGrid = (MyGridView) rootView.findViewById(R.id.gv_product_solutions_list);
        productSolutionsAdapter = new HomePageContentAdapter(getActivity(), 1);
        productSolutionsGrid.setAdapter(productSolutionsAdapter);

        specialServiceGrid = (MyGridView) rootView.findViewById(R.id.gv_special_service_list);
        specialServiceAdapter = new HomePageContentAdapter(getActivity(), 2);
        specialServiceGrid.setAdapter(specialServiceAdapter);



        resLayout = (LinearLayout) rootView.findViewById(R.id.ll_res);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // dpToPx converts 2 dp to pixels for the device density.
            resLayout.setElevation(ScreenUtils.dpToPx(2.0F));
        } else {
            // No elevation before Lollipop, so draw a border instead
            resLayout.setBackgroundResource(R.drawable.shape_gray_border_white_bg_3dp);
        }

        // Both helpers use fields found above, so they must stay after the lookups.
        setupRefresh();
        bindClickListeners();
    }

    @Override
    protected void loadData() {

        // Lazy-load entry point; runs the same full reload that onResume repeats before the first
        // render.
        refreshData();
    }

    public boolean isGridShowing() {

        // Returns false before initView has found the grid.
        return cityGrid != null && cityGrid.getVisibility() == View.VISIBLE;
    }

    public void showHomeView() {

        // Assumes initView has run; both fields are null before that.
        cityGrid.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        if (pageLoadListener != null) {

            pageLoadListener.onWebLoad("", false);
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // The cast throws ClassCastException when the host activity does not implement
        // OnWebLoadListener.
        pageLoadListener = (OnWebLoadListener) getActivity();
    }

    @Override
    public void onClick(View view) {

        // Drops a tap that comes too soon after the previous one, for every view routed here.
        if (FastClickGuard.isFastClick()) {

            return;
        }

        // Cases that open a native screen only set this, and the launch happens once after the
        // switch; cases that open a web page, video or search start it themselves and leave it
        // null.
        Class<?> activityClass = null;

        switch (view.getId()) {

            // This case and the diagnosis case open fixed web pages after logging their page-view
            // event; openWebPage still refuses when offline.
            case R.id.iv_policy_pair:
                MobclickAgent.onEvent(getActivity(), EventKeys.POLICY_MATCH_PAGE_VIEW);
                openWebPage("https://zcznz.portal.example/znz/h5/visitornew/sharepage", "政策速配");
                break;

            case R.id.iv_enterprise_diagnosis:
                MobclickAgent.onEvent(getActivity(), EventKeys.HIGH_DIAGNOSIS_PAGE_VIEW);
                openWebPage("https://xm.portal.example/zcfw/gqcp/", "高企诊断");
                break;

            case R.id.iv_technical_evaluation:
                MobclickAgent.onEvent(getActivity(), EventKeys.TEC_ASSESSMENT_PAGE_VIEW);
                activityClass = TecEvaluationActivity.class;

                break;

            case R.id.iv_video_docking:
                MobclickAgent.onEvent(getActivity(), EventKeys.VIDEO_DOCKING_PAGE_VIEW);
                openMultiVideo();
                break;

            case R.id.iv_home_search:

                openSearch();
                break;


            // The two "more" layouts do not navigate here; they pass 0 or 1 to moreClickListener.
            case R.id.ll_action_more:
                dispatchMoreClick(0);

                break;

            case R.id.ll_innovation_activity_more:
                dispatchMoreClick(1);

                break;

            case R.id.ll_tec_topic_more:
                MobclickAgent.onEvent(getActivity(), EventKeys.TEC_TOPIC_MORE);
                openWebPage("https://www.portal.example/tec/zt/5/1", "技术专题");
                break;

            // Reads the patent url from ApiConfig at click time and logs no event, unlike the
            // other list entries.
            case R.id.tv_patent:
                String url = ApiConfig.getInstance().patentUrl;
                String title = getString(R.string.patent);
                openWebPage(url, title);
                break;

            case R.id.tv_tec:
                MobclickAgent.onEvent(getActivity(), EventKeys.TEC_LIST_PAGE_VIEW);
                activityClass = TecListActivity.class;
                break;

            case R.id.tv_demand:
                MobclickAgent.onEvent(getActivity(), EventKeys.DEMAND_LIST_PAGE_VIEW);
                activityClass = DemandListActivity.class;
                break;

            case R.id.tv_expert:
                MobclickAgent.onEvent(getActivity(), EventKeys.EXPERT_LIST_PAGE_VIEW);
                activityClass = ExpertListActivity.class;
                break;

            case R.id.tv_college:
                MobclickAgent.onEvent(getActivity(), EventKeys.COLLEGE_LIST_PAGE_VIEW);
                activityClass = CollegeListActivity.class;
                break;
            // Opens the information screen without logging an event.
            case R.id.iv_dynamic:
                activityClass = InformationCenterActivity.class;
                break;

            // Unknown ids leave activityClass null, so nothing opens.
            default:
                break;
        }

        if (activityClass != null) {
            openActivity(activityClass);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // cityAdapter is set in initView, so this check only fails before initView.
        if (cityAdapter != null) {

            // Stores the tapped channel, then swaps the grid for the home list.
            onChannelSelected((DuliAppResponse.DuliApp) cityAdapter.getItem(position));

            cityGrid.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);

            if (pageLoadListener != null) {

                pageLoadListener.onWebLoad("", false);
            }

            // Reloads home data and topics for the new choice, but not the page content sections.
            loadHomeData();
            loadTecTopics();

            // Announces the change to other screens through a broadcast.
            sendCollectChangeBroadcast();
        }
    }

    @Override
    public void onRefresh() {

        // Unlike refreshData, a pull only repeats the three requests and keeps the stored channel
        // and view visibility; the spinner is stopped in loadHomeData's callback.
        loadHomeData();
        loadHomePageContent();
        loadTecTopics();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Retry until the home data has been rendered once
        if (!loaded) {

            // refreshData also stores the default channel again, replacing any channel picked
            // while loaded was still false.
            refreshData();
        }
    }

    private void openFair(KeYiActionListInfor actionListInfor) {

        Intent intent = new Intent();
        intent.setClass(getContext(), FairDetailActivity.class);
        // eId is concatenated with "", so the extra is always a String.
        intent.putExtra("com.ky.keyiwang.fairId", actionListInfor.eId + "");
        intent.putExtra("com.ky.keyiwang.title", actionListInfor.eName);
        startActivity(intent);
    }

    private void onChannelSelected(DuliAppResponse.DuliApp duliApp) {

        // Persisted as JSON through LoginStore and also set in memory on UserUtil; a null JSON
        // result is saved as an empty string.
        Gson gson = new Gson();
        String dataJson = gson.toJson(duliApp);

        LoginStore.saveDuliAppJson(dataJson != null ? dataJson : "");
        UserUtil.setDuliApp(duliApp);

        if (pageLoadListener != null) {

            pageLoadListener.onWebLoad("", false);
        }
    }

    private void openActivity(Class<?> activityClass) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), activityClass);
        startActivity(intent);
    }

    /**
     * Shared by the service images, the patent entry, the topic "more" link and the tech banner;
     * offline it only shows a toast and opens nothing.
     */
    private void openWebPage(String url, String title) {

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {

            ToastUtil.show(getActivity(), getString(R.string.exception_net_error));

            return;
        }

        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The url goes under this key and the title under "title".
        intent.putExtra("com.ky.keyiwang.string", url);
        intent.putExtra("title", title);

        startActivity(intent);
    }

    private void refreshData() {

        // The three requests start before the default channel below is stored.
        loadHomeData();
        loadHomePageContent();
        loadTecTopics();

        cityGrid.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        // Default to the nationwide channel
        DuliAppResponse.DuliApp duliApp = new DuliAppResponse.DuliApp();
        // This id is what openInformationDetail compares the stored channel against.
        duliApp.channelId = "keyi";
        duliApp.channelName = "全国";
        duliApp.channelUserId = "";
        duliApp.yunId = "1";

        // Saves the default and notifies the listener, the same path a grid pick takes.
        onChannelSelected(duliApp);
    }

    private void loadHomePageContent() {

        // Sent with no parameters.
        final HashMap<String, String> params = new HashMap<>();

        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().homePageContentUrl);
        request.setResponseClass(GetHomePageContentResponse.class);
        request.setParams(params);

        // TaskUtil runs the request and calls back with a task type; the returned thread is passed
        // to trackThread.
        final Thread requestThread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int taskType, final KyException exception, Bundle params) {

                // 1 is the success value here. Any other value goes to showNetworkError.
                if (taskType == 1) {

                    final GetHomePageContentResponse response =
                            (GetHomePageContentResponse) request.getResponse();

                    // A null response or null data leaves all three sections as they were;
                    // otherwise each is shown with its list when non-empty and hidden when null or
                    // empty, e.g. tecTransfer with 3 items and empty productSolutions shows the
                    // first section and hides the second.
                    if (response != null && response.data != null) {
                        ArrayList<HomePageContentInfo> tecTransferAdsList = response.data.tecTransfer;
                        if (tecTransferAdsList != null && tecTransferAdsList.size() > 0) {
                            rootView.findViewById(R.id.ll_tec_transfer).setVisibility(View.VISIBLE);
                            tecTransferAdapter.setItems(response.data.tecTransfer);
                        } else {
                            rootView.findViewById(R.id.ll_tec_transfer).setVisibility(View.GONE);
                        }

                        ArrayList<HomePageContentInfo> productSolutionsList = response.data.productSolutions;
                        if (productSolutionsList != null && productSolutionsList.size() > 0) {
                            rootView.findViewById(R.id.ll_product_solutions).setVisibility(View.VISIBLE);
                            productSolutionsAdapter.setItems(response.data.productSolutions);
                        } else {
                            rootView.findViewById(R.id.ll_product_solutions).setVisibility(View.GONE);
                        }

                        ArrayList<HomePageContentInfo> specialServiceList = response.data.specialService;
                        if (specialServiceList != null && specialServiceList.size() > 0) {
                            rootView.findViewById(R.id.ll_special_service).setVisibility(View.VISIBLE);
                            specialServiceAdapter.setItems(response.data.specialService);
                        } else {
                            rootView.findViewById(R.id.ll_special_service).setVisibility(View.GONE);
                        }
                    }

                } else {

                    // Each of the three requests reports its own failure, so one failed refresh
                    // can call this up to three times.
                    showNetworkError(taskType, exception);
                }
            }
        });

        trackThread(requestThread);
    }

    private void loadTecTopics() {

        final HashMap<String, String> params = new HashMap<>();
        // The request carries a single top parameter with the value 4.
        params.put("top", "4");

        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().tecTopicListUrl);
        request.setResponseClass(GetTecTopiclistResponse.class);
        request.setParams(params);

        final Thread requestThread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int taskType, final KyException exception, Bundle params) {

                if (taskType == 1) {

                    final GetTecTopiclistResponse response =
                            (GetTecTopiclistResponse) request.getResponse();

                    // A null or empty list hides the topic section; otherwise tecTopics is
                    // cleared, refilled and passed to the adapter again.
                    if (response != null && response.data != null && response.data.size() > 0) {
                        rootView.findViewById(R.id.ll_tec_topic).setVisibility(View.VISIBLE);
                        tecTopics.clear();
                        tecTopics.addAll(response.data);
                        tecTopicAdapter.setData(tecTopics);
                    } else {
                        rootView.findViewById(R.id.ll_tec_topic).setVisibility(View.GONE);
                    }

                } else {

                    showNetworkError(taskType, exception);
                }
            }
        });

        trackThread(requestThread);
    }

    private void loadHomeData() {

        final HashMap<String, String> params = new HashMap<>();

        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().keYiHomeUrl);
        request.setResponseClass(KeYiHomeResponse.class);
        request.setParams(params);

        final Thread requestThread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int taskType, final KyException exception, Bundle params) {

                // Stops the pull spinner first on success and failure alike, so a failed request
                // does not leave it spinning; no other callback stops it.
                if (refreshLayout.isRefreshing()) {

                    refreshLayout.setRefreshing(false);
                }

                if (taskType == 1) {

                    final KeYiHomeResponse response =
                            (KeYiHomeResponse) request.getResponse();

                    // Only a response with data replaces homeInfo and marks the page loaded via
                    // renderHomeInfo; a successful but empty response keeps the old content and
                    // leaves loaded false.
                    if (response != null && response.data != null) {

                        homeInfo = response.data;

                        renderHomeInfo();
                    }

                } else {

                    showNetworkError(taskType, exception);
                }
            }
        });

        trackThread(requestThread);
    }

    private void bindClickListeners() {

        // Both banners report taps to onBannerItemClick with this fragment as delegate; the images
        // and text entries go to onClick.
        searchImage.setOnClickListener(this);
        qaBanner.setDelegate(this);
        tecBanner.setDelegate(this);
        dynamicImage.setOnClickListener(this);
        tecText.setOnClickListener(this);
        patentText.setOnClickListener(this);
        demandText.setOnClickListener(this);
        expertText.setOnClickListener(this);
        collegeText.setOnClickListener(this);
        actionMoreLayout.setOnClickListener(this);
    }

    private void setupRefresh() {

        refreshLayout.setOnRefreshListener(this);
        // The spinner needs a 100-pixel pull to fire and travels from 100 to 200 pixels, scaling
        // as it appears.
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        refreshLayout.setProgressViewOffset(true, 100, 200);
    }

    private void openMultiVideo() {

        Intent intent = new Intent();
        intent.setClass(getActivity(), MultiVideoActivity.class);
        startActivity(intent);
    }

    private void openSearch() {

        Intent intent = new Intent();
        intent.setClass(getContext(), SearchActivity.class);
        startActivity(intent);
    }

    private void sendCollectChangeBroadcast() {

        Intent intent = new Intent();
        // Sent as an implicit broadcast, so only receivers registered for this exact action string
        // get it.
        intent.setAction("action.refresh.collect_change");
        getContext().sendBroadcast(intent);
    }

    private void setupAdPics() {

        // Refilled from homeInfo.adPics, which renderHomeInfo only passes here when non-null and
        // non-empty; addAll would throw on null.
        adPicList.clear();

        adPicList.addAll(homeInfo.adPics);
        linkUrls.clear();
        picUrls.clear();

        if (adPicList == null || adPicList.size() == 0) {
            return;
        }

        // One pass fills both lists in the same order, e.g. two ads give picUrls [p0, p1] and
        // linkUrls [l0, l1].
        for (int i = 0; i < adPicList.size(); i++) {

            linkUrls.add(adPicList.get(i).link);

            picUrls.add(adPicList.get(i).pic);
        }

        // The fragment is set as adapter before the data, so fillBannerItem draws each picture
        // URL.
        qaBanner.setAdapter(this);
        if (picUrls.size() != 0) {

            qaBanner.setData(picUrls, null);
        }
    }

    private void renderHomeInfo() {

        // Each section is built only when its list is non-empty and hidden otherwise.
        ArrayList<KeYiActionListInfor> actionList = homeInfo.actionList;
        if (actionList != null && actionList.size() > 0) {
            setupOnlineAction();
            rootView.findViewById(R.id.ll_onLine_action).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_onLine_action).setVisibility(View.GONE);
        }

        ArrayList<KeYiNoticeListInfor> noticeList = homeInfo.noticeList;
        if (noticeList == null || noticeList.size() == 0) {
            dynamicLayout.setVisibility(View.GONE);
        } else {
            dynamicLayout.setVisibility(View.VISIBLE);
            setupNotices();
        }

        ArrayList<OfflineActionInfo> actList = homeInfo.actList;
        if (actList != null && actList.size() > 0) {
            rootView.findViewById(R.id.ll_offline_action).setVisibility(View.VISIBLE);
            setupOfflineActions();
        } else {
            rootView.findViewById(R.id.ll_offline_action).setVisibility(View.GONE);
            // Also drops cards from an earlier render so none linger behind the hidden section.
            fairListLayout.removeAllViews();
        }

        // When adPics is null or empty, setupAdPics is skipped and the banner keeps its previous
        // pictures and links.
        if (homeInfo.adPics != null && homeInfo.adPics.size() > 0) {
            setupAdPics();
        }

        if (homeInfo.adsList != null && homeInfo.adsList.size() > 0) {
            tecAdsLayout.setVisibility(View.VISIBLE);
            setupTecAds();
        } else {
            tecAdsLayout.setVisibility(View.GONE);
        }

        // Reached on every run, even if every section came back empty.
        loaded = true;
    }

    private void setupTecAds() {

        // The lists are cleared before the empty check, so with no ads they stay empty;
        // renderHomeInfo hides the layout in that case.
        tecAdUrls.clear();
        tecAdImgUrls.clear();
        tecAdTitles.clear();

        ArrayList<TecAdsInfo> adsList = homeInfo.adsList;
        if (adsList == null || adsList.size() <= 0) {
            return;
        }

        // Adding to all three lists in the same order keeps url, image and title at the same
        // index.
        for (int i = 0; i < homeInfo.adsList.size(); i++) {

            tecAdUrls.add(homeInfo.adsList.get(i).url);

            tecAdImgUrls.add(homeInfo.adsList.get(i).img);

            tecAdTitles.add(homeInfo.adsList.get(i).title);
        }

        tecBanner.setAdapter(this);
        if (tecAdImgUrls.size() != 0) {

            tecBanner.setData(tecAdImgUrls, null);
        }
    }

    private void setupNotices() {

        noticeViews.clear();

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Each notice gets its own inflated row; an empty title leaves the layout's default text,
        // and a tap opens the detail for that notice's id.
        for (int i = 0; i < homeInfo.noticeList.size(); i++) {
            final KeYiNoticeListInfor notice = homeInfo.noticeList.get(i);
            View view = inflater.inflate(R.layout.scroll_banner_layout, null, false);
            TextView titleTv = (TextView) view.findViewById(R.id.tv_textview);
            titleTv.setTextColor(getResources().getColor(R.color.domain_word_color));
            if (!TextUtils.isEmpty(notice.title)) {
                titleTv.setText(notice.title);
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    openInformationDetail(notice.id);
                }
            });

            noticeViews.add(view);
        }

        // The marquee receives the freshly built list on each render.
        marqueeView.setViews(noticeViews);
    }

    private void setupOfflineActions() {

        // Old cards are removed first so a refresh does not stack new cards under old ones.
        fairListLayout.removeAllViews();
        final ArrayList<OfflineActionInfo> actList = homeInfo.actList;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (actList == null) {
            return;
        }
        for (int i = 0; i < actList.size(); i++) {

            final OfflineActionInfo actInfo = actList.get(i);

            View view = inflater.inflate(R.layout.home_fair_item, null, false);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_home_fair_item);
            RoundAngleImageView imageView =
                    (RoundAngleImageView) view.findViewById(R.id.iv_home_fair_item_pic);
            TextView titleText = (TextView) view.findViewById(R.id.tv_home_fair_item_title);
            TextView timeText = (TextView) view.findViewById(R.id.tv_home_fair_item_time);
            TextView adress = (TextView) view.findViewById(R.id.tv_home_fair_item_adress);
            TextView price = (TextView) view.findViewById(R.id.tv_home_fair_item_price);
            TextView state = (TextView) view.findViewById(R.id.tv_home_fair_item_state);

            // Each card is a fresh inflation, so fields skipped below keep the layout's default
            // text.
            ImageLoader.getInstance().loadFallbackImage(actInfo.actImg, imageView);
            if (!TextUtils.isEmpty(actInfo.actTitle)) {
                titleText.setText(actInfo.actTitle);
            }
            if (!TextUtils.isEmpty(actInfo.actTime)) {
                timeText.setText(actInfo.actTime);
            }
            // Province and city are joined by a space, with an empty part replaced by "": province
            // P without a city gives "P ", city C without a province gives " C", and both empty
            // leave the text as inflated.
            if (!TextUtils.isEmpty(actInfo.province) || !TextUtils.isEmpty(actInfo.city)) {
                adress.setText((TextUtils.isEmpty(actInfo.province) ? "" : actInfo.province) + " "
                        + (TextUtils.isEmpty(actInfo.city) ? "" : actInfo.city));
            }
            if (!TextUtils.isEmpty(actInfo.actPriceDesc)) {
                price.setText(actInfo.actPriceDesc);
            } else {
                price.setText("");
            }

            // The state label is hidden when there is no description.
            if (!TextUtils.isEmpty(actInfo.actStateDesc)) {
                state.setVisibility(View.VISIBLE);
                state.setText(actInfo.actStateDesc);
            } else {
                state.setVisibility(View.GONE);
                state.setText("");
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String url = actInfo.actUrl;
                    // A card without a url ignores taps.
                    if (TextUtils.isEmpty(url)) {

                        return;
                    }

                    String loginUserId = UserUtil.getUserId();

                    if (!TextUtils.isEmpty(loginUserId)) {

                        // Appends the user id with ? or & as the url needs, e.g. "page" with user
                        // 42 gives "page?userId=42" and "page?x=1" gives "page?x=1&userId=42";
                        // with no logged-in user the url is unchanged.
                        url = url + (url.contains("?") ? "&" : "?") + "userId=" + loginUserId;
                    }

                    OfflineActionActivity.start(getActivity(), url);
                }
            });
            fairListLayout.addView(view);
        }
    }

    private void setupOnlineAction() {

        // Only the first entry is shown; renderHomeInfo calls this only for a non-empty list.
        final KeYiActionListInfor keYiActionListInfor = homeInfo.actionList.get(0);
        rootView.findViewById(R.id.ll_onLine_action).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                openFair(keYiActionListInfor);
            }
        });
        RoundAngleImageView imageView =
                (RoundAngleImageView) rootView.findViewById(R.id.iv_online_action_img);
        TextView textView = (TextView) rootView.findViewById(R.id.tv_online_action_title);
        TextView timeText = (TextView) rootView.findViewById(R.id.tv_online_action_time);
        ImageView state = (ImageView) rootView.findViewById(R.id.iv_onLine_action_state);

        ImageLoader.getInstance().loadFallbackImage(keYiActionListInfor.eLogo, imageView);
        textView.setText(keYiActionListInfor.eName);
        timeText.setText(keYiActionListInfor.eTime);

        // The status matches by either its code or its description: codes 2 or 3 pick the first
        // icon, 4 the second, 5 the third, and no match leaves the icon the view already had.
        if ("2".equals(keYiActionListInfor.eStatus) || "预告中".equals(keYiActionListInfor.eStatusDesc)
                || "3".equals(keYiActionListInfor.eStatus) || "报名中".equals(keYiActionListInfor.eStatusDesc)) {
            state.setImageResource(R.drawable.ic_action_status_regis);
        } else if ("4".equals(keYiActionListInfor.eStatus) || "进行中".equals(keYiActionListInfor.eStatusDesc)) {
            state.setImageResource(R.drawable.ic_action_status_starting);
        } else if ("5".equals(keYiActionListInfor.eStatus) || "已结束".equals(keYiActionListInfor.eStatusDesc)) {
            state.setImageResource(R.drawable.ic_action_status_end);
        }
    }

    private void openInformationDetail(int id) {

        Intent intent = new Intent();
        // The id is passed as an int extra.
        intent.putExtra("id", id);
        // The nationwide "keyi" channel uses NEWS_TYPES[0]. Every other channel uses
        // NEWS_TYPES[3].
        intent.putExtra("type", "keyi".equals(UserUtil.getChannelId()) ?
                InformationDetailActivity.NEWS_TYPES[0] : InformationDetailActivity.NEWS_TYPES[3]);
        intent.setClass(getActivity(), InformationDetailActivity.class);
        startActivity(intent);
    }

    private void dispatchMoreClick(int pos) {

        // With no listener set, the tap is ignored.
        if (moreClickListener != null) {

            moreClickListener.onMoreClick(pos);
        }
    }
}
