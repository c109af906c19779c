/*
 * Shows a refreshable list of appraisal items supplied by AppraiseListAdapter and lets the user
 * reply to one of them. The adapter's action callback passes an item id and the reply text to
 * submitAppraise, which posts them to the appraise reply endpoint on a task thread. On success the
 * item with that id is removed from the adapter, the stored pending-appraisal count drops by one
 * and the list is redrawn. Any other result is handed to the base activity's error handler.
 */
package com.ky.keyiwang.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.a.appraise.AppraiseListAdapter;
import com.ky.keyiwang.protocol.data.AppraiselistResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.TaskUtil;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AppraiseActivity extends SideTransitionBaseActivity{



    private MyRefreshRecyclerView recyclerView;

    AppraiseListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(getString(R.string.chat_appraise),R.layout.single_recyclerview,false,0);
         initRecyclerView();
    }


    /**
     * The adapter is attached to the view before its listener is set and refresh is switched on,
     * so the list already has its adapter when refreshing starts.
     */
    private void initRecyclerView(){
        recyclerView=(MyRefreshRecyclerView)findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager layoutManager=new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter =new AppraiseListAdapter(this);
        adapter.initRecyclerView(recyclerView);
        adapter.setActionListener(new AppraiseListAdapter.AppraiseActionListener() {
            @Override
            public void onAppraiseAction(String id,String content) {
                submitAppraise(id,content);
            }
        });
        recyclerView.setRefresh(true);

    }

    /**
     * A null or empty id is dropped and no request is sent. The id must also parse as an int,
     * because it is matched against each item's numeric id after success: "42" gives 42, while a
     * non-numeric id makes parseInt throw before the request is built.
     */
    private void submitAppraise(String id,String content){
        if(TextUtils.isEmpty(id)){
            return;
        }
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("id", id);
        param.put("body", content);
        final int commentId=Integer.parseInt(id);
        final JsonRequest request = new JsonRequest();
        request.setParams(param);
        request.setUrl(ApiConfig.getInstance().appraiseReplyUrl);
        request.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException e, Bundle extras) {
                dismissLoading();

                // Only result code 1 takes the success path.
                if (resultCode == 1) {
                     if(adapter!=null){
                         ArrayList<BaseData> list=adapter.getDataList();
                         if(list!=null){
                             int count=list.size();
                             for (int i = 0; i <count ; i++) {
                                 // Every entry in the adapter's list is cast to
                                 // AppraiselistResponse.AppraiseInfo. The loop stops at the first
                                 // id match, so at most one item is removed.
                                 AppraiselistResponse.AppraiseInfo appraiseInfo=(AppraiselistResponse.AppraiseInfo)list.get(i);
                                 if(appraiseInfo.id==commentId){
                                     adapter.reMove(i);
                                     break;
                                 }
                             }

                         }
                         //  未评论的评论减一
                         int count=LoginStore.getAppraiseCount();
                         // The stored count is floored at zero: 3 becomes 2, while 0 stays 0.
                         if(count>0){
                             count-=1;
                         }
                         LoginStore.setAppraiseCount(count);
                         adapter.notifyDataSetChanged();
                     }

                } else {
                    handleTaskError(resultCode, e);
                }

            }
        });
        // The loading indicator is tied to this thread and is dismissed first in the callback.
        // addThread registers the thread with the base activity.
        showLoading(thread);
        addThread(thread);

    }



}
