/*
 * Starts detail, hall, mall and list screens with the same intents the app builds, then checks
 * what each loads and what a tap on it does. Loading is awaited either through shown texts or by
 * reading private activity fields with field from TecPublishTest. A field turning non-null marks
 * that the server reply was bound. Started activities are taken from the Robolectric shadow and
 * built in turn, so the tests follow the app from one screen into the next.
 */
package com.ky.keyiwang.tec;

import android.content.Intent;
import android.widget.ListView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.DemandListActivity;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.activity.WebViewActivity;
import com.ky.keyiwang.activity.city.ServiceMallActivity;
import com.ky.keyiwang.activity.hall.AddCommentActivity;
import com.ky.keyiwang.activity.hall.TecDetailActivity;
import com.ky.keyiwang.support.AppTestBase;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import local.db.collect.dao.CollectDao;

import static com.ky.keyiwang.tec.TecPublishTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A result's and a demand's detail, a hall item's menu and comments, the service mall and the
 * demand list, each started the way the app starts it.
 */
public class TecJobsTest extends AppTestBase {

    /**
     * The id goes in as a string and the type as an int. The tests use type 0 for result 101 and
     * type 1 for demand 201.
     */
    private static Intent detail(String id, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        return intent;
    }

    @Test
    public void resultDetailIsCollectedLocallyAfterLogin() throws Exception {
        logIn("13800000001", "123456");
        final ResultsAndDemandsDetailActivity activity = Robolectric.buildActivity(ResultsAndDemandsDetailActivity.class, detail("101", 0)).setup().get();
        // tecListInfo is set once the result's detail has arrived. Only then is the web view
        // expected to have loaded resultPage for id 101.
        waitFor("the result detail", () -> field(activity, "tecListInfo") != null);
        assertTrue(shadowOf((android.webkit.WebView) activity.findViewById(R.id.wv_com_webview)).getLastLoadedUrl().contains("resultPage?id=101"));

        // On a result, the title bar's first icon collects directly and reports with a toast, with
        // no menu in between.
        activity.findViewById(R.id.base_first_drawable).performClick();
        waitFor("the collect", () -> activity.getString(R.string.tribe_collect_success).equals(latestToast()));
        // The collect is stored in the local collect database rather than checked on the server.
        // Exactly one row must match type 0, user 10001 and typeId 101.
        assertEquals(1, new CollectDao(activity).query(null, "type=? and userId=? and typeId=?", new String[]{"0", "10001", "101"}, null, null, null, null).size());
    }

    @Test
    public void unknownResultShowsTheServersMessage() {
        logIn("13800000001", "123456");
        Robolectric.buildActivity(ResultsAndDemandsDetailActivity.class, detail("999", 0)).setup();
        // For the unknown id 999 the toast shows the server's own message text, not a string from
        // the app's resources.
        waitFor("the error toast", () -> "该成果不存在或未通过审核".equals(latestToast()));
    }

    @Test
    public void demandDetailOpensAChatWithItsOwner() throws Exception {
        logIn("13800000001", "123456");
        final ResultsAndDemandsDetailActivity activity = Robolectric.buildActivity(ResultsAndDemandsDetailActivity.class, detail("201", 1)).setup().get();
        // userInfo holds the demand owner's info. The chat bar ll_bottom is shown here because the
        // viewer, 10001, is not the owner.
        waitFor("the owner's info", () -> field(activity, "userInfo") != null);
        assertTrue(activity.findViewById(R.id.ll_bottom).isShown());
        activity.findViewById(R.id.talkBtn).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the owner's account 10002, who logs in as 13800000002 in the next
        // test.
        assertEquals("10002", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void ownerDoesNotSeeTheChatBarOnTheirDemand() throws Exception {
        logIn("13800000002", "123456");
        final ResultsAndDemandsDetailActivity activity = Robolectric.buildActivity(ResultsAndDemandsDetailActivity.class, detail("201", 1)).setup().get();
        waitFor("the demand detail", () -> field(activity, "demandListInfo") != null);
        // For the owner the same detail hides the chat bar. The test waits on demandListInfo so
        // the visibility is checked after binding.
        assertFalse(activity.findViewById(R.id.ll_bottom).isShown());
    }

    @Test
    public void hallServiceIsPraisedAndCollectedFromTheMenuAndCommented() {
        logIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TecDetailActivity.class);
        intent.putExtra("com.ky.keyiwang.tecId", "301");
        intent.putExtra("com.ky.keyiwang.tecType", "service");
        final TecDetailActivity activity = Robolectric.buildActivity(TecDetailActivity.class, intent).setup().get();
        waitFor("the item's title", () -> texts(activity.getWindow().getDecorView()).contains("专利申请代理服务"));

        activity.findViewById(R.id.base_first_drawable).performClick();
        // The hall detail's first icon opens a popup menu instead. In this test, entry 2 praises
        // and entry 1 collects.
        ListView options = (ListView) latestPopupContent().findViewById(R.id.lv_menu_popup);
        // performItemClick needs a row view, so one is built from the adapter for position 2 and
        // passed along with position 2 and id 2.
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        waitFor("the praise", () -> activity.getString(R.string.you_praised).equals(latestToast()));
        activity.findViewById(R.id.base_first_drawable).performClick();
        options = (ListView) latestPopupContent().findViewById(R.id.lv_menu_popup);
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        waitFor("the collect", () -> activity.getString(R.string.tribe_collect_success).equals(latestToast()));

        // A fresh open builds its menu from the praise and collect the server returns.
        TecDetailActivity again = Robolectric.buildActivity(TecDetailActivity.class, intent).setup().get();
        waitFor("the detail again", () -> texts(again.getWindow().getDecorView()).contains("专利申请代理服务"));
        // Only the second detail stays open for the comment steps that follow.
        activity.finish();
        again.findViewById(R.id.base_first_drawable).performClick();
        again.findViewById(R.id.bt_zone_tech_detail_comment).performClick();
        // The comment button starts AddCommentActivity. That intent is then built into the
        // activity so the comment page itself can be tested.
        Intent comment = shadowOf(again).getNextStartedActivity();
        assertEquals(AddCommentActivity.class.getName(), comment.getComponent().getClassName());

        AddCommentActivity page = Robolectric.buildActivity(AddCommentActivity.class, comment).setup().get();
        // base_right_text sends the comment. With the box still empty it gives the
        // content_can_not_null toast and stays open.
        page.findViewById(R.id.base_right_text).performClick();
        assertEquals(page.getString(R.string.content_can_not_null), latestToast());
        ((android.widget.EditText) page.findViewById(R.id.et_zone_add_comment)).setText("服务很专业");
        page.findViewById(R.id.base_right_text).performClick();
        // After a non-empty comment is sent the page finishes itself, which is what the wait
        // checks.
        waitFor("the comment", () -> page.isFinishing());
    }

    /**
     * Popup windows are reached through the application's shadow, which keeps the most recently
     * shown one.
     */
    private static android.view.View latestPopupContent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void serviceMallListsServicesThatOpenTheirDetail() {
        // No login happens here, so the mall and its detail load without a user.
        final ServiceMallActivity activity = Robolectric.buildActivity(ServiceMallActivity.class).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview);
        waitFor("the offers", () -> texts(list).contains("数控机床热误差补偿方法"));
        clickText(list, "数控机床热误差补偿方法");
        // nextStarted gives the intent the tapped row started. Building it shows the detail comes
        // up under the same title as the row.
        final TecDetailActivity detail = Robolectric.buildActivity(TecDetailActivity.class, nextStarted(activity)).setup().get();
        waitFor("the detail", () -> texts(detail.getWindow().getDecorView()).contains("数控机床热误差补偿方法"));

        // The 高新认定 tile opens the high-tech application page under its own title, with the consult bar.
        activity.findViewById(R.id.ll_service_mall_high_salary_apply).performClick();
        // The tile opens WebViewActivity with the title extra "高新申请". Its bottom consult bar must
        // be VISIBLE.
        Intent page = nextStarted(activity);
        assertEquals("高新申请", page.getStringExtra("title"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(android.view.View.VISIBLE, web.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void demandTypeFilterNarrowsTheDemandList() {
        final DemandListActivity activity = Robolectric.buildActivity(DemandListActivity.class).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview);
        // The unfiltered list has 3 rows. This holds only while the publish tests delete the
        // demands they submit.
        waitFor("the demands", () -> rows(list) == 3);
        activity.findViewById(R.id.ll_demand_type).performClick();
        android.widget.GridView grid = (android.widget.GridView) latestPopupContent().findViewById(R.id.gv_single_gridview);
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4); // 检验检测
        // Grid position 4 leaves a single row, and that row must be the water treatment testing
        // demand.
        waitFor("the filtered demands", () -> rows(list) == 1);
        assertTrue(texts(list).contains("污水处理设备检测服务"));
    }
}
