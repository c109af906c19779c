/*
 * Lists the user's saved demands, lets rows be deleted, and keeps the list in step with other
 * screens through broadcasts. Each adapter response is copied into collectList so a delete
 * position can be turned into a record. deleteCallback deletes that record through CollectDao on a
 * worker thread and sends the record object itself to deleteHandler. On the main thread, the
 * handler finds the record again in collectList, removes it from the adapter and the list, and
 * broadcasts action.refresh.collect. A receiver for action.refresh.collect.list sets needRefresh,
 * which onResume turns into a single reload.
 */
package com.ky.keyiwang.activity.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ky.keyiwang.R;
import com.ky.keyiwang.a.collect.DemandCollectAdapter;
import com.ky.keyiwang.activity.SearchActivity;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.holder.CollectPresenter;
import com.ky.keyiwang.holder.SwipeCallback;
import com.ky.keyiwang.myInterface.CollectDeleteCallbackInterface;
import com.ky.keyiwang.view.ContentView;
import com.ky.keyiwang.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;
import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的需求列表Activity
 */
public class CollectDemandsListActivity extends SideTransitionBaseActivity implements CollectDeleteCallbackInterface
{
    private MyRefreshRecyclerView recyclerView;

    /**
     * Loads and shows the saved demands; reMove drops one row by index after a delete.
     */
    private DemandCollectAdapter collectAdapter;

    /**
     * CollectPresenter wraps the SwipeCallback and is attached to the inner AnimRFRecyclerView
     * rather than the refresh wrapper.
     */
    private CollectPresenter collectHelper;

    private SwipeCallback collectModel;

    // 收藏记录,删除时按位置取出
    private ArrayList<CollectRecord> collectList = new ArrayList<CollectRecord>();

    private RefreshBroadcastReceiver refreshReceiver;

    /**
     * Set by the receiver and cleared after the single refresh in onResume.
     */
    private boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initContentView(new ContentView.ContentViewBuilder().hasBackBtn(true).setlayout(R.layout.collect_demands_list_activity)
            .setTitleId(R.string.type_demand).setFirstDrawableId(R.drawable.ic_search).build());

        initViews();
        refreshReceiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.collect.list");
        // Unregistered in onDestroy, so the receiver stays active while the screen is paused.
        registerReceiver(refreshReceiver, filter);
    }

    private void initViews()
    {
        recyclerView = (MyRefreshRecyclerView)findViewById(R.id.rv_com_recyclerview);
        // 设置适配器
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        collectAdapter = new DemandCollectAdapter(this);
        collectAdapter.initRecyclerView(recyclerView);
        // 设置控制器
        collectModel = new SwipeCallback();
        collectHelper = new CollectPresenter(collectModel);
        collectHelper.attachToRecyclerView(recyclerView.getAnimRFRecyclerView());

        collectAdapter.setResponseCallback(new RefreshRecyclerWithDeleteBaseAdapter.ResponseCallback()
        {
            @Override
            public void onResponse(List<CollectRecord> list)
            {
                // Replaced on every response, so it always mirrors the latest response's order.
                collectList.clear();
                collectList.addAll(list);
            }
        });
        // Starts the first load once the response callback is registered, so that result fills
        // collectList.
        recyclerView.setRefresh(true);
    }

    @Override
    public void deleteCallback(final int position)
    {
        // The database delete runs on a new thread. The record is taken on the main thread and
        // travels back in msg.obj so the list changes happen on the main thread through
        // deleteHandler.
        // position must be a valid index into collectList, otherwise get throws here.
        final CollectRecord record = collectList.get(position);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                CollectDao dao = new CollectDao(CollectDemandsListActivity.this);
                dao.delete(record.id);
                Message msg = deleteHandler.obtainMessage();
                msg.obj = record;
                msg.sendToTarget();
            }
        }).start();
    }

    @Override
    protected void onFirstDrawableClick()
    {
        super.onFirstDrawableClick();

        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * 删除后,调用,以刷新数据
     */
    Handler deleteHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message message)
        {
            // The index is looked up again with CollectRecord's equals rather than reusing the
            // original position. If collectList no longer contains the record, for example because
            // a response refilled it while the delete ran, the result is -1 and nothing is removed
            // locally.
            int index = collectList.indexOf(message.obj);
            if (index >= 0)
            {
                collectAdapter.reMove(index);
                collectList.remove(index);
            }
            // The broadcast is sent even when the record was not found, because the database
            // delete has already run.
            sendRefreshBroadcast();
            // Returning false lets Handler.handleMessage also run, which is empty for a Handler
            // built only with a callback.
            return false;
        }
    });

    /**
     * 发送刷新广播
     */
    private void sendRefreshBroadcast()
    {
        Intent intent = new Intent();
        // Not the action this screen listens for, so it reaches other receivers without marking
        // this screen for a reload.
        intent.setAction("action.refresh.collect");
        sendBroadcast(intent);
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("action.refresh.collect.list"))
            {
                // The flag is set only once the adapter exists.
                if (collectAdapter == null)
                {
                    return ;
                }
                needRefresh = true;
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the receiver registered in onCreate so it does not outlive the activity.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Several broadcasts received while away result in only this one refresh.
        if (needRefresh)
        {
            recyclerView.refresh();
            needRefresh = false;
        }
    }
}
