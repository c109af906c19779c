/*
 * Shows a business-card form for exchanging cards with the user given as receiverId. The current
 * user fills in name, email and company, then either sends a new exchange request or accepts one
 * that is pending. onCreate reads the receiver id, the card record and an optional fair id from
 * the extras. bindViews then wires the submit button, and initData fills the fields and sets the
 * button and the edit state from the card's isRequestor and state. A valid tap posts the form
 * through a JsonRequest on a TaskUtil thread. On status 1 it stores a contact name, passes a
 * custom P2P card message to the chat screen by broadcast (an accepted request is first sent
 * through the NIM message service), and then closes.
 */
package com.ky.keyiwang.activity.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetia.middleplugin.nim.session.extension.CardAttachment;
import com.velmetia.middleplugin.task.mode.ExchangeCardInfo;
import com.velmetia.middleplugin.toast.EventKeys;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EditCardActivity extends SideTransitionBaseActivity {
    /**
     * Used both as the "receiver" request parameter and as the session id of every card message
     * built here; an empty or missing value closes the screen in onCreate.
     */
    private String receiverId = "";//接收对象id
    /**
     * isRequestor and state choose both the button look in initData and the action taken on a tap;
     * mobile is sent as stored here, because the phone field is a read-only TextView.
     */
    private ExchangeCardInfo cardInfo; //名片信息
    private EditText nameEdit; //名字编辑框
    private TextView phoneText; //手机号码文本框
    private EditText emailEdit; //邮箱编辑框
    private EditText companyEdit; //公司名称编辑框
    private TextView tipText; //提示信息文本框
    private TextView submitButton; //提交按钮
    /**
     * When non-empty, adds exhId and actType "1" to the exchange request; a null from the extras
     * is treated like an empty string by TextUtils.isEmpty.
     */
    private String fairId = ""; //展会id

    /**
     * 绑定控件
     */
    private void bindViews() {
        //姓名编辑框
        nameEdit = (EditText) findViewById(R.id.et_name);
        //电话号码文本框
        phoneText = (TextView) findViewById(R.id.tv_phone);
        //邮箱编辑框
        emailEdit = (EditText) findViewById(R.id.et_email);
        //公司名称编辑框
        companyEdit = (EditText) findViewById(R.id.et_unit);
        //提交按钮
        submitButton = (TextView) findViewById(R.id.tv_submit);
        // Only two combinations of isRequestor and state do anything on a tap; for any other pair,
        // such as isRequestor 1, the tap only hides the keyboard, even if initData left the button
        // clickable.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // isRequestor 0 with state 0 is a fresh request; the analytics event is logged
                // only after validation passes, so rejected taps are not counted.
                if (cardInfo.isRequestor == 0 && cardInfo.state == 0) { //请求交换名片
                    if (validateInput()) { //输入校验
                        MobclickAgent.onEvent(EditCardActivity.this, EventKeys.REQUEST_EXCHANGE_CARD);
                        sendExchangeRequest();
                    }
                } else if (cardInfo.isRequestor == 0 && cardInfo.state == 1) { //同意交换名片
                    // isRequestor 0 with state 1 is a request from the other side that is still
                    // waiting; a valid form accepts it through updateCardInfo.
                    if (validateInput()) { //输入校验
                        updateCardInfo();
                    }
                }
            }
        });

        //提示信息文本框
        tipText = (TextView) findViewById(R.id.tv_tip);
    }

    /**
     * Posts the new request to the exchange-card URL; the chat message is built only after the
     * server returns status 1.
     */
    private void sendExchangeRequest() {
        HashMap<String, String> paramsMap = new HashMap<String, String>(); //参数列表
        paramsMap.put("requestor", UserUtil.getUserId()); //请求对象
        paramsMap.put("receiver", receiverId); //接收对象
        paramsMap.put("userName", nameEdit.getText().toString().trim()); //姓名
        // The mobile number comes from the card record, not from phoneText, so it goes out
        // unchanged whatever the screen shows.
        paramsMap.put("mobile", cardInfo.mobile); //手机
        paramsMap.put("email", emailEdit.getText().toString().trim()); //邮箱
        paramsMap.put("compName", companyEdit.getText().toString().trim()); //公司名称
        // Both fair keys are added together or not at all.
        if (!TextUtils.isEmpty(fairId)) {
            paramsMap.put("exhId", fairId);
            paramsMap.put("actType", "1");
        }
        JsonRequest jsonRequest = new JsonRequest(); //json请求对象
        //设置请求url
        jsonRequest.setUrl(ApiConfig.getInstance().exchangeCardUrl);
        //设置请求参数
        jsonRequest.setParams(paramsMap);
        //设置响应类
        jsonRequest.setResponseClass(BaseResponse.class);
        //创建并启动子线程
        TaskUtil.TaskThread taskThread = TaskUtil.execute(jsonRequest,
                new TaskUtil.TaskCallback() {
                    @Override
                    public void onComplete(int status, KyException exception, Bundle data) {
                        //关闭进度显示对框
                        dismissLoading();
                        //设置默认联系人姓名
                        if (status == 1) {
                            // The contact name follows the account type: name text for useras "1",
                            // company text for "2", and left unchanged for any other value. On
                            // failure, handleTaskError gets the status and exception and the
                            // screen stays open.
                            if ("1".equals(UserUtil.getUserInfo().useras)) { //注册对象：个人
                                UserUtil.setContactName(nameEdit.getText().toString().trim());
                            } else if ("2".equals(UserUtil.getUserInfo().useras)) { //注册对象：企业
                                UserUtil.setContactName(companyEdit.getText().toString().trim());
                            }
                            sendExchangeRequestMessage();
                        } else {
                            handleTaskError(status, exception);
                        }
                    }
                });
        showLoading(taskThread);
        addThread(taskThread);
    }

    /**
     * 发送交换名片请求消息
     */
    private void sendExchangeRequestMessage() {
        // Builds the request message but does not send it through NIM itself; the message goes out
        // only in the broadcast with action "action.key.send.card.message". The toast and finish
        // follow right away, without waiting for any delivery result.
        CardAttachment attachment = new CardAttachment();
        attachment.setContent("发出交换名片请求");
        // The title falls back to the user id when showName is empty.
        attachment.setTitle(TextUtils.isEmpty(UserUtil.getUserInfo().showName) ? UserUtil.getUserId() : UserUtil.getUserInfo().showName);
        IMMessage msg = MessageBuilder.createCustomMessage(receiverId, SessionTypeEnum.P2P, "发出交换名片请求", attachment);
        //发送消息至对话页面
        Intent intent = new Intent();
        intent.putExtra("com.ky.keyiwang.object", msg);
        intent.setAction("action.key.send.card.message");
        sendBroadcast(intent);
        ToastUtil.show(this, getString(R.string.send_card_success_tip));
        finish();
    }

    /**
     * 添加远程推送附加数据
     */
    private void attachPushContent(IMMessage message) {
        // Does nothing when no provider is registered; content is applied only when non-empty and
        // the payload only when non-null, so an empty result never overwrites what the message
        // already holds.
        CustomPushContentProvider customConfig = NimUIKitImpl.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            if (!TextUtils.isEmpty(content)) {
                message.setPushContent(content);
            }
            if (payload != null) {
                message.setPushPayload(payload);
            }
        }
    }

    /**
     * 设置输入框是否可编辑
     */
    private void setInputsEditable(boolean editable) {
        // Changes focusability only; text already in the fields is kept. Example: with isAuth true
        // and useras "2", name and email stay editable and company is locked; with isAuth false,
        // all three are editable.
        if (editable) { //可编辑
            if (cardInfo.isAuth && "1".equals(UserUtil.getUserInfo().useras)) { //已经认证，且注册对象为个人时不可编辑
                nameEdit.setFocusable(false);
                nameEdit.setFocusableInTouchMode(false);
            } else {
                nameEdit.setFocusableInTouchMode(true);
                nameEdit.setFocusable(true);
                nameEdit.requestFocus();
            }
            emailEdit.setFocusableInTouchMode(true);
            emailEdit.setFocusable(true);
            if (cardInfo.isAuth && "2".equals(UserUtil.getUserInfo().useras)) { //已经认证，且注册对象为企业时不可编辑
                companyEdit.setFocusable(false);
                companyEdit.setFocusableInTouchMode(false);
            } else {
                companyEdit.setFocusableInTouchMode(true);
                companyEdit.setFocusable(true);
            }
        } else { //不可编辑
            // Locks all three fields regardless of isAuth, for the states in which the card was
            // already sent or accepted.
            nameEdit.setFocusable(false);
            nameEdit.setFocusableInTouchMode(false);
            emailEdit.setFocusable(false);
            emailEdit.setFocusableInTouchMode(false);
            companyEdit.setFocusable(false);
            companyEdit.setFocusableInTouchMode(false);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With a null card, the fields stay as the layout defines them and the button keeps its
        // layout text and click state.
        if (cardInfo != null) {
            //设置姓名
            if (!TextUtils.isEmpty(cardInfo.userName)) {
                nameEdit.setText(cardInfo.userName);
            }
            //设置手机号码
            if (!TextUtils.isEmpty(cardInfo.mobile)) {
                phoneText.setText(cardInfo.mobile);
            }
            //设置邮箱
            if (!TextUtils.isEmpty(cardInfo.email)) {
                emailEdit.setText(cardInfo.email);
            }
            //设置公司名称或个人名称
            if (!TextUtils.isEmpty(cardInfo.compName)) {
                companyEdit.setText(cardInfo.compName);
            }
            //根据是否是请求对象进行页面的初始化
            if (cardInfo.isRequestor == 1 && cardInfo.state == 1) { //如果是请求对象且为未同意
                submitButton.setText(getString(R.string.sent_request));
                submitButton.setTextColor(getResources().getColor(R.color.content_text_color));
                submitButton.setBackgroundResource(R.drawable.shape_gray_border_gray_bg_3dp);
                submitButton.setClickable(false);
                setInputsEditable(false);
                tipText.setText(getString(R.string.send_card_success_tip));
            } else if (cardInfo.isRequestor == 1 && cardInfo.state == 2) { //如果是请求对象且为同意
                submitButton.setText(getString(R.string.sent_request));
                submitButton.setTextColor(getResources().getColor(R.color.content_text_color));
                submitButton.setBackgroundResource(R.drawable.shape_gray_border_gray_bg_3dp);
                submitButton.setClickable(false);
                setInputsEditable(false);
                tipText.setText(getString(R.string.send_card_success_tip));
            } else if (cardInfo.isRequestor == 0 && cardInfo.state == 1) {
                //如果是被请求对象且为未同意
                submitButton.setText(getString(R.string.common_send));
                submitButton.setTextColor(getResources().getColor(R.color.white));
                submitButton.setBackgroundResource(R.drawable.shape_theme_color_border_red_bg_3dp);
                submitButton.setClickable(true);
                setInputsEditable(true);
                tipText.setText("");
            } else if (cardInfo.isRequestor == 0 && cardInfo.state == 2) { //如果是被请求对象且为同意
                submitButton.setText(getString(R.string.have_agreed_to_request));
                submitButton.setTextColor(getResources().getColor(R.color.content_text_color));
                submitButton.setBackgroundResource(R.drawable.shape_gray_border_gray_bg_3dp);
                submitButton.setClickable(false);
                setInputsEditable(false);
                tipText.setText(getString(R.string.agree_exchange_card_success_tip));
            } else { //其他状态：可发起交换名片请求
                submitButton.setText(getString(R.string.request_exchange_card));
                submitButton.setTextColor(getResources().getColor(R.color.white));
                submitButton.setBackgroundResource(R.drawable.shape_theme_color_border_red_bg_3dp);
                submitButton.setClickable(true);
                setInputsEditable(true);
                tipText.setText("");
            }
        }
    }

    /**
     * 输入校验
     */
    private boolean validateInput() {
        String tipMessage = ""; //提示文本
        // Rules run in order and the first that fails gives the only toast. The empty checks use
        // trimmed text, but the length checks use raw text; for example, " a" has one visible
        // letter yet a length of 2, so it passes the 2-8 rule.
        if (nameEdit.getText().toString().trim().length() <= 0) { //姓名不能为空
            tipMessage = getString(R.string.please_input_name);
        } else if (nameEdit.getText().toString().length() < 2 ||
                nameEdit.getText().toString().length() > 8) { //姓名应为2-8位
            tipMessage = getString(R.string.name_length_tip);
        } else if (!ValidatorUtils.isValidEmail(emailEdit.getText().toString().trim())) { //无效的邮箱
            // An invalid email returns false here at once, so this method shows no toast for it;
            // the trimmed text is what ValidatorUtils checks.
            return false;
        } else if (companyEdit.getText().toString().trim().length() <= 0) { //公司名称不能为空
            tipMessage = getString(R.string.please_input_unit);
        } else if (companyEdit.getText().toString().length() < 4 ||
                companyEdit.getText().toString().length() > 20) { //公司名称应为4-20位
            // Example: a 3-character company name passes the empty check and stops here; 21
            // characters also stop here.
            tipMessage = getResources().getString(R.string.unit_name_length_tip);
        } else {
            return true;
        }
        // Reached only from the four branches that set tipMessage.
        ToastUtil.show(EditCardActivity.this, tipMessage);
        return false;
    }

    /**
     * 更新名片信息
     */
    private void updateCardInfo() {
        // Accepts the pending request by card id; unlike sendExchangeRequest, it sends no
        // requestor, receiver or fair fields. The cardId is concatenated with "" to make it a
        // string.
        HashMap<String, String> paramsMap = new HashMap<String, String>(); //参数列表
        paramsMap.put("cardId", cardInfo.cardId + ""); //名片id
        paramsMap.put("userName", nameEdit.getText().toString().trim()); //姓名
        paramsMap.put("mobile", cardInfo.mobile); //手机
        paramsMap.put("email", emailEdit.getText().toString().trim()); //邮箱
        paramsMap.put("compName", companyEdit.getText().toString().trim()); //公司名称
        JsonRequest jsonRequest = new JsonRequest(); //json请求对象
        //设置请求url
        jsonRequest.setUrl(ApiConfig.getInstance().agreeExchangeCardUrl);
        //设置请求参数
        jsonRequest.setParams(paramsMap);
        //设置响应类
        jsonRequest.setResponseClass(BaseResponse.class);
        //创建并启动子线程
        TaskUtil.TaskThread taskThread = TaskUtil.execute(jsonRequest,
                new TaskUtil.TaskCallback() {
                    @Override
                    public void onComplete(int status, KyException exception, Bundle data) {
                        //关闭进度显示对框
                        dismissLoading();
                        //设置默认联系人姓名
                        if (status == 1) {
                            if ("1".equals(UserUtil.getUserInfo().useras)) { //注册对象：个人
                                UserUtil.setContactName(nameEdit.getText().toString().trim());
                            } else if ("2".equals(UserUtil.getUserInfo().useras)) { //注册对象：企业
                                UserUtil.setContactName(companyEdit.getText().toString().trim());
                            }
                            // On success, the acceptance text goes out as a real NIM message; the
                            // screen closes only once that send succeeds.
                            sendResultMessage("已同意交换名片");
                        } else {
                            handleTaskError(status, exception);
                        }
                    }
                });
        showLoading(taskThread);
        addThread(taskThread);
    }

    /**
     * 发送结果通知
     */
    private void sendResultMessage(String message) {
        // Unlike sendExchangeRequestMessage, this sends the message through MsgService itself and
        // broadcasts it only after success, with a different action.
        CardAttachment attachment = new CardAttachment();
        attachment.setContent(message);
        attachment.setTitle(TextUtils.isEmpty(UserUtil.getUserInfo().showName) ? UserUtil.getUserId() : UserUtil.getUserInfo().showName);
        final IMMessage msg = MessageBuilder.createCustomMessage(receiverId, SessionTypeEnum.P2P, message, attachment);
        // province, city and facephoto are always present and set to "" when absent. nick falls
        // back from showName to the user id and is left out only when both are empty.
        Map<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(UserUtil.getUserInfo().province)) {
            data.put("province", UserUtil.getUserInfo().province);
        } else {
            data.put("province", "");
        }
        if (!TextUtils.isEmpty(UserUtil.getUserInfo().city)) {
            data.put("city", UserUtil.getUserInfo().city);
        } else {
            data.put("city", "");
        }
        if (!TextUtils.isEmpty(UserUtil.getFacePhoto())) {
            data.put("facephoto", UserUtil.getFacePhoto());
        } else {
            data.put("facephoto", "");
        }
        if (!TextUtils.isEmpty(UserUtil.getUserInfo().showName)) {
            data.put("nick", UserUtil.getUserInfo().showName);
        } else if (!TextUtils.isEmpty(UserUtil.getUserId())) {
            data.put("nick", UserUtil.getUserId());
        }
        // Extension and push fields are put on the message before sendMessage, because the same
        // message object is what gets sent and later broadcast.
        msg.setRemoteExtension(data);
        //添加远程推送附加数据
        attachPushContent(msg);
        //发送消息
        NIMClient.getService(MsgService.class).sendMessage(msg, false).setCallback(new RequestCallback<Void>() {
            // false marks this as a first send, not a resend. The toast, result and finish wait
            // for the send outcome; on failure the screen stays open so the user can send again.
            @Override
            public void onSuccess(Void param) {
                //发送消息至对话页面
                Intent intent = new Intent();
                // The sent message is broadcast with "action.key.refresh.message"; RESULT_OK tells
                // the caller that the acceptance went through.
                intent.putExtra("com.ky.keyiwang.object", msg);
                intent.setAction("action.key.refresh.message");
                sendBroadcast(intent);
                ToastUtil.show(EditCardActivity.this, getString(R.string.send_successfully));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int code) {
                // Failure and exception give the same toast and keep the form open with its input.
                ToastUtil.show(EditCardActivity.this, "发送失败");
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtil.show(EditCardActivity.this, "发送失败");
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Skipped when the window's soft-input mode is exactly SOFT_INPUT_STATE_HIDDEN. Otherwise
        // it needs a focused view with a window token, and with HIDE_NOT_ALWAYS it does not close
        // a keyboard the user opened explicitly.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传递过来的参数
        Bundle bundle = getIntent().getExtras();
        // Without extras or a receiver id, the screen closes at once. The return keeps bindViews
        // from running, since the layout id is passed only in the initContentView call.
        if (bundle != null) {
            // getString returns null for a missing key; the isEmpty check below treats that null
            // like an empty id.
            receiverId = bundle.getString("userId"); //接收对象id
            // May be null when the key is missing; initData checks for that before reading it.
            cardInfo = (ExchangeCardInfo) bundle.getSerializable("com.ky.keyiwang.object"); //名片信息
            fairId = bundle.getString("com.ky.keyiwang.fairId");
            if (!TextUtils.isEmpty(receiverId)) {
                initContentView(getString(R.string.exchange_card), R.layout.edit_card_activity_layout, false, 0);
            } else {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }
        //绑定控件
        bindViews();
        //初始化数据
        initData();
    }
}
