/*
 * Tests the base-info and vocational-ability screens against the user store of the test API
 * server. Each test logs in through the login screen, opens a screen, waits for the profile loaded
 * from the server to show, edits fields through the input and select dialogs, taps the title bar's
 * right text to save, and then checks the toast and the stored user record. One test changes the
 * stored user after login but before the screens read it.
 */
package com.ky.keyiwang.accounts;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.baseinfo.BaseInfoActivity;
import com.ky.keyiwang.activity.baseinfo.ProfessionActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.stubserver.User;
import com.ky.syntask.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The older profile screens: base info (BaseInfoActivity) and vocational ability (ProfessionActivity).
 */
public class BaseInfoTest extends AccountTestBase {

    /** A person logged in through the login screen; name must be unique (the screen looks the profile up by it). */
    private static User loggedInPerson(String name, boolean withAddress) {
        // In the first test sex 0 is expected to show as 女 and the three address parts to show
        // joined by spaces.
        User u = newUser(name);
        u.sex = 0;
        u.unit = "福州新材料研究所";
        u.email = "user@example.com";
        if (withAddress) {
            u.province = "福建省";
            u.city = "福州市";
            u.area = "鼓楼区";
        }
        // Every user made by newUser has the password 123456.
        LoginActivity login = logInOnScreen(u.mobile, "123456");
        // waitFor runs the main looper until the login screen finishes, which is how the test
        // knows the login went through.
        waitFor("the login", login::isFinishing);
        return u;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into the open InputTextDialog and confirms. */
    private static void input(String value) {
        // latestDialog is the most recently created dialog, so this must run right after the tap
        // that opens the InputTextDialog.
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_text_content)).setText(value);
        dialog.findViewById(R.id.tv_input_text_confirm).performClick();
    }

    @Test
    public void baseInfoShowsTheProfileAndSavesAnEditedName() {
        User u = loggedInPerson("陈静怡", true);
        BaseInfoActivity info = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        // The screen fills in after a server reply; waiting on the name keeps the other fields
        // from being read before it arrives.
        waitFor("the profile", () -> "陈静怡".equals(text(info, R.id.tv_base_info_name)));
        assertEquals("福建省 福州市 鼓楼区", text(info, R.id.tv_base_info_address));
        assertEquals("女", text(info, R.id.tv_base_info_sex));
        assertEquals(u.mobile, text(info, R.id.tv_base_info_phone));

        info.findViewById(R.id.ll_base_info_showname).performClick();
        input("陈静");
        // The edited name shows at once but reaches the store only through the save below.
        assertEquals("陈静", text(info, R.id.tv_base_info_name));
        info.findViewById(R.id.base_right_text).performClick();
        waitFor("the save", () -> "保存成功".equals(latestToast()));
        assertEquals("陈静", store().userById(u.userId).userName);
        // Besides the server record, the locally kept login user also gets the new name.
        assertEquals("陈静", UserUtil.getUserName());
    }

    @Test
    public void anOrganisationSavesTheIdentityItChose() {
        // The test relies on this mobile being a preset account with id 10002 that has a company
        // name, which the wait below checks for.
        LoginActivity login = logInOnScreen("13800000002", "123456");
        waitFor("the login", login::isFinishing);
        BaseInfoActivity info = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        waitFor("the profile", () -> !text(info, R.id.tv_base_info_company_name).isEmpty());
        info.findViewById(R.id.ll_base_info_identity).performClick();
        ListView options = latestDialog().findViewById(R.id.lv_select_dialog);
        // Position 3 of the selection list is picked; the store is then expected to hold identity
        // 305, and a fresh screen to show 服务机构.
        options.performItemClick(options.getChildAt(3), 3, 3);
        info.findViewById(R.id.base_right_text).performClick();
        waitFor("the save", () -> "保存成功".equals(latestToast()));
        assertEquals(305, store().userById("10002").userIdentity);
        // A new screen instance loads the identity from the server again, so the check proves the
        // save rather than the old screen's state.
        BaseInfoActivity again = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        waitFor("the identity read back", () -> "服务机构".equals(text(again, R.id.tv_base_info_identity)));
    }

    @Test
    public void baseInfoWithoutAnAddressIsNotSaved() {
        User u = loggedInPerson("林慧敏", false);
        BaseInfoActivity info = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        waitFor("the profile", () -> "林慧敏".equals(text(info, R.id.tv_base_info_name)));
        info.findViewById(R.id.ll_base_info_showname).performClick();
        input("林慧");
        info.findViewById(R.id.base_right_text).performClick();
        // The missing address refuses the save before any request, so the toast is there at once
        // without waiting.
        assertEquals("请选择所在地区", latestToast());
        // Running 500 ms of delayed work gives any save that was started time to reach the store
        // before the name is checked as unchanged.
        runDelayed(500);
        assertEquals("林慧敏", store().userById(u.userId).userName);
    }

    @Test
    public void professionIsOpenedFromBaseInfoAndSaved() {
        User u = loggedInPerson("黄志强", true);
        // Set after login but before the screens open, so ProfessionActivity loads these values.
        u.college = "福州大学";
        u.education = 2;
        BaseInfoActivity info = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        waitFor("the profile", () -> "黄志强".equals(text(info, R.id.tv_base_info_name)));
        info.findViewById(R.id.ll_base_info_vocational_ability).performClick();
        // The tap only records the started intent; Robolectric does not launch it, so the screen
        // is built by hand next.
        assertEquals(ProfessionActivity.class.getName(), nextStarted(info).getComponent().getClassName());

        ProfessionActivity profession = Robolectric.buildActivity(ProfessionActivity.class).setup().get();
        waitFor("the vocational info", () -> "福州大学".equals(text(profession, R.id.tv_profession_graduated_school)));
        assertEquals("本科", text(profession, R.id.tv_profession_highest_education));
        profession.findViewById(R.id.ll_profession_highest_education).performClick();
        ListView options = latestDialog().findViewById(R.id.lv_select_dialog);
        // Picking position 2 leads to education 3 in the store, as asserted at the end.
        options.performItemClick(options.getChildAt(2), 2, 2);
        profession.findViewById(R.id.ll_profession_job_title).performClick();
        input("高级工程师");
        profession.findViewById(R.id.base_right_text).performClick();
        waitFor("the save", () -> "保存成功".equals(latestToast()));
        assertEquals("高级工程师", store().userById(u.userId).title);
        assertEquals(3, store().userById(u.userId).education);
    }
}
