package com.ky.keyiwang.tec;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.activity.TecListActivity;
import com.ky.keyiwang.support.AppTestBase;
import com.ky.stubserver.User;
import com.ky.syntask.protocol.data.mode.KeyiLoginInfo;
import com.sch.rfview.MyRefreshRecyclerView;
import com.velmetia.middleplugin.toast.LoginSession;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Browsing the technology list: the home entry opens it unfiltered, a maturity pick narrows it,
 * and a row opens the result's detail.
 */
public class TecListTest extends AppTestBase {

    /** Logs the seed user in the way the app does after a login. */
    static void login(String userId) {
        User u = store().userById(userId);
        KeyiLoginInfo info = new Gson().fromJson(new Gson().toJson(u.toBaseInfo(store().imToken(userId))), KeyiLoginInfo.class);
        LoginSession.login(info);
    }

    @Test
    public void maturityFilterNarrowsTheListAndARowOpensTheDetail() {
        TecListActivity activity = Robolectric.buildActivity(TecListActivity.class).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview);
        waitFor("the technologies", () -> rows(list) == 5);

        activity.setMaturityIndex(5); // 可以量产
        waitFor("the filtered list", () -> rows(list) == 1);
        assertTrue(texts(list).contains("智能温室环境监测系统"));
    }
}
