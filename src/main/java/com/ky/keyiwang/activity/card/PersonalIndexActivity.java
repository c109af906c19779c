/*
 * Shows a user's public profile page: avatar, name and company from the launch extras, a chat
 * button, and two tabbed fragments for that user's technology and demand lists. onCreate closes at
 * once without a user id; otherwise it makes the status bar translucent before setting the layout.
 * initViews then wires the toolbar and chat button, and builds the tab indicator and ViewPager.
 * initIndicator must run first, since it binds the indicator to the ViewPager. An AppBarLayout
 * offset listener switches the toolbar title, icon and background as the header collapses.
 */
package com.ky.keyiwang.activity.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imnjh.imagepicker.util.SystemUtil;
import com.velmetia.middleplugin.toast.EventKeys;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.indicator.CommonNavigator;
import com.ky.indicator.IPagerIndicator;
import com.ky.indicator.IPagerTitleView;
import com.ky.indicator.IndicatorHelper;
import com.ky.indicator.LinePagerIndicator;
import com.ky.indicator.MagicIndicator;
import com.ky.indicator.NavigatorAdapter;
import com.ky.indicator.ScaleTransitionPagerTitleView;
import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.activity.StatusBarHelper;
import com.ky.keyiwang.adapter.TabFragmentAdapter;
import com.ky.keyiwang.fragment.PersonalDemandFragment;
import com.ky.keyiwang.fragment.PersonalTecFragment;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.NoScrollViewPager;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.utils.NetworkUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersonalIndexActivity extends SideTransitionBaseActivity {

    /**
     * Required; an empty id closes the page. The same id is passed to both fragments and used to
     * open the chat session.
     */
    private String userId = ""; //用户id
    private Toolbar toolbar; //标题栏
    private AppBarLayout appBar;

    /**
     * Read with a "" default, so the toolbar title never contains the text "null".
     */
    private String showName = ""; //用户名称
    private String compName = ""; //公司名称
    private String facePhoto = ""; //头像

    private CircleImageView facePhotoView; //头像图片视图
    private TextView showNameText; //名称文本框
    private TextView companyText; //公司名称文本框
    private TextView talkButton; //聊天按钮

    private MagicIndicator indicator;
    //滑动ViewPager
    private NoScrollViewPager viewPager;

    /**
     * Replaced in initIndicator by the resource array, so its initial size of 3 has no effect.
     */
    private String[] tabArray = new String[3]; //标签栏标签
    private List<String> tabTitles; //标签栏标签

    private PersonalTecFragment tecFragment; //技术界面
    private PersonalDemandFragment demandFragment;//需求界面


    /**
     * 初始化标签栏
     */
    private void initIndicator() {
        // Tab titles come from the resource array; the navigator's count follows the list size,
        // and a null list gives 0 tabs.
        tabArray = getResources().getStringArray(R.array.personal_index_tab);
        tabTitles = Arrays.asList(tabArray);

        final CommonNavigator commonNavigator = new CommonNavigator(PersonalIndexActivity.this);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A 1dp line in the theme color that slides under the selected title, speeding up
                // at the start and slowing down at the end.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                indicator.setLineHeight(ScreenUtils.dpToPx(context, 1f));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(tabTitles.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                titleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                // A title tap moves the pager to that index; the final index is captured for each
                // title view.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return titleView;
            }
        });
        indicator.setNavigator(commonNavigator);

        // The spacing goes only between titles, not at the ends; the plain ColorDrawable draws
        // nothing and only supplies its overridden width.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ScreenUtils.dpToPx(PersonalIndexActivity.this, ScreenUtils.scaleValue(30f));
            }
        });
        //将indicator与viewpager整合在一起
        IndicatorHelper.bind(indicator, viewPager);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();

        // One Bundle instance holding only userId is given to both fragments as their arguments.
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        //技术
        tecFragment = new PersonalTecFragment();
        tecFragment.setArguments(bundle);
        //需求
        demandFragment = new PersonalDemandFragment();
        demandFragment.setArguments(bundle);

        // Page order is technology at index 0, then demand at index 1.
        fragmentList.add(tecFragment);
        fragmentList.add(demandFragment);

        TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList);

        viewPager.setAdapter(tabFragmentAdapter);
        viewPager.setCurrentItem(0);
        // With two pages, a limit of 1 keeps both fragments alive whichever one is shown.
        viewPager.setOffscreenPageLimit(1);
    }


    /*初始化控件*/
    private void initViews() {
        //获取自定义标题栏
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //使用自定义标题栏取代默认标题栏
        setSupportActionBar(toolbar);
        //显示左侧返回图标
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //设置监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //头像
        facePhotoView = (CircleImageView) findViewById(R.id.iv_facephoto);
        //名称文本框
        showNameText = (TextView) findViewById(R.id.tv_showname);
        //公司名称文本框
        companyText = (TextView) findViewById(R.id.tv_company_name);
        //聊天按钮
        talkButton = (TextView) findViewById(R.id.tv_talk);
        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps within the guard's interval are dropped before any other check.
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                //判断当前网络是否可用
                if (!NetworkUtil.isNetworkAvailable(PersonalIndexActivity.this)) {
                    ToastUtil.show(
                            PersonalIndexActivity.this,
                            PersonalIndexActivity.this.getString(R.string.exception_net_error)
                    );
                    return;
                }
                MobclickAgent.onEvent(PersonalIndexActivity.this, EventKeys.PERSONAL_INDEX_CHAT);
                NimUIKit.startP2PSession(PersonalIndexActivity.this, userId);
            }
        });

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        indicator = (MagicIndicator) findViewById(R.id.magic_indicator_personal);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        //禁用ViewPager的滑动功能
        viewPager.setNoScroll(true);

        initIndicator();
        initViewPager();

        CollapsingToolbarLayout tabLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);

        //监听AppBar的完全展开和折叠状态
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // offset is how far the bar has collapsed, from 0 up to the total scroll range. If
                // the range is 0, the first check fails and the fully collapsed style is applied.
                // Otherwise the background stays fully transparent until the bar is fully
                // collapsed.
                float maxOffset = appBar.getTotalScrollRange();
                int offset = -verticalOffset;
                if (offset < maxOffset) {
                    toolbar.setBackgroundColor(Color.parseColor("#00ffffff"));
                    //动态改变背景色
                    int alpha = (int) ((offset / maxOffset) * 255);
                    if (alpha <= 145) {
                        toolbar.setTitle("");
                        toolbar.setNavigationIcon(R.drawable.arrow_left_white);
                        return;
                    } else {
                        toolbar.setTitle(showName + "的主页");
                    }
                } else {
                    // Fully collapsed: white background, title and the dark arrow.
                    toolbar.setTitle(showName + "的主页");
                    toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                }
                toolbar.setNavigationIcon(R.drawable.arrow_left);
            }
        });
        //为状态栏预留顶部空间
        appBar.setPadding(0, SystemUtil.getStatusBarHeight(), 0, 0);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //设置头像
        if (!TextUtils.isEmpty(facePhoto)) {
            // compName and facePhoto may be null from the extras; the isEmpty checks treat null
            // like empty and leave the layout's defaults.
            ImageLoader.getInstance().loadImage(facePhoto, facePhotoView);
        }
        //设置名称
        if (!TextUtils.isEmpty(showName)) {
            showNameText.setText(showName);
        }
        //设置公司名称
        if (!TextUtils.isEmpty(compName)) {
            companyText.setText(compName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传递过来的参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId"); //用户id
            showName = bundle.getString("showName", ""); //用户名称
            compName = bundle.getString("compName"); //公司名称
            facePhoto = bundle.getString("facePhoto"); //头像

            if (TextUtils.isEmpty(userId)) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }
        // These window flags are applied before setContentView, so the layout is laid out under
        // the translucent status bar; the AppBarLayout's top padding then makes room for it.
        Window window = getWindow();
        //透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // On API 21 and up, the window draws the status-bar background and asks for dark
        // status-bar icons. Turning off fitsSystemWindows on the first content child lets it draw
        // under the bar.
        if (Build.VERSION.SDK_INT >= 21) {
            //由窗口绘制系统栏背景，并使用浅色状态栏（深色字体）
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            // This runs before this activity's setContentView, so it acts only on a view that is
            // already in the content frame, if there is one.
            ViewGroup contentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View rootView = contentView.getChildAt(0);
            if (rootView != null) {
                ViewCompat.setFitsSystemWindows(rootView, false);
            }
        } else {
            // On older versions, StatusBarHelper sets dark text.
            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            //暗色字体
            statusBarHelper.setStatusBarTextDark(true, this);
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            View statusBarView = contentView.getChildAt(0);
            //移除假的 View
            if (statusBarView != null &&
                    statusBarView.getLayoutParams() != null &&
                    statusBarView.getLayoutParams().height == SystemUtil.getStatusBarHeight()) {
                contentView.removeView(statusBarView);
            }
            //不预留空间
            statusBarView = contentView.getChildAt(0);
            if (statusBarView != null) {
                ViewCompat.setFitsSystemWindows(statusBarView, false);
            }
        }

        // The layout has to be set before initViews, because every findViewById in it depends on
        // this layout.
        setContentView(R.layout.personal_index_activity_layout);
        //初始化控件
        initViews();
        //初始化数据
        initData();
    }

}
