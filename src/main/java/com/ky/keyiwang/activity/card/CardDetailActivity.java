/*
 * Shows one exchanged business card that arrives serialized in the launching intent, next to the
 * other user's id. Its single submit button changes role with the card's isRequestor and state
 * values. For an exchanged card it collects or uncollects the card through collectCardUrl; for a
 * pending incoming request it agrees through agreeExchangeCardUrl and then opens EditCardActivity
 * with the card the server returns. isCollected is shared state: initData seeds it from the card,
 * and toggleCollect flips it only after a successful response. When EditCardActivity returns
 * RESULT_OK, this screen passes the card id back to its caller and closes.
 */
package com.ky.keyiwang.activity.card;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.task.ExchangeCardResponse;
import com.velmetia.middleplugin.task.mode.ExchangeCardInfo;
import com.velmetia.middleplugin.toast.EventKeys;
import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.CollegeDetailActivity;
import com.ky.keyiwang.activity.ExpertDetailActivity;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.activity.login.BindMobileActivity;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 名片详情页
 * @ClassName: CardDetailActivity
 */
public class CardDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    private CircleImageView faceImage;
    private TextView nameText;
    private TextView phoneText;
    private TextView emailText;
    private TextView unitText;
    private TextView submitText;
    private TextView tipText;
    private LinearLayout enterIndexLayout;

    /**
     * Replaced in onCreate from the "userId" extra; an empty value closes the screen. It is sent
     * as the collect target and forwarded to EditCardActivity.
     */
    private String targetUserId = "";
    /**
     * Mirrors whether the card is collected. It chooses the collect-request value and the button
     * style, and it changes only in initData or after a collect call succeeds.
     */
    private boolean isCollected = false;

    /**
     * Can stay null if the intent carries no card. initData and onClick check for null;
     * loadCardInfo and onActivityResult are only reached through onClick after that check.
     */
    private ExchangeCardInfo cardInfo;

    /**
     * Sends the opposite of the current state: "0" when collected and "1" when not. For example,
     * when isCollected is true it sends "0", and on success it sets isCollected false and the
     * button shows collect_card again.
     */
    private void toggleCollect() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("collector", UserUtil.getUserId());
        params.put("targetUserId", targetUserId);
        params.put("isCollected", isCollected ? "0" : "1");

        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().collectCardUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);

        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int result, KyException exception,
                                   Bundle data) {

                // Runs first for every outcome, so the loading indicator opened by
                // showLoading(task) is always closed.
                dismissLoading();

                // Local state and button style change only when result is 1; on failure they stay
                // as they were and handleTaskError reports the error.
                if (result == 1) {
                    if (isCollected) {
                        isCollected = false;
                        submitText.setText(getString(R.string.collect_card));
                        submitText.setTextColor(getResources().getColor(R.color.white));
                        submitText.setBackgroundResource(R.drawable.shape_theme_color_border_red_bg_3dp);
                    } else {
                        // COLLECT_CARD is logged only for a successful collect, not for an
                        // uncollect.
                        MobclickAgent.onEvent(CardDetailActivity.this, EventKeys.COLLECT_CARD);
                        isCollected = true;
                        submitText.setText(getString(R.string.cancel_collect_card));
                        submitText.setTextColor(getResources().getColor(R.color.attached_word_color));
                        submitText.setBackgroundResource(R.drawable.shape_white_border_white_bg_3dp);
                    }
                } else {
                    handleTaskError(result, exception);
                }
            }
        });
        showLoading(task);
        addThread(task);
    }

    /**
     * Posts the card id to agreeExchangeCardUrl. If a non-null card comes back, EditCardActivity
     * opens; a null response or null data only closes the loading indicator.
     */
    private void loadCardInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The card id is turned into a string by concatenation, because the request parameters are
        // string to string.
        params.put("cardId", cardInfo.cardId + "");

        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().agreeExchangeCardUrl);
        request.setParams(params);
        request.setResponseClass(ExchangeCardResponse.class);

        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int result, KyException exception,
                                   Bundle data) {

                dismissLoading();

                if (result == 1) {

                    ExchangeCardResponse response = (ExchangeCardResponse) request
                            .getResponse();
                    if (response != null) {
                        ExchangeCardInfo info = response.data;
                        if (info != null) {
                            openEditCard(info);
                        }
                    }
                } else {
                    handleTaskError(result, exception);
                }
            }
        });
        showLoading(task);
        addThread(task);
    }

    private void bindViews() {
        faceImage = (CircleImageView) findViewById(R.id.iv_facephoto);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        phoneText.setOnClickListener(this);
        emailText = (TextView) findViewById(R.id.tv_email);
        unitText = (TextView) findViewById(R.id.tv_unit);
        submitText = (TextView) findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.tv_tip);
        enterIndexLayout = (LinearLayout) findViewById(R.id.ll_enter_index);
        enterIndexLayout.setOnClickListener(this);
    }

    /**
     * Opened instead of agreeing when the user has no bound mobile. Nothing retries the agreement
     * afterwards, so the user must tap the button again.
     */
    private void openBindMobile() {
        Intent intent = new Intent();

        intent.setClass(this, BindMobileActivity.class);
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    private void openCollectList() {
        Intent intent = new Intent();

        intent.setClass(this, CardCollectListActivity.class);
        startActivity(intent);
    }

    private void openEditCard(ExchangeCardInfo info) {
        // The returned card is overwritten as isRequestor 0 and state 1 before it is passed on,
        // whatever the server sent.
        info.isRequestor = 0;
        info.state = 1;
        Intent intent = new Intent();
        intent.putExtra("userId", targetUserId);
        intent.putExtra("com.ky.keyiwang.object", info);
        intent.setClass(this, EditCardActivity.class);
        // Request code 0 is the one onActivityResult looks for.
        startActivityForResult(intent, 0);
    }

    /**
     * 跳转到专家详情
     */
    private void openExpertDetail(String id, int type) {
        // Same routing as in CardCollectListActivity: the "type" extra is always 1, and expert
        // type 1 picks ExpertDetailActivity while any other type looks up the class by name.
        Intent intent = new Intent();
        intent.putExtra("type", 1);
        intent.putExtra("id", id);
        if (type == 1) {
            intent.setClass(this, ExpertDetailActivity.class);
        } else {
            try {
                intent.setClass(this, Class.forName("com.ky.keyiwang.activity.AskExpertDetailActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        startActivity(intent);
    }

    /**
     * 跳转到个人主页
     */
    private void openPersonalIndex(String userId, String showName, String compName, String facePhoto) {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.putExtra("showName", showName);
        intent.putExtra("compName", compName);
        intent.putExtra("facePhoto", facePhoto);
        intent.setClass(this, PersonalIndexActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到院校详情
     */
    private void openCollegeDetail(String id) {
        Intent intent = new Intent(this, CollegeDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Empty text fields leave the layout's own text in place. Only isCollect == 1 counts as
     * collected.
     */
    private void initData() {
        if (cardInfo != null) {
            if (!TextUtils.isEmpty(cardInfo.facePhoto)) {
                ImageLoader.getInstance().loadImage(cardInfo.facePhoto, faceImage);
            }

            if (!TextUtils.isEmpty(cardInfo.userName)) {
                nameText.setText(cardInfo.userName);
            }

            if (!TextUtils.isEmpty(cardInfo.mobile)) {
                phoneText.setText(cardInfo.mobile);
            }

            if (!TextUtils.isEmpty(cardInfo.email)) {
                emailText.setText(cardInfo.email);
            }

            if (!TextUtils.isEmpty(cardInfo.compName)) {
                unitText.setText(cardInfo.compName);
            }

            if(cardInfo.isCollect==1) {
                isCollected = true;
            } else {
                isCollected = false;
            }

            // The exchanged states (isRequestor 1, state 2) and (isRequestor 0, state 2) both show
            // a collect or cancel-collect button. For example, isRequestor 0, state 2 and
            // isCollect 1 give cancel_collect_card on a white background, with the bottom bar
            // shown.
            if (cardInfo.isRequestor == 1 && cardInfo.state == 2) {
                if (!isCollected) {
                    submitText.setText(getString(R.string.collect_card));
                    submitText.setTextColor(getResources().getColor(R.color.white));
                    submitText.setBackgroundResource(R.drawable.shape_theme_color_border_red_bg_3dp);
                } else {
                    submitText.setText(getString(R.string.cancel_collect_card));
                    submitText.setTextColor(getResources().getColor(R.color.attached_word_color));
                    submitText.setBackgroundResource(R.drawable.shape_white_border_white_bg_3dp);
                }
            } else if (cardInfo.isRequestor == 0 && cardInfo.state == 1) {
                submitText.setText(getString(R.string.agree_exchange_card));
                submitText.setTextColor(getResources().getColor(R.color.white));
                submitText.setBackgroundResource(R.drawable.shape_theme_color_border_red_bg_3dp);

                findViewById(R.id.ll_bottom_btn).setVisibility(View.GONE);
                tipText.setText(getString(R.string.agree_exchange_card_tip));

                return;
            } else if (cardInfo.isRequestor == 0 && cardInfo.state == 2) {
                if (!isCollected) {
                    submitText.setText(getString(R.string.collect_card));
                    submitText.setTextColor(getResources().getColor(R.color.white));
                    submitText.setBackgroundResource(R.drawable.shape_theme_color_border_red_bg_3dp);
                } else {
                    submitText.setText(getString(R.string.cancel_collect_card));
                    submitText.setTextColor(getResources().getColor(R.color.attached_word_color));
                    submitText.setBackgroundResource(R.drawable.shape_white_border_white_bg_3dp);
                }
            } else {
                // Any other combination, such as isRequestor 1 with state 1, leaves the button as
                // the layout defines it and does not touch bottom-bar visibility.
                return;
            }

            // Reached only by the two exchanged states.
            findViewById(R.id.ll_bottom_btn).setVisibility(View.VISIBLE);
            tipText.setText("");
        }
    }

    /**
     * 拨打电话
     */
    public void dialPhone(String phone) {
        Intent phoneIntent = new Intent(
                "android.intent.action.DIAL");
        Uri data= Uri.parse("tel:" + phone);
        phoneIntent.setData(data);
        startActivity(phoneIntent);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();

        openCollectList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from openEditCard. The card id goes back as the "id" extra, which
        // CardMessageRecordListActivity reads with getIntExtra.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("id", cardInfo.cardId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // When no card was passed in, every click is ignored.
        if (cardInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_enter_index:
                MobclickAgent.onEvent(this, EventKeys.ENTER_INDEX);
                int identityType = cardInfo.identityType;
                if (identityType == 1) {
                    openPersonalIndex(cardInfo.userId, cardInfo.userName, cardInfo.compName, cardInfo.facePhoto);
                } else if (identityType == 2) {
                    openExpertDetail(cardInfo.userId, cardInfo.expertType);
                } else if (identityType == 3) {
                    openCollegeDetail(cardInfo.userId);
                }
                break;
            case R.id.tv_phone:
                dialPhone(cardInfo.mobile);
                break;
            case R.id.tv_submit:
                // Uses the same state checks as initData. The exchanged states toggle collecting,
                // a pending incoming request agrees, and any other state does nothing.
                if ((cardInfo.isRequestor == 1 && cardInfo.state == 2) || (cardInfo.isRequestor == 0 && cardInfo.state == 2)) {
                    toggleCollect();
                } else if (cardInfo.isRequestor == 0 && cardInfo.state == 1) {
                    // Agreeing needs a bound mobile number; without one the bind screen opens and
                    // AGREE_EXCHANGE_CARD is not logged.
                    if (TextUtils.isEmpty(UserUtil.getMobile())) {
                        openBindMobile();
                        return;
                    }
                    MobclickAgent.onEvent(this, EventKeys.AGREE_EXCHANGE_CARD);
                    loadCardInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Missing extras or an empty userId close the screen before any layout is set. A missing
        // card alone does not, and leaves the fields unfilled.
        if (bundle != null) {
            targetUserId = bundle.getString("userId");
            cardInfo = (ExchangeCardInfo) bundle.getSerializable("com.ky.keyiwang.object");
            if (TextUtils.isEmpty(targetUserId)) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }

        // bindViews must run before initData, because initData writes into the views it finds.
        initContentView("名片信息", R.layout.card_detail_activity_layout, "名片夹", false, 0);

        bindViews();
        initData();
    }
}
