package com.ky.keyiwang.support;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.protocol.data.UserLoginResponse;
import com.ky.keyiwang.utils.UserLoginHelper;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.UserUtil;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;

/**
 * What the experts, colleges and collections tests share: a seed user logged in as the app does,
 * the local collect records, the rows of a refresh list, and tapping a shown text.
 */
public abstract class ExpertsTestBase extends AppTestBase {

    /** The seed user 13800000001. */
    protected static final String USER_ID = "10001";

    /** Logs the seed user in with mobile and password and saves the login as LoginActivity does. */
    protected static void login() {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mobile", "13800000001");
            params.put("password", "123456");
            JsonRequest request = new JsonRequest();
            request.setUrl(ApiConfig.getInstance().passwordLoginUrl);
            request.setParams(params);
            request.setResponseClass(UserLoginResponse.class);
            request.execute(new Bundle());
            UserLoginResponse response = (UserLoginResponse) request.getResponse();
            LoginStore.saveUserId(response.data.user_id);
            UserLoginHelper.saveLoginInfo(response.data);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The collect database stays open for the whole process (as in the app), so every test starts
     * from no collects.
     */
    @Before
    public void clearCollects() {
        CollectDao dao = new CollectDao(RuntimeEnvironment.getApplication());
        for (CollectRecord record : dao.query(null, null, null, null, null, null, null)) {
            dao.delete(record.id);
        }
    }

    @After
    public void logOut() {
        UserUtil.saveLoginInfo(null);
    }

    protected static List<CollectRecord> collects(int type) {
        return new CollectDao(RuntimeEnvironment.getApplication()).query(null, "type=? and userId=?",
                new String[]{"" + type, UserUtil.getUserId()}, null, null, null, null);
    }

    protected static int rows(MyRefreshRecyclerView list) {
        return list.getAnimRFRecyclerView().getInnerAdapter().getItemCount();
    }

    /** Taps the nearest clickable view around the first shown text equal to text. */
    protected static void clickText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no text " + text + " in\n" + texts(root));
        }
        View v = found;
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        (v == null ? found : v).performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View f = find(group.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
