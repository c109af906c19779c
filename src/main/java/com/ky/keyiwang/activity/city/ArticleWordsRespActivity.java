/*
 * Lets the user write a text reply to an article and send it with the header's right button. The
 * article id comes from the same extra the detail screen sets when it opens this screen for
 * receiptType "2", and an empty id closes the screen at once. On result code 1 the screen reports
 * RESULT_OK and closes. Other results go to the base error handler, and the text stays in place
 * for another try.
 */
package com.ky.keyiwang.activity.city;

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

public class ArticleWordsRespActivity extends SideTransitionBaseActivity {

    private EditText replyEditText;
    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleId = getIntent().getStringExtra("com.ky.keyiwang.articleid");
        if (TextUtils.isEmpty(articleId)) {
            finish();
            return;
        }

        initContentView(R.string.message_reply, R.layout.article_words_resp_activity_layout,
                R.string.common_send, false, 0);

        initViews();

    }

    private void initViews() {
        replyEditText = (EditText) findViewById(R.id.et_zone_article_word_reply);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The trimmed text must be non-empty; whitespace-only input shows the empty-content toast and
     * sends nothing. Unlike the detail screen's reply, newlines inside the text are kept.
     */
    @Override
    protected void onRightClick() {
        super.onRightClick();
        String replyInfo = replyEditText.getEditableText().toString().trim();
        if (!TextUtils.isEmpty(replyInfo)) {
            submitReply(replyInfo);
        } else {
            ToastUtil.show(this, getString(R.string.content_can_not_null));
        }
    }

    /**
     * The loading indicator is tied to the request thread, and the callback dismisses it before
     * checking the result, so it closes on both success and failure.
     */
    private void submitReply(String replyInfo) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("articleId", articleId);
        param.put("content", replyInfo);
        JsonRequest request = new JsonRequest();
        request.setParams(param);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().articleWordsReplyUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(request,
                new TaskUtil.TaskCallback() {

                    @Override
                    public void onComplete(int resultCode, KyException e,
                                           Bundle extras) {
                        dismissLoading();
                        if (resultCode == 1) {
                            ToastUtil.show(ArticleWordsRespActivity.this,
                                    getString(R.string.reply_successfully));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            handleTaskError(resultCode, e);
                        }
                    }
                });
        showLoading(thread);
        addThread(thread);

    }

}
