/*
 * Lets the user write a comment on an item and post it to the server. The item id, channel and
 * title come from the launching intent, and tapping the title bar's right-hand action sends them
 * with the text as a JSON request. On success it returns RESULT_OK and closes, so the caller can
 * refresh. On failure it hands the error to the shared error handler.
 */
package com.ky.keyiwang.activity.hall;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import java.util.HashMap;

public class AddCommentActivity extends SideTransitionBaseActivity {

    EditText commentEdit;
    String infoId;
    String channel;
    String articleTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right-hand title text is the submit control: its click arrives in onRightClick,
        // which calls submitComment.
        initContentView(R.string.comment, R.layout.add_comment_activity, R.string.common_complete, false,0);
        // These extra keys are the ones TecDetailActivity puts when it opens this page, so
        // renaming them on one side breaks the other.
        channel = getIntent().getStringExtra("com.ky.keyiwang.tecType");
        infoId = getIntent().getStringExtra("com.ky.keyiwang.tecId");
        articleTitle = getIntent().getStringExtra("title");
        bindViews();
    }

    @Override
    protected void onRightClick() {
        submitComment();
    }

    private void submitComment(){
        // The trimmed check rejects blank or whitespace-only input, but the untrimmed text is what
        // gets sent.
        if (TextUtils.isEmpty(commentEdit.getEditableText().toString().trim()))
        {
            ToastUtil.show(this, getString(R.string.content_can_not_null));
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("userName", UserUtil.getUserName());
        params.put("content",commentEdit.getEditableText().toString());
        params.put("channel",channel);
        params.put("infoId",infoId);
        params.put("title",articleTitle);
        // The client and url fields are always sent as empty strings.
        params.put("clientName","");
        params.put("clientSystem","");
        params.put("url","");

        final JsonRequest request = new JsonRequest();
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().addCommentUrl);

        TaskUtil.TaskThread taskThread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException e, Bundle bundle)
            {
                dismissLoading();
                // Only code 1 counts as success, and setting RESULT_OK makes TecDetailActivity
                // reload its page section. Every other code goes to handleTaskError and leaves
                // this page open.
                if (code == 1)
                {
                    ToastUtil.show(AddCommentActivity.this, getString(R.string.add_comment_successfully));
                    AddCommentActivity.this.setResult(RESULT_OK);
                    AddCommentActivity.this.finish();
                }
                else
                {
                    handleTaskError(code, e);
                }
            }
        });

        // The task is registered with addThread before the loading indicator starts. The callback
        // dismisses the indicator whatever the result code.
        addThread(taskThread);
        showLoading(taskThread);
    }

    private void bindViews(){
        commentEdit = (EditText) findViewById(R.id.et_zone_add_comment);
    }
}
