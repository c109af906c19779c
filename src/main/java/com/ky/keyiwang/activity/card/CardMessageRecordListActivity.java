/*
 * Lists card exchange records. A tap on a record fetches that record's detail by card id, then
 * opens CardDetailActivity or EditCardActivity depending on the isRequestor and state the server
 * returns. Both screens are started with request code 0. An OK result carrying a non-zero "id" is
 * passed to the adapter's setPendingCardId, and the list is redrawn. The right-hand title item
 * opens the collected-card list.
 */
package com.ky.keyiwang.activity.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velmetia.middleplugin.task.ExchangeCardResponse;
import com.velmetia.middleplugin.task.mode.ExchangeCardInfo;
import com.velmetia.middleplugin.toast.EventKeys;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.adapter.personal.CardRecordAdapter;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 名片消息交换记录列表页
 * @ClassName: CardMessageRecordListActivity
 */
public class CardMessageRecordListActivity extends SideTransitionBaseActivity {

    private MyRefreshRecyclerView recyclerView;
    private CardRecordAdapter messageAdapter;

    private void setupRecyclerView() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        messageAdapter = new CardRecordAdapter(this);
        messageAdapter.setListener(new CardRecordAdapter.CardRecordListener() {
            @Override
            public void onRecordClick(int cardId, String userId) {
                // Repeated taps that FastClickGuard flags are dropped, so a fast double tap does
                // not send two detail requests.
                if (FastClickGuard.isFastClick()) return;

                openRecordCard(cardId, userId);
            }
        });
        messageAdapter.initRecyclerView(recyclerView);

        // The adapter is given its listener and the recycler view before refresh is turned on.
        recyclerView.setRefresh(true);
    }

    private void openCollectList() {
        Intent intent = new Intent();

        intent.setClass(this, CardCollectListActivity.class);
        startActivity(intent);
    }

    private void openCardDetail(String userId, ExchangeCardInfo cardInfo) {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.putExtra("com.ky.keyiwang.object", cardInfo);
        intent.setClass(this, CardDetailActivity.class);
        // Request code 0 is shared with openEditCardForUser, so onActivityResult handles results
        // from both screens the same way.
        startActivityForResult(intent, 0);
    }

    /**
     * Unlike CardDetailActivity, no loading indicator is shown while this request runs. userId is
     * final because the callback captures it.
     */
    private void openRecordCard(int cardId, final String userId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cardId", cardId + "");

        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().exchangeCardDetailUrl);
        request.setParams(params);
        request.setResponseClass(ExchangeCardResponse.class);

        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int result, KyException exception,
                                   Bundle data) {

                if (result == 1) {

                    ExchangeCardResponse response = (ExchangeCardResponse) request
                            .getResponse();
                    if (response != null) {
                        ExchangeCardInfo info = response.data;
                        if (info != null) {
                            // A card id of 0 never navigates. (0,1), (0,2) and (1,2) as
                            // (isRequestor, state) open the detail screen, and (1,1) opens the
                            // edit form. For example, isRequestor 1 with state 1 opens
                            // EditCardActivity, and any other pair opens nothing.
                            if ((response.data.cardId != 0 && response.data.isRequestor == 0 && response.data.state == 1) ||
                                    (response.data.cardId != 0 && response.data.isRequestor == 0 && response.data.state == 2)) {
                                openCardDetail(userId, info);
                            } else if (response.data.cardId != 0 && response.data.isRequestor == 1 && response.data.state == 1) {
                                openEditCardForUser(userId, info);
                            } else if (response.data.cardId != 0 && response.data.isRequestor == 1 && response.data.state == 2) {
                                openCardDetail(userId, info);
                            }
                        }
                    }
                } else {
                    handleTaskError(result, exception);
                }
            }
        });
        addThread(task);
    }

    private void openEditCardForUser(String userId, ExchangeCardInfo info) {
        // The card is passed on unchanged, unlike CardDetailActivity.openEditCard, which rewrites
        // isRequestor and state first.
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.putExtra("com.ky.keyiwang.object", info);
        intent.setClass(this, EditCardActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();

        openCollectList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing "id" extra reads as 0 and is ignored. A non-zero id is stored on the adapter,
        // and notifyDataSetChanged on the inner recycler's adapter rebinds every row.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            int id = data.getIntExtra("id", 0);
            if (id != 0) {
                messageAdapter.setPendingCardId(id);
                recyclerView.getAnimRFRecyclerView().getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The analytics event is logged before the layout is set; "名片夹" becomes the right-hand
        // title item that leads to onRightClick.
        MobclickAgent.onEvent(this, EventKeys.EXCHANGE_CARD_RECORD);
        initContentView("交换名片记录",
                R.layout.single_recyclerview, "名片夹", false, 0);

        setupRecyclerView();
    }
}
