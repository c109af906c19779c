/*
 * Checks the information centre, a news item's detail page and the notice list under Robolectric.
 * openCentre waits for the default list before a test clicks anything, and shown() gathers every
 * text on a screen for contains checks. The detail test follows a policy item from the list into
 * its page, collects it into the local CollectDao table, removes it again and shares it. Other
 * tests cover the login gate, a server error and the extras a notice row passes.
 */
package com.ky.keyiwang.home;

import android.content.Intent;
import android.webkit.WebView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.InformationCenterActivity;
import com.ky.keyiwang.activity.InformationDetailActivity;
import com.ky.keyiwang.activity.NoticeActivity;
import com.ky.keyiwang.support.AppTestBase;
import com.ky.syntask.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;
import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The information centre, news details with the local collect and sharing, and the notice list.
 */
public class InformationTest extends AppTestBase {

    /** Opened as the home tab's news icon opens it (no extras). */
    private static InformationCenterActivity openCentre() {
        InformationCenterActivity centre = Robolectric.buildActivity(InformationCenterActivity.class, new Intent())
                .setup().get();
        // Returns only after the service list shows an item, the list the centre opens on.
        waitFor("the service news", () -> texts(centre.getWindow().getDecorView()).contains("平台新增技术评估在线服务"));
        return centre;
    }

    private static String shown(android.app.Activity a) {
        // Returns the text that texts() collects from the whole window, used in contains checks.
        return texts(a.getWindow().getDecorView());
    }

    @Test
    public void browseInformationCentre() {
        InformationCenterActivity centre = openCentre();
        assertTrue(shown(centre).contains("多方视频对接功能上线"));
        passFastClickGuard();
        // Clicking the tab label swaps the list to policy news, which also shows each item's
        // source.
        clickText(centre.getWindow().getDecorView(), "政策发布");
        waitFor("the policy news", () -> shown(centre).contains("关于促进科技成果转化的若干措施"));
        assertTrue(shown(centre).contains("省科技厅"));
    }

    @Test
    public void readCollectAndShareNews() throws Exception {
        String userId = logIn("13800000001", "123456");
        InformationCenterActivity centre = openCentre();
        clickText(centre.getWindow().getDecorView(), "政策发布");
        waitFor("the policy news", () -> shown(centre).contains("高新技术企业认定管理办法解读"));
        clickText(centre.getWindow().getDecorView(), "高新技术企业认定管理办法解读");
        Intent next = nextStarted(centre);
        // The detail intent names the list it came from in the type extra.
        assertEquals("policy", next.getStringExtra("type"));

        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, next).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.wv_information_detail);
        waitFor("the news page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The page loads the clicked item's news id 202 into the web view.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("h5/newsPage?id=202"));
        runDelayed(200);

        detail.findViewById(R.id.base_first_drawable).performClick();
        waitFor("the collect", () -> detail.getString(R.string.tribe_collect_success).equals(latestToast()));
        // The collect is stored locally as one row with type 5, this user and type id 202, and its
        // content holds the title.
        List<CollectRecord> saved = new CollectDao(detail).query(null, "type=? and userId=? and typeId=?",
                new String[]{"5", userId, "202"}, null, null, null, null);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).content.contains("高新技术企业认定管理办法解读"));

        // The screen re-reads the new row (its id is what un-collecting deletes) after the toast.
        long requeried = System.currentTimeMillis() + 500;
        // Here waitFor serves only as a pause of at least 500 ms; the condition checks nothing
        // else.
        waitFor("the re-query after the insert", () -> System.currentTimeMillis() > requeried);
        detail.findViewById(R.id.base_first_drawable).performClick();
        waitFor("the un-collect", () -> detail.getString(R.string.tribe_cancel_collect_success).equals(latestToast()));

        int shares = OnekeyShare.getShareRecords().size();
        // A share adds exactly one record, and the newest record carries the news title.
        detail.findViewById(R.id.base_second_drawable).performClick();
        List<HashMap<String, Object>> records = OnekeyShare.getShareRecords();
        assertEquals(shares + 1, records.size());
        assertEquals("高新技术企业认定管理办法解读", records.get(records.size() - 1).get("title"));
        logOut();
    }

    @Test
    public void collectingNeedsLogin() {
        logOut();
        // The id goes in as an int extra here, unlike the string id used by the article screens.
        Intent intent = new Intent().putExtra("id", 201).putExtra("type", "policy");
        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.base_first_drawable).performClick();
        assertEquals("com.ky.keyiwang.activity.login.LoginActivity", nextStarted(detail).getComponent().getClassName());
        // The click logs no one in; it only starts the login screen.
        assertTrue(!UserUtil.isLogin());
    }

    @Test
    public void unknownNewsShowsTheServersMessage() {
        // Id 999 is not served, so the detail screen shows the server's message as a toast.
        Intent intent = new Intent().putExtra("id", 999).putExtra("type", "service");
        Robolectric.buildActivity(InformationDetailActivity.class, intent).setup();
        waitFor("the error", () -> "该资讯不存在或已删除".equals(latestToast()));
    }

    @Test
    public void browseNoticeList() {
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, new Intent()).setup().get();
        waitFor("the notices", () -> shown(notices).contains("系统维护公告"));
        assertTrue(shown(notices).contains("关于规范发布技术需求的通知"));
        clickText(notices.getWindow().getDecorView(), "系统维护公告");
        Intent next = nextStarted(notices);
        // A notice row passes its id 401 and the type notice in the same extras that the news list
        // uses.
        assertEquals(401, next.getIntExtra("id", 0));
        assertEquals("notice", next.getStringExtra("type"));
    }
}
