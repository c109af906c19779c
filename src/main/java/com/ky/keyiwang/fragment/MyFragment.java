/*
 * Builds the personal "my" page: a profile header plus a menu of entries. initView registers this
 * fragment as the single click listener for every entry, and onClick dispatches on the view id.
 * refreshUserInfo fills the header from UserUtil according to login state and user type; it runs
 * from loadData, on every onResume, and after a login started with request code 0 returns
 * RESULT_OK. Most entries need a logged-in user and otherwise open LoginActivity for a result, so
 * a successful login immediately updates the header.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmetia.multivideo.activity.MultiVideoActivity;
import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.AboutUsActivity;
import com.ky.keyiwang.activity.OfflineActionActivity;
import com.ky.keyiwang.activity.ServerActivity;
import com.ky.keyiwang.activity.action.MyActionKindListActivity;
import com.ky.keyiwang.activity.assessment.AssessmentRecordActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.activity.login.UserBaseInfoActivity;
import com.ky.keyiwang.activity.login.UserChangePasswordActivity;
import com.ky.keyiwang.activity.publishDemand.MyPublishDemandActivity;
import com.ky.keyiwang.activity.publishTec.MyPublishTecActivity;
import com.ky.keyiwang.activity.setting.SettingActivity;
import com.ky.keyiwang.app.MyApplication;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.AppHolder;
import com.ky.syntask.utils.UserUtil;

public class MyFragment extends LazyBaseFragment implements View.OnClickListener {

    /**
     * The header views are looked up in initView and rewritten by refreshUserInfo; they are null
     * until initView has run.
     */
    private CircleImageView avatarView;
    private TextView nameText;
    private TextView unitText;

    private void openActivity(Class<?> className) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), className);
        startActivity(intent);
    }

    /**
     * Resolves the activity class by name at run time; if the class is not found the stack trace
     * is printed and no screen opens.
     */
    private void openActivityByName(String className) {
        try {
            Intent intent = new Intent();
            Class classN = Class.forName(className);
            intent.setClass(getActivity(), classN);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openServer(String url) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ServerActivity.class);
        startActivity(intent);
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        // Request code 0 is the one onActivityResult checks, which triggers a header refresh after
        // a successful login.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_fragment, container, false);
    }

    @Override
    protected void initView() {
        // Each view registered here shares this fragment as its listener; the unit line is the
        // only header view with no click handling.
        rootView.findViewById(R.id.iv_setting).setOnClickListener(this);
        rootView.findViewById(R.id.ll_base_info).setOnClickListener(this);
        avatarView = (CircleImageView) rootView.findViewById(R.id.iv_facephoto);
        avatarView.setOnClickListener(this);
        nameText = (TextView) rootView.findViewById(R.id.tv_showname);
        nameText.setOnClickListener(this);
        unitText = (TextView) rootView.findViewById(R.id.tv_unit);
        rootView.findViewById(R.id.tv_my_tec).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_demand).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_collect).setOnClickListener(this);
        rootView.findViewById(R.id.tv_video_docking).setOnClickListener(this);
        rootView.findViewById(R.id.tv_offline_activity).setOnClickListener(this);
        rootView.findViewById(R.id.tv_online_activity).setOnClickListener(this);
        rootView.findViewById(R.id.tv_tec_assessment).setOnClickListener(this);

        rootView.findViewById(R.id.ll_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.ll_change_password).setOnClickListener(this);
        rootView.findViewById(R.id.ll_about_ours).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        // rootView is null until createView runs, and this method is reachable earlier from
        // onResume and onActivityResult.
        if (rootView == null) return;
        // Logged in: the header is filled according to the user type, "1" or "2". For any other
        // type only the unit line is made visible, and the texts keep whatever was shown before.
        if (UserUtil.isLogin()) {
            // The avatar is loaded only when a photo URL exists; otherwise the image currently
            // shown is kept.
            if (!TextUtils.isEmpty(UserUtil.getFacePhoto())) {
                ImageLoader.getInstance().loadImage(UserUtil.getFacePhoto(), avatarView);
            }
            unitText.setVisibility(View.VISIBLE);
            // Type "1": the unit line shows the unit or a fixed placeholder, and the name shows
            // the user name or a placeholder prompt; a card icon is then added at the end of the
            // name.
            if ("1".equals(UserUtil.getUserType())) {
                if (UserUtil.getUserInfo() == null || TextUtils.isEmpty(UserUtil.getUserInfo().unit)) {
                    unitText.setText("\u4e2a\u4eba\u8d26\u53f7");
                } else {
                    unitText.setText(UserUtil.getUserInfo().unit);
                }
                if (!TextUtils.isEmpty(UserUtil.getUserName())) {
                    nameText.setText(UserUtil.getUserName());
                } else {
                    nameText.setText("\u8bf7\u5b8c\u5584\u4e2a\u4eba\u4fe1\u606f");
                }
                Drawable angleDrawble = MyApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.ic_my_card);
                // setCompoundDrawables draws with the drawable's own bounds, so they have to be
                // set first or the icon is not shown; the minimum width and height are used as its
                // size.
                angleDrawble.setBounds(0, 0, angleDrawble.getMinimumWidth(), angleDrawble.getMinimumHeight());
                nameText.setCompoundDrawables(null, null, angleDrawble, null);
                // Padding is in pixels: 20 px between the name text and the icon.
                nameText.setCompoundDrawablePadding(20);
            } else if ("2".equals(UserUtil.getUserType())) {
                // Type "2" swaps the roles of the fields: the unit line shows the contact name and
                // the name line shows the unit, each with its own placeholder. The card icon is
                // removed.
                if (UserUtil.getUserInfo() == null || TextUtils.isEmpty(UserUtil.getUserInfo().contactName)) {
                    unitText.setText("\u5355\u4f4d\u8d26\u53f7");
                } else {
                    unitText.setText(UserUtil.getUserInfo().contactName);
                }
                if (UserUtil.getUserInfo() != null && !TextUtils.isEmpty(UserUtil.getUserInfo().unit)) {
                    nameText.setText(UserUtil.getUserInfo().unit);
                } else {
                    nameText.setText("\u8bf7\u5b8c\u5584\u5355\u4f4d\u4fe1\u606f");
                }
                nameText.setCompoundDrawables(null, null, null, null);
            }
        } else {
            // Logged out: the header falls back to the default avatar and the not-logged-in text,
            // and the unit line is hidden completely.
            avatarView.setImageResource(R.drawable.face_default_img);
            nameText.setText(getString(R.string.no_login));
            nameText.setCompoundDrawables(null, null, null, null);
            unitText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request (code 0) with RESULT_OK refreshes the header; a cancelled login
        // changes nothing.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            refreshUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_facephoto:
            case R.id.tv_showname:
            case R.id.ll_base_info:
                // Avatar, name and base-info row behave the same: logged out they open login,
                // logged in they open the profile editor.
                if (!UserUtil.isLogin()) {
                    openLogin();
                    return;
                }
                openActivity(UserBaseInfoActivity.class);
                break;
            case R.id.iv_setting:
                openActivity(SettingActivity.class);
                break;
            case R.id.ll_about_ours:
                openActivity(AboutUsActivity.class);
                break;
            case R.id.ll_change_password:
                if (UserUtil.isLogin()) {
                    openActivity(UserChangePasswordActivity.class);
                } else {
                    openLogin();
                }
                break;
            case R.id.ll_feedback:
                openServer(ApiConfig.getInstance().feedbackUrl);
                break;
            case R.id.tv_my_collect:
                if (UserUtil.isLogin()) {
                    // The collection screen is started by class name through reflection, not by a
                    // class reference.
                    openActivityByName("com.ky.keyiwang.activity.MyCollectActivity");
                } else {
                    openLogin();
                }
                break;
            case R.id.tv_my_demand:
                if (UserUtil.isLogin()) {
                    openActivity(MyPublishDemandActivity.class);
                } else {
                    openLogin();
                }
                break;
            case R.id.tv_my_tec:
                if (UserUtil.isLogin()) {
                    openActivity(MyPublishTecActivity.class);
                } else {
                    openLogin();
                }
                break;
            case R.id.tv_offline_activity:
                if (UserUtil.isLogin()) {
                    // The user id is appended as the userId query parameter, and the URL passes
                    // through AppHolder.localize before the offline activity screen is started
                    // with it.
                    String url = AppHolder.localize("https://exh.techportal.example/m/act/app/partActListHome?userId=" + UserUtil.getUserId());
                    OfflineActionActivity.start(getActivity(), url);
                } else {
                    openLogin();
                }
                break;
            case R.id.tv_online_activity:
                if (UserUtil.isLogin()) {
                    openActivity(MyActionKindListActivity.class);
                } else {
                    openLogin();
                }
                break;
            case R.id.tv_tec_assessment:
                if (UserUtil.isLogin()) {
                    openActivity(AssessmentRecordActivity.class);
                } else {
                    openLogin();
                }
                break;
            case R.id.tv_video_docking:
                if (UserUtil.isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MultiVideoActivity.class);
                    // Sends the int extra 2 and the marker "myFragment" under "from" to the video
                    // screen.
                    intent.putExtra("com.ky.keyiwang.int", 2);
                    intent.putExtra("from", "myFragment");
                    startActivity(intent);
                } else {
                    openLogin();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume makes the header match any login or profile change made while
        // another screen was on top.
        refreshUserInfo();
    }
}
