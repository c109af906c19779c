/*
 * Shows the user's collected business cards in a pull-to-refresh list and turns a tap on a card
 * into navigation to a personal page, an expert page or a college page, chosen by the card's
 * identity type. A tap on a phone number opens the system dialer instead. onCreate logs a
 * page-view analytics event, sets the layout through initContentView and then calls
 * setupRecyclerView. setupRecyclerView gives the adapter its listener, hands it the recycler view
 * and turns refresh on.
 */
package com.ky.keyiwang.activity.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velmetia.middleplugin.toast.EventKeys;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.CollegeDetailActivity;
import com.ky.keyiwang.activity.ExpertDetailActivity;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.adapter.personal.CardCollectAdapter;
import com.ky.keyiwang.utils.FastClickGuard;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 名片收藏列表页
 * @ClassName: CardCollectListActivity
 */
public class CardCollectListActivity extends SideTransitionBaseActivity {

    private MyRefreshRecyclerView recyclerView;
    private CardCollectAdapter collectAdapter;

    /**
     * Must run after initContentView, because findViewById can only find the recycler view once
     * the layout has been set.
     */
    private void setupRecyclerView() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        collectAdapter = new CardCollectAdapter(this);
        collectAdapter.setListener(new CardCollectAdapter.CardCollectListener() {
            @Override
            public void onCardSelected(int identityType, String userId, String userName, String compName, String facePhoto, int expertType) {
                // Taps that FastClickGuard flags are dropped before the analytics event, so they
                // are neither counted nor navigated.
                if (FastClickGuard.isFastClick()) return;
                MobclickAgent.onEvent(CardCollectListActivity.this, EventKeys.ENTER_INDEX);
                // The identity types are 1 for the personal page, 2 for expert detail and 3 for
                // college detail; any other value opens nothing, although ENTER_INDEX has already
                // been logged.
                if (identityType == 1) {
                    openPersonalIndex(userId, userName, compName, facePhoto);
                } else if (identityType == 2) {
                    openExpertDetail(userId, expertType);
                } else if (identityType == 3) {
                    openCollegeDetail(userId);
                }
            }

            @Override
            public void onPhoneClick(String phone) {
                dialPhone(phone);
            }
        });
        collectAdapter.initRecyclerView(recyclerView);

        recyclerView.setRefresh(true);
    }

    /**
     * 跳转到专家详情
     */
    private void openExpertDetail(String id, int type) {
        // The "type" extra is always 1, whatever the expert type; the expert type only picks the
        // target class.
        Intent intent = new Intent();
        intent.putExtra("type", 1);
        intent.putExtra("id", id);
        if (type == 1) {
            intent.setClass(this, ExpertDetailActivity.class);
        } else {
            // For any expert type other than 1, the class is looked up by name at runtime; if the
            // lookup throws, the stack trace is printed and the intent is still started.
            try {
                intent.setClass(this, Class.forName("com.ky.keyiwang.activity.AskExpertDetailActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        startActivity(intent);
    }

    /**
     * 跳转到个人主页
     */
    private void openPersonalIndex(String userId, String showName, String compName, String facePhoto) {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.putExtra("showName", showName);
        intent.putExtra("compName", compName);
        intent.putExtra("facePhoto", facePhoto);
        intent.setClass(this, PersonalIndexActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到院校详情
     */
    private void openCollegeDetail(String id) {
        Intent intent = new Intent(this, CollegeDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * 拨打电话
     */
    public void dialPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call; a null
        // phone becomes the text "tel:null".
        Intent phoneIntent = new Intent(
                "android.intent.action.DIAL");
        Uri data= Uri.parse("tel:" + phone);
        phoneIntent.setData(data);
        startActivity(phoneIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(this, EventKeys.CARD_LIST_PAGE_VIEW);
        initContentView("名片夹",
                R.layout.card_collect_list_activity_layout, false, 0);

        setupRecyclerView();
    }
}
