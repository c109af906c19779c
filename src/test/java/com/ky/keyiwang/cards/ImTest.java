package com.ky.keyiwang.cards;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.action.FairCollegeDetailActivity;
import com.ky.keyiwang.activity.card.PersonalIndexActivity;
import com.ky.keyiwang.myInterface.FairCollegeDetailH5Interface;
import com.ky.keyiwang.support.CardsTestBase;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NimLocalStore;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velmetia.middleplugin.nim.main.activity.MessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user's personal homepage, chatting with a user, the IM message list and a video call.
 */
public class ImTest extends CardsTestBase {

    @Test
    public void personalHomepageShowsTheUsersDemandsAndOpensAChat() {
        logInWithIm("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalIndexActivity.class)
                .putExtra("userId", "10002").putExtra("showName", "李华").putExtra("compName", "福州新材料科技有限公司");
        final PersonalIndexActivity activity = Robolectric.buildActivity(PersonalIndexActivity.class, intent).setup().get();
        assertTrue(texts(activity.findViewById(R.id.appbar)).contains("福州新材料科技有限公司"));

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor("the demands", () -> texts(activity.findViewById(R.id.viewpager)).contains("寻求食品保鲜新工艺"));
        assertTrue(texts(activity.findViewById(R.id.viewpager)).contains("技术难题"));

        passFastClickGuard();
        activity.findViewById(R.id.tv_talk).performClick();
        Intent chat = nextStarted(activity);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void chatWithAUserKeepsTheMessagesAndTheSenderOpensTheirHomepage() {
        logInWithIm("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PMessageActivity.class)
                .putExtra(P2PMessageActivity.EXTRA_ACCOUNT, "10004");
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, intent).setup().get();
        NimLocalStore.receiveText("10004", "您好，想了解一下您的成果");
        waitFor("the message", () -> texts(chat.getWindow().getDecorView()).contains("想了解一下您的成果"));

        EditText input = findEditText(chat);
        input.setText("可以，欢迎交流");
        clickText(chat.getWindow().getDecorView(), "发送");
        waitFor("the reply", () -> {
            List<IMMessage> messages = NimLocalStore.queryMessages("10004");
            return "可以，欢迎交流".equals(messages.get(messages.size() - 1).getContent());
        });

        ((TextView) containing(chat.getWindow().getDecorView(), "想了解一下您的成果")).performClick();
        Intent index = nextStarted(chat);
        assertEquals(PersonalIndexActivity.class.getName(), index.getComponent().getClassName());
        assertEquals("10004", index.getStringExtra("userId"));
    }

    @Test
    public void messageListShowsConversationsWithUnreadCountsAndOpensThem() {
        logInWithIm(newUser("林小七").mobile);
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        final MessageActivity again = controller.get();
        assertTrue(texts(again.getWindow().getDecorView()).contains("暂无消息"));

        NimLocalStore.receiveText("10002", "您的需求我们可以解决");
        NimLocalStore.receiveText("10002", "方便电话联系吗");
        controller.pause().resume();
        final ListView list = (ListView) again.findViewById(R.id.lv_message);
        waitFor("the conversation", () -> list.getCount() == 1 && texts(list).contains("方便电话联系吗"));
        assertTrue(texts(list).contains("2"));

        passFastClickGuard();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = nextStarted(again);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));

        clickText(again.getWindow().getDecorView(), "交换名片记录");
        assertEquals("com.ky.keyiwang.activity.card.CardMessageRecordListActivity", nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void videoCallAnExhibitorFromTheFairCollegePage() throws Exception {
        logInWithIm("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FairCollegeDetailActivity.class)
                .putExtra("title", "北方理工大学").putExtra("com.ky.keyiwang.string", "http://127.0.0.1/h5/fairCollege?id=1")
                .putExtra("com.ky.keyiwang.fairId", "3");
        FairCollegeDetailActivity activity = Robolectric.buildActivity(FairCollegeDetailActivity.class, intent).setup().get();
        WebView webView = findWebView(activity);
        FairCollegeDetailH5Interface page = (FairCollegeDetailH5Interface) shadowOf(webView).getJavascriptInterface("keyiJs");

        passFastClickGuard();
        page.videoApp("c1");
        Intent call = nextStarted(activity);
        assertEquals(AVChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("c1", call.getStringExtra(AVChatActivity.EXTRA_ACCOUNT));
        assertEquals("北方理工大学", call.getStringExtra(AVChatActivity.EXTRA_DISPLAY_NAME));
        assertEquals("3", call.getStringExtra(AVChatActivity.EXTRA_FAIR_ID));
    }

    private static android.view.View containing(android.view.View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = containing(group.getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText findEditText(android.app.Activity activity) {
        return (EditText) first(activity.getWindow().getDecorView(), EditText.class);
    }

    private static WebView findWebView(android.app.Activity activity) {
        return (WebView) first(activity.getWindow().getDecorView(), WebView.class);
    }

    private static android.view.View first(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
