/*
 * Lists collected result records in a pull-to-refresh RecyclerView, with a swipe to delete each
 * one. TecListDeleteAdapter loads the rows, and its response callback copies every loaded list
 * into items so positions match the adapter. Deleting reads the record by position, removes it
 * from CollectDao off the main thread, and posts the position to handler. handler drops the row
 * from both lists and broadcasts "action.refresh.collect". A received
 * "action.refresh.collect.list" marks needsRefresh, and onResume reloads once.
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
import com.ky.keyiwang.a.collect.TecListDeleteAdapter;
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

public class CollectResultsListActivity extends SideTransitionBaseActivity implements CollectDeleteCallbackInterface{
    private MyRefreshRecyclerView recyclerView;
    /**
     * Holds the same rows as the adapter in the same order. deleteCallback relies on this to turn
     * a position into a record id.
     */
    private ArrayList<CollectRecord> items = new ArrayList<>();
    private RefreshBroadcastReceiver refreshReceiver;
    private SwipeCallback model;
    private CollectPresenter presenter;
    private TecListDeleteAdapter adapter;
    /**
     * Raised by the receiver and lowered by onResume after it reloads, so repeated broadcasts
     * collapse into one refresh.
     */
    private boolean needsRefresh = false;

    private void initRecyclerView() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new TecListDeleteAdapter(this);
        adapter.initRecyclerView(recyclerView);

        model = new SwipeCallback();
        presenter = new CollectPresenter(model);
        // The swipe handling is attached to the inner recycler view inside MyRefreshRecyclerView.
        presenter.attachToRecyclerView(recyclerView.getAnimRFRecyclerView());

        adapter.setResponseCallback(new RefreshRecyclerWithDeleteBaseAdapter.ResponseCallback() {
            @Override
            public void onResponse(List<CollectRecord> list) {
                // Clearing first keeps items equal to the latest loaded list, never a mix of old
                // and new rows.
                items.clear();
                items.addAll(list);
            }
        });

        recyclerView.setRefresh(true);
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect");
        sendBroadcast(intent);
    }

    @Override
    public void deleteCallback(final int position) {
        // The record is captured before the thread starts, so the background delete does not read
        // items while the main thread may change it.
        final CollectRecord record = items.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao collectDao = new CollectDao(CollectResultsListActivity.this);
                collectDao.delete(record.id);
                Message msg = handler.obtainMessage();
                // The position is sent back as what. Deleting the first row sends 0, and handler
                // removes index 0 from the adapter and from items.
                msg.what = position;
                msg.sendToTarget();
            }
        }).start();
    }

    // Removes the deleted item from the list on the main thread
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The adapter and items lose the same index, which keeps them aligned for the next
            // swipe. The broadcast then announces the change.
            adapter.reMove(message.what);
            items.remove(message.what);
            sendRefreshBroadcast();
            return false;
        }
    });

    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refresh.collect.list")) {
                // Only marks a pending reload, and only once the adapter exists. The reload runs
                // in onResume.
                if(adapter != null){
                    needsRefresh = true;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentView.ContentViewBuilder builder = new ContentView.ContentViewBuilder();
        ContentView view = builder.hasBackBtn(true)
                .setlayout(R.layout.collect_results_list_activity)
                .setTitleId(R.string.type_results)
                .setFirstDrawableId(R.drawable.ic_search)
                .build();
        initContentView(view);
        initRecyclerView();
        refreshReceiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.collect.list");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(needsRefresh){
            // The reload happens when the screen returns to the foreground rather than at the
            // moment the broadcast arrives.
            recyclerView.refresh();
            needsRefresh = false;
        }
    }

    @Override
    protected void onFirstDrawableClick() {
        // The search icon in the title bar starts SearchActivity.
        super.onFirstDrawableClick();
        Intent intent = new Intent();
        intent.setClass(this,SearchActivity.class);
        startActivity(intent);
    }
}
