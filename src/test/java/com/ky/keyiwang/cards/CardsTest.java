/*
 * Exercises business-card exchange between two signed-in users, through the chat, the exchange
 * records, the card detail, the card editor and the card holder. Each activity is built with
 * Robolectric from the intent that the previous screen started, so one test can walk a whole flow.
 * Users switch with logInWithIm between steps, and chats already built stay open and are read
 * again after the switch. The first two tests read fixed accounts. The tests that create exchanges
 * use users made by newUser. Requests and answers are checked both in the records and as text
 * shown in the chat.
 */
package com.ky.keyiwang.cards;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.card.CardCollectListActivity;
import com.ky.keyiwang.activity.card.CardDetailActivity;
import com.ky.keyiwang.activity.card.CardMessageRecordListActivity;
import com.ky.keyiwang.activity.card.EditCardActivity;
import com.ky.keyiwang.activity.card.PersonalIndexActivity;
import com.ky.keyiwang.activity.login.BindMobileActivity;
import com.ky.keyiwang.support.CardsTestBase;
import com.ky.stubserver.User;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.keyi.ActionEntity;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sch.rfview.MyRefreshRecyclerView;
import com.velmetia.middleplugin.nim.main.activity.MessageActivity;
import com.velmetia.middleplugin.task.mode.ExchangeCardInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Business cards: the card holder, the exchange records, requesting an exchange through the chat,
 * agreeing to one and collecting the card.
 */
public class CardsTest extends CardsTestBase {

    @Test
    public void cardHolderListsCollectedCardsAndOpensTheirHomepage() {
        logInWithIm("13800000002");
        // Account 13800000002 has exactly one collected card, 张明's, and its row also shows the
        // email.
        CardCollectListActivity activity = Robolectric.buildActivity(CardCollectListActivity.class).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview);
        waitFor("the collected card", () -> rows(list) == 1 && texts(list).contains("张明"));
        assertTrue(texts(list).contains("zhangming@example.com"));

        // passFastClickGuard is called before the first row click in each test in this file.
        passFastClickGuard();
        // 进入主页 starts PersonalIndexActivity with the card owner's userId, 10001, in the "userId"
        // extra.
        clickText(list, "进入主页");
        Intent index = nextStarted(activity);
        assertEquals(PersonalIndexActivity.class.getName(), index.getComponent().getClassName());
        assertEquals("10001", index.getStringExtra("userId"));
        // Tapping the phone number starts ACTION_DIAL with a tel: URI, which opens the dialer
        // without placing a call.
        clickText(list, "13800000001");
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        // The homepage is built from the intent the list started, and it shows the owner's
        // transfer modes joined by two spaces.
        PersonalIndexActivity home = Robolectric.buildActivity(PersonalIndexActivity.class, index).setup().get();
        waitFor("the homepage's technologies", () -> texts(home.getWindow().getDecorView()).contains("高效锂电池正极材料制备技术"));
        assertTrue(texts(home.getWindow().getDecorView()).contains("完全转让  许可转让"));
    }

    @Test
    public void exchangeRecordsOpenTheRequestToAgree() {
        logInWithIm("13800000001");
        final CardMessageRecordListActivity activity = Robolectric.buildActivity(CardMessageRecordListActivity.class).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview);
        // Account 13800000001 sees records from 王强 and 李华, and at least one record reads 已交换.
        waitFor("the records", () -> texts(list).contains("王强") && texts(list).contains("李华"));
        assertTrue(texts(list).contains("已交换"));

        passFastClickGuard();
        clickText(list, "王强");
        // peekNextStartedActivity leaves the intent in place, so nextStarted can still take it
        // after the wait.
        waitFor("the card", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = nextStarted(activity);
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card arrives as a Serializable ExchangeCardInfo under "com.ky.keyiwang.object".
        // isRequestor 0 and state 1 are the same values that agreeingWithoutAMobileAsksToBindOne
        // builds by hand for the side that can agree.
        ExchangeCardInfo info = (ExchangeCardInfo) detail.getSerializableExtra("com.ky.keyiwang.object");
        assertEquals(0, info.isRequestor);
        assertEquals(1, info.state);
        assertEquals("王强机械加工厂", info.compName);

        // The title's right text opens the card holder.
        activity.findViewById(R.id.base_right_text).performClick();
        assertEquals(CardCollectListActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void requestAnExchangeThenSeeItWaiting() {
        User a = newUser("赵晓六");
        User b = newUser("钱小七");
        logInWithIm(a.mobile);
        EditCardActivity edit = openEditor(b.userId);
        typeCard(edit, "赵晓六", "zhao@example.com", "赵氏精密仪器公司");
        // A successful request finishes the editor and shows send_card_success_tip; the chat
        // message is broadcast with action "action.key.send.card.message".
        edit.findViewById(R.id.tv_submit).performClick();
        waitFor("the request", edit::isFinishing);
        assertEquals(edit.getString(R.string.send_card_success_tip), latestToast());
        // Filtering by action and reducing with (x, y) -> y keeps the last matching broadcast, and
        // get() throws if none was sent. The message's session id must be the receiver's userId.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "action.key.send.card.message".equals(i.getAction())).reduce((x, y) -> y).get();
        assertEquals(b.userId, ((IMMessage) sent.getSerializableExtra("com.ky.keyiwang.object")).getSessionId());

        // the own request waits in the records and opens read-only
        final CardMessageRecordListActivity records = Robolectric.buildActivity(CardMessageRecordListActivity.class).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) records.findViewById(R.id.rv_com_recyclerview);
        waitFor("the record", () -> texts(list).contains("等待对方同意"));
        passFastClickGuard();
        clickText(list, "等待对方同意");
        waitFor("the own card", () -> shadowOf(records).peekNextStartedActivity() != null);
        // One's own pending request opens the editor read-only: submit reads 已发送请求 and the unit
        // keeps the value typed earlier.
        EditCardActivity own = Robolectric.buildActivity(EditCardActivity.class, nextStarted(records)).setup().get();
        assertEquals("已发送请求", ((TextView) own.findViewById(R.id.tv_submit)).getText().toString());
        assertEquals("赵氏精密仪器公司", ((EditText) own.findViewById(R.id.et_unit)).getText().toString());

        // asking again is refused by the server
        EditCardActivity again = openEditor(b.userId);
        typeCard(again, "赵晓六", "zhao@example.com", "赵氏精密仪器公司");
        again.findViewById(R.id.tv_submit).performClick();
        waitFor("the refusal", () -> "已发送过交换请求，请等待对方同意".equals(latestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void exchangeCardsThroughTheChatThenCollectTheCard() {
        User a = newUser("孙一一");
        User b = newUser("周二二");
        logInWithIm(a.mobile);
        // the chat about b's fair demand offers 交换名片; the form, filled with a's own name and
        // mobile, asks for an email, then hands the request to the chat, which sends it
        ActionEntity demand = new ActionEntity();
        demand.touser = b.userId;
        demand.otherid = "301";
        final P2PMessageActivity toB = chat(new Intent(RuntimeEnvironment.getApplication(), P2PMessageActivity.class)
                .putExtra(P2PMessageActivity.EXTRA_ACCOUNT, b.userId).putExtra(P2PMessageActivity.EXTRA_ACTION, demand));
        clickText(toB.getWindow().getDecorView(), "交换名片");
        Intent form = nextStarted(toB);
        assertEquals("301", form.getStringExtra("com.ky.keyiwang.fairId"));
        EditCardActivity ask = Robolectric.buildActivity(EditCardActivity.class, form).setup().get();
        // The form opens with a's name and mobile already filled; the phone is a TextView that
        // typeCard never sets.
        assertEquals("孙一一", ((EditText) ask.findViewById(R.id.et_name)).getText().toString());
        assertEquals(a.mobile, ((TextView) ask.findViewById(R.id.tv_phone)).getText().toString());
        ((EditText) ask.findViewById(R.id.et_unit)).setText("孙氏新能源公司");
        // A unit without an email is refused with 请输入邮箱 before anything is sent.
        ask.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入邮箱", latestToast());
        ((EditText) ask.findViewById(R.id.et_email)).setText("sun@example.com");
        ask.findViewById(R.id.tv_submit).performClick();
        // The request shows as text in toB, a's chat with b, which stays open through the user
        // switches below.
        waitFor("the request in the chat", () -> shown(toB).contains("发出交换名片请求"));
        assertEquals(ask.getString(R.string.send_card_success_tip), latestToast());

        // From here b is signed in, and toA is b's chat with a.
        logInWithIm(b.mobile);
        P2PMessageActivity toA = chatWith(a.userId);
        assertTrue(shown(toA).contains("发出交换名片请求"));
        // The message center's 交换名片记录 entry opens the exchange records.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        clickText(messages.getWindow().getDecorView(), "交换名片记录");
        final CardMessageRecordListActivity records = Robolectric.buildActivity(CardMessageRecordListActivity.class, nextStarted(messages)).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) records.findViewById(R.id.rv_com_recyclerview);
        waitFor("the request", () -> texts(list).contains("请求交换名片"));
        passFastClickGuard();
        clickText(list, "孙一一");
        waitFor("the card", () -> shadowOf(records).peekNextStartedActivity() != null);
        final CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, nextStarted(records)).setup().get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("孙氏新能源公司"));
        // For b, the detail shows a's unit, and submit opens b's own editor, filled with b's
        // mobile, rather than agreeing at once.
        detail.findViewById(R.id.tv_submit).performClick();
        waitFor("the own card to send", () -> shadowOf(detail).peekNextStartedActivity() != null);
        EditCardActivity edit = Robolectric.buildActivity(EditCardActivity.class, nextStarted(detail)).setup().get();
        assertEquals(b.mobile, ((TextView) edit.findViewById(R.id.tv_phone)).getText().toString());
        typeCard(edit, "周二二", "zhou@example.com", "周氏生物科技公司");
        edit.findViewById(R.id.tv_submit).performClick();
        // The wait needs both things: the editor finishes with RESULT_OK, and 已同意交换名片 shows in
        // toA.
        waitFor("the agreement in the chat", () -> edit.isFinishing() && shown(toA).contains("已同意交换名片"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // the requestor finds the agreement in the chat, opens the card and collects it
        logInWithIm(a.mobile);
        // Signed in again as a, the chat with b shows the agreement, and a's records list b with
        // 已交换.
        assertTrue(shown(chatWith(b.userId)).contains("已同意交换名片"));
        final CardMessageRecordListActivity mine = Robolectric.buildActivity(CardMessageRecordListActivity.class).setup().get();
        final MyRefreshRecyclerView myList = (MyRefreshRecyclerView) mine.findViewById(R.id.rv_com_recyclerview);
        waitFor("the exchange", () -> texts(myList).contains("已交换") && texts(myList).contains("周二二"));
        passFastClickGuard();
        clickText(myList, "周二二");
        waitFor("the card", () -> shadowOf(mine).peekNextStartedActivity() != null);
        final CardDetailActivity card = Robolectric.buildActivity(CardDetailActivity.class, nextStarted(mine)).setup().get();
        assertTrue(texts(card.getWindow().getDecorView()).contains("周氏生物科技公司"));
        final TextView submit = (TextView) card.findViewById(R.id.tv_submit);
        assertEquals("收藏名片", submit.getText().toString());
        // Collecting flips the button text from 收藏名片 to 取消收藏, and the holder then lists b's card
        // by its email.
        submit.performClick();
        waitFor("the collect", () -> "取消收藏".contentEquals(submit.getText()));
        CardCollectListActivity holder = Robolectric.buildActivity(CardCollectListActivity.class).setup().get();
        final MyRefreshRecyclerView cards = (MyRefreshRecyclerView) holder.findViewById(R.id.rv_com_recyclerview);
        waitFor("the card in the holder", () -> texts(cards).contains("zhou@example.com"));
    }

    @Test
    public void anEmptyNameIsRefusedBeforeAnyRequest() {
        User a = newUser("吴三三");
        User b = newUser("郑四四");
        logInWithIm(a.mobile);
        EditCardActivity edit = openEditor(b.userId);
        // A name of two spaces is refused like an empty one: the toast reads 请输入姓名, the editor
        // stays open and nothing is started.
        typeCard(edit, "  ", "wu@example.com", "吴氏电子有限公司");
        edit.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入姓名", latestToast());
        assertFalse(edit.isFinishing());
        assertNull(shadowOf(edit).peekNextStartedActivity());
    }

    @Test
    public void agreeingWithoutAMobileAsksToBindOne() {
        User a = newUser("冯五五");
        User b = newUser("陈六六");
        logInWithIm(b.mobile);
        // With the stored mobile cleared, the agree action on a non-requestor card in state 1
        // starts BindMobileActivity with type 3 instead of the editor.
        UserUtil.saveMobile("");
        ExchangeCardInfo info = new ExchangeCardInfo();
        info.cardId = 1;
        info.userName = a.userName;
        info.isRequestor = 0;
        info.state = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardDetailActivity.class)
                .putExtra("userId", a.userId).putExtra("com.ky.keyiwang.object", info);
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.tv_submit).performClick();
        Intent bind = nextStarted(detail);
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(3, bind.getIntExtra("type", 0));
    }

    /** The chat with peer, opened as NimUIKit opens it. */
    private static P2PMessageActivity chatWith(String peer) {
        // Only EXTRA_ACCOUNT is set, so this chat carries no ActionEntity, unlike the fair-demand
        // chat built in exchangeCardsThroughTheChatThenCollectTheCard.
        return chat(new Intent(RuntimeEnvironment.getApplication(), P2PMessageActivity.class)
                .putExtra(P2PMessageActivity.EXTRA_ACCOUNT, peer));
    }

    /** The exchange form, opened by 交换名片 in the chat with receiver. */
    private static EditCardActivity openEditor(String receiver) {
        // Each call opens a new chat with the receiver, clicks 交换名片 there and builds the editor
        // from the intent that click started.
        P2PMessageActivity chat = chatWith(receiver);
        clickText(chat.getWindow().getDecorView(), "交换名片");
        return Robolectric.buildActivity(EditCardActivity.class, nextStarted(chat)).setup().get();
    }

    /**
     * Sets only name, email and unit; the phone is a prefilled TextView and is left as it is.
     */
    private static void typeCard(Activity activity, String name, String email, String unit) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_unit)).setText(unit);
    }
}
