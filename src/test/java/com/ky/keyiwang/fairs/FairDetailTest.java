/*
 * Exercises the online fair screens against the stub server. Fair screens take the fair id, title
 * and status as intent extras. The tests build them and wait for the WebView's first URL or for
 * the list text. They then check the intent a tap starts, the collect records in the local
 * database, or data fetched back with post. seedFair reads a fair straight from the store's seed
 * data, so a shown value can be compared with the server's own number. openFair adds a fixed 500
 * ms wait before returning.
 */
package com.ky.keyiwang.fairs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.city.FairDetailActivity;
import com.ky.keyiwang.activity.hall.AllActionActivity;
import com.ky.keyiwang.activity.action.ActionProjectListActivity;
import com.ky.keyiwang.activity.action.ActionRequireDetailActivity;
import com.ky.keyiwang.activity.action.MyActionKindListActivity;
import com.ky.keyiwang.activity.city.LocalFairActivity;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import java.util.HashMap;
import java.util.concurrent.Callable;
import com.ky.keyiwang.support.FairsTestBase;
import com.sch.rfview.MyRefreshRecyclerView;

import local.db.collect.dao.CollectDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online fairs: the fair list, a fair's detail with its registration bar and gifts, the fair's
 * projects, my fairs and the local fairs; the demands, experts and colleges are in
 * FairExhibitorsTest.
 */
public class FairDetailTest extends FairsTestBase {

    private static RecyclerView list(View root) {
        MyRefreshRecyclerView view = (MyRefreshRecyclerView) root.findViewById(R.id.rv_com_recyclerview);
        // Rows and view holders live in the inner RecyclerView that getAnimRFRecyclerView returns,
        // not in the wrapper view.
        return view.getAnimRFRecyclerView();
    }

    private static JsonObject seedFair(int eId) {
        // Linear search of the seeded fairs by eId. An unknown id fails the test instead of
        // returning null.
        for (com.google.gson.JsonElement e : store().seedArray("fairs")) {
            if (e.getAsJsonObject().get("eId").getAsInt() == eId) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no fair " + eId);
    }

    @Test
    public void onlineFairsAreListedAndOpenTheirDetail() {
        final AllActionActivity activity = Robolectric.buildActivity(AllActionActivity.class).setup().get();
        waitFor("the fair rows", () -> texts(activity.getWindow().getDecorView()).contains("新材料成果在线展"));
        String shown = texts(activity.getWindow().getDecorView());
        // The shown text is the failure message, so a miss prints what the screen held.
        assertTrue(shown, shown.contains("报名中"));

        // Tapping the first item view with this id must open fair 302 with status 2, the status
        // the next test passes in.
        activity.findViewById(R.id.touch_helper_item).performClick();
        Intent next = nextStarted(activity);
        assertEquals(FairDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("302", next.getStringExtra("com.ky.keyiwang.fairId"));
        assertEquals(2, next.getIntExtra("com.ky.keyiwang.status", 0));
    }

    @Test
    public void fairBeforeItStartsShowsRegistrationAndTheFlowerCount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FairDetailActivity.class);
        intent.putExtra("com.ky.keyiwang.fairId", "302");
        intent.putExtra("com.ky.keyiwang.title", "新材料成果在线展");
        intent.putExtra("com.ky.keyiwang.status", 2);
        final FairDetailActivity activity = Robolectric.buildActivity(FairDetailActivity.class, intent).setup().get();
        final WebView web = (WebView) activity.findViewById(R.id.wv_fair_detail);
        // The page is loaded asynchronously, so the test waits for a first URL before checking it
        // carries eId=302.
        waitFor("the fair page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("h5/fairPage?eId=302"));
        TextView button = (TextView) activity.findViewById(R.id.tv_registration);
        assertEquals(activity.getString(R.string.i_will_registrate), button.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fair_registration).getVisibility());

        // Logged out, registering asks for a login first.
        button.performClick();
        assertEquals("com.ky.keyiwang.activity.login.LoginActivity",
                nextStarted(activity).getComponent().getClassName());
        // The flower text is the label string followed directly by the seed's flowerNum, e.g.
        // label plus 5 when the seed holds 5.
        assertEquals(activity.getString(R.string.flower_number) + seedFair(302).get("flowerNum").getAsInt(),
                ((TextView) activity.findViewById(R.id.tv_registration_flower)).getText().toString());
    }

    private static FairDetailActivity openFair(String fairId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FairDetailActivity.class);
        intent.putExtra("com.ky.keyiwang.fairId", fairId);
        final FairDetailActivity activity = Robolectric.buildActivity(FairDetailActivity.class, intent).setup().get();
        final WebView web = (WebView) activity.findViewById(R.id.wv_fair_detail);
        waitFor("the fair page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The stored collect state is read on a worker thread once the detail has come.
        long read = System.currentTimeMillis() + 500;
        waitFor("the stored collect state", () -> System.currentTimeMillis() > read);
        return activity;
    }

    private static void tapCollectInMenu(FairDetailActivity activity) {
        // The collect action sits in a popup menu opened by the first title-bar drawable. Position
        // 1 of its list is tapped.
        activity.findViewById(R.id.base_first_drawable).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_menu_popup);
        shadowOf(menu).performItemClick(1);
    }

    @Test
    public void aFairCollectedEarlierOpensCollectedSoTheMenuUncollectsIt() throws Exception {
        final String userId = logIn("13800000001", "123456");
        final FairDetailActivity first = openFair("303");
        // Counts the type-4 records for this user and fair 303 straight from the database. A
        // Callable lets the count be read again after each tap.
        final Callable<Integer> stored = () -> new CollectDao(first).query(null, "type=? and userId=? and typeId=?",
                new String[]{"4", userId, "303"}, null, null, null, null).size();
        tapCollectInMenu(first);
        waitFor("the collect", () -> stored.call() == 1);

        // A second screen for the same fair must read the stored record, so the same menu tap now
        // un-collects. The cancel toast confirms it and the count drops to 0.
        FairDetailActivity again = openFair("303");
        tapCollectInMenu(again);
        waitFor("the un-collect", () -> again.getString(R.string.tribe_cancel_collect_success).equals(latestToast()));
        assertEquals(0, (int) stored.call());
    }

    @Test
    public void unknownFairShowsTheServersMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FairDetailActivity.class);
        intent.putExtra("com.ky.keyiwang.fairId", "999");
        FairDetailActivity activity = Robolectric.buildActivity(FairDetailActivity.class, intent).setup().get();
        waitFor("the error", () -> "展会不存在".equals(latestToast()));
        // For an unknown fair, the bottom input is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom_input).getVisibility());
    }

    private static Intent forFair(Class<?> screen, String fairId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("com.ky.keyiwang.fairId", fairId);
        intent.putExtra("com.ky.keyiwang.title", "2024 先进制造技术在线对接会");
        intent.putExtra("com.ky.keyiwang.status", 4);
        // The title extra is the list's own title, separate from the fair title set above.
        intent.putExtra("title", "展会项目");
        return intent;
    }

    @Test
    public void fairProjectsOpenTheirDetailPage() {
        final ActionProjectListActivity activity = Robolectric.buildActivity(ActionProjectListActivity.class,
                forFair(ActionProjectListActivity.class, "301")).setup().get();
        final RecyclerView rows = list(activity.getWindow().getDecorView());
        waitFor("the projects", () -> texts(rows).contains("高强度铝合金精密压铸技术"));
        assertTrue(texts(rows).contains("数控机床热误差补偿系统"));
        // The last attached row is tapped. Its detail must be type 1 and carry the project id as
        // its int extra, and the project page URL must then contain that id.
        rows.findViewHolderForAdapterPosition(rows.getChildCount() - 1).itemView.performClick();
        Intent detail = nextStarted(activity);
        assertEquals(ActionRequireDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("type", 0));

        final ActionRequireDetailActivity page = Robolectric.buildActivity(ActionRequireDetailActivity.class, detail).setup().get();
        final WebView web = (WebView) page.findViewById(R.id.wv_action_require_detail);
        waitFor("the project page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("fairItemPage?kind=project&id=" + detail.getIntExtra("com.ky.keyiwang.int", 0)));
    }

    @Test
    public void myFairsListTheRegistrationWaitingForReview() {
        // A new exhibitor registers for fair 302 directly through the API. My fairs must then list
        // it with the waiting-for-review label.
        loginNewExhibitor();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", "302");
        params.put("signType", "2");
        params.put("contact", "陈工");
        params.put("mobile", "13912345678");
        post(ApiConfig.getInstance().submitRegistrationUrl, params, BaseResponse.class);
        final MyActionKindListActivity activity = Robolectric.buildActivity(MyActionKindListActivity.class).setup().get();
        waitFor("my registration", () -> texts(activity.getWindow().getDecorView()).contains("新材料成果在线展"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.wait_checking)));
    }

    @Test
    public void localFairsAreThoseOfTheSite() {
        final LocalFairActivity activity = Robolectric.buildActivity(LocalFairActivity.class).setup().get();
        final RecyclerView rows = list(activity.getWindow().getDecorView());
        waitFor("the local fairs", () -> texts(rows).contains("新材料成果在线展"));
        assertTrue(texts(rows).contains("2024 先进制造技术在线对接会"));
        // Fair 303 must not be among the local fairs, while 301 and 302 are.
        assertFalse(texts(rows).contains("生物医药技术对接会"));
    }

    @Test
    public void acceptedExhibitorTalksDuringTheFair() {
        // This account posts during fair 301; the intent passes status 4 through forFair.
        logIn("13800000001", "123456");
        Intent intent = forFair(FairDetailActivity.class, "301");
        final FairDetailActivity activity = Robolectric.buildActivity(FairDetailActivity.class, intent).setup().get();
        final WebView web = (WebView) activity.findViewById(R.id.wv_fair_detail);
        waitFor("the fair page", () -> shadowOf(web).getLastLoadedUrl() != null);
        android.widget.EditText input = (android.widget.EditText) activity.findViewById(R.id.et_input_content);
        input.setText("欢迎来我们的展台交流");
        // The send editor action is what submits the message; the success toast marks it as sent.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        waitFor("the message sent", () -> activity.getString(R.string.send_successfully).equals(latestToast()));

        HashMap<String, String> talk = new HashMap<String, String>();
        talk.put("eid", "301");
        com.ky.keyiwang.protocol.data.GetFairTalkListResponse list =
                post(ApiConfig.getInstance().fairTalkListUrl, talk, com.ky.keyiwang.protocol.data.GetFairTalkListResponse.class);
        // The talk list is fetched back from the server, and its last entry must be the message
        // just sent.
        assertEquals("欢迎来我们的展台交流", list.data.get(list.data.size() - 1).msgText);
    }

    @Test
    public void activityTabShowsTheOnlineFairs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.ky.keyiwang.activity.MainActivity.class);
        // TAB_ACTION selects the activity tab when the main screen starts.
        intent.putExtra("com.ky.keyiwang.int", com.ky.keyiwang.activity.MainActivity.TAB_ACTION);
        final com.ky.keyiwang.activity.MainActivity main = Robolectric.buildActivity(com.ky.keyiwang.activity.MainActivity.class, intent).setup().get();
        waitFor("the online fairs", () -> texts(main.getWindow().getDecorView()).contains("新材料成果在线展"));
        assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.action_status_registrate)));
    }
}
