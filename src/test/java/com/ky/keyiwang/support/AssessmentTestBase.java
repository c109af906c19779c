package com.ky.keyiwang.support;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.ky.keyiwang.R;
import com.ky.keyiwang.protocol.data.CalculateYuqiResponse;
import com.ky.keyiwang.protocol.data.mode.CalculateYuqiInfo;
import com.ky.syntask.request.ApiConfig;

import java.lang.reflect.Method;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the assessment tests share: the reset-cost form and the server's calculation of a form,
 * typing, tapping and choosing in the LinkagePicker.
 */
public abstract class AssessmentTestBase extends AppTestBase {

    /** The reset-cost form with every cost 10000 元: 120000 元 in all. */
    protected static HashMap<String, String> resetCostForm(String tecname, String devTime) {
        HashMap<String, String> form = new HashMap<>();
        form.put("tecname", tecname);
        form.put("patentType1", "0");
        form.put("devTime", devTime);
        for (String key : new String[]{"nengYuanFei", "caiLiaoFei", "zhuanYongSheBeiFei", "waiXieFei",
                "ziXunJianDingFei", "peiXunFei", "chaiLvFei", "yanJiuRenYuanGongZi", "qiTaFeiYong",
                "guanLiFei", "zheJiuFei", "tanXiaoFei"}) {
            form.put(key, "10000");
        }
        return form;
    }

    /** Submits an assessment form as the logged-in user, as the app does; the computed result. */
    protected static CalculateYuqiInfo calculateYuqi(HashMap<String, String> form) {
        return post(ApiConfig.getInstance().calculateYuqiUrl, form, CalculateYuqiResponse.class).data;
    }

    /** Types into a field, which takes the focus as a tapped field does. */
    protected static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.requestFocus();
        // Robolectric's activity reports the focus only when told.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps the title bar's right text. */
    protected static void clickRight(Activity activity) {
        click(activity, R.id.base_right_text);
    }

    /**
     * Turns the open LinkagePicker's wheels to the given rows, as a user scrolling them does, and
     * taps confirm.
     */
    protected static void pick(int... rows) throws Exception {
        Dialog picker = latestDialog();
        assertNotNull("picker open", picker);
        int[] wheels = {R.id.np_picker_first, R.id.np_picker_second, R.id.np_picker_third};
        Method scrollTo = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        scrollTo.setAccessible(true);
        for (int i = 0; i < rows.length; i++) {
            NumberPicker wheel = (NumberPicker) picker.findViewById(wheels[i]);
            if (wheel.getValue() != rows[i]) {
                scrollTo.invoke(wheel, rows[i], true);
            }
            assertEquals(rows[i], wheel.getValue());
        }
        picker.findViewById(R.id.tv_picker_confirm).performClick();
    }
}
