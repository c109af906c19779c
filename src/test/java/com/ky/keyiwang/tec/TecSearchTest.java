/*
 * Robolectric tests that run three app screens against the seed data and check what their views
 * show. The first types a keyword into SearchActivity and checks the result, demand and
 * expert-team tabs. The second attaches four resource-library fragments to a bare FragmentActivity
 * and filters the expert list. The third opens a tech-service provider page and taps its talk
 * button. Each step polls with waitFor until the asynchronous load has put the expected text or
 * row count on screen, and asserts only after that.
 */
package com.ky.keyiwang.tec;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SearchActivity;
import com.ky.keyiwang.activity.TecServiceCompanyActivity;
import com.ky.keyiwang.fragment.AchievementListFragment;
import com.ky.keyiwang.fragment.ResCollegeFragment;
import com.ky.keyiwang.fragment.ResDemandFragment;
import com.ky.keyiwang.fragment.ResExpertFragment;
import com.ky.keyiwang.support.AppTestBase;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.ky.keyiwang.tec.TecPublishTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching everything, the resource-library lists (no screen of the app hosts them: a plain
 * FragmentActivity does here) and a tech-service provider.
 */
public class TecSearchTest extends AppTestBase {

    /**
     * Each list screen used here keeps its rows in a MyRefreshRecyclerView with id
     * rv_com_recyclerview, so one lookup serves the search tabs and the library fragments;
     * getView() is null until the fragment has created its view, so call this only after it is
     * attached.
     */
    private static MyRefreshRecyclerView list(Object fragment) {
        return (MyRefreshRecyclerView) ((Fragment) fragment).getView().findViewById(R.id.rv_com_recyclerview);
    }

    @Test
    public void keywordSearchesResultsDemandsAndExpertTeams() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final MyRefreshRecyclerView results = list(field(activity, "resultFragment"));
        // a search typed while the first load still runs starts no second load
        waitFor("the first load", () -> !results.isRefreshing());
        EditText input = (EditText) activity.findViewById(R.id.etSearch);
        input.setText("电池");
        // Only the key-up of Enter is sent, so the search must start on key release.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor("the matching results", () -> texts(results).contains("高效锂电池正极材料制备技术"));
        // Exactly one row means the keyword search replaced the unfiltered rows of the first load
        // rather than adding to them.
        assertEquals(1, rows(results));

        activity.findViewById(R.id.ll_search_type_demand).performClick();
        // The demand list is read only after its tab is clicked, and it is expected to show
        // matches for the same keyword without retyping.
        final MyRefreshRecyclerView demands = list(field(activity, "demandFragment"));
        waitFor("the matching demands", () -> texts(demands).contains("新能源汽车电池热管理方案"));

        activity.findViewById(R.id.ll_search_type_expert).performClick();
        // Team experts sit under a second tab inside the expert tab, so both clicks are needed
        // before teamExpertFragment holds the list checked below.
        activity.findViewById(R.id.tv_team).performClick();
        final MyRefreshRecyclerView teams = list(field(activity, "teamExpertFragment"));
        waitFor("the matching team", () -> texts(teams).contains("新能源储能创新团队"));
    }

    @Test
    public void resourceLibraryListsLoad() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment[] fragments = {new AchievementListFragment(), new ResExpertFragment(), new ResCollegeFragment(), new ResDemandFragment()};
        for (Fragment f : fragments) {
            // commitNow attaches each fragment at once, so its view exists when list() reads it
            // inside the wait below.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        }
        // 7 seed results, 3 technology experts (expertType 1), 3 colleges, 3 seed demands
        waitFor("the four lists", () -> rows(list(fragments[0])) == 7 && rows(list(fragments[1])) == 3
                && rows(list(fragments[2])) == 3 && rows(list(fragments[3])) == 3);
        ((ResExpertFragment) fragments[1]).filterByCategory(15); // 医药与医疗，行业代码 457
        // One row holding this expert means the category filter replaced the three unfiltered
        // experts rather than adding to them.
        waitFor("the industry's experts", () -> rows(list(fragments[1])) == 1 && texts(list(fragments[1])).contains("吴静"));
    }

    @Test
    public void serviceProviderShowsItsPageAndOpensAChat() {
        logIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TecServiceCompanyActivity.class);
        // Provider 901 is the id that the web page URL is checked for further down.
        intent.putExtra("com.ky.keyiwang.int", 901);
        TecServiceCompanyActivity activity = Robolectric.buildActivity(TecServiceCompanyActivity.class, intent).setup().get();
        // The talk button becomes visible only once the provider has loaded, so it serves as the
        // signal that the page is ready.
        waitFor("the provider", () -> activity.findViewById(R.id.talkBtn).isShown());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("华信知识产权代理有限公司"));
        assertTrue(shadowOf((android.webkit.WebView) activity.findViewById(R.id.wv_com_webview)).getLastLoadedUrl().contains("serviceCompanyPage?id=901"));
        activity.findViewById(R.id.talkBtn).performClick();
        // The click starts the chat activity directly; 10003 is the chat account the provider's
        // page passes on.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10003", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }
}
