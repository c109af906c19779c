/*
 * Checks the "my collections" screens against records written straight into the local collect
 * database. collect stores what the detail screens store: a CollectRecord with a numeric type, the
 * logged-in user's id, the item id and the item as JSON. The list screens and the count grid read
 * these records back. Tests seed after logIn, build a screen and wait for its asynchronous load.
 * They then check counts, rows and the intents started by taps, and, after the delete action, that
 * collects(type) is empty and the list has no rows.
 */
package com.ky.keyiwang.experts;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.google.gson.Gson;
import com.ky.keyiwang.R;
import com.ky.keyiwang.support.ExpertsTestBase;
import com.ky.keyiwang.activity.CollegeDetailActivity;
import com.ky.keyiwang.activity.InformationDetailActivity;
import com.ky.keyiwang.activity.MainActivity;
import com.ky.keyiwang.activity.MyCollectActivity;
import com.ky.keyiwang.activity.PersonalExpertActivity;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.activity.collect.CollectActionsListActivity;
import com.ky.keyiwang.activity.collect.CollectCollegesListActivity;
import com.ky.keyiwang.activity.collect.CollectDemandsListActivity;
import com.ky.keyiwang.activity.collect.CollectExpertsListActivity;
import com.ky.keyiwang.activity.collect.CollectPolicysListActivity;
import com.ky.keyiwang.protocol.data.mode.FairAbsInfoNew;
import com.ky.syntask.utils.UserUtil;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My collections: the kinds with their counts and the "guess you like" suggestions (screen and
 * main tab), a collected expert found in its list and swiped away, a collected fair, college,
 * policy and demand opened and deleted.
 */
public class CollectionsTest extends ExpertsTestBase {

    /** Stores a collect of the logged-in user, as the detail screens do. */
    private static void collect(int type, String typeId, String content) {
        CollectRecord record = new CollectRecord();
        record.type = type;
        // The user id is read at insert time, so collect has to run after logging in for the
        // screens to find the record.
        record.userId = UserUtil.getUserId();
        record.typeId = typeId;
        record.content = content;
        new CollectDao(RuntimeEnvironment.getApplication()).insert(record);
    }

    private static void collectFair(int eId, String name) {
        FairAbsInfoNew fair = new FairAbsInfoNew();
        fair.eId = eId;
        fair.eName = name;
        // Type 4 with the id as a string and the FairAbsInfoNew as JSON. The fair collect list and
        // fair detail tests query this same type.
        collect(4, "" + eId, new Gson().toJson(fair));
    }

    /** The count the grid shows for a kind, e.g. "专家". */
    private static String count(GridView grid, String kind) {
        // texts puts a newline between views. Each kind's label is followed by its count, so the
        // count is the line after the label. The loop stops one short so that lines[i + 1] always
        // exists.
        String[] lines = texts(grid).split("\n");
        for (int i = 0; i < lines.length - 1; i++) {
            if (kind.equals(lines[i])) {
                return lines[i + 1];
            }
        }
        // A label that is missing, or that is the last line, fails with the whole grid text shown.
        throw new AssertionError("no kind " + kind + " in\n" + texts(grid));
    }

    @Test
    public void myCollectionsCountEachKindAndSuggestFairs() {
        logIn("13800000001", "123456");
        // One fair and one type-12 record. Each kind should then count 1, and a kind with nothing
        // collected should count 0.
        collectFair(301, "2024 先进制造技术在线对接会");
        collect(12, "4", "{\"ID\":4,\"teamname\":\"新能源储能创新团队\"}");

        final MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_collect_type);
        waitFor("the counts", () -> "1".equals(count(grid, "展会")) && "1".equals(count(grid, "专家")));
        assertEquals("0", count(grid, "成果"));
        // The suggestion awaited is a different fair from the one collected.
        waitFor("the suggestions", () -> texts(activity.findViewById(R.id.ll_collect_guess_list)).contains("新材料成果在线展"));

        clickText(grid, "展会");
        // Tapping the fair kind opens the fair collect list.
        assertEquals(CollectActionsListActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void collectTabOfTheMainScreenCountsAndOpensAKind() {
        logIn("13800000001", "123456");
        // Fair 302 is collected here. The suggestion awaited is fair 303, whose id is checked as
        // the fairId extra below.
        collectFair(302, "新材料成果在线展");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.ky.keyiwang.int", MainActivity.TAB_COLLECT);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final GridView grid = (GridView) main.findViewById(R.id.gv_collect_type);
        waitFor("the counts", () -> "1".equals(count(grid, "展会")));
        waitFor("the suggestions", () -> texts(main.findViewById(R.id.ll_collect_guess_list)).contains("生物医药技术对接会"));
        clickText(grid, "展会");
        assertEquals(CollectActionsListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Needed between the grid tap and the suggestion tap, which both start screens.
        passFastClickGuard();
        clickText(main.findViewById(R.id.ll_collect_guess_list), "生物医药技术对接会");
        assertEquals("303", nextStarted(main).getStringExtra("com.ky.keyiwang.fairId"));

        // "换一批" goes on to the policies, then to the demands with their industry and budget.
        for (String next : new String[]{"高新技术企业认定管理办法解读", "新能源汽车电池热管理方案\n新能源产品制造"}) {
            passFastClickGuard();
            main.findViewById(R.id.tv_collect_head_change).performClick();
            waitFor(next, () -> texts(main.findViewById(R.id.ll_collect_guess_list)).contains(next));
        }
        // The budget is matched as a line of its own, between newlines, so a 200 inside other text
        // doesn't satisfy it.
        assertTrue(texts(main.findViewById(R.id.ll_collect_guess_list)).contains("\n200\n"));
    }

    @Test
    public void collectedExpertIsInItsListAndIsSwipedAway() {
        logIn("13800000001", "123456");
        // Collects through the real expert screen for expert id 2 instead of seeding. The record
        // is awaited as type 11.
        PersonalExpertActivity expert = Robolectric.buildActivity(PersonalExpertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalExpertActivity.class).putExtra("id", 2)).setup().get();
        waitFor("the expert", () -> texts(expert.findViewById(R.id.scroll_view)).contains("李晓梅"));
        expert.findViewById(R.id.iv_collect).performClick();
        waitFor("the collect", () -> collects(11).size() == 1);

        CollectExpertsListActivity activity = Robolectric.buildActivity(CollectExpertsListActivity.class).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview);
        waitFor("the collected expert", () -> rows(list) == 1 && texts(list).contains("李晓梅"));
        // With a single row, the first delete action found by id belongs to it.
        activity.findViewById(R.id.view_list_repo_action_delete).performClick();
        waitFor("the delete", () -> collects(11).isEmpty() && rows(list) == 0);
    }

    @Test
    public void tappingACollectedFairOpensItAndDeleteRemovesIt() {
        logIn("13800000001", "123456");
        collectFair(303, "生物医药技术对接会");
        CollectActionsListActivity activity = Robolectric.buildActivity(CollectActionsListActivity.class).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview);
        waitFor("the collected fair", () -> rows(list) == 1);

        clickText(list, "生物医药技术对接会");
        Intent detail = nextStarted(activity);
        // Matched by suffix; any fair detail screen will do. Opening the detail must not remove
        // the collect, so the count is still 1.
        assertTrue(detail.getComponent().getClassName().endsWith("FairDetailActivity"));
        assertEquals(1, collects(4).size());

        activity.findViewById(R.id.view_list_repo_action_delete).performClick();
        waitFor("the delete", () -> collects(4).isEmpty() && rows(list) == 0);
    }

    @Test
    public void tappingACollectedCollegeOpensItAndDeleteRemovesIt() {
        logIn("13800000001", "123456");
        // College collects are type 2. The detail started by the tap must carry c2 as its id
        // extra.
        collect(2, "c2", "{\"collegeUserId\":\"c2\",\"collegeName\":\"西湖医学院\"}");
        CollectCollegesListActivity activity = Robolectric.buildActivity(CollectCollegesListActivity.class).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview);
        waitFor("the collected college", () -> rows(list) == 1);

        clickText(list, "西湖医学院");
        Intent detail = nextStarted(activity);
        assertEquals(CollegeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c2", detail.getStringExtra("id"));
        assertEquals(1, collects(2).size());

        activity.findViewById(R.id.view_list_repo_action_delete).performClick();
        waitFor("the delete", () -> collects(2).isEmpty() && rows(list) == 0);
    }

    /** Opens a collect list holding one item, taps the item, then swipes it away. */
    private static void openAndDelete(Class<? extends Activity> listScreen, final int type, String title,
                                      Class<? extends Activity> detail) {
        // Expects exactly one item. The tap must start the given detail class, the record of the
        // given type must survive the tap, and the delete must remove both the record and the row.
        Activity activity = Robolectric.buildActivity(listScreen).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview);
        waitFor("the collected " + title, () -> rows(list) == 1);

        clickText(list, title);
        assertEquals(detail.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(1, collects(type).size());

        activity.findViewById(R.id.view_list_repo_action_delete).performClick();
        waitFor("the delete", () -> collects(type).isEmpty() && rows(list) == 0);
    }

    @Test
    public void tappingACollectedPolicyOrDemandOpensItAndDeleteRemovesIt() {
        logIn("13800000001", "123456");
        // Each record is seeded under its own type, so deleting the policy leaves the demand list
        // its one row for the second call.
        collect(5, "7", "{\"id\":7,\"title\":\"高新技术企业认定管理办法解读\"}");
        collect(3, "8", "{\"id\":8,\"demandname\":\"寻找导热材料供应商\"}");
        openAndDelete(CollectPolicysListActivity.class, 5, "高新技术企业认定管理办法解读", InformationDetailActivity.class);
        openAndDelete(CollectDemandsListActivity.class, 3, "寻找导热材料供应商", ResultsAndDemandsDetailActivity.class);
    }
}
