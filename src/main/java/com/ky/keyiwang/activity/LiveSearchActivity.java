/*
 * Runs keyword searches over live events. The keyboard's search action passes the trimmed input to
 * the adapter as a keyword, refreshes the result list and then hides the keyboard. The back arrow
 * calls goBack, and a LiveListAdapter drives the refreshable result list.
 */
package com.ky.keyiwang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.live.LiveListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * Searches live events. The layout carries its own search box and back button, so it uses
 * setContentView and not initContentView.
 */
public class LiveSearchActivity extends SideTransitionBaseActivity {
    private EditText searchInput;
    private LinearLayout titleBack;
    private MyRefreshRecyclerView resultList;
    private LiveListAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyi_live_search_layout);
        initViews();
    }

    private void hideKeyboard(){
        // Uses the window token of whichever view has focus, normally the search box right after a
        // search.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initViews() {
        //输入框
        searchInput = (EditText)findViewById(R.id.et_multi_video_search);
        //返回按钮
        titleBack = (LinearLayout)findViewById(R.id.ll_title_back);
        //输入监听
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a query; other editor actions pass through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String mContent = searchInput.getText().toString().trim();
                    // The adapter is built further down in initViews. Until then a search action
                    // only hides the keyboard.
                    if(searchAdapter != null){
                        searchAdapter.setKeyword(mContent);
                        resultList.refresh();
                    }
                    hideKeyboard();
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
        //返回监听
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        resultList = (MyRefreshRecyclerView)findViewById(R.id.rv_recyclerview);
        AnimRFLinearLayoutManager linearLayoutManager = new AnimRFLinearLayoutManager(LiveSearchActivity.this);
        resultList.setLayoutManager(linearLayoutManager);
        // The adapter attaches itself to the result list, and later searches reach it through
        // setKeyword and resultList.refresh.
        searchAdapter = new LiveListAdapter(LiveSearchActivity.this);
        searchAdapter.initRecyclerView(resultList);
    }
}
