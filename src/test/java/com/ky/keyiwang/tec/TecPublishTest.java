/*
 * Drives the technology publishing screens as user 10001, who logs in as 13800000001. The tests
 * cover the three-step wizard, editing a pending technology, deleting from the pending tab, and
 * following a rejection reason back to the editor. The package-level helpers postAs, field and
 * click are also imported by DemandPublishTest and TecJobsTest. Set-up and checks go straight to
 * the API with postAs, and screens are followed by building each started intent into its activity.
 * The wizard and editing tests delete what they submit, so the public lists that other tests count
 * keep their sizes.
 */
package com.ky.keyiwang.tec;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.publishTec.LookReasonActivity;
import com.ky.keyiwang.activity.publishTec.MyPublishTecActivity;
import com.ky.keyiwang.activity.publishTec.PublishTecActivity;
import com.ky.keyiwang.support.AppTestBase;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing a technology through the wizard, editing one, the "my technologies" tabs and a
 * rejection reason leading back to the editor.
 */
public class TecPublishTest extends AppTestBase {

    /** Posts a form to the API stand-in as the given user (test set-up) and returns its data. */
    static JsonObject postAs(String field, String userId, String... pairs) throws Exception {
        // The body starts with userId, and pairs then alternates name and value. An odd count
        // fails at pairs[i + 1] with ArrayIndexOutOfBoundsException. Only the values are
        // URL-encoded as UTF-8, not the names.
        StringBuilder body = new StringBuilder("userId=").append(userId);
        for (int i = 0; i < pairs.length; i += 2) {
            body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        // The field name becomes the path, so "publishTecUrl" is sent to the api base URL plus
        // "app/publishTecUrl". The reply is parsed as one JSON object, and callers pick "data" out
        // of it.
        return new JsonParser().parse(fetch(server().getBaseUrl("api") + "app/" + field, body.toString())).getAsJsonObject();
    }

    /** A technology of user 10001 submitted through the API; returns its id. */
    static int submitTec(String name, String descript) throws Exception {
        // draft 0 submits the technology instead of saving it as a draft.
        // pendingTechnologyIsListedAndDeleted then finds it on the pending tab, and data.id is its
        // new id.
        return postAs("publishTecUrl", "10001", "tecname", name, "clslist", "17|1701", "ispatent", "0",
                "descript", descript, "transfernamelist", "1", "transferpricelist", "0", "mature", "1",
                "companyname", "福州大学", "truename", "张明", "email", "zhangming@example.com",
                "province", "福建省", "city", "福州市", "area", "鼓楼区", "draft", "0")
                .getAsJsonObject("data").get("id").getAsInt();
    }

    /**
     * getDeclaredField searches only the object's own class. A field declared in a superclass
     * throws NoSuchFieldException here.
     */
    static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Reads the tab's list from the fragment the activity keeps in the named private field. The
     * fragment must already have its view, or getView() is null.
     */
    private static MyRefreshRecyclerView tab(MyPublishTecActivity activity, String fragment) throws Exception {
        return (MyRefreshRecyclerView) ((Fragment) field(activity, fragment)).getView().findViewById(R.id.rv_com_recyclerview);
    }

    /**
     * Idling the main looper runs the work the click posted, such as step changes and toasts.
     * latestToast and the next waitFor then see its effect.
     */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void wizardSubmitsANewTechnologyForReview() throws Exception {
        logIn("13800000001", "123456");
        PublishTecActivity activity = Robolectric.buildActivity(PublishTecActivity.class).setup().get();
        waitFor("step one", () -> activity.findViewById(R.id.et_tec_name) != null);
        View root = activity.getWindow().getDecorView();
        ((EditText) activity.findViewById(R.id.et_tec_name)).setText("秸秆还田快速腐熟菌剂");
        // Next with only a name is refused for lack of an industry. This shows step one validates
        // before moving on.
        click(root, R.id.tv_next);
        assertEquals(activity.getString(R.string.please_select_industry_type), latestToast());
        click(root, R.id.tv_tec_category);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_picker_confirm).performClick();
        click(root, R.id.tv_patent_no);
        ((EditText) activity.findViewById(R.id.et_tec_descript)).setText("复合菌剂使秸秆20天内腐熟。");
        click(root, R.id.tv_next);

        // Step two is recognised by its check-all icon. Both check-all taps and the maturity
        // dialog's first entry fill what it needs.
        waitFor("step two", () -> activity.findViewById(R.id.iv_all_check) != null);
        click(root, R.id.iv_all_check);
        click(root, R.id.iv_all_check_negotiable);
        click(root, R.id.tv_tec_maturity);
        latestDialog().findViewById(R.id.tv_picker_confirm).performClick(); // 正在研发
        click(root, R.id.tv_next);

        waitFor("step three", () -> activity.findViewById(R.id.tv_submit) != null);
        ((EditText) activity.findViewById(R.id.et_unit)).setText("福州大学材料学院"); // a person's login carries no unit
        click(root, R.id.tv_submit);
        waitFor("the status page", () -> activity.findViewById(R.id.tv_republish) != null);

        // This reads 10001's list with isdraft 0 and checkstatus 0 and takes entry 0, so the new
        // technology must be listed first. Unlike demands, its id comes back under the upper-case
        // key "ID".
        JsonObject pending = postAs("myTecListUrl", "10001", "isdraft", "0", "checkstatus", "0", "pageindex", "1", "pagesize", "10")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("秸秆还田快速腐熟菌剂", pending.get("tecname").getAsString());
        // once reviewed it would join the public lists that other tests count
        postAs("deleteTecUrl", "10001", "id", pending.get("ID").getAsString());
    }

    @Test
    public void editingAPendingTechnologyResubmitsTheChange() throws Exception {
        logIn("13800000001", "123456");
        // submitTec gives a technology with every field set. With isDraft 0 and type 0 the editor
        // loads it by id, and Next can pass each step untouched.
        int id = submitTec("低温等离子杀菌装置", "常温下对包装表面快速杀菌。");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishTecActivity.class);
        intent.putExtra("com.ky.keyiwang.boolean", true);
        intent.putExtra("id", id);
        intent.putExtra("isDraft", 0);
        intent.putExtra("editPos", 0);
        intent.putExtra("type", 0);
        PublishTecActivity activity = Robolectric.buildActivity(PublishTecActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor("the loaded technology", () -> activity.findViewById(R.id.et_tec_name) != null
                && "低温等离子杀菌装置".equals(((EditText) activity.findViewById(R.id.et_tec_name)).getText().toString()));
        ((EditText) activity.findViewById(R.id.et_tec_name)).setText("低温等离子表面杀菌装置");
        click(root, R.id.tv_next);
        waitFor("step two", () -> activity.findViewById(R.id.iv_all_check) != null);
        click(root, R.id.tv_next);
        waitFor("step three", () -> activity.findViewById(R.id.tv_submit) != null);
        ((EditText) activity.findViewById(R.id.et_unit)).setText("福州大学材料学院"); // a person's login carries no unit
        click(root, R.id.tv_submit);
        // Saving an edit finishes the activity with the modify_successfully toast, instead of
        // showing the status page a new submit gets.
        waitFor("the saved change", () -> activity.isFinishing());
        assertEquals(activity.getString(R.string.modify_successfully), latestToast());
        // Reading the detail back shows the new name reached the server, not just the screen.
        JsonObject detail = postAs("tecDetailUrl", "10001", "id", "" + id);
        assertEquals("低温等离子表面杀菌装置", detail.getAsJsonObject("data").get("tecname").getAsString());
        postAs("deleteTecUrl", "10001", "id", "" + id); // once reviewed it would join the public lists
    }

    @Test
    public void pendingTechnologyIsListedAndDeleted() throws Exception {
        logIn("13800000001", "123456");
        submitTec("果蔬农残快速检测卡", "十分钟内检出常见有机磷农药残留。");
        MyPublishTecActivity activity = Robolectric.buildActivity(MyPublishTecActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_my_tec)).setCurrentItem(1);
        final MyRefreshRecyclerView list = tab(activity, "secondFragment");
        waitFor("the pending technology", () -> texts(list).contains("果蔬农残快速检测卡"));
        // The count is taken first so the wait expects exactly one row fewer. The first tv_delete
        // in the list is the one tapped.
        int before = rows(list);
        for (View v : list.getTouchables()) {
            if (v.getId() == R.id.tv_delete) {
                v.performClick();
                break;
            }
        }
        Dialog confirm = latestDialog();
        confirm.findViewById(R.id.tv_prompt_right).performClick();
        waitFor("the row to go", () -> rows(list) == before - 1);
    }

    @Test
    public void rejectedTechnologyShowsItsReasonAndOpensTheEditor() throws Exception {
        logIn("13800000001", "123456");
        // The description is one the server's review rejects. That puts this technology on page 2,
        // whose fragment is thirdFragment.
        int id = submitTec("测试用育苗基质", "含有审核规则拒绝的词。");
        MyPublishTecActivity activity = Robolectric.buildActivity(MyPublishTecActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_my_tec)).setCurrentItem(2);
        final MyRefreshRecyclerView list = tab(activity, "thirdFragment");
        waitFor("the rejected technology", () -> texts(list).contains("测试用育苗基质"));
        for (View v : list.getTouchables()) {
            if (v.getId() == R.id.tv_look) {
                v.performClick();
                break;
            }
        }
        // tv_look starts LookReasonActivity. Built from that intent, it must show the reason text
        // "信息描述不完整".
        Intent look = shadowOf(activity).getNextStartedActivity();
        assertEquals(LookReasonActivity.class.getName(), look.getComponent().getClassName());
        LookReasonActivity reason = Robolectric.buildActivity(LookReasonActivity.class, look).setup().get();
        assertTrue(texts(reason.getWindow().getDecorView()).contains("信息描述不完整"));
        // tv_modify leads back to PublishTecActivity for the same technology, carrying its id as
        // an int extra.
        reason.findViewById(R.id.tv_modify).performClick();
        Intent edit = shadowOf(reason).getNextStartedActivity();
        assertEquals(PublishTecActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getIntExtra("id", -1));
    }
}
