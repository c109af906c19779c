/*
 * Shows a two-page pager that switches between a suggested list of multi-party videos and the
 * user's own videos, and keeps the header title, search icon and two tab buttons matched to the
 * visible page. onCreate reads the starting page from the launch intent, builds the pager and tab
 * listeners, and requests the dock-center and video-type lists, which it passes to the list
 * fragment. It also registers a broadcast receiver that refreshes the mine page and shows a
 * one-time highlight guide on the create button. The mine page and video creation both sit behind
 * login checks. A login started here returns with request code 1, and on success the mine page
 * refreshes. selectTab keeps the type field, currentTab and the header in step.
 */
package com.velmetia.multivideo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.guideview.GuideBuilder;
import com.guideview.GuideView;
import com.guideview.LightType;
import com.guideview.component.DecorComponent;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.fragment.MultiVideoListFragment;
import com.velmetia.multivideo.fragment.MyMultiVideoFragment;
import com.velmetia.multivideo.task.data.DockCenterListResponse;
import com.ky.keyiwang.adapter.TabFragmentAdapter;
import com.ky.keyiwang.view.NoScrollViewPager;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多方视频主页
 */
public class MultiVideoActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private NoScrollViewPager viewPager;
    /**
     * The order of this list fixes the pager positions: index 0 is the list fragment and index 1
     * the mine fragment. selectTab, refreshIfSelected and every setCurrentItem call rely on that
     * order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private TextView suggestionTab;
    private TextView mineTab;

    private MultiVideoListFragment listFragment;
    private MyMultiVideoFragment mineFragment;

    private GuideBuilder guideBuilder;

    /**
     * Always 1 or 2 in practice, and the shown page index is type - 1: type 1 is the suggestion
     * page (0), type 2 is the mine page (1). onFirstDrawableClick opens search only while it is 1.
     */
    private int type = 1;
    /**
     * Copied from the launch intent in onCreate, where getStringExtra gives null if the extra is
     * absent. It is passed to the mine fragment's arguments only when the activity starts on the
     * mine page.
     */
    private String from = "";
    /**
     * The page index last applied by selectTab. refreshIfSelected compares against it to tell a
     * repeat tap from a switch.
     */
    private int currentTab = 0;

    private void openSearch(){
        Intent intent = new Intent();
        intent.setClass(this, MultiVideoSearchActivity.class);
        startActivity(intent);
    }

    /**
     * Restyles the header and both tabs for page 0 or 1 and sets type to index + 1. Any other
     * index changes no styling and leaves type as it was, but is still stored in currentTab.
     */
    private void selectTab(int index) {
        if (index == 0) {
            type = 1;
            setTitleText(getResources().getString(R.string.multi_video_title));
            setFirstDrawable(R.drawable.ic_search);
            findViewById(R.id.rl_suggestion).setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
            findViewById(R.id.rl_multi_video_mine).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_suggestion_select);
            // setCompoundDrawables needs the bounds set first, so each drawable gets its intrinsic
            // minimum size here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            suggestionTab.setCompoundDrawables(drawable, null, null, null);
            suggestionTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_multi_video_mine);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mineTab.setCompoundDrawables(drawable, null, null, null);
            mineTab.setTextColor(ContextCompat.getColor(this, R.color.attached_word_color_multi_video));
        } else if (index == 1) {
            type = 2;
            setTitleText(getResources().getString(R.string.my_video_contact));
            // Passing 0 clears the search icon on the mine page. onFirstDrawableClick also checks
            // type before opening search.
            setFirstDrawable(0);
            findViewById(R.id.rl_multi_video_mine).setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
            findViewById(R.id.rl_suggestion).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_multi_video_mine_select);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mineTab.setCompoundDrawables(drawable, null, null, null);
            mineTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_suggestion);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            suggestionTab.setCompoundDrawables(drawable, null, null, null);
            suggestionTab.setTextColor(ContextCompat.getColor(this, R.color.attached_word_color_multi_video));
        }
        currentTab = index;
    }

    /**
     * 页面已选中时, 再次点击是否刷新数据.
     * @param index tab: 0, 1
     * @return 是否刷新数据
     */
    private boolean refreshIfSelected(int index) {
        // On a repeat tap, reloads only the matching fragment and returns true, so the caller
        // skips selectTab. Example: currentTab 0 and a tap on the suggestion tab calls
        // listFragment.refreshData().
        if (index == currentTab) {
            if (index == 0 && listFragment != null) {
                listFragment.refreshData();
            } else if (index == 1 && mineFragment != null) {
                mineFragment.refreshData();
            }
            return true;
        }
        return false;
    }

    /**
     * Sends the request with empty params. The callback treats state 1 as success and passes any
     * other state to handleTaskError. The loading dialog is tied to the task after execute and is
     * dismissed in the callback either way.
     */
    private void loadDockCenterList(){
        HashMap<String, String> params=new HashMap<>();
        JsonRequest request=new JsonRequest();
        request.setUrl(ApiConfig.getInstance().dockCenterListUrl);
        request.setParams(params);
        request.setResponseClass(DockCenterListResponse.class);
        TaskUtil.TaskThread task=TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int state, KyException exception, Bundle bundle) {
                dismissLoading();
                if(state==1){
                    DockCenterListResponse response=(DockCenterListResponse)request.getResponse();
                    // A null response or null data leaves the list fragment unchanged.
                    if(response!=null && response.data!=null){
                        listFragment.setDockCenterList(response.data.dockCenterList);
                        listFragment.setVideoTypeList(response.data.videoTypeList);
                    }
                }else{
                    handleTaskError(state, exception);
                }
            }
        });
        showLoading(task);
        addThread(task);
    }

    private void bindClickListeners(){
        findViewById(R.id.rl_suggestion).setOnClickListener(this);
        findViewById(R.id.rl_create_multi_video).setOnClickListener(this);
        findViewById(R.id.rl_multi_video_mine).setOnClickListener(this);
    }

    /**
     * The fragments are added before the adapter is built. The initial page is set before the page
     * listener is attached, so the login check in onPageSelected does not run for the starting
     * page.
     */
    private void initViews(){
        suggestionTab=(TextView)findViewById(R.id.tv_suggestion);
        mineTab = (TextView) findViewById(R.id.tv_multi_video_mine);
        viewPager=(NoScrollViewPager)findViewById(R.id.vp_viewpager);
        listFragment=new MultiVideoListFragment();
        mineFragment=new MyMultiVideoFragment();
        fragments.add(listFragment);  //加入主页Fragment
        fragments.add(mineFragment);  //加入我的Fragment
        TabFragmentAdapter adapter=new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // false leaves swiping on, so onPageSelected can be reached by a swipe as well as by a tab
        // tap.
        viewPager.setNoScroll(false); //是否禁止滑动
        viewPager.setCurrentItem(type-1);   //初始Tab
        selectTab(type - 1);
        // With two pages, a limit of 1 keeps both fragments alive while either one is shown.
        viewPager.setOffscreenPageLimit(1); //设置预加载页面数量
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe to the mine page while logged out jumps back to page 0 and opens login.
                // The jump back is handled by the same listener with position 0.
                if(position==1 && !UserUtil.isLogin()){
                    viewPager.setCurrentItem(0);
                    openLogin();
                }else{
                    selectTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Arguments are set only when starting on the mine page. The bundle's "type" is 1, not the
        // activity's type value of 2.
        if(mineFragment!=null && type == 2){
            Bundle bundle=new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("from", from);
            mineFragment.setArguments(bundle);
        }
    }

    /**
     * 引导提示
     */
    private void showGuide(){
        // The flag is stored before the guide is shown, so onCreate's check skips the guide on
        // every later launch, however this one is dismissed.
        LoginStore.putBoolean("MultiVideoActivity",true);
        View targetView = findViewById(R.id.rl_create_multi_video);
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup decoLayout = (ViewGroup) getWindow().getDecorView();
        View decoView = inflater.inflate(R.layout.layout_decor, decoLayout, false);
        TextView tvDeco = (TextView) decoView.findViewById(R.id.tv_deco);
        tvDeco.setText("多方面对面交流，创造无限可能");
        GuideBuilder localBuilder = new GuideBuilder(this);
        // Puts a rectangular highlight around the create button, with the inflated text view
        // attached as decoration. Alpha 150 dims the rest of the screen.
        localBuilder.addHighlight(targetView, new DecorComponent(decoView));
        localBuilder.setLightType(LightType.Rectangle);
        localBuilder.prepare();
        localBuilder.setAlpha(150);
        localBuilder.setOnDismissListener(new GuideView.OnDismissListener() {
            @Override
            public void dismiss() {

            }
        });
        this.guideBuilder = localBuilder;
        guideBuilder.show();
    }

    /**
     * Starts the bind-mobile screen by class name within this package, with extra type 3. Any
     * exception while starting it is printed and swallowed.
     */
    private void openBindMobile(){
        try {
            Intent intent = new Intent();
            intent.putExtra("type", 3);
            intent.setComponent(new ComponentName(getPackageName(),
                    "com.ky.keyiwang.activity.login.BindMobileActivity"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCreateVideo(){
        Intent intent = new Intent();
        intent.setClass(this, CreateMultiVideoActivity.class);
        startActivity(intent);
    }

    /**
     * Request code 1 is the one onActivityResult checks to refresh the mine page after a
     * successful login.
     */
    private void openLogin(){
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(),
                    "com.ky.keyiwang.activity.login.LoginActivity"));
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFirstDrawableClick(){
        super.onFirstDrawableClick();
        // Search opens only on the suggestion page, where type is 1.
        if(type == 1){
            openSearch();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the mine fragment reloads. The pager position is not changed.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            if (mineFragment != null) {
                mineFragment.refreshData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Moves the pager first. If currentTab was already 0, the list refreshes and selectTab is
        // skipped.
        if(v.getId() == R.id.rl_suggestion){
            viewPager.setCurrentItem(0);
            if (refreshIfSelected(0)) {
                return;
            }
            selectTab(0);

        }else if(v.getId() == R.id.rl_create_multi_video){
			// Creating a video needs login and a mobile number. TextUtils.isEmpty treats a null
			// mobile as empty, which routes to the bind screen.
			if(UserUtil.isLogin()){
			    if(TextUtils.isEmpty(UserUtil.getMobile())){
			        openBindMobile();
			    }else{
			    	openCreateVideo();
				}
			}else{
                openLogin();
			}
		}else if(v.getId() == R.id.rl_multi_video_mine){
            // While logged out, the pager stays where it is and only the login screen opens.
            if(!UserUtil.isLogin()){
                openLogin();
            } else {
                viewPager.setCurrentItem(1);
                if (refreshIfSelected(1)) {
                    return;
                }
                selectTab(1);
            }
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to 1. Type 2 sets up a header without the search drawable, and any
        // other value sets up the title with the search icon.
        type = getIntent().getIntExtra("com.ky.keyiwang.int", 1);
        from = getIntent().getStringExtra("from");
        if(type == 2){
            initContentView(R.string.my_video_contact, R.layout.multi_video_layout, false, 0);
        }else{
            initContentView(getResources().getString(R.string.multi_video_title), R.layout.multi_video_layout, getResources().getDrawable(R.drawable.ic_search), false, 0);
        }
        initViews();
        bindClickListeners();
        // Called after initViews, so listFragment already exists when the callback uses it.
        loadDockCenterList();

        // Registered here and unregistered in onDestroy. Senders must use exactly this action
        // string.
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.key.refresh.video.list");
        registerReceiver(refreshReceiver, filter);

        // The guide is shown only while the stored flag is false or not yet saved.
        if(!LoginStore.getBoolean("MultiVideoActivity")){
            showGuide();
        }
    }

    private RefreshReceiver refreshReceiver ;

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again before refreshing the mine fragment.
            if ("action.key.refresh.video.list".equals(intent.getAction())) {
                if (mineFragment != null) {
                    mineFragment.refreshData();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent call below read the new extras. Moving the pager to type -
        // 1 goes through the page listener, so its login check applies when the page changes.
        setIntent(intent);
        type = getIntent().getIntExtra("com.ky.keyiwang.int", 1);
        viewPager.setCurrentItem(type - 1);
        if(mineFragment!=null && type == 2){
            mineFragment.reload();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call in onResume, so the analytics library sees
        // when this screen is in the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
