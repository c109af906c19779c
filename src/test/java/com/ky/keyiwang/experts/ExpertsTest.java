/*
 * Covers the expert screens against the stub server. Each test builds its screen with the intent
 * extras it reads, waits for the loaded text, and then checks one of three things: the started
 * intent, the collect records in the local database, or the latest toast. Personal experts are
 * collected as type 11 and college experts as type 1. When logged out, collect and chat taps start
 * LoginActivity instead.
 */
package com.ky.keyiwang.experts;

import android.app.Activity;
import android.content.Intent;

import com.ky.keyiwang.R;
import com.ky.keyiwang.support.ExpertsTestBase;
import com.ky.keyiwang.activity.AskExpertDetailActivity;
import com.ky.keyiwang.activity.ExpertDetailActivity;
import com.ky.keyiwang.activity.ExpertListActivity;
import com.ky.keyiwang.activity.PersonalExpertActivity;
import com.ky.keyiwang.activity.TeamExpertActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.protocol.data.mode.ResExpertInfo;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Experts: the personal expert list, a personal expert (collect and un-collect), an expert team,
 * a college expert's detail and an ask-the-expert profile.
 */
public class ExpertsTest extends ExpertsTestBase {

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void expertListShowsPersonalExpertsAndARowOpensTheExpert() {
        ExpertListActivity activity = Robolectric.buildActivity(ExpertListActivity.class).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview);
        // Three personal experts are expected. The tapped row must pass id 1, the id the other
        // tests open directly.
        waitFor("the personal experts", () -> rows(list) == 3);
        assertTrue(texts(list).contains("北方材料研究院"));
        clickText(list, "王建国");
        Intent next = nextStarted(activity);
        assertEquals(PersonalExpertActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("id", 0));
    }

    @Test
    public void personalExpertIsCollectedAndUncollected() {
        logIn("13800000001", "123456");
        final PersonalExpertActivity activity = Robolectric.buildActivity(PersonalExpertActivity.class,
                intent(PersonalExpertActivity.class).putExtra("id", 1)).setup().get();
        waitFor("the expert", () -> texts(activity.findViewById(R.id.scroll_view)).contains("王建国"));
        assertTrue(texts(activity.findViewById(R.id.ll_tec)).contains("耐高温聚酰亚胺薄膜制备技术"));

        activity.findViewById(R.id.iv_collect).performClick();
        // The test waits for the stored record and then for the success toast.
        waitFor("the collect", () -> collects(11).size() == 1);
        waitFor("the toast", () -> activity.getString(R.string.tribe_collect_success).equals(latestToast()));
        assertTrue(collects(11).get(0).content.contains("王建国"));
        // The screen reloads its collect record after the insert; un-collecting deletes that one.
        final long reloaded = System.currentTimeMillis() + 500;
        // Without this pause, the second tap could come before the reload the comment above
        // describes.
        waitFor("the reload", () -> System.currentTimeMillis() > reloaded);

        activity.findViewById(R.id.iv_collect).performClick();
        // Both conditions must hold in the same poll: the record is gone and the cancel toast is
        // the latest one.
        waitFor("the un-collect", () -> collects(11).isEmpty()
                && activity.getString(R.string.tribe_cancel_collect_success).equals(latestToast()));
    }

    @Test
    public void collectingLoggedOutOpensTheLogin() {
        PersonalExpertActivity activity = Robolectric.buildActivity(PersonalExpertActivity.class,
                intent(PersonalExpertActivity.class).putExtra("id", 2)).setup().get();
        // No login and no wait: the collect tap starts the login screen even before the expert has
        // loaded.
        activity.findViewById(R.id.iv_collect).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void expertTeamShowsItsMembersAndLeader() {
        final TeamExpertActivity activity = Robolectric.buildActivity(TeamExpertActivity.class,
                intent(TeamExpertActivity.class).putExtra("id", 4)).setup().get();
        // The team name appearing marks the load. Members, leader and experience are then read
        // from one snapshot of the text.
        waitFor("the team", () -> texts(activity.findViewById(R.id.scroll_view)).contains("新能源储能创新团队"));
        String shown = texts(activity.findViewById(R.id.scroll_view));
        assertTrue(shown.contains("孙丽"));
        assertTrue(shown.contains("赵永强"));
        assertTrue(shown.contains("18年经验"));
    }

    @Test
    public void unknownExpertShowsTheServersMessage() {
        // Id 99 is unknown to the server, and the server's error message is shown as a toast.
        Robolectric.buildActivity(TeamExpertActivity.class, intent(TeamExpertActivity.class).putExtra("id", 99)).setup();
        waitFor("the error", () -> "专家不存在".equals(latestToast()));
    }

    @Test
    public void collegeExpertDetailShowsItsTabsAndIsCollected() {
        logIn("13800000001", "123456");
        final ExpertDetailActivity activity = Robolectric.buildActivity(ExpertDetailActivity.class,
                intent(ExpertDetailActivity.class).putExtra("type", 1).putExtra("id", "e1001")).setup().get();
        // contentEquals is used because getText returns a CharSequence, not a String.
        waitFor("the expert", () -> "张明华".contentEquals(((android.widget.TextView) activity.findViewById(R.id.tv_expert_detail_name)).getText()));
        waitFor("the introduction tab", () -> texts(activity.findViewById(R.id.vp_expert_detail)).contains("长期从事功能材料研究"));
        activity.findViewById(R.id.iv_expert_detail_titlebar_collection).performClick();
        // College experts are collected as type 1, unlike personal experts.
        waitFor("the collect", () -> collects(1).size() == 1);
    }

    @Test
    public void askExpertProfileIsStartedByNameAndChatNeedsALogin() throws Exception {
        // The expert info goes in with the intent under the content key, next to the type and id
        // extras.
        ResExpertInfo info = new ResExpertInfo();
        info.expertUserId = "e2001";
        info.showName = "郑国栋";
        info.expertType = 2;
        // Class.forName throws a checked exception, hence the throws clause on the test.
        Intent intent = intent(Class.forName("com.ky.keyiwang.activity.AskExpertDetailActivity"))
                .putExtra("type", 2).putExtra("id", "e2001").putExtra("com.ky.keyiwang.content", info);
        final Activity activity = Robolectric.buildActivity(AskExpertDetailActivity.class, intent).setup().get();
        waitFor("the profile", () -> texts(activity.getWindow().getDecorView()).contains("为企业提供专利布局"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("东方技术转移中心"));
        // Logged out, the chat button starts the login screen.
        activity.findViewById(R.id.tv_chat).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
