/*
 * Collects a contact name, phone number, organisation and position for one article and sends them
 * to the server as a sign-up. onCreate reads the article id from the launching intent and closes
 * the screen when it is missing. onRightClick checks the name and phone before submitJoinResponse
 * builds the request. The request runs on a TaskUtil task thread. On success its callback hides
 * the keyboard, returns RESULT_OK to the caller and closes the screen.
 */
package com.ky.keyiwang.activity.city;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;

import java.util.HashMap;

/**
 * 报名和回复Activity
 */
public class JoinResponseActivity extends SideTransitionBaseActivity
{
    /**
     * Article the sign-up belongs to, sent as articleId; onCreate closes the screen when this
     * extra is null or empty.
     */
    private String articleId;
    // 联系人编辑
    private EditText personNameEdit;
    // 联系方式编辑
    private EditText contactWayEdit;
    // 单位编辑
    private EditText companyNameEdit;
    // 职位编辑
    private EditText positionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        initContentView(R.string.registrate_reply, R.layout.join_response_activity_layout, R.string.registrate, false, 0);
        
        articleId = getIntent().getStringExtra("com.ky.keyiwang.articleid");
        // Without an article id there is nothing to attach the sign-up to, so the screen finishes
        // and initViews is skipped, leaving the edit fields null.
        if (TextUtils.isEmpty(articleId))
        {
            finish();
            return;
        }
        initViews();
    }
    
    private void initViews()
    {
        personNameEdit = (EditText)findViewById(R.id.et_join_response_personName);
        contactWayEdit = (EditText)findViewById(R.id.et_join_response_contactWay);
        companyNameEdit = (EditText)findViewById(R.id.et_join_response_companyName);
        positionEdit = (EditText)findViewById(R.id.et_join_response_position);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onRightClick()
    {
        super.onRightClick();
        // The name is checked untrimmed, so a name of only spaces passes. The phone is trimmed
        // before validation, and that same trimmed value is sent. A failed phone check returns
        // here without showing a toast of its own.
        if (TextUtils.isEmpty(personNameEdit.getEditableText().toString()))
        {
            ToastUtil.show(this, getString(R.string.please_input_contactor));
            return;
        }
        if (!ValidatorUtils.isValidPhone(contactWayEdit.getText().toString().trim()))
        {
            return;
        }
        submitJoinResponse();
    }
    
    private void submitJoinResponse()
    {
        // Phone is sent trimmed and the other fields exactly as typed; company and position may be
        // empty.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("content", "");
        map.put("articleId", articleId);
        map.put("phone", contactWayEdit.getText().toString().trim());
        map.put("unit", companyNameEdit.getText().toString());
        map.put("contacts", personNameEdit.getEditableText().toString());
        map.put("position", positionEdit.getText().toString());
        JsonRequest jr = new JsonRequest();
        jr.setParams(map);
        jr.setResponseClass(BaseResponse.class);
        jr.setUrl(ApiConfig.getInstance().joinResponseUrl);
        TaskUtil.TaskThread tt = TaskUtil.execute(jr, new TaskUtil.TaskCallback()
        {
            @Override
            public void onComplete(int reason, KyException ke, Bundle data)
            {
                dismissLoading();
                // reason 1 is the only value treated as success; any other value goes to
                // handleTaskError together with the exception.
                if (reason == 1)
                {
                    ToastUtil.show(JoinResponseActivity.this, getString(R.string.registrate_successfully));
                    // The keyboard is hidden through the window token of the view that currently
                    // holds focus, before the screen finishes.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(JoinResponseActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                    // RESULT_OK tells the screen that started this one that the sign-up went
                    // through.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                else
                {
                    handleTaskError(reason, ke);
                }
            }
        });
        // The loading dialog cancels the task on Back; the screen interrupts it when destroyed.
        showLoading(tt);
        addThread(tt);
    }
    
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
