/*
 * Shows and saves the signed-in user's base profile. onCreate sets the layout and calls initData,
 * which fetches the profile, stores it in userInfo, copies it into the cached login info and
 * places a fragment for the user's identity code. Edited data comes back through the UserListener
 * callback onUserLoaded, which replaces userInfo and posts it with submitBaseInfo. A successful
 * save refreshes the cached login info again. userInfo is the shared state, and initData must set
 * it before a fragment is shown or a save runs, because both read it.
 */
package com.ky.keyiwang.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.fragment.UserCollegeInfoFragment;
import com.ky.keyiwang.fragment.UserCompanyInfoFragment;
import com.ky.keyiwang.fragment.UserOrganizationInfoFragment;
import com.ky.keyiwang.fragment.UserOtherIndentityInfoFragment;
import com.ky.keyiwang.fragment.UserPersonalInfoFragment;
import com.ky.keyiwang.listener.UserListener;
import com.ky.keyiwang.protocol.data.GetUserBaseInfoResponse;
import com.ky.keyiwang.protocol.data.mode.UserBaseInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import java.util.HashMap;

/**
 * 本类作用: 用户基本信息修改
 */

public class UserBaseInfoActivity extends SideTransitionBaseActivity implements UserListener {

    // 用户基本信息
    private UserBaseInfo userInfo;

    // 加载身份信息fragment
    private void loadInfoFragment() {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        // The fragment receives the whole profile in its arguments under this key.
        bundle.putSerializable("com.ky.keyiwang.object", userInfo);
        // Codes 200, 303 and 304 share the company form, while 301, 302 and 305 each get their own
        // form. Any other code, such as 100, falls back to the personal form.
        if (userInfo.userasunit == 200 || userInfo.userasunit == 303 || userInfo.userasunit == 304) {
            fragment = new UserCompanyInfoFragment();
        } else if (userInfo.userasunit == 301) {
            fragment = new UserCollegeInfoFragment();
        } else if (userInfo.userasunit == 302) {
            fragment = new UserOrganizationInfoFragment();
        } else if (userInfo.userasunit == 305) {
            fragment = new UserOtherIndentityInfoFragment();
        } else {
            fragment = new UserPersonalInfoFragment();
        }
        fragment.setArguments(bundle);
        replaceFragment(R.id.ll_container, fragment);
    }

    // 提交用户基本信息
    private void submitBaseInfo() {
        HashMap<String,String> map = new HashMap<String, String>();
        // The identity code is sent as text. Code 100 sends the personal photo, real name and
        // mobile. Any other code sends the logo, the contact name and the contact mobile under the
        // organization keys.
        map.put("userIdentity", "" + userInfo.userasunit);
        if (userInfo.userasunit == 100) {
            map.put("facePhoto", userInfo.facephoto);
            map.put("userName", userInfo.truename);
            map.put("position", userInfo.position);
            map.put("mobile", userInfo.mobile);
        } else {
            map.put("facePhoto", userInfo.logo);
            map.put("contactName", userInfo.contactname);
            map.put("contactPosition", userInfo.position);
            map.put("mobile", userInfo.contactmobile);
        }
        map.put("province", userInfo.province);
        map.put("city", userInfo.city);
        map.put("area", userInfo.area);
        map.put("address", userInfo.address);
        map.put("industryType1", userInfo.industry1);
        map.put("industryType2", userInfo.industry2);
        map.put("industryType3", userInfo.industry3);
        map.put("industryType4", userInfo.industry4);
        map.put("email", userInfo.email);
        map.put("summary", userInfo.descript);
        map.put("companyName", userInfo.companyname);
        map.put("tel", userInfo.telephone);
        // capabilityTag is added only when fields has text, so an empty value leaves the key out
        // of the request.
        if (!TextUtils.isEmpty(userInfo.fields)) {
            map.put("capabilityTag", userInfo.fields);
        }
        JsonRequest request = new JsonRequest();
        request.setParams(map);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().saveUserBaseInfoUrl);
        // The callback first hides the loading indicator. Code 1 means success, which refreshes
        // the cached login info before the toast; any other code goes to handleTaskError.
        TaskUtil.TaskThread task = TaskUtil.execute(request, (code, mesage, taskId) -> {
                dismissLoading();
               if (code == 1) {
                   saveLoginInfo();
                   ToastUtil.show(UserBaseInfoActivity.this, "保存成功！");
               } else {
                   handleTaskError(code, mesage);
               }
        });
        // The loading indicator is shown with the task handle that execute returned.
        showLoading(task);
    }

    // 保存登录信息
    private void saveLoginInfo() {
        // A code above 100 counts as an organization. useras becomes "2" and the company name
        // fills both the true and the shown name, so 301 gives "2" plus companyname. Codes of 100
        // or below count as a person, with useras "1" and truename.
        if (userInfo.userasunit > 100) {
            UserUtil.getUserInfo().useras = "2";
            UserUtil.getUserInfo().trueName = userInfo.companyname;
            UserUtil.getUserInfo().showName = userInfo.companyname;
            UserUtil.getUserInfo().facePhoto = userInfo.logo;
            UserUtil.getUserInfo().mobile = userInfo.contactmobile;
        } else {
            UserUtil.getUserInfo().useras = "1";
            UserUtil.getUserInfo().trueName = userInfo.truename;
            UserUtil.getUserInfo().showName = userInfo.truename;
            UserUtil.getUserInfo().facePhoto = userInfo.facephoto;
            UserUtil.getUserInfo().mobile = userInfo.mobile;
        }
        // The location, unit, contact and email fields are copied whatever the identity.
        UserUtil.getUserInfo().province = userInfo.province;
        UserUtil.getUserInfo().city = userInfo.city;
        UserUtil.getUserInfo().area = userInfo.area;
        UserUtil.getUserInfo().unit = userInfo.companyname;
        UserUtil.getUserInfo().contactName = userInfo.contactname;
        UserUtil.getUserInfo().email = userInfo.email;
        // The login info is persisted after all fields have been assigned.
        LoginStore.saveLoginInfo(UserUtil.getUserInfo());
    }

    // 加载用户基本信息
    private void initData() {
        /**
         *     功能简要说明：查询个人信息
         *     请求参数  无
         */
        HashMap<String,String> map = new HashMap<String, String>();
        JsonRequest request = new JsonRequest();
        request.setParams(map);
        request.setResponseClass(GetUserBaseInfoResponse.class);
        request.setUrl(ApiConfig.getInstance().getUserBaseInfoUrl);
        // On code 1 with data, userInfo is set before saveLoginInfo and loadInfoFragment, because
        // both read it. A success without data leaves the container empty.
        TaskUtil.TaskThread task = TaskUtil.execute(request, (code, mesage, taskId) -> {
                dismissLoading();
               if (code == 1) {
                   // The lambda reads the parsed response from the captured request object.
                   GetUserBaseInfoResponse response = (GetUserBaseInfoResponse) request.getResponse();
                   if (response != null && response.data != null) {
                       userInfo = response.data;
                       saveLoginInfo();
                       loadInfoFragment();
                   }
               } else {
                   handleTaskError(code, mesage);
               }
        });
        showLoading(task);
    }

    @Override
    public void onUserLoaded(UserBaseInfo info) {
        // A null profile is ignored. Otherwise it replaces userInfo and is submitted at once.
        if (info != null) {
            userInfo = info;
            submitBaseInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set up before initData, so the container exists when the fetched
        // profile's fragment is placed in it.
        initContentView("基本信息", R.layout.user_identity_info_activity, false,0);
        initData();
    }
}
