/*
 * Drives fair exhibitor screens under Robolectric and checks the intents each screen starts. Each
 * test sets up a user or server data first, opens a list screen for fair 301 or the registration
 * screen for fair 302, and waits for the rows to load. It then clicks a row and takes the started
 * intent from nextStarted. That intent is fed into the next screen, where methods of the page's
 * "keyiJs" JavaScript bridge are called directly. The asserted extras must line up with what
 * forFair put in, so fair id 301 comes back out of the call and chat intents.
 */
package com.ky.keyiwang.fairs;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.action.ActionExpertListActivity;
import com.ky.keyiwang.activity.action.ActionRequireDetailActivity;
import com.ky.keyiwang.activity.action.ActionRequireListActivity;
import com.ky.keyiwang.activity.action.FairCollegeDetailActivity;
import com.ky.keyiwang.activity.action.FairCollegeListActivity;
import com.ky.keyiwang.activity.action.RegistrationActionActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.myInterface.ActionDetailH5Interface;
import com.ky.keyiwang.myInterface.FairCollegeDetailH5Interface;
import com.ky.keyiwang.support.FairsTestBase;
import com.ky.stubserver.User;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.keyi.ActionEntity;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fair's exhibitors opened from their lists: an expert's page and a video call, a demand's page
 * and a chat with its owner, a college's page (login first), and an exhibitor deleting a demand at
 * registration.
 */
public class FairExhibitorsTest extends FairsTestBase {

    /**
     * Runs before every test, so the application already holds both permissions whenever a test
     * asks a bridge to start a video call.
     */
    @Before
    public void grantCameraAndMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Every list screen in this class is opened for fair 301 through this helper. The "301"
     * asserted later as the fair id of call intents and as ActionEntity.otherid is this extra
     * passed along.
     */
    private static Intent forFair(Class<?> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("com.ky.keyiwang.fairId", "301");
        intent.putExtra("com.ky.keyiwang.title", "2024 先进制造技术在线对接会");
        intent.putExtra("com.ky.keyiwang.status", 4);
        return intent;
    }

    /**
     * Unwraps the refreshing wrapper to its inner RecyclerView, so texts and clickText see the row
     * views themselves rather than the wrapper.
     */
    private static RecyclerView list(View root) {
        return ((MyRefreshRecyclerView) root.findViewById(R.id.rv_com_recyclerview)).getAnimRFRecyclerView();
    }

    /** Opens the detail screen a list started and waits for its H5 page. */
    private static ActionRequireDetailActivity openDetail(Intent detail, String page) {
        // The intent is the one the list started, so the detail screen gets exactly the extras the
        // list put in.
        ActionRequireDetailActivity screen = Robolectric.buildActivity(ActionRequireDetailActivity.class, detail).setup().get();
        final WebView web = (WebView) screen.findViewById(R.id.wv_action_require_detail);
        // The URL is read only after the wait, because setup() can return before the page has been
        // loaded.
        waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // A substring check lets callers pass just the query part, for example
        // "kind=demand&id=4101". On failure the message shows the URL that was actually loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains(page));
        return screen;
    }

    private static ActionDetailH5Interface bridge(ActionRequireDetailActivity screen) {
        // Takes the object the screen registered under "keyiJs" from the WebView shadow, so tests
        // call bridge methods directly instead of running page script.
        return (ActionDetailH5Interface) shadowOf((WebView) screen.findViewById(R.id.wv_action_require_detail)).getJavascriptInterface("keyiJs");
    }

    @Test
    public void fairExpertOpensAndTakesAVideoCall() {
        // The new exhibitor signs up as an expert of fair 301 through the API. The test then logs
        // out and logs in with another account, so the expert is found and called by someone else.
        User expert = loginNewExhibitor();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", "301");
        params.put("subject", "声学超材料");
        params.put("introduction", "从事声学超材料研究。");
        params.put("isOpenVideoDock", "0");
        post(ApiConfig.getInstance().expertSignUpUrl, params, BaseResponse.class);
        logOut();
        logIn("13800000001", "123456");

        ActionExpertListActivity experts = Robolectric.buildActivity(ActionExpertListActivity.class, forFair(ActionExpertListActivity.class)).setup().get();
        final RecyclerView rows = list(experts.getWindow().getDecorView());
        waitFor("the expert", () -> texts(rows).contains("声学超材料"));
        clickText(rows, "声学超材料");
        Intent detail = nextStarted(experts);
        // The list marks an expert detail with type 3. The demand list in the next test uses 2.
        assertEquals(3, detail.getIntExtra("type", 0));

        // The detail page is expected to carry the expert's own user id, so the page shown is tied
        // to the row that was clicked.
        ActionRequireDetailActivity screen = openDetail(detail, "kind=expert&eId=301&id=" + expert.userId);
        bridge(screen).videoApp(expert.userId);
        Intent call = nextStarted(screen);
        assertEquals(AVChatActivity.class.getName(), call.getComponent().getClassName());
        // Account and display name must both come from the expert created above, and the fair id
        // must come from forFair.
        assertEquals(expert.userId, call.getStringExtra(AVChatActivity.EXTRA_ACCOUNT));
        assertEquals(expert.showName(), call.getStringExtra(AVChatActivity.EXTRA_DISPLAY_NAME));
        assertEquals("301", call.getStringExtra(AVChatActivity.EXTRA_FAIR_ID));
    }

    @Test
    public void fairDemandOpensAndChatsWithItsOwner() {
        // Only a logged-in user is needed here; the demand listed is one this test does not
        // create.
        loginNewExhibitor();
        ActionRequireListActivity demands = Robolectric.buildActivity(ActionRequireListActivity.class, forFair(ActionRequireListActivity.class)).setup().get();
        final RecyclerView rows = list(demands.getWindow().getDecorView());
        waitFor("the demands", () -> texts(rows).contains("寻求精密加工表面处理工艺"));
        clickText(rows, "寻求精密加工表面处理工艺");
        Intent detail = nextStarted(demands);
        assertEquals(2, detail.getIntExtra("type", 0));

        ActionRequireDetailActivity screen = openDetail(detail, "kind=demand&id=4101");
        // The argument is empty, yet the chat is expected to open with account 10002. So the
        // owner's account is not taken from this argument.
        bridge(screen).chatApp("");
        Intent chat = nextStarted(screen);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        // The chat carries the demand as an ActionEntity: infoid is the demand id 4101, otherid is
        // fair 301 and title is the demand's title.
        ActionEntity action = (ActionEntity) chat.getSerializableExtra(P2PMessageActivity.EXTRA_ACTION);
        assertEquals("4101", action.infoid);
        assertEquals("301", action.otherid);
        assertEquals("寻求精密加工表面处理工艺", action.title);
    }

    @Test
    public void collegePageSendsGuestsToLoginThenChatsAndCallsTheCollege() {
        // No one is logged in yet, so the first bridge call below meets a guest.
        FairCollegeListActivity colleges = Robolectric.buildActivity(FairCollegeListActivity.class, forFair(FairCollegeListActivity.class)).setup().get();
        final ListView rows = (ListView) colleges.findViewById(R.id.rv_fair_inisitute);
        // The fair is expected to list exactly two colleges; the wait ends only when the adapter
        // holds both.
        waitFor("the colleges", () -> rows.getAdapter().getCount() == 2);
        // Builds the first row's view from the adapter and clicks it, since a Robolectric ListView
        // may not lay out its children.
        rows.getAdapter().getView(0, null, rows).performClick();
        Intent page = nextStarted(colleges);
        assertEquals("工业大学", page.getStringExtra("title"));
        // The page URL travels in the string extra and must include eId=301 from forFair.
        assertTrue(page.getStringExtra("com.ky.keyiwang.string").contains("fairCollegePage?eId=301"));

        FairCollegeDetailActivity college = Robolectric.buildActivity(FairCollegeDetailActivity.class, page).setup().get();
        FairCollegeDetailH5Interface bridge = (FairCollegeDetailH5Interface) shadowOf((WebView) college.findViewById(R.id.wv_com_webview)).getJavascriptInterface("keyiJs");
        bridge.chatApp("10002");
        // As a guest, chatApp opens the login screen instead of a chat.
        assertEquals(LoginActivity.class.getName(), nextStarted(college).getComponent().getClassName());

        loginNewExhibitor();
        passFastClickGuard();
        // The same bridge is used again after logging in, so the screen's decision is made at call
        // time, not when it was created.
        bridge.chatApp("10002");
        Intent chat = nextStarted(college);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));

        passFastClickGuard();
        bridge.videoApp("10002");
        Intent call = nextStarted(college);
        assertEquals(AVChatActivity.class.getName(), call.getComponent().getClassName());
        // The call shows the college's title, the same one the list put in the page intent.
        assertEquals("工业大学", call.getStringExtra(AVChatActivity.EXTRA_DISPLAY_NAME));
        assertEquals("301", call.getStringExtra(AVChatActivity.EXTRA_FAIR_ID));
    }

    @Test
    public void demandExhibitorDeletesADemand() {
        loginNewExhibitor();
        HashMap<String, String> params = new HashMap<String, String>();
        // This demand goes to fair 302, while the lists above use fair 301.
        params.put("eId", "302");
        params.put("id", "0");
        params.put("title", "寻找石墨烯散热膜");
        // The industry type id is read from the user's sign-up info for fair 302 rather than
        // written into the test.
        params.put("industryType", String.valueOf(signInfo("302").industryType.get(0).id));
        params.put("descript", "用于手机散热，需批量供货。");
        post(ApiConfig.getInstance().addUserDemandUrl, params, BaseResponse.class);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationActionActivity.class);
        intent.putExtra("com.ky.keyiwang.fairId", "302");
        final RegistrationActionActivity activity = Robolectric.buildActivity(RegistrationActionActivity.class, intent).setup().get();
        waitFor("step 1", () -> activity.findViewById(R.id.tv_next) != null);
        activity.findViewById(R.id.tv_registration_action_require).performClick();
        // Next is pressed only once the unit name field has been filled with the company name.
        waitFor("the company", () -> activity.findViewById(R.id.et_unit_name) != null
                && "福州新材料科技有限公司".equals(((android.widget.EditText) activity.findViewById(R.id.et_unit_name)).getText().toString()));
        activity.findViewById(R.id.tv_next).performClick();
        waitFor("step 2", () -> activity.findViewById(R.id.ll_project_require_item) != null);
        final ViewGroup items = (ViewGroup) activity.findViewById(R.id.ll_project_require_item);
        // The row added through the API appears on step 2 of the registration.
        assertTrue(texts(items).contains("寻找石墨烯散热膜"));

        // Deletes the first row and confirms with the prompt's right-hand button. The wait below
        // ends only when no rows are left.
        items.getChildAt(0).findViewById(R.id.tv_action_project_delete).performClick();
        ((PromptDialog) latestDialog()).findViewById(R.id.tv_prompt_right).performClick();
        waitFor("the row gone", () -> items.getChildCount() == 0);
        assertEquals("删除成功", latestToast());
        // Checks the server side as well: the demand is gone from fair 302's sign-up info.
        assertTrue(signInfo("302").demandList.isEmpty());
    }
}
