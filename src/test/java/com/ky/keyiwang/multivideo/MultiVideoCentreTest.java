/*
 * Robolectric tests of the docking centre MultiVideoActivity and its search screen. openCentre's
 * argument picks the starting page, and 2 is used wherever the mine page is needed. The mine page
 * holds its own rv_multi_video_list, reached through the grandparent of its tv_my_created tab. A
 * guide overlay appears on the first visit and is remembered under the LoginStore key
 * "MultiVideoActivity". Sign-ups are posted straight to the API, so the lists can be checked
 * without going through the detail screen.
 */
package com.ky.keyiwang.multivideo;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.guideview.GuideView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.support.MultiVideoTestBase;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.LoginStore;
import com.velmetia.multivideo.activity.MultiVideoActivity;
import com.velmetia.multivideo.activity.MultiVideoSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.ViewGroup;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The docking centre, my dockings (opened again by a new intent, reloaded by the mine tab) and
 * searching.
 */
public class MultiVideoCentreTest extends MultiVideoTestBase {

    private static boolean showsGuide(MultiVideoActivity activity) {
        // The guide is looked for only among the decor view's direct children, which is where a
        // GuideView overlay is checked for.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void centreListsApprovedDockingsByTypeAndOpensSearch() {
        MultiVideoActivity centre = openCentre(1);
        assertTrue(showsGuide(centre));
        RecyclerView list = centre.findViewById(R.id.rv_multi_video_list);
        waitForRows(list, "智能制造企业需求发布会");
        String shown = rows(list);
        assertTrue(shown.contains("新能源电池回收技术对接会"));
        // Approved dockings show their status 对接中 in the row.
        assertTrue(shown.contains("对接中"));
        // a rejected docking is not in the centre
        assertFalse(shown.contains("农业物联网应用研讨"));

        clickTextContaining(centre.findViewById(R.id.ll_video_type), "人才对接");
        // The rows are read right after the type tap with no wait, so the filtering must already
        // be done when the tap returns.
        shown = rows(list);
        assertTrue(shown.contains("生物医药人才交流会"));
        assertFalse(shown.contains("智能制造企业需求发布会"));

        clickTextContaining(list, "生物医药人才交流会");
        Intent detail = nextStarted(centre);
        // The tapped docking is passed to the detail screen in the shared int extra.
        assertEquals(3, detail.getIntExtra("com.ky.keyiwang.int", -1));

        centre.findViewById(R.id.base_first_drawable).performClick();
        assertEquals(MultiVideoSearchActivity.class.getName(), nextStarted(centre).getComponent().getClassName());

        // the guide shows once
        assertTrue(LoginStore.getBoolean("MultiVideoActivity"));
        assertFalse(showsGuide(openCentre(1)));
    }

    @Test
    public void myDockingsListCreatedAndSignedUp() {
        logIn(ZHANG, "123456");
        MultiVideoActivity mine = openCentre(2);
        RecyclerView list = ((View) mine.findViewById(R.id.tv_my_created).getParent().getParent())
                .findViewById(R.id.rv_multi_video_list);
        waitForRows(list, "生物医药人才交流会");
        // The created tab leaves out dockings the user only signed up for.
        assertFalse(rows(list).contains("新能源电池回收技术对接会"));
        // The joined tab fills the same list view with sign-ups in place of created dockings.
        mine.findViewById(R.id.tv_my_joined).performClick();
        waitForRows(list, "新能源电池回收技术对接会");
        assertFalse(rows(list).contains("生物医药人才交流会"));
    }

    /** Signs the logged-in user up for a docking, with the account's own name and mobile. */
    private static void signUp(int dockId) {
        HashMap<String, String> form = new HashMap<String, String>();
        // A server code of 1 is what the assertion takes as a successful sign-up.
        form.put("dockId", "" + dockId);
        form.put("actType", "1");
        assertEquals(1, post(ApiConfig.getInstance().videoSignUpUrl, form, BaseResponse.class).code);
    }

    @Test
    public void aNewIntentOpensMyDockingsAndTappingMineAgainReloadsThem() {
        // A new account starts with no sign-ups, so the joined list holds only what this test
        // signs up for.
        logIn(newUser("观众").mobile, "123456");
        signUp(1);
        ActivityController<MultiVideoActivity> controller = Robolectric.buildActivity(MultiVideoActivity.class, new Intent()).setup();
        MultiVideoActivity centre = controller.get();
        // newIntent delivers the intent to the activity that is already running; int 2 moves the
        // pager to page 1, the mine page.
        controller.newIntent(new Intent().putExtra("com.ky.keyiwang.int", 2));
        assertEquals(1, ((ViewPager) centre.findViewById(R.id.vp_viewpager)).getCurrentItem());

        RecyclerView list = ((View) centre.findViewById(R.id.tv_my_created).getParent().getParent())
                .findViewById(R.id.rv_multi_video_list);
        centre.findViewById(R.id.tv_my_joined).performClick();
        waitForRows(list, "新能源电池回收技术对接会");
        // This second sign-up happens after the list was loaded, so it shows only if the next tap
        // reloads the list.
        signUp(2);
        // Called right before the repeated tap on the mine tab, which must get through to reload
        // the list.
        passFastClickGuard();
        centre.findViewById(R.id.rl_multi_video_mine).performClick();
        waitForRows(list, "智能制造企业需求发布会");
    }

    @Test
    public void mineTabNeedsLogin() {
        MultiVideoActivity centre = openCentre(1);
        centre.findViewById(R.id.rl_multi_video_mine).performClick();
        assertEquals("com.ky.keyiwang.activity.login.LoginActivity", nextStarted(centre).getComponent().getClassName());
    }

    @Test
    public void searchFindsDockingsByKeyword() {
        MultiVideoSearchActivity search = Robolectric.buildActivity(MultiVideoSearchActivity.class, new Intent()).setup().get();
        EditText box = search.findViewById(R.id.et_multi_video_search);
        // An empty keyword is refused with a toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", latestToast());

        box.setText("电池");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.rv_multi_video_list);
        waitForRows(list, "新能源电池回收技术对接会");
        // Exactly one docking matches 电池.
        assertEquals(1, list.getAdapter().getItemCount());

        box.setText("无此内容");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the empty list", () -> list.getAdapter().getItemCount() == 0);
        // A search with no match empties the list and shows the no-data text.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_data).getVisibility());
    }
}
