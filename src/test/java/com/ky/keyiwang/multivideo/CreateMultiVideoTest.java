/*
 * Robolectric tests for creating a video docking and for resubmitting a rejected one in
 * CreateMultiVideoActivity. The form is always built from the intent that the centre or the detail
 * screen actually started, so it gets the same extras the app passes. Times are picked through
 * dialog fragments found by their tags, and the type through a select dialog. Creating needs a
 * login and then a bound mobile, checked in that order from the centre's create button. A new or
 * edited docking is then read back as awaiting review.
 */
package com.ky.keyiwang.multivideo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.dialog.MultiVideoSelectDialog;
import com.ky.keyiwang.support.MultiVideoTestBase;
import com.ky.syntask.utils.UserUtil;
import com.velmetia.multivideo.activity.CreateMultiVideoActivity;
import com.velmetia.multivideo.activity.MultiVideoActivity;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a docking and editing a rejected one.
 */
public class CreateMultiVideoTest extends MultiVideoTestBase {

    private static CreateMultiVideoActivity openCreate(Intent intent) {
        // Building from the given intent lets extras from the calling screen, such as the docking
        // to edit, reach the form.
        return Robolectric.buildActivity(CreateMultiVideoActivity.class, intent).setup().get();
    }

    private static void pickTime(CreateMultiVideoActivity create, int viewId, String tag) {
        create.findViewById(viewId).performClick();
        // This gives the picker dialog fragment time to be added, so the lookup by tag ("begin" or
        // "end") finds it.
        runDelayed(100);
        DialogFragment picker = (DialogFragment) create.getSupportFragmentManager().findFragmentByTag(tag);
        // Confirming without changing anything keeps the picker's preset time.
        clickTextContaining(picker.getDialog().getWindow().getDecorView(), "确定");
    }

    private static void chooseType(CreateMultiVideoActivity create, int index) {
        // a tap before the types have come loads them again
        waitFor("the docking types", () -> {
            create.findViewById(R.id.tv_dock_type).performClick();
            // The result is true only when the newest dialog is the type list; until then each
            // pass taps again.
            return latestDialog() instanceof MultiVideoSelectDialog;
        });
        ListView items = latestDialog().findViewById(R.id.lv_select_dialog);
        // The shadow fires the list's item listener at this position, just as a user's tap would.
        shadowOf(items).performItemClick(index);
    }

    @Test
    public void createNeedsLoginAndBoundMobile() {
        MultiVideoActivity centre = openCentre(1);
        centre.findViewById(R.id.rl_create_multi_video).performClick();
        assertEquals("com.ky.keyiwang.activity.login.LoginActivity", nextStarted(centre).getComponent().getClassName());

        logIn(ZHANG, "123456");
        // An empty saved mobile makes the account look unbound, so the same tap now goes to
        // binding instead of login.
        UserUtil.saveMobile("");
        centre.findViewById(R.id.rl_create_multi_video).performClick();
        Intent bind = nextStarted(centre);
        assertEquals("com.ky.keyiwang.activity.login.BindMobileActivity", bind.getComponent().getClassName());
        // On this create path the bind screen receives type 3.
        assertEquals(3, bind.getIntExtra("type", 0));
    }

    @Test
    public void createdDockingWaitsForReviewInMyList() {
        logIn(ZHANG, "123456");
        MultiVideoActivity centre = openCentre(1);
        centre.findViewById(R.id.rl_create_multi_video).performClick();
        CreateMultiVideoActivity create = openCreate(nextStarted(centre));
        ((EditText) create.findViewById(R.id.et_dock_title)).setText("工业机器人视觉检测交流");
        chooseType(create, 0);
        // Position 0 of the type list is 技术对接.
        assertEquals("技术对接", ((TextView) create.findViewById(R.id.tv_dock_type)).getText().toString());
        pickTime(create, R.id.tv_begin_time, "begin");
        // every field is required
        create.findViewById(R.id.tv_submit).performClick();
        // The content and the end time are both empty at this point, yet the toast names the end
        // time, so the end time is checked before the content.
        assertEquals("请选择结束时间", latestToast());
        ((EditText) create.findViewById(R.id.et_dock_content)).setText("交流视觉检测在产线上的应用。");
        pickTime(create, R.id.tv_end_time, "end");

        create.findViewById(R.id.tv_submit).performClick();
        waitFor("the submit", create::isFinishing);
        assertEquals("提交成功，请等待审核", latestToast());
        // RESULT_OK tells the calling screen that a docking was created.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        MultiVideoActivity mine = openCentre(2);
        // The mine page has its own rv_multi_video_list, so it is reached through the grandparent
        // of the tv_my_created tab rather than by an id lookup on the whole activity.
        RecyclerView list = ((android.view.View) mine.findViewById(R.id.tv_my_created).getParent().getParent())
                .findViewById(R.id.rv_multi_video_list);
        waitForRows(list, "工业机器人视觉检测交流");
        // A new docking shows the pending status 待审核.
        assertTrue(rows(list).contains("待审核"));
    }

    @Test
    public void rejectedDockingIsEditedAndResubmitted() {
        logIn(ZHANG, "123456");
        MultiVideoDetailActivity detail = openDetail(4);
        // Docking 4 is a rejected one, and its detail shows the reason for the rejection.
        waitForText(detail.getWindow().getDecorView(), "简介过于简单");
        detail.findViewById(R.id.tv_resubmit).performClick();
        Intent edit = nextStarted(detail);
        CreateMultiVideoActivity create = openCreate(edit);
        // The edit form comes prefilled with the docking's current title.
        assertEquals("农业物联网应用研讨", ((EditText) create.findViewById(R.id.et_dock_title)).getText().toString());
        ((EditText) create.findViewById(R.id.et_dock_content)).setText("交流温室环境监测、精准灌溉与病虫害预警的落地经验。");
        create.findViewById(R.id.tv_submit).performClick();
        waitFor("the submit", create::isFinishing);

        MultiVideoDetailActivity again = openDetail(4);
        waitForText(again.getWindow().getDecorView(), "病虫害预警");
        // After resubmitting, the docking is pending again and shows the new content.
        assertEquals("待审核", ((TextView) again.findViewById(R.id.tv_state_dec)).getText().toString());
    }
}
