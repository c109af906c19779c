/*
 * Drives the home tab of MainActivity under Robolectric. openHome builds the activity, waits for
 * text from both the home data and the topic list, and hands back the fragment registered as tab0.
 * It also stores the activity in main, which view() reads, so openHome must run first in each
 * test. The tests then check what each section shows and which screen and extras each banner item,
 * shortcut and grid cell starts.
 */
package com.ky.keyiwang.home;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.MainActivity;
import com.ky.keyiwang.activity.WebViewActivity;
import com.ky.keyiwang.activity.action.ActionRequireDetailActivity;
import com.ky.keyiwang.activity.city.ArticleDetailActivity;
import com.ky.keyiwang.activity.publishTec.TecTopicH5Activity;
import com.ky.keyiwang.fragment.HomeFragment;
import com.ky.keyiwang.support.AppTestBase;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.LoginStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The home tab: MainActivity opens on it and it fills from keYiHomeUrl,
 * homePageContentUrl and tecTopicListUrl.
 */
public class HomeTest extends AppTestBase {

    /**
     * Set only by openHome. view() dereferences it, so calling view() before openHome throws a
     * NullPointerException.
     */
    private MainActivity main;

    private HomeFragment openHome() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The home data and the topics are each waited for on their own before the fragment is
        // used.
        waitFor("the home data", () -> texts(main.getWindow().getDecorView()).contains("智能制造企业技术需求对接会"));
        waitFor("the topics", () -> texts(main.getWindow().getDecorView()).contains("新材料技术专题"));
        // The fragment is looked up by tag, so tab0 must remain the home tab's tag.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    @Test
    public void browseHomePage() {
        openHome();
        String shown = texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("新材料成果在线展"));
        assertTrue(shown.contains("高校科技成果路演（新材料专场）"));
        assertTrue(shown.contains("福建省 厦门市"));
        assertTrue(shown.contains("成果评价"));
        assertTrue(shown.contains("企业技术需求诊断"));
        assertTrue("the news marquee shows", shown.contains("平台新增技术评估在线服务"));
        // A section with no entries is set to GONE rather than shown empty.
        assertEquals("an empty section is hidden", View.GONE, view(R.id.ll_special_service).getVisibility());
        assertEquals("four topics of five", 4, ((GridView) view(R.id.gv_tec_topic_list)).getAdapter().getCount());
        assertEquals(7, ((BGABanner) view(R.id.banner_qa_accordion)).getItemCount());
        // Loading the home data saves the channel JSON through LoginStore, and that JSON must name
        // the keyi channel.
        assertTrue("the nationwide channel is saved", LoginStore.getDuliAppJson().contains("\"keyi\""));
    }

    @Test
    public void openBannerLink() {
        HomeFragment home = openHome();
        BGABanner banner = (BGABanner) view(R.id.banner_qa_accordion);
        // The click handler is called directly with the banner's item view and a null model;
        // position 0 opens article 1.
        home.onBannerItemClick(banner, banner.getItemView(0), null, 0);
        Intent next = nextStarted(main);
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("com.ky.keyiwang.articleid"));

        passFastClickGuard();
        home.onBannerItemClick(banner, banner.getItemView(4), null, 4);
        // nextStarted returns null here because no intent was started for position 4.
        assertNull("an ad without a link opens nothing", nextStarted(main));

        passFastClickGuard();
        // Position 6 opens an action detail carrying fair id 301 as a string extra and 4001 as an
        // int extra.
        home.onBannerItemClick(banner, banner.getItemView(6), null, 6);
        next = nextStarted(main);
        assertEquals(ActionRequireDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("com.ky.keyiwang.fairId"));
        assertEquals(4001, next.getIntExtra("com.ky.keyiwang.int", 0));

        BGABanner tecBanner = (BGABanner) view(R.id.banner_tec);
        // The technology banner is a separate view; its item 1 opens the generic web page with
        // that item's own title.
        home.onBannerItemClick(tecBanner, tecBanner.getItemView(1), null, 1);
        next = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("知识产权托管服务", next.getStringExtra("title"));
    }

    @Test
    public void openQuickServicePages() {
        openHome();
        view(R.id.iv_policy_pair).performClick();
        Intent next = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("政策速配", next.getStringExtra("title"));

        passFastClickGuard();
        view(R.id.tv_patent).performClick();
        next = nextStarted(main);
        // The patent shortcut passes the configured patentUrl unchanged as the page address.
        assertEquals(ApiConfig.getInstance().patentUrl, next.getStringExtra("com.ky.keyiwang.string"));

        passFastClickGuard();
        GridView grid = (GridView) view(R.id.gv_tec_transfer_list);
        // The cell is built through the adapter with no recycled view and then clicked, so the
        // adapter's own listener runs without the grid being laid out.
        grid.getAdapter().getView(1, null, grid).performClick();
        next = nextStarted(main);
        assertEquals("技术交易", next.getStringExtra("title"));
    }

    @Test
    public void openTecTopic() {
        openHome();
        GridView grid = (GridView) view(R.id.gv_tec_topic_list);
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent next = nextStarted(main);
        assertEquals(TecTopicH5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("新材料技术专题", next.getStringExtra("title"));

        // Only the end of the address is checked: the topic path with id 1.
        assertTrue(next.getStringExtra("com.ky.keyiwang.string").endsWith("h5/tecTopic?id=1"));
    }

    @Test
    public void jumpFromHomeIntoActivities() {
        // The user is logged in so that the offline activity address below can carry the user id.
        logIn("13800000001", "123456");
        openHome();
        view(R.id.ll_onLine_action).performClick();
        Intent next = nextStarted(main);
        assertEquals("com.ky.keyiwang.activity.city.FairDetailActivity", next.getComponent().getClassName());
        // The online action row opens the fair detail for fair 302.
        assertEquals("302", next.getStringExtra("com.ky.keyiwang.fairId"));

        ((LinearLayout) view(R.id.ll_home_fair_list)).getChildAt(1).performClick();
        next = nextStarted(main);
        assertEquals("com.ky.keyiwang.activity.OfflineActionActivity", next.getComponent().getClassName());
        String url = next.getStringExtra("com.ky.keyiwang.string");
        // The second fair row opens the offline action page for activity 2, with the user id
        // appended as a query parameter.
        assertTrue(url, url.endsWith("m/act/app/actDetail/2?userId=10001"));

        // The innovation activities' "more" row opens the activities tab on its offline page.
        view(R.id.ll_innovation_activity_more).performClick();
        // The tab switch is seen in two places: the action radio button is checked and the pager's
        // current item changes.
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_main_action)).isChecked());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.vp_action);
        assertEquals(1, pager.getCurrentItem());
        logOut();
    }
}
