/*
 * Drives the article screens under Robolectric against the data held in store(): the
 * selected-articles feed, the detail page's praise, collect, comment and share buttons, the login
 * gate, and the receipt button, whose outcome depends on the article. Every detail test goes
 * through open(), which returns only once the title has text. Server-side results are read back
 * through responses(), which filters the store's records by kind. Tests that log in also log out
 * at the end. Articles 1, 2 and 3 take different receipt paths: a sign-up form, a written-reply
 * form and a direct receipt that is accepted once.
 */
package com.ky.keyiwang.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ChoicenessActivity;
import com.ky.keyiwang.activity.city.ArticleDetailActivity;
import com.ky.keyiwang.activity.city.ArticleWordsRespActivity;
import com.ky.keyiwang.activity.city.JoinResponseActivity;
import com.ky.keyiwang.support.AppTestBase;
import com.ky.stubserver.HomeApi;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The selected-articles feed, an article's praise / collect / comment / share, and the responses
 * to an article notice.
 */
public class ArticleTest extends AppTestBase {

    /**
     * Starts the detail screen for one article id, passed as a string extra, and blocks in waitFor
     * until base_title has text. Callers can then read counters and click buttons with the
     * article's data already applied.
     */
    private static ArticleDetailActivity open(String articleId) {
        Intent intent = new Intent().putExtra("com.ky.keyiwang.articleid", articleId);
        ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        waitFor("the article", () -> ((TextView) a.findViewById(R.id.base_title)).getText().length() > 0);
        return a;
    }

    /**
     * Reads any TextView on the detail screen as a plain string. The praise counter read this way
     * must hold only digits, or Integer.parseInt in the praise test throws.
     */
    private static String text(ArticleDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Collects the store's responses to one article whose kind matches exactly, keeping the
     * store's order. The result is a new list, empty when nothing matches, so a caller's get(0)
     * then throws rather than returning null.
     */
    private static List<HomeApi.Response> responses(int articleId, String kind) {
        List<HomeApi.Response> out = new java.util.ArrayList<HomeApi.Response>();
        for (HomeApi.Response r : HomeApi.responses(store(), articleId)) {
            if (kind.equals(r.kind)) {
                out.add(r);
            }
        }
        return out;
    }

    @Test
    public void browseSelectedArticles() {
        ChoicenessActivity feed = Robolectric.buildActivity(ChoicenessActivity.class, new Intent()).setup().get();
        // The feed's first title is awaited before the whole visible text is checked for its date.
        waitFor("the feed", () -> texts(feed.getWindow().getDecorView()).contains("一项专利技术的转化之路"));
        String shown = texts(feed.getWindow().getDecorView());
        assertTrue(shown, shown.contains("2019-11-08"));
        MyRefreshRecyclerView list = (MyRefreshRecyclerView) feed.findViewById(R.id.rv_com_recyclerview);
        // Scrolling to row 4 brings the older day's entry into view, and its text is awaited
        // before it is clicked.
        list.scrollToPosition(4);
        waitFor("the older day", () -> texts(feed.getWindow().getDecorView()).contains("平台年度对接活动回顾"));
        clickText(feed.getWindow().getDecorView(), "平台年度对接活动回顾");
        // The clicked entry is article 3, passed on as a string extra under the same key that
        // open() uses.
        assertEquals("3", nextStarted(feed).getStringExtra("com.ky.keyiwang.articleid"));
    }

    @Test
    public void praiseCollectCommentAndShareAnArticle() throws Exception {
        String userId = logIn("13800000001", "123456");
        ArticleDetailActivity a = open("3");
        assertEquals("平台年度对接活动回顾", ((TextView) a.findViewById(R.id.base_title)).getText().toString());
        // The count is read before the click so the check works for any starting value; for
        // example, 5 before the click must read 6 after it.
        int praises = Integer.parseInt(text(a, R.id.tv_article_parise));

        a.findViewById(R.id.tv_article_parise).performClick();
        waitFor("the praise", () -> a.getString(R.string.praise_successfully).equals(latestToast()));
        assertEquals(String.valueOf(praises + 1), text(a, R.id.tv_article_parise));

        passFastClickGuard();
        a.findViewById(R.id.tv_article_collect).performClick();
        // Collecting is checked twice: first in the store for this user and article 3, then by the
        // success toast.
        waitFor("the collect", () -> HomeApi.isCollected(store(), userId, 3));
        waitFor("the count", () -> a.getString(R.string.tribe_collect_success).equals(latestToast()));

        a.findViewById(R.id.tv_article_recomment).performClick();
        // Tapping the comment button reveals the panel that holds the reply box and the send
        // button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_article_detail_input).getVisibility());
        ((EditText) a.findViewById(R.id.etReply)).setText("很有启发\n谢谢分享");
        a.findViewById(R.id.sendBtn).performClick();
        waitFor("the reply", () -> a.getString(R.string.reply_successfully).equals(latestToast()));
        // The line break typed into the reply box is gone from the stored content, and the counter
        // beside the comment button then shows the single reply.
        assertEquals("很有启发谢谢分享", responses(3, "reply").get(0).fields.get("content"));
        assertEquals("1", text(a, R.id.tv_article_recomment));

        passFastClickGuard();
        a.findViewById(R.id.iv_article_share).performClick();
        // Share requests are recorded in a list; the newest is last and must carry the article
        // title.
        List<java.util.HashMap<String, Object>> shares = OnekeyShare.getShareRecords();
        assertEquals("平台年度对接活动回顾", shares.get(shares.size() - 1).get("title"));

        // A fresh screen for the same article still knows about the earlier praise, so a second
        // praise gets the already-praised toast and no second count.
        ArticleDetailActivity again = open("3");
        passFastClickGuard();
        again.findViewById(R.id.tv_article_parise).performClick();
        assertEquals("a second praise is refused locally", again.getString(R.string.you_have_praised), latestToast());
        logOut();
    }

    @Test
    public void reactingNeedsLogin() {
        logOut();
        ArticleDetailActivity a = open("2");
        passFastClickGuard();
        a.findViewById(R.id.tv_article_parise).performClick();
        // With no user logged in, praising starts the login screen instead.
        assertEquals("com.ky.keyiwang.activity.login.LoginActivity", nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void signUpForAnArticleNotice() throws Exception {
        logIn("13800000001", "123456");
        ArticleDetailActivity a = open("1");
        // For article 1 the receipt button opens the sign-up form, and its intent is reused below
        // to build that form with the same extras.
        a.findViewById(R.id.btn_article_receipt).performClick();
        Intent next = nextStarted(a);
        assertEquals(JoinResponseActivity.class.getName(), next.getComponent().getClassName());

        JoinResponseActivity join = Robolectric.buildActivity(JoinResponseActivity.class, next).setup().get();
        ((EditText) join.findViewById(R.id.et_join_response_personName)).setText("张明");
        EditText phone = (EditText) join.findViewById(R.id.et_join_response_contactWay);
        // A seven-digit number is rejected: the form shows the phone tip and stays open.
        phone.setText("1380000");
        join.findViewById(R.id.base_right_text).performClick();
        assertEquals(join.getString(R.string.please_input_valid_phone_tip), latestToast());
        assertFalse(join.isFinishing());

        phone.setText("13800000001");
        ((EditText) join.findViewById(R.id.et_join_response_companyName)).setText("福州大学");
        // The user typed into the form, so a field has the focus (Robolectric tracks it apart).
        shadowOf(join).setCurrentFocus(phone);
        join.findViewById(R.id.base_right_text).performClick();
        waitFor("the sign-up", join::isFinishing);
        // The form closes once the sign-up is accepted; the stored record keeps the name under
        // contacts and the company under unit.
        HomeApi.Response r = responses(1, "join").get(0);
        assertEquals("张明", r.fields.get("contacts"));
        assertEquals("福州大学", r.fields.get("unit"));
        logOut();
    }

    @Test
    public void replyToAnArticleNotice() throws Exception {
        logIn("13800000001", "123456");
        ArticleDetailActivity a = open("2");
        // Article 2's receipt button leads to the written-reply form instead.
        a.findViewById(R.id.btn_article_receipt).performClick();
        Intent next = nextStarted(a);
        assertEquals(ArticleWordsRespActivity.class.getName(), next.getComponent().getClassName());

        ArticleWordsRespActivity words = Robolectric.buildActivity(ArticleWordsRespActivity.class, next).setup().get();
        // Submitting with an empty reply only shows the content tip and keeps the form open.
        words.findViewById(R.id.base_right_text).performClick();
        assertEquals(words.getString(R.string.content_can_not_null), latestToast());
        ((EditText) words.findViewById(R.id.et_zone_article_word_reply)).setText("希望参加下一期活动");
        words.findViewById(R.id.base_right_text).performClick();
        waitFor("the reply", words::isFinishing);
        assertEquals("希望参加下一期活动", responses(2, "words").get(0).fields.get("content"));
        logOut();
    }

    @Test
    public void receiptIsSentOnce() throws Exception {
        logIn("13800000001", "123456");
        ArticleDetailActivity a = open("3");
        // Article 3's receipt needs no form: the click itself adds one receipt record, so the
        // count before the click is compared with the count after it.
        int before = responses(3, "receipt").size();
        a.findViewById(R.id.btn_article_receipt).performClick();
        waitFor("the receipt", () -> responses(3, "receipt").size() == before + 1);
        // A second click adds nothing, and the refusal arrives as literal message text rather than
        // a string resource.
        a.findViewById(R.id.btn_article_receipt).performClick();
        waitFor("the refusal", () -> "您已回执过该通知".equals(latestToast()));
        logOut();
    }
}
