/*
 * Walks the fair registration flow for fair 302 under Robolectric and checks the server's sign-up
 * info after each step. passStep1 opens the registration screen, picks a role tab, waits for the
 * prefilled company data and moves to step 2. The product, project and demand forms are built on
 * their own. Their result intents are passed to the step 2 fragment's onActivityResult by hand.
 * Step 3 counts as reached once tv_submit is gone. signType then reads 1 for a project, 2 for a
 * demand and 3 for an expert.
 */
package com.ky.keyiwang.fairs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.AddProductActivity;
import com.ky.keyiwang.activity.action.AddProjectActivity;
import com.ky.keyiwang.activity.action.AddProjectDemandActivity;
import com.ky.keyiwang.activity.action.RegistrationActionActivity;
import com.ky.keyiwang.fragment.ExpertRegistActionStep2Fragment;
import com.ky.keyiwang.fragment.ProjectRegistActionStep2Fragment;
import com.ky.keyiwang.fragment.RequireRegistActionStep2Fragment;
import com.ky.keyiwang.protocol.data.UserSignInfoResponse;
import com.ky.keyiwang.protocol.data.mode.ProductInfo;
import com.ky.keyiwang.support.FairsTestBase;
import com.ky.stubserver.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering for a fair: step 1 as a company project exhibitor, products, the project, demand and
 * expert forms of step 2, and step 3.
 */
public class RegistrationTest extends FairsTestBase {

    private static RegistrationActionActivity openRegistration(String fairId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationActionActivity.class);
        intent.putExtra("com.ky.keyiwang.fairId", fairId);
        final RegistrationActionActivity activity = Robolectric.buildActivity(RegistrationActionActivity.class, intent).setup().get();
        // Step 1 is treated as shown once its Next button exists.
        waitFor("step 1", () -> activity.findViewById(R.id.tv_next) != null);
        return activity;
    }

    private static Fragment shownStep(RegistrationActionActivity activity) {
        // Each step is a fragment placed in the step container, so its class tells which step is
        // on screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.ll_registration_step_container);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the pos-th choice a TextPopulator shows in a container. */
    private static void pick(Activity activity, int containerId, int pos) {
        // The container's first child holds one view per choice. pos indexes those, so pick(form,
        // R.id.rl_tec_type, 4) taps the fifth choice.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(containerId)).getChildAt(0);
        rows.getChildAt(pos).performClick();
    }

    /** Step 1 submitted with the prefilled company data; returns the screen on step 2. */
    private static RegistrationActionActivity passStep1(String fairId, int roleTab) {
        final RegistrationActionActivity activity = openRegistration(fairId);
        activity.findViewById(roleTab).performClick();
        // The role tab reloads the form, so Next waits for the company name to be prefilled.
        waitFor("the form for the role", () -> "福州新材料科技有限公司".equals(
                ((EditText) activity.findViewById(R.id.et_unit_name)).getText().toString()));
        activity.findViewById(R.id.tv_next).performClick();
        // Step 2 is whichever fragment replaced step 1; callers cast it to the one their role
        // shows.
        waitFor("step 2", () -> !(shownStep(activity) instanceof com.ky.keyiwang.fragment.RegistrationActionStep1Fragment));
        return activity;
    }

    @Test
    public void step1RegistersACompanyProjectExhibitor() {
        User u = loginNewExhibitor();
        final RegistrationActionActivity activity = openRegistration("302");
        // Step 1 is prefilled with the logged-in user's mobile; the address is compared with
        // spaces removed.
        assertEquals(u.mobile, ((EditText) activity.findViewById(R.id.et_registration_step_phone)).getText().toString());
        assertEquals("福建省福州市鼓楼区", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString().replace(" ", ""));

        activity.findViewById(R.id.tv_next).performClick();
        // No role tab is clicked, yet step 2 shows the project form, so the project role is the
        // default.
        waitFor("step 2", () -> shownStep(activity) instanceof ProjectRegistActionStep2Fragment);
        UserSignInfoResponse.UserSignInfo info = signInfo("302");
        // After the step 1 submit the server records signType 1, source 4 and the prefilled
        // contact.
        assertEquals(1, info.signType);
        assertEquals(4, info.source);
        assertEquals("陈工", info.contact);
    }

    @Test
    public void step1RefusesAnEmptyContact() {
        loginNewExhibitor();
        final RegistrationActionActivity activity = openRegistration("302");
        type(activity, R.id.et_contact, "");
        activity.findViewById(R.id.tv_next).performClick();
        // An empty contact is refused with a toast before anything is sent.
        assertEquals(activity.getString(R.string.contact_null_tip), latestToast());
        assertTrue(shownStep(activity) instanceof com.ky.keyiwang.fragment.RegistrationActionStep1Fragment);
        // The screen stays on step 1, and the server's signType is still 0.
        assertEquals(0, signInfo("302").signType);
    }

    @Test
    public void addedProductIsStoredAndReturned() {
        loginNewExhibitor();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddProductActivity.class);
        intent.putExtra("com.ky.keyiwang.fairId", "302");
        intent.putExtra("com.ky.keyiwang.boolean", false);
        final AddProductActivity activity = Robolectric.buildActivity(AddProductActivity.class, intent).setup().get();
        type(activity, R.id.et_add_product_name, "石墨烯导热膜");
        type(activity, R.id.et_add_product_introduction, "高导热柔性薄膜");
        type(activity, R.id.et_add_product_sort, "1");
        activity.findViewById(R.id.tv_add_product_sumbit).performClick();
        // The form finishes only after the save succeeds, so isFinishing marks the end of the
        // request.
        waitFor("the product saved", activity::isFinishing);

        ProductInfo returned = (ProductInfo) shadowOf(activity).getResultIntent().getSerializableExtra("com.ky.keyiwang.object");
        assertEquals("石墨烯导热膜", returned.productName);
        ProductInfo stored = signInfo("302").productList.get(0);
        // The product handed back in the result is the one stored for fair 302, matched by
        // productId.
        assertEquals(returned.productId, stored.productId);
        assertEquals("高导热柔性薄膜", stored.descript);
    }

    @Test
    public void projectExhibitorAddsAProjectAndReachesStep3() {
        loginNewExhibitor();
        final RegistrationActionActivity activity = passStep1("302", R.id.tv_registration_action_project);
        final ProjectRegistActionStep2Fragment step2 = (ProjectRegistActionStep2Fragment) shownStep(activity);
        activity.findViewById(R.id.tv_submit).performClick();
        // Submitting step 2 with no project is refused with the project hint.
        assertEquals(activity.getString(R.string.project_sign_hint), latestToast());

        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddProjectActivity.class);
        add.putExtra("com.ky.keyiwang.fairId", "302");
        add.putExtra("com.ky.keyiwang.boolean", false);
        // The form gets the fair's industry types from the sign-up info, as a list screen would
        // pass them.
        add.putExtra("com.ky.keyiwang.object", signInfo("302").industryType);
        final AddProjectActivity form = Robolectric.buildActivity(AddProjectActivity.class, add).setup().get();
        type(form, R.id.et_add_project_name, "柔性储能材料");
        pick(form, R.id.rl_industry_type, 0);
        pick(form, R.id.rl_tec_type, 4);
        pick(form, R.id.rl_technology_maturity, 0);
        pick(form, R.id.rl_change_type, 0);
        type(form, R.id.et_change_price_min, "10");
        type(form, R.id.et_change_price_max, "20");
        type(form, R.id.et_project_detail, "可卷曲的固态电池材料。");
        form.findViewById(R.id.tv_save).performClick();
        waitFor("the project saved", form::isFinishing);

        // The form was not started by the fragment, so its result is handed over by hand with
        // request code 1.
        step2.onActivityResult(1, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertTrue(texts(step2.getView()).contains("柔性储能材料"));
        // The project shows in step 2 and is also stored on the server.
        assertEquals("柔性储能材料", signInfo("302").projectList.get(0).title);
        activity.findViewById(R.id.tv_submit).performClick();
        // Step 3 no longer has a submit button, which ends the wait.
        waitFor("step 3", () -> activity.findViewById(R.id.tv_submit) == null);
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.fairs_registration_done)));
    }

    @Test
    public void demandExhibitorAddsADemandAndSubmitsIt() {
        loginNewExhibitor();
        final RegistrationActionActivity activity = passStep1("302", R.id.tv_registration_action_require);
        final RequireRegistActionStep2Fragment step2 = (RequireRegistActionStep2Fragment) shownStep(activity);
        activity.findViewById(R.id.tv_submit).performClick();
        // As for projects, submitting with no demand shows the demand hint.
        assertEquals(activity.getString(R.string.project_require_hint), latestToast());

        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddProjectDemandActivity.class);
        add.putExtra("com.ky.keyiwang.object", signInfo("302").industryType);
        add.putExtra("type", false);
        add.putExtra("com.ky.keyiwang.fairId", "302");
        add.putExtra("id", 0);
        final AddProjectDemandActivity form = Robolectric.buildActivity(AddProjectDemandActivity.class, add).setup().get();
        type(form, R.id.et_add_project_demand_name, "寻找导热材料供应商");
        pick(form, R.id.rl_add_project_demand_industry_type, 0);
        type(form, R.id.et_add_project_demand_explain, "年需求量约十吨，要求导热系数高于一千五百，可长期供货。");
        type(form, R.id.et_add_project_demand_price, "50");
        pick(form, R.id.rl_add_project_demand_cycle_requirements, 1);
        form.findViewById(R.id.tv_save).performClick();
        waitFor("the demand saved", form::isFinishing);

        // Same hand-off as for projects, but with request code 10.
        step2.onActivityResult(10, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // This toggle sets the match choice that the server later reports as isMatch 1.
        activity.findViewById(R.id.iv_projiet_demand_transaction).performClick();
        activity.findViewById(R.id.tv_submit).performClick();
        waitFor("step 3", () -> activity.findViewById(R.id.tv_submit) == null);
        UserSignInfoResponse.UserSignInfo info = signInfo("302");
        assertEquals(2, info.signType);
        assertEquals("the match choice is sent", 1, info.isMatch);
        assertEquals("寻找导热材料供应商", info.demandList.get(0).title);
    }

    @Test
    public void expertSignsUpWithFieldAndIntroduction() {
        User u = loginNewExhibitor();
        // The face photo is pointed at the stub server before registering as an expert.
        u.facePhoto = server().getBaseUrl() + "uploads/face.png";
        final RegistrationActionActivity activity = passStep1("302", R.id.tv_registration_action_expert);
        final ExpertRegistActionStep2Fragment step2 = (ExpertRegistActionStep2Fragment) shownStep(activity);
        View form = step2.getView();
        ((EditText) form.findViewById(R.id.et_regist_action_work)).setText("新能源材料");
        activity.findViewById(R.id.tv_submit).performClick();
        // A field of work alone is not enough: the introduction hint appears and step 2 stays.
        assertEquals(activity.getString(R.string.expert_introduction_hint), latestToast());

        ((EditText) form.findViewById(R.id.et_regist_action_expert_introduction)).setText("从事储能材料研究十年。");
        activity.findViewById(R.id.tv_submit).performClick();
        waitFor("step 3", () -> activity.findViewById(R.id.tv_submit) == null);
        UserSignInfoResponse.UserSignInfo info = signInfo("302");
        // With both fields set, the server records signType 3 and the typed field of work.
        assertEquals(3, info.signType);
        assertEquals("新能源材料", info.expertSubject);
    }
}
