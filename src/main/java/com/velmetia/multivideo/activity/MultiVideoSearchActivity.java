/*
 * Lets the user type a keyword, run a server search and see the matching video dockings in a list.
 * Only the keyboard's search action starts a search. search rejects blank input, hides the
 * keyboard, then sends one JSON request, and the reply replaces every row in the adapter. The
 * loading indicator is tied to the running task, and the task is handed to the base activity
 * through addThread so that activity keeps track of it.
 */
package com.velmetia.multivideo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.adapter.MultiVideoListAdapter;
import com.velmetia.multivideo.task.data.MultiVideoListResponse;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;

import java.util.HashMap;

/**
 * 搜索视频对接（标题、简介、类型）。布局自带搜索框和返回按钮，所以用 setContentView。
 */
public class MultiVideoSearchActivity extends SideTransitionBaseActivity {

    private EditText searchInput;
    private TextView noDataView;
    private MultiVideoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_video_search_layout);
        searchInput = (EditText) findViewById(R.id.et_multi_video_search);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_multi_video_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Reuses the shared list adapter, so tapping a result opens the detail page with that
        // item's dockId.
        adapter = new MultiVideoListAdapter(this);
        recyclerView.setAdapter(adapter);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text is trimmed first, so input of only spaces reaches search as an empty
                // string.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchInput.getText().toString().trim());
                    return true;
                }
                // Other editor actions return false, which leaves the field's default handling in
                // place.
                return false;
            }
        });
        findViewById(R.id.ll_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void search(String keyword) {
        // Empty input shows a toast and sends nothing, so no loading indicator appears.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show(this, R.string.multi_video_input_keyword);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed before the request so the result list is not covered while it
        // loads.
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().videoSearchUrl);
        request.setParams(params);
        request.setResponseClass(MultiVideoListResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException e, Bundle data) {
                // Loading is dismissed before branching, so it closes on success and on error
                // alike.
                dismissLoading();
                if (resultCode == 1) {
                    MultiVideoListResponse response = (MultiVideoListResponse) request.getResponse();
                    // A null response clears the list instead of keeping the previous results.
                    adapter.setItems(response == null ? null : response.data);
                    // Visibility follows the adapter's count, so both an empty reply and a null
                    // one show the no-data view.
                    noDataView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    handleTaskError(resultCode, e);
                }
            }
        });
        // showLoading receives the task only after execute returns it.
        showLoading(task);
        addThread(task);
    }
}
