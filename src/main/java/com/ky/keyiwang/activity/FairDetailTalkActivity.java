/*
 * Shows the message log of one fair. onCreate reads the fair id from the launching intent, builds
 * the titled layout, wires the appraise entry and then requests the talk list. The request runs
 * through TaskUtil on a thread handed to the base activity. Its callback either fills the ListView
 * with one text row per message or passes the error to handleTaskError. The appraise entry is
 * shown only while LoginStore reports a non-zero appraise count, and tapping it opens
 * AppraiseActivity.
 */
package com.ky.keyiwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.chat.AppraiseActivity;
import com.ky.keyiwang.protocol.data.GetFairTalkListResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.TaskUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>展会交流详情Activity
 *
 */
public class FairDetailTalkActivity extends SideTransitionBaseActivity {

    private String fairId;
    private int talkCount;

    private View appraiseView;

    private void showTalkList(GetFairTalkListResponse getFairTalkListResponse){
        ArrayList<String> rows = new ArrayList<String>();
        // A null response or null data still sets an adapter, just one with no rows.
        if (getFairTalkListResponse != null && getFairTalkListResponse.data != null) {
            for (GetFairTalkListResponse.FairTalkListInfo talk : getFairTalkListResponse.data) {
                // Each row shows "name：text" on the first line and the message time on the second.
                rows.add(talk.showName + "：" + talk.msgText + "\n" + talk.time);
            }
        }
        ListView comlist = (ListView) findViewById(R.id.comListView);
        comlist.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * 调获评论的交流列表接口
     */
    private void loadTalkList(){
        HashMap<String, String> params = new HashMap<String, String>();
        // fairId is sent as the "eid" parameter; it is null when the extras lacked the fair id
        // key.
        params.put("eid", fairId);
        final JsonRequest request = new JsonRequest();
        request.setParams(params);
        request.setResponseClass(GetFairTalkListResponse.class);
        request.setUrl(ApiConfig.getInstance().fairTalkListUrl);
        Thread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int id, KyException e, Bundle data) {
                // id 1 is taken as success, and the parsed body is read from the request object
                // rather than from the data bundle.
                if (id == 1){
                    GetFairTalkListResponse response = (GetFairTalkListResponse) request.getResponse();
                    showTalkList(response);
                }else {
                    handleTaskError(id, e);
                }
            }
        });
        // The thread is passed to addThread in the base class.
        addThread(thread);
    }

    /**
     *
     * description: 根据交流数目 隐藏评论入口控件
     */
    protected void hideAppraise(){
        appraiseView.setVisibility(View.GONE);
    }

    /**
     * description: 根据交流数目展示评论入口控件
     */
    protected void showAppraise(){
        appraiseView.setVisibility(View.VISIBLE);
    }


    public void refreshAppraise(){
        talkCount = LoginStore.getAppraiseCount();
        // A count of 0 hides the entry; any other value, negative included, shows it.
        if (talkCount == 0){
            hideAppraise();
        }else{
            showAppraise();
        }
    }

    private void initViews(){
        appraiseView = findViewById(R.id.il_fair_detail_talk_appraise);
        ListView comlist = (ListView) findViewById(R.id.comListView);
        // This must run after appraiseView is found, since both show and hide dereference that
        // field.
        refreshAppraise();

        appraiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(FairDetailTalkActivity.this, AppraiseActivity.class);
                startActivity(i);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no fair id, so the activity closes before any layout is set or
        // request sent.
        if (bundle == null){
            finish();
            return;
        }
        fairId = bundle.getString("com.ky.keyiwang.fairId");

        // The layout is set before initViews because initViews looks up views by id.
        initContentView(R.string.fair_talk_log, R.layout.fair_detail_talk_activity, false, 0);
        initViews();
        loadTalkList();
    }
}
