package com.ky.keyiwang.support;

import com.ky.keyiwang.protocol.data.UserSignInfoResponse;
import com.ky.stubserver.User;
import com.ky.syntask.request.ApiConfig;

import java.util.HashMap;

/**
 * What the fairs tests share: a new exhibitor of their own logged in as the app does, and reading
 * the stand-in's registration back through the API the app uses.
 */
public abstract class FairsTestBase extends AppTestBase {

    /** A new person account with a company and an address, logged in. */
    protected static User loginNewExhibitor() {
        User u = newUser("展商");
        u.companyName = "福州新材料科技有限公司";
        u.contactName = "陈工";
        u.province = "福建省";
        u.city = "福州市";
        u.area = "鼓楼区";
        logIn(u.mobile, "123456");
        return u;
    }

    /** The logged-in user's registration for a fair, as the registration screen reads it. */
    protected static UserSignInfoResponse.UserSignInfo signInfo(String fairId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", fairId);
        params.put("signType", "1");
        params.put("source", "");
        return post(ApiConfig.getInstance().userSignInfoUrl, params, UserSignInfoResponse.class).data;
    }
}
