package com.ky.keyiwang.experts;

import android.content.Intent;
import android.widget.GridView;

import com.google.gson.Gson;
import com.ky.keyiwang.R;
import com.ky.keyiwang.support.ExpertsTestBase;
import com.ky.keyiwang.activity.MainActivity;
import com.ky.keyiwang.activity.MyCollectActivity;
import com.ky.keyiwang.activity.PersonalExpertActivity;
import com.ky.keyiwang.activity.collect.CollectActionsListActivity;
import com.ky.keyiwang.activity.collect.CollectExpertsListActivity;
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
 * main tab), a collected expert found in its list and swiped away, a collected fair deleted.
 */
public class CollectionsTest extends ExpertsTestBase {

    private static void collectFair(int eId, String name) {
        FairAbsInfoNew fair = new FairAbsInfoNew();
        fair.eId = eId;
        fair.eName = name;
        CollectRecord record = new CollectRecord();
        record.type = 4;
        record.userId = UserUtil.getUserId();
        record.typeId = "" + eId;
        record.content = new Gson().toJson(fair);
        new CollectDao(RuntimeEnvironment.getApplication()).insert(record);
    }

    /** The count the grid shows for a kind, e.g. "专家". */
    private static String count(GridView grid, String kind) {
        String[] lines = texts(grid).split("\n");
        for (int i = 0; i < lines.length - 1; i++) {
            if (kind.equals(lines[i])) {
                return lines[i + 1];
            }
        }
        throw new AssertionError("no kind " + kind + " in\n" + texts(grid));
    }

    @Test
    public void myCollectionsCountEachKindAndSuggestFairs() {
        logIn("13800000001", "123456");
        collectFair(801, "先进制造技术成果对接会");
        CollectRecord team = new CollectRecord();
        team.type = 12;
        team.userId = USER_ID;
        team.typeId = "4";
        team.content = "{\"ID\":4,\"teamname\":\"新能源储能创新团队\"}";
        new CollectDao(RuntimeEnvironment.getApplication()).insert(team);

        final MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_collect_type);
        waitFor("the counts", () -> "1".equals(count(grid, "展会")) && "1".equals(count(grid, "专家")));
        assertEquals("0", count(grid, "成果"));
        waitFor("the suggestions", () -> texts(activity.findViewById(R.id.ll_collect_guess_list)).contains("先进制造技术成果对接会"));

        clickText(grid, "展会");
        assertEquals(CollectActionsListActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void collectTabOfTheMainScreenCountsAndOpensAKind() {
        logIn("13800000001", "123456");
        collectFair(802, "生物医药产学研洽谈会");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.ky.keyiwang.int", MainActivity.TAB_COLLECT);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final GridView grid = (GridView) main.findViewById(R.id.gv_collect_type);
        waitFor("the counts", () -> "1".equals(count(grid, "展会")));
        waitFor("the suggestions", () -> texts(main.findViewById(R.id.ll_collect_guess_list)).contains("对接会"));
        clickText(grid, "展会");
        assertEquals(CollectActionsListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void collectedExpertIsInItsListAndIsSwipedAway() {
        logIn("13800000001", "123456");
        PersonalExpertActivity expert = Robolectric.buildActivity(PersonalExpertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalExpertActivity.class).putExtra("id", 2)).setup().get();
        waitFor("the expert", () -> texts(expert.findViewById(R.id.scroll_view)).contains("李晓梅"));
        expert.findViewById(R.id.iv_collect).performClick();
        waitFor("the collect", () -> collects(11).size() == 1);

        CollectExpertsListActivity activity = Robolectric.buildActivity(CollectExpertsListActivity.class).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview);
        waitFor("the collected expert", () -> rows(list) == 1 && texts(list).contains("李晓梅"));
        activity.findViewById(R.id.view_list_repo_action_delete).performClick();
        waitFor("the delete", () -> collects(11).isEmpty() && rows(list) == 0);
    }

    @Test
    public void tappingACollectedFairOpensItAndDeleteRemovesIt() {
        logIn("13800000001", "123456");
        collectFair(803, "新能源技术交易博览会");
        CollectActionsListActivity activity = Robolectric.buildActivity(CollectActionsListActivity.class).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview);
        waitFor("the collected fair", () -> rows(list) == 1);

        clickText(list, "新能源技术交易博览会");
        Intent detail = nextStarted(activity);
        assertTrue(detail.getComponent().getClassName().endsWith("FairDetailActivity"));
        assertEquals(1, collects(4).size());

        activity.findViewById(R.id.view_list_repo_action_delete).performClick();
        waitFor("the delete", () -> collects(4).isEmpty() && rows(list) == 0);
    }
}
