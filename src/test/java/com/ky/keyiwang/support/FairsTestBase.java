package com.ky.keyiwang.support;

import android.os.Bundle;

import com.ky.keyiwang.protocol.data.UserLoginResponse;
import com.ky.keyiwang.protocol.data.UserSignInfoResponse;
import com.ky.keyiwang.utils.UserLoginHelper;
import com.ky.stubserver.User;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.UserUtil;

import org.junit.After;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the fairs tests share: a new exhibitor of their own logged in as the app does, and reading
 * the stand-in's state back through the API the app uses.
 */
public abstract class FairsTestBase extends AppTestBase {

    private static final AtomicInteger nextMobile = new AtomicInteger(7000000);

    /** A new person account with a company and an address, logged in. */
    protected static User loginNewExhibitor() {
        User u = new User();
        u.userName = "展商" + nextMobile.get();
        u.mobile = String.format("1370%07d", nextMobile.incrementAndGet());
        u.password = "123456";
        u.companyName = "福州新材料科技有限公司";
        u.contactName = "陈工";
        u.province = "福建省";
        u.city = "福州市";
        u.area = "鼓楼区";
        store().addUser(u);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", u.mobile);
        params.put("password", "123456");
        UserLoginResponse response = (UserLoginResponse) call(ApiConfig.getInstance().passwordLoginUrl, params, UserLoginResponse.class);
        LoginStore.saveUserId(response.data.user_id);
        UserLoginHelper.saveLoginInfo(response.data);
        return u;
    }

    /** Calls the stand-in as the logged-in user, the way the app's requests do. */
    protected static BaseResponse call(String url, HashMap<String, String> params, Class<? extends BaseResponse> type) {
        try {
            JsonRequest request = new JsonRequest();
            request.setUrl(url);
            request.setParams(params);
            request.setResponseClass(type);
            request.execute(new Bundle());
            return request.getResponse();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The logged-in user's registration for a fair, as the registration screen reads it. */
    protected static UserSignInfoResponse.UserSignInfo signInfo(String fairId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", fairId);
        params.put("signType", "1");
        params.put("source", "");
        return ((UserSignInfoResponse) call(ApiConfig.getInstance().userSignInfoUrl, params, UserSignInfoResponse.class)).data;
    }

    @After
    public void logOut() {
        UserUtil.saveLoginInfo(null);
    }
}
