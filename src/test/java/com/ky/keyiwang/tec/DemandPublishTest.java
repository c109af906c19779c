/*
 * Drives the demand publishing screens in Robolectric as user 10001, who logs in as 13800000001.
 * The tests cover the three-step wizard, reopening a saved draft in the editor, and the draft tab
 * of the "my demands" pager. Set-up and checks go straight to the API through postAs from
 * TecPublishTest. The wizard and editing tests delete the demand they submit, so the public lists
 * that other tests count keep their sizes. Screen steps rely on click idling the main looper and
 * on waitFor letting each wizard step appear before its fields are filled.
 */
package com.ky.keyiwang.tec;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.publishDemand.MyPublishDemandActivity;
import com.ky.keyiwang.activity.publishDemand.PublishDemandActivity;
import com.ky.keyiwang.support.AppTestBase;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.ky.keyiwang.tec.TecPublishTest.field;
import static com.ky.keyiwang.tec.TecPublishTest.click;
import static com.ky.keyiwang.tec.TecPublishTest.postAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing a demand through the wizard, editing a draft and the "my demands" tabs.
 */
public class DemandPublishTest extends AppTestBase {

    /** A draft demand of user 10001 saved through the API (test set-up); returns its id. */
    private static int saveDraft(String name) throws Exception {
        // The demand travels as one JSON string in the form field "json". checkstatus -1 is the
        // value this helper uses for a draft, and editingADraftPublishesIt reads the draft list
        // with the same value.
        JsonObject json = new JsonObject();
        json.addProperty("demandname", name);
        json.addProperty("demandtype", "3");
        json.addProperty("hangyes", "(17),(1701)");
        // This description is 33 characters, above the 30-character minimum the wizard enforces.
        // That lets editingADraftPublishesIt pass step one without retyping it.
        json.addProperty("desc", "需要一种可在零下二十度稳定工作的储能电池热管理方案，用于户外基站。");
        json.addProperty("demandcontact", "张明");
        json.addProperty("demandcontactmobile", "13800000001");
        json.addProperty("demandcompanyname", "福州大学材料学院");
        json.addProperty("inputbudget", "30");
        json.addProperty("deadlinetype", "2");
        json.addProperty("checkstatus", "-1");
        // postAs sends userId=10001, source=10 and the URL-encoded JSON. The reply's data.id is
        // the new demand's id, which the editor intent and the final delete both need.
        return postAs("publishDemandUrl", "10001", "source", "10", "json", json.toString())
                .getAsJsonObject("data").get("id").getAsInt();
    }

    @Test
    public void wizardPublishesADemandForReview() throws Exception {
        logIn("13800000001", "123456");
        PublishDemandActivity activity = Robolectric.buildActivity(PublishDemandActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The fields are looked up only after et_name exists, because the first wizard step need
        // not be in the view tree when setup() returns.
        waitFor("step one", () -> activity.findViewById(R.id.et_name) != null);
        ((EditText) activity.findViewById(R.id.et_name)).setText("寻求秸秆综合利用技术");
        click(root, R.id.ll_demand_type);
        // The demand type picker is a dialog, while the industry picker below is a popup window,
        // so each is reached through a different Robolectric shadow. Confirming without scrolling
        // keeps whatever entry each picker starts on.
        latestDialog().findViewById(R.id.tv_picker_confirm).performClick();
        click(root, R.id.ll_industry_type);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_picker_confirm).performClick();
        ((EditText) activity.findViewById(R.id.et_introduction)).setText("短");
        ((EditText) activity.findViewById(R.id.et_contact)).setText("张明");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_unit)).setText("福州大学材料学院");
        // The introduction "短" is one character, so Next must be refused with the
        // 30-to-10000-character toast. This shows the check runs before the step changes.
        click(root, R.id.tv_next_step);
        assertEquals("需求简介的长度为30-10000个字符", latestToast());
        ((EditText) activity.findViewById(R.id.et_introduction)).setText("每年产生大量玉米秸秆，希望找到成本低、可规模化的秸秆饲料化或能源化利用技术。");
        // With the longer introduction the same Next goes through to step two.
        click(root, R.id.tv_next_step);

        // Step two is recognised by its budget field. The deadline dialog is confirmed on its
        // first shown entry.
        waitFor("step two", () -> activity.findViewById(R.id.et_budget) != null);
        ((EditText) activity.findViewById(R.id.et_budget)).setText("80");
        click(root, R.id.ll_end_time);
        latestDialog().findViewById(R.id.tv_picker_confirm).performClick(); // 一个月内
        click(root, R.id.tv_next_step);

        waitFor("step three", () -> activity.findViewById(R.id.tv_submit) != null);
        ((EditText) activity.findViewById(R.id.et_unit)).setText("福州大学材料学院"); // a person's login carries no unit
        click(root, R.id.tv_submit);
        // tv_republish exists only on the result step, so its appearance means the submit was
        // accepted.
        waitFor("the result step", () -> activity.findViewById(R.id.tv_republish) != null);
        // This reads user 10001's list with checkstatus 0 and takes entry 0. The assertion
        // therefore relies on the new demand being listed first.
        JsonObject pending = postAs("myDemandListUrl", "10001", "checkstatus", "0", "pageindex", "1", "pagesize", "10")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("寻求秸秆综合利用技术", pending.get("demandname").getAsString());
        // once reviewed it would join the public lists that other tests count
        postAs("deleteDemandUrl", "10001", "id", pending.get("id").getAsString());
    }

    @Test
    public void editingADraftPublishesIt() throws Exception {
        logIn("13800000001", "123456");
        int id = saveDraft("寻求低温储能热管理方案");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishDemandActivity.class);
        // These extras make the activity load the saved demand by id instead of starting empty.
        // The waitFor on the loaded name below confirms that.
        intent.putExtra("com.ky.keyiwang.boolean", true);
        intent.putExtra("id", id);
        intent.putExtra("isDraft", 1);
        intent.putExtra("editPos", 0);
        intent.putExtra("type", -1);
        PublishDemandActivity activity = Robolectric.buildActivity(PublishDemandActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The name in et_name must equal the saved one, which means the draft was fetched and
        // bound, not merely that step one was built.
        waitFor("the loaded draft", () -> activity.findViewById(R.id.et_name) != null
                && "寻求低温储能热管理方案".equals(((EditText) activity.findViewById(R.id.et_name)).getText().toString()));
        // Steps one and two pass unchanged only because saveDraft filled every required field,
        // including a long enough description, a budget and a deadline type.
        click(root, R.id.tv_next_step);
        waitFor("step two", () -> activity.findViewById(R.id.et_budget) != null);
        click(root, R.id.tv_next_step);
        waitFor("step three", () -> activity.findViewById(R.id.tv_submit) != null);
        ((EditText) activity.findViewById(R.id.et_unit)).setText("福州大学材料学院"); // a person's login carries no unit
        click(root, R.id.tv_submit);
        waitFor("the result step", () -> activity.findViewById(R.id.tv_republish) != null);
        // The draft list is read again with checkstatus -1. The name must be absent from the whole
        // reply, meaning the submit moved the demand out of the drafts.
        JsonObject drafts = postAs("myDemandListUrl", "10001", "checkstatus", "-1", "pageindex", "1", "pagesize", "10");
        assertTrue(!drafts.toString().contains("寻求低温储能热管理方案"));
        postAs("deleteDemandUrl", "10001", "id", "" + id); // once reviewed it would join the public lists
    }

    @Test
    public void draftIsListedAndDeleted() throws Exception {
        logIn("13800000001", "123456");
        saveDraft("寻求锂电池回收工艺");
        MyPublishDemandActivity activity = Robolectric.buildActivity(MyPublishDemandActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_my_demand)).setCurrentItem(3);
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) ((Fragment) field(activity, "fragmentTypeMinus1"))
                .getView().findViewById(R.id.rv_com_recyclerview);
        waitFor("the draft", () -> texts(list).contains("寻求锂电池回收工艺"));
        // The row count is taken before deleting, so the wait can expect exactly one fewer even if
        // other drafts are already listed.
        int before = rows(list);
        // The first tv_delete met in the list's touchable views is tapped. What follows checks
        // only the row count.
        for (View v : list.getTouchables()) {
            if (v.getId() == R.id.tv_delete) {
                v.performClick();
                break;
            }
        }
        // The delete first asks for confirmation in a dialog, and tv_prompt_right confirms it.
        latestDialog().findViewById(R.id.tv_prompt_right).performClick();
        waitFor("the row to go", () -> rows(list) == before - 1);
    }
}
