/*
 * Shows one research team and its lead expert: it loads the detail by the "id" extra, binds it
 * into the views, and lets the signed-in user collect, share or chat with the expert. onCreate
 * reads the id, builds the views and starts the network request; its callback binds the data,
 * builds a list item copy of the expert and then queries the local collect table. Collect state
 * lives in the collected flag and collectRecords list, which worker threads change only by sending
 * messages to the handler. The scroll listener and updateCollectIcon share the divider line's
 * visibility to pick white or dark icons.
 */
package com.ky.keyiwang.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.imnjh.imagepicker.util.SystemUtil;
import com.velmetia.middleplugin.toast.ShareUtil;
import com.velmetia.middleplugin.toast.StatusBarUtil;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.protocol.data.GetExpertDetailForInsideResponse;
import com.ky.keyiwang.protocol.data.mode.ExpertDetailInfoForInside;
import com.ky.keyiwang.protocol.data.mode.ExpertListInfoForInside;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;
import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;
import local.db.base.dao.BaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamExpertActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    // top views
    private RelativeLayout topBar;
    private NestedScrollView scrollView;
    private TextView titleView;
    private ImageView backIcon, collectIcon, shareIcon;

    // team photo
    private ImageView teamPhoto;

    // team views
    private TextView teamNameView, teamCompanyView, subjectView;

    // team members
    private LinearLayout memberContainer;

    // description views
    private TextView descView, moreButton;

    // face photo
    private CircleImageView facePhoto;

    // expert info views
    private TextView expertNameView, experienceView, postView, companyView, researchView, achievementView;

    //bottom views
    private TextView chatButton;

    /**
     * expertId comes from the intent and keys both the detail request and the collect rows;
     * descLineCount caches the description's line count read in bindExpertDetail and
     * toggleDescription.
     */
    private int expertId, descLineCount;
    /**
     * collected mirrors whether a collect row exists for this expert and user; descExpanded tracks
     * whether the description is open, starting collapsed.
     */
    private boolean collected, descExpanded = false;

    /**
     * Stays null until the detail request succeeds, so share, chat and the member list all check
     * it first.
     */
    private ExpertDetailInfoForInside expertDetail;
    /**
     * A smaller copy of the detail built after loading; addCollect saves it as JSON and does
     * nothing while it is still null.
     */
    private ExpertListInfoForInside expertListItem;
    /**
     * Holds the collect rows found for this expert and user; cancelCollect deletes only the first
     * one.
     */
    private List<CollectRecord> collectRecords = new ArrayList<>();

    /**
     * Built during construction on the main thread, so it runs on the main looper and every view
     * change from the worker threads goes through here. Message codes: 0 is an insert result, 1 is
     * a query result, 2 is a finished delete.
     */
    Handler handler = new Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // add collection
                    collected = (boolean) message.obj;
                    if (collected) {
                        sendRefreshCollectBroadcast();
                        sendRefreshCollectListBroadcast();
                        // Reloading after a successful insert puts the new row, with its id, into
                        // collectRecords, so a later cancel has a record to delete.
                        loadCollectRecords();
                        ToastUtil.show(TeamExpertActivity.this, getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtil.show(TeamExpertActivity.this, getString(R.string.collect_fail));
                    }
                    updateCollectIcon();
                    break;

                case 1:
                    // load collect record from database
                    collectRecords.clear();
                    List<CollectRecord> cursor = (List<CollectRecord>) message.obj;
                    // Any matching row counts as collected. For example, one row found after login
                    // sets collected to true and shows the filled icon.
                    if (cursor.size() > 0) {
                        collected = true;
                    } else {
                        collected = false;
                    }
                    collectRecords.addAll(cursor);
                    updateCollectIcon();
                    break;

                case 2:
                    // cancel collection
                    sendRefreshCollectBroadcast();
                    sendRefreshCollectListBroadcast();
                    collected = false;
                    updateCollectIcon();
                    ToastUtil.show(TeamExpertActivity.this, getString(R.string.tribe_cancel_collect_success));
                    break;
            }
            return false;
        }
    });

    /**
     * The record is read on the main thread before the worker starts, so the worker never touches
     * the shared list. If no record is loaded, nothing is deleted and no message is sent, so the
     * icon stays as it was.
     */
    private void cancelCollect() {
        final CollectRecord record = (collectRecords != null && collectRecords.size() > 0) ? collectRecords.get(0) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseDao<CollectRecord> dao = new CollectDao(TeamExpertActivity.this);
                if (record != null) {
                    dao.delete(record.id);
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.sendToTarget();
                }
            }
        }).start();
    }

    private void loadCollectRecords() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseDao<CollectRecord> dao = new CollectDao(TeamExpertActivity.this);
                // The selection matches what addCollect writes: type 12, the current user id, and
                // typeId set to expertId as a string. Example: expert 42 for user "7" queries
                // type=12, userId=7, typeId=42.
                List<CollectRecord> cursor = dao.query(null, "type=? and userId =? and typeId=?",
                        new String[]{"12", UserUtil.getUserId(), expertId + ""},
                        null, null, null, null);
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = cursor;
                message.sendToTarget();
            }
        }).start();
    }

    /**
     * When the divider line is GONE, the top bar is still clear over the team photo, so the white
     * icons are used. Otherwise the dark ones are. This keeps the same rule the scroll listener
     * uses.
     */
    private void updateCollectIcon() {
        if (collected) {
            if (findViewById(R.id.line).getVisibility() == View.GONE) {
                collectIcon.setImageResource(R.drawable.collection_selected_white);
            } else {
                collectIcon.setImageResource(R.drawable.collection_selected);
            }
        } else {
            if (findViewById(R.id.line).getVisibility() == View.GONE) {
                collectIcon.setImageResource(R.drawable.collection_white);
            } else {
                collectIcon.setImageResource(R.drawable.collection);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initViews() {
        // top bar
        topBar = (RelativeLayout) findViewById(R.id.ll_top);
        // Setting a white background and then its alpha to 0 makes the bar start fully clear; the
        // scroll listener raises the alpha later.
        topBar.setBackgroundColor(getResources().getColor(R.color.white));
        topBar.getBackground().setAlpha(0);
        titleView = (TextView) findViewById(R.id.tv_title);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        findViewById(R.id.ll_back).setOnClickListener(this);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        collectIcon.setOnClickListener(this);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        shareIcon.setOnClickListener(this);

        // team photo
        teamPhoto = (ImageView) findViewById(R.id.iv_team_img);
        // hack the status bar
        topBar.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        RelativeLayout.LayoutParams paramsTeamPhoto = (RelativeLayout.LayoutParams) teamPhoto.getLayoutParams();
        // team photo relative status bar hacked
        paramsTeamPhoto.height = ScreenUtils.dpToPx(210) + StatusBarUtil.getStatusBarHeight();
        teamPhoto.setLayoutParams(paramsTeamPhoto);
        LinearLayout teamTop = (LinearLayout) findViewById(R.id.ll_team_top);
        //hack the status bar
        teamTop.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);

        // scroll view
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        // Fades the top bar in as the page scrolls. Alpha is scrollY divided by 110dp, times 255.
        // Example: scrolled halfway, 55dp, gives 0.5 × 255 = 127.5, truncated to 127. Past 110dp
        // the bar is fully opaque and the title shows.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int color;
                float distance = ScreenUtils.dpToPx(110);
                // Above 110dp everything is in its final state: the divider shows, the icons are
                // dark and the title is visible.
                if (scrollY > ScreenUtils.dpToPx(110)) {
                    findViewById(R.id.line).setVisibility(View.VISIBLE);
                    backIcon.setImageResource(R.drawable.arrow_left);
                    if (collected) {
                        collectIcon.setImageResource(R.drawable.collection_selected);
                    } else {
                        collectIcon.setImageResource(R.drawable.collection);
                    }
                    shareIcon.setImageResource(R.drawable.share);
                    titleView.setVisibility(View.VISIBLE);
                    color = 255;
                } else {
                    if (scrollY > 0) {
                        color = (int) ((scrollY / distance) * 255);
                    } else {
                        color = 0;
                    }
                    // From just over 105dp up to 110dp the icons are already dark and the divider
                    // shows while the bar is still partly clear, so the switch happens before the
                    // bar is fully white.
                    if (scrollY > ScreenUtils.dpToPx(105)) {
                        findViewById(R.id.line).setVisibility(View.VISIBLE);
                        backIcon.setImageResource(R.drawable.arrow_left);
                        if (collected) {
                            collectIcon.setImageResource(R.drawable.collection_selected);
                        } else {
                            collectIcon.setImageResource(R.drawable.collection);
                        }
                        shareIcon.setImageResource(R.drawable.share);
                    } else {
                        findViewById(R.id.line).setVisibility(View.GONE);
                        backIcon.setImageResource(R.drawable.arrow_left_white);
                        if (collected) {
                            collectIcon.setImageResource(R.drawable.collection_selected_white);
                        } else {
                            collectIcon.setImageResource(R.drawable.collection_white);
                        }
                        shareIcon.setImageResource(R.drawable.share_white);
                    }
                    titleView.setVisibility(View.GONE);
                }
                topBar.getBackground().setAlpha(color);
            }
        });

        // team views
        teamNameView = (TextView) findViewById(R.id.tv_team_name);
        teamCompanyView = (TextView) findViewById(R.id.tv_team_unit);
        subjectView = (TextView) findViewById(R.id.tv_subject);

        // team members
        memberContainer = (LinearLayout) findViewById(R.id.ll_member);

        // description views
        descView = (TextView) findViewById(R.id.tv_description);
        moreButton = (TextView) findViewById(R.id.tv_more);
        moreButton.setOnClickListener(this);

        // face photo
        facePhoto = (CircleImageView) findViewById(R.id.iv_facephoto);

        // expert info views
        expertNameView = (TextView) findViewById(R.id.tv_name);
        experienceView = (TextView) findViewById(R.id.tv_experience);
        postView = (TextView) findViewById(R.id.tv_post);
        companyView = (TextView) findViewById(R.id.tv_company_name);
        researchView = (TextView) findViewById(R.id.tv_research);
        achievementView = (TextView) findViewById(R.id.tv_achievement);

        // bottom views
        chatButton = (TextView) findViewById(R.id.tv_chat);
        chatButton.setOnClickListener(this);
        // Elevation exists only from Lollipop on; older versions get a gray-bordered background so
        // the two cards still stand out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.ll_info_description).setElevation(ScreenUtils.dpToPx(2));
            findViewById(R.id.ll_team_leader).setElevation(ScreenUtils.dpToPx(2));
        } else {
            findViewById(R.id.ll_info_description).setBackgroundResource(R.drawable.shape_gray_border_white_bg_3dp);
            findViewById(R.id.ll_team_leader).setBackgroundResource(R.drawable.shape_gray_border_white_bg_3dp);
        }
    }

    /**
     * The line count is read on every call, so the height fits the text as it is laid out now.
     * Expanded height is lines × line height plus 20dp; collapsed height is a fixed 85dp. Example:
     * 8 lines at 40px give 320px plus 20dp.
     */
    private void toggleDescription() {
        descLineCount = descView.getLineCount();
        int descLineHeight = descView.getLineHeight();
        int descHeight = descLineCount * descLineHeight;
        if (!descExpanded) {
            descExpanded = true;
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_up);
            moreButton.setText(getString(R.string.common_close));
            ViewGroup.LayoutParams params = descView.getLayoutParams();
            params.height = descHeight + ScreenUtils.dpToPx(20);
            descView.setLayoutParams(params);
            // setCompoundDrawables draws only with bounds already set, so the arrow gets its
            // minimum size here; the padding of 10 is in pixels.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            moreButton.setCompoundDrawables(null, null, drawable, null);
            moreButton.setCompoundDrawablePadding(10);
        } else {
            descExpanded = false;
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
            moreButton.setText(getString(R.string.common_open));
            ViewGroup.LayoutParams params = descView.getLayoutParams();
            params.height = ScreenUtils.dpToPx(85);
            descView.setLayoutParams(params);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            moreButton.setCompoundDrawables(null, null, drawable, null);
            moreButton.setCompoundDrawablePadding(10);
        }
    }

    private void addCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String expertJson;
                Gson gson = new Gson();
                // Collecting needs the list item built from the loaded detail; before that, the
                // thread ends without a message and the icon does not change.
                if (expertListItem == null) {
                    return;
                }
                expertJson = gson.toJson(expertListItem);
                BaseDao<CollectRecord> dao = new CollectDao(TeamExpertActivity.this);
                CollectRecord collectRecord = new CollectRecord();
                // Type 12 together with userId and typeId is the key that loadCollectRecords
                // queries, so these three must stay in step with that selection.
                collectRecord.type = 12;
                collectRecord.userId = UserUtil.getUserId();
                collectRecord.content = expertJson;
                collectRecord.typeId = expertId + "";
                long result = dao.insert(collectRecord);
                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = (result > 0) ? true : false;
                message.sendToTarget();
            }
        }).start();
    }

    /**
     * Sends a bare broadcast with this action so any receivers can refresh their collect views; it
     * is sent after both a successful collect and a cancel.
     */
    private void sendRefreshCollectBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect");
        sendBroadcast(intent);
    }

    /**
     * Sent alongside the broadcast above, with a separate action for collect lists.
     */
    private void sendRefreshCollectListBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect.list");
        sendBroadcast(intent);
    }

    /**
     * Content longer than 100 characters is cut to its first 100 plus "...". A 150-character text
     * becomes 103 characters, while a null or short text passes through unchanged. An empty share
     * URL becomes "", and an image path containing "//upload/" has it collapsed to "/upload/".
     */
    private void shareExpert() {
        if (expertDetail != null) {
            String shareContent = expertDetail.shareContent;
            if (shareContent != null && shareContent.length() > 100) {
                shareContent = expertDetail.shareContent.substring(0, 100) + "...";
            } else {
                shareContent = expertDetail.shareContent;
            }
            String shareUrl = TextUtils.isEmpty(expertDetail.shareUrl) ? "" : expertDetail.shareUrl;
            String shareImg = TextUtils.isEmpty(expertDetail.shareImg) ? "" : expertDetail.shareImg.replace("//upload/", "/upload/");
            // If there is no share image, a fixed default image address is used so the share
            // always carries an image.
            if (TextUtils.isEmpty(shareImg)) {
                shareImg = "http://upload.sharehost.example/default.jpg";
            }
            ShareUtil.share(TeamExpertActivity.this, expertDetail.shareTitle, shareContent, shareUrl, shareImg);
        }
    }

    private void startChat() {
        if (expertDetail != null && !TextUtils.isEmpty(expertDetail.username)) {
            // Opens a one-to-one chat through NimUIKit using the expert's username; if the detail
            // is not loaded or the username is empty, the tap does nothing.
            NimUIKit.startP2PSession(this, expertDetail.username);
        }
    }

    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1 is checked in onActivityResult, which reloads the collect state for the
        // user who just signed in.
        startActivityForResult(intent, 1);
    }

    private void showTeamMembers() {
        // The member section is shown only for a non-empty member list; otherwise it is hidden,
        // including when the detail is missing.
        if (expertDetail != null && expertDetail.teammemberlist != null && expertDetail.teammemberlist.size() != 0) {
            findViewById(R.id.ll_team_member).setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(this);
            // Clearing first lets a second bind rebuild the rows without duplicates.
            memberContainer.removeAllViews();
            for (int i = 0; i < expertDetail.teammemberlist.size(); i++) {
                ExpertDetailInfoForInside.TeamMemberInfo teamMemberInfo = expertDetail.teammemberlist.get(i);
                // Each member gets one inflated row; missing photos fall back to the default face
                // and missing names or titles become empty text.
                View itemView = inflater.inflate(R.layout.team_expert_member_list_item_layout, null, false);
                LinearLayout itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
                CircleImageView facePhoto = (CircleImageView) itemView.findViewById(R.id.iv_facephoto);
                TextView nameTextView = (TextView) itemView.findViewById(R.id.tv_name);
                TextView postTextView = (TextView) itemView.findViewById(R.id.tv_post);
                // face photo
                if (!TextUtils.isEmpty(teamMemberInfo.facephoto)) {
                    ImageLoader.getInstance().loadImage(teamMemberInfo.facephoto, facePhoto);
                } else {
                    facePhoto.setImageResource(R.drawable.face_default_img);
                }
                // name
                if (!TextUtils.isEmpty(teamMemberInfo.truename)) {
                    nameTextView.setText(teamMemberInfo.truename);
                } else {
                    nameTextView.setText("");
                }
                // post
                if (!TextUtils.isEmpty(teamMemberInfo.title)) {
                    postTextView.setText(teamMemberInfo.title);
                } else {
                    postTextView.setText("");
                }
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                memberContainer.addView(itemView);
            }
        } else {
            findViewById(R.id.ll_team_member).setVisibility(View.GONE);
        }
    }

    private void bindExpertDetail() {
        if (expertDetail != null) {
            // team photo
            if (!TextUtils.isEmpty(expertDetail.teamphoto)) {
                // The team photo uses loadFallbackImage, while the faces use loadImage; an empty
                // team photo falls back to the local background image.
                ImageLoader.getInstance().loadFallbackImage(expertDetail.teamphoto, teamPhoto);
            } else {
                teamPhoto.setImageResource(R.drawable.personal_index_bg);
            }

            // team name
            if (!TextUtils.isEmpty(expertDetail.teamname)) {
                teamNameView.setText(expertDetail.teamname);
                // The team name also fills the top bar title, which the scroll listener shows once
                // the bar is opaque.
                titleView.setText(expertDetail.teamname);
            } else {
                teamNameView.setText("");
                titleView.setText("");
            }

            // company name
            if (!TextUtils.isEmpty(expertDetail.companyname)) {
                teamCompanyView.setText(expertDetail.companyname);
            } else {
                teamCompanyView.setText("");
            }

            // subject
            if (!TextUtils.isEmpty(expertDetail.subject)) {
                subjectView.setText(expertDetail.subject);
            } else {
                subjectView.setText("");
            }

            // description
            if (!TextUtils.isEmpty(expertDetail.teamdesc)) {
                descView.setText(expertDetail.teamdesc);
            } else {
                descView.setText("");
            }

            // face photo
            if (!TextUtils.isEmpty(expertDetail.facephoto)) {
                ImageLoader.getInstance().loadImage(expertDetail.facephoto, facePhoto);
            } else {
                facePhoto.setImageResource(R.drawable.face_default_img);
            }

            // name
            if (!TextUtils.isEmpty(expertDetail.truename)) {
                expertNameView.setText(expertDetail.truename);
            } else {
                expertNameView.setText("");
            }

            // experience
            experienceView.setText(expertDetail.experience + "年经验");

            // post / title, shown only when a title is set
            String post = "";
            // Example: post "Professor" with title "Dean" shows "Professor/Dean". An empty post
            // with title "Dean" shows "/Dean". Any post without a title shows nothing.
            if (!TextUtils.isEmpty(expertDetail.post)) {
                post = expertDetail.post;
            }
            if (!TextUtils.isEmpty(expertDetail.title)) {
                post += ("/" + expertDetail.title);
            } else {
                post = "";
            }
            postView.setText(post);

            // company name
            if (!TextUtils.isEmpty(expertDetail.companyname)) {
                companyView.setText(expertDetail.companyname);
            } else {
                companyView.setText("");
            }

            // research
            if (!TextUtils.isEmpty(expertDetail.research)) {
                researchView.setText(expertDetail.research);
            } else {
                researchView.setText("");
            }

            // achievement
            if (!TextUtils.isEmpty(expertDetail.achievement)) {
                achievementView.setText(expertDetail.achievement);
            } else {
                achievementView.setText("");
            }

            // description more
            descLineCount = descView.getLineCount();
            // The expand button appears only when the description has more than three lines; at
            // three or fewer it stays hidden.
            if (descLineCount <= 3) {
                moreButton.setVisibility(View.GONE);
            } else {
                moreButton.setVisibility(View.VISIBLE);
            }

            // show team members
            showTeamMembers();
        }
    }

    /**
     * Sends the expert id as the "id" parameter and expects a GetExpertDetailForInsideResponse.
     * The loading view is tied to the task thread, and the callback dismisses it first.
     */
    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        final JsonRequest request = new JsonRequest();
        map.put("id", expertId + "");

        request.setUrl(ApiConfig.getInstance().expertDetailForInsideUrl);
        request.setResponseClass(GetExpertDetailForInsideResponse.class);
        request.setParams(map);
        final TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int statusCode, KyException e, Bundle bundle) {
                dismissLoading();
                // Status code 1 is treated as success. Every other code goes to handleTaskError.
                // The loading view is hidden in both cases.
                if (statusCode == 1) {
                    GetExpertDetailForInsideResponse response = (GetExpertDetailForInsideResponse) request.getResponse();
                    // A success code with no response or no data leaves the page unbound, with no
                    // error shown and no collect query.
                    if (response != null && response.data != null) {
                        expertDetail = response.data;
                        bindExpertDetail();
                        // Copies the fields a collected item needs from the detail into a list
                        // item; addCollect serializes this copy, so any field left out here is
                        // missing from the saved record.
                        expertListItem = new ExpertListInfoForInside();
                        expertListItem.ID = expertDetail.ID;
                        expertListItem.truename = expertDetail.truename;
                        expertListItem.place = expertDetail.place;
                        expertListItem.facephoto = expertDetail.facephoto;
                        expertListItem.post = expertDetail.post;
                        expertListItem.title = expertDetail.title;
                        expertListItem.subject = expertDetail.subject;
                        expertListItem.companyname = expertDetail.companyname;

                        expertListItem.teamphoto = expertDetail.teamphoto;
                        expertListItem.teamname = expertDetail.teamname;

                        // The collect state is queried only after a successful load, so the icon
                        // reflects saved rows once the page has data.
                        loadCollectRecords();
                    }
                } else {
                    handleTaskError(statusCode, e);
                }
            }
        });
        // The thread is handed to the base class through addThread and showLoading before the
        // callback can use it.
        addThread(thread);
        showLoading(thread);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen, request code 1, triggers a reload,
        // because the collect query depends on the user id.
        if (Activity.RESULT_OK == resultCode && requestCode == 1) {
            loadCollectRecords();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.iv_collect:
                // Collecting needs a signed-in user; the collected flag decides whether the tap
                // adds or removes the record.
                if (UserUtil.isLogin()) {
                    if (collected) {
                        cancelCollect();
                    } else {
                        addCollect();
                    }
                } else {
                    gotoLogin();
                }

                break;

            case R.id.iv_share:
                shareExpert();
                break;

            case R.id.tv_more:
                toggleDescription();
                break;

            case R.id.tv_chat:
                // Chat also needs a signed-in user; a guest is sent to the login screen instead.
                if (UserUtil.isLogin()) {
                    startChat();
                } else {
                    gotoLogin();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        int currentapiVersion = Build.VERSION.SDK_INT;
        // The status bar is made translucent so the team photo can draw under it. Lollipop and
        // later clear the system bar background flag and ask for dark status icons; older versions
        // use StatusBarHelper.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
        } else {
            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setStatusBarColor(R.color.white);
            statusBarHelper.setStatusBarTextDark(true, this);
            ViewGroup parentLayout = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View firstChild = parentLayout.getChildAt(0);
            if (firstChild != null && firstChild.getLayoutParams() != null) {
                // On the older path, a first content child exactly as tall as the status bar is
                // taken to be a fake status bar view and is removed, and the next child is then
                // told not to fit system windows.
                if (firstChild.getLayoutParams().height == SystemUtil.getStatusBarHeight()) {
                    parentLayout.removeView(firstChild);
                }
            }
            if (parentLayout.getChildAt(0) != null) {
                View fakeStatusBarContentView = parentLayout.getChildAt(0);
                ViewCompat.setFitsSystemWindows(fakeStatusBarContentView, false);
            }
        }
        // Without extras there is no expert to show, so the activity closes. A bundle without "id"
        // gives 0 from getInt, and that 0 is still requested.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            expertId = bundle.getInt("id");
            setContentView(R.layout.team_expert_activity_layout);
            initViews();
            initData();
        } else {
            finish();
        }
    }
}
