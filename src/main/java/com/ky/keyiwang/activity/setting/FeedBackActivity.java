/*
 * Sends the text typed in the feedback box to the feedback endpoint as one "content" parameter
 * whenever onRightClick fires. Blank input is rejected locally with a toast. Otherwise a
 * JsonRequest runs on a TaskUtil thread, which the base activity tracks and shows a loading state
 * for. The callback then closes the screen on success or passes the error to the base handler.
 */
package com.ky.keyiwang.activity.setting;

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

import java.util.HashMap;

public class FeedBackActivity extends SideTransitionBaseActivity {

    private EditText contentEditText;

    /**
     * 提交
     */
    private void submitFeedback() {
        // Trimmed only for the emptiness check; the request body below uses the untrimmed text, so
        // surrounding whitespace is still sent.
        String content = contentEditText.getEditableText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(this, getString(R.string.feedback_content_cannot_be_null));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("content", contentEditText.getText().toString());

        JsonRequest request = new JsonRequest();
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().feedbackApiUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int requestId, KyException error, Bundle args) {
                dismissLoading();
                // A request id of 1 is treated as success; any other id goes to handleTaskError
                // together with the error.
                if (requestId == 1) {
                    ToastUtil.show(FeedBackActivity.this, getString(R.string.submit_feedback_success));
                    finish();
                } else {
                    handleTaskError(requestId, error);
                }
            }
        });
        showLoading(thread);
        addThread(thread);
    }

    private void initViews() {
        contentEditText = (EditText) findViewById(R.id.et_feedback_content);

    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        submitFeedback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(getString(R.string.feedback), R.layout.feedback_activity,
                getString(R.string.common_submit), false, 0);
        initViews();
    }
}
