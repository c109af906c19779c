/*
 * Second page of a multi-step form: loads a PubishDemandInfo from the fragment arguments, shows
 * its values in text fields, single-column pickers, a date dialog and four collapsible text
 * sections, and on the next-step button validates the entries, writes them back into that same
 * object and passes it to the host activity's DemandListener.onSubmit. createView must run before
 * initView, which binds every view and then calls fillForm. The int index fields are the shared
 * state: fillForm seeds them from the object, each picker callback updates one, validateInput
 * checks them and saveForm copies them out.
 */
package com.ky.keyiwang.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.listener.DemandListener;
import com.ky.keyiwang.protocol.data.mode.PubishDemandInfo;
import com.ky.keyiwang.utils.DateUtils;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.picker.LinkagePicker;
import com.ky.keyiwang.view.picker.OnMoreItemPickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Each picker shows one string-array resource, and its choice is stored 1-based so that -1 can
 * mean nothing has been chosen yet.
 */
public class PublishDemandstep2Fragment extends LazyBaseFragment implements View.OnClickListener {

    private LinearLayout endTimeLayout;
    private LinearLayout cooperationLayout;
    private LinearLayout objectLayout;
    private LinearLayout distanceLayout;

    private EditText budgetInput;
    private TextView endTimeText;
    private TextView deadlineText;
    private TextView cooperationText;
    private TextView objectText;
    private TextView distanceText;

    private LinearLayout explainLayout;
    private LinearLayout techProblemLayout;
    private LinearLayout wayLayout;
    private LinearLayout indexLayout;

    private EditText explainInput;
    private EditText techProblemInput;
    private EditText wayInput;
    private EditText indexInput;

    private TextView explainToggle;
    private TextView techProblemToggle;
    private TextView wayToggle;
    private TextView indexToggle;
    private LinearLayout publicTypeLayout;
    private TextView publicTypeText;

    private TextView nextStepButton;
    private TextView intentionUnitInput;

    /**
     * Option labels from string-array resources, filled in initView; fillForm and every picker
     * index into them, so they must be loaded before either runs.
     */
    private String[] endTimeOptions;
    private String[] cooperationOptions;
    private String[] objectOptions;
    private String[] distanceOptions;
    private String[] publicTypeOptions;

    private DemandListener listener;
    /**
     * 1-based positions into the matching option arrays, or -1 while unset; for example, picking
     * the first end-time entry (picker index 0) stores 1, and reopening the picker passes 1 - 1 =
     * 0 back as the selection.
     */
    private int endTimeIndex = -1;
    private int cooperationIndex = -1;
    private int partnerIndex = -1;
    private int distanceIndex = -1;
    private int publicTypeIndex = -1;

    /**
     * The object edited in place across the steps; saveForm writes into it and hands the same
     * reference to the listener.
     */
    private PubishDemandInfo demandInfo;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout is not attached here.
        rootView = inflater.inflate(R.layout.publish_demand_step2_layout, null, false);
        // The null check means the object is read from the arguments only once per fragment
        // instance, so a recreated view keeps the edits already copied into it; getArguments()
        // must not be null on that first call.
        if (demandInfo == null) {
            demandInfo = (PubishDemandInfo) getArguments().getSerializable("com.ky.keyiwang.object");
        }
    }

    @Override
    protected void initView() {
        // The arrays are loaded before fillForm at the end of this method, because fillForm looks
        // up labels by index in them.
        endTimeOptions = getResources().getStringArray(R.array.end_time);
        cooperationOptions = getResources().getStringArray(R.array.college_cooperation);
        objectOptions = getResources().getStringArray(R.array.cooperation_object);
        distanceOptions = getResources().getStringArray(R.array.cooperation_distance);
        publicTypeOptions = getResources().getStringArray(R.array.public_type);
        budgetInput = (EditText) rootView.findViewById(R.id.et_budget);
        endTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_end_time);
        endTimeLayout.setOnClickListener(this);
        endTimeText = (TextView) rootView.findViewById(R.id.tv_end_time);
        deadlineText = (TextView) rootView.findViewById(R.id.tv_time_select);
        deadlineText.setOnClickListener(this);
        cooperationLayout = (LinearLayout) rootView.findViewById(R.id.ll_college_cooperation);
        cooperationLayout.setOnClickListener(this);
        cooperationText = (TextView) rootView.findViewById(R.id.tv_college_cooperation);
        objectLayout = (LinearLayout) rootView.findViewById(R.id.ll_cooperation_object);
        objectLayout.setOnClickListener(this);
        objectText = (TextView) rootView.findViewById(R.id.tv_cooperation_object);
        intentionUnitInput = (TextView) rootView.findViewById(R.id.et_intention_unit);
        // Hidden until the fourth partner option is chosen in the picker or restored by fillForm.
        intentionUnitInput.setVisibility(View.GONE);
        distanceLayout = (LinearLayout) rootView.findViewById(R.id.ll_cooperation_distance);
        distanceLayout.setOnClickListener(this);
        distanceText = (TextView) rootView.findViewById(R.id.tv_cooperation_distance);
        explainLayout = (LinearLayout) rootView.findViewById(R.id.ll_explain);
        techProblemLayout = (LinearLayout) rootView.findViewById(R.id.ll_tec_problem);
        wayLayout = (LinearLayout) rootView.findViewById(R.id.ll_way);
        indexLayout = (LinearLayout) rootView.findViewById(R.id.ll_index);
        explainInput = (EditText) rootView.findViewById(R.id.et_explain);
        techProblemInput = (EditText) rootView.findViewById(R.id.et_tec_problem);
        wayInput = (EditText) rootView.findViewById(R.id.et_way);
        indexInput = (EditText) rootView.findViewById(R.id.et_index);
        explainToggle = (TextView) rootView.findViewById(R.id.tv_explain_is_show);
        explainToggle.setOnClickListener(this);
        techProblemToggle = (TextView) rootView.findViewById(R.id.tv_tec_problem_is_show);
        techProblemToggle.setOnClickListener(this);
        wayToggle = (TextView) rootView.findViewById(R.id.tv_way_is_show);
        wayToggle.setOnClickListener(this);
        indexToggle = (TextView) rootView.findViewById(R.id.tv_index_is_show);
        indexToggle.setOnClickListener(this);
        publicTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_public_type);
        publicTypeLayout.setOnClickListener(this);
        publicTypeText = (TextView) rootView.findViewById(R.id.tv_public_type);
        nextStepButton = (TextView) rootView.findViewById(R.id.tv_next_step);
        nextStepButton.setOnClickListener(this);
        // Runs last, once every view reference above is set.
        fillForm();
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity has to implement DemandListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        listener = (DemandListener) activity;
    }

    @Override
    public void onClick(View v) {
        // Routes each registered click by view id to its picker, date dialog, section toggle or
        // the submit path.
        switch (v.getId()) {
            case R.id.ll_end_time:
                showEndTimePicker();
                break;
            case R.id.tv_time_select:
                showDatePicker();
                break;
            case R.id.ll_college_cooperation:
                showCooperationPicker();
                break;
            case R.id.ll_cooperation_object:
                showPartnerPicker();
                break;
            case R.id.ll_cooperation_distance:
                showDistancePicker();
                break;
            case R.id.ll_public_type:
                showPublicTypePicker();
                break;
            case R.id.tv_explain_is_show:
                toggleSection(explainLayout, explainToggle);
                break;
            case R.id.tv_tec_problem_is_show:
                toggleSection(techProblemLayout, techProblemToggle);
                break;
            case R.id.tv_way_is_show:
                toggleSection(wayLayout, wayToggle);
                break;
            case R.id.tv_index_is_show:
                toggleSection(indexLayout, indexToggle);
                break;
            case R.id.tv_next_step:
                if (validateInput()) {                      // 判断用户输入是否正确
                    // saveForm runs only after validateInput passes, so the listener never gets an
                    // object whose required fields failed the checks.
                    saveForm();
                }
                break;
        }
    }

    /**
     * Flips a detail section between hidden and shown and updates its toggle to match: close label
     * with an up arrow when opening, add label with a down arrow when closing.
     */
    private void toggleSection(LinearLayout layout, TextView toggleButton) {
        Drawable drawable = null;
        if (layout.getVisibility() == View.GONE) {
            toggleButton.setText(getString(R.string.common_close));
            drawable = getResources().getDrawable(R.drawable.arrow_up);
            layout.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setText(getString(R.string.add));
            drawable = getResources().getDrawable(R.drawable.arrow_down);
            layout.setVisibility(View.GONE);
        }
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // own minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            toggleButton.setCompoundDrawables(drawable, null, null, null);
            toggleButton.setCompoundDrawablePadding(ScreenUtils.dpToPx(5.0F));
        }
    }

    /**
     * 校验预算、结束时间、截止日期和意向单位是否填写
     *
     * @return 输入有效时返回 true
     */
    private boolean validateInput() {
        // Checks run in order and stop at the first failure with a toast, so only one message
        // shows at a time. Cooperation, distance, public type and the detail texts are not
        // required.
        String budget = budgetInput.getText().toString().trim();
        if (TextUtils.isEmpty(budget)) {
            ToastUtil.show(getActivity(),getString(R.string.please_input_budget));
            return false;
        }
        if (endTimeIndex == -1) {
            ToastUtil.show(getActivity(),getString(R.string.please_select_end_time));
            return false;
        }
        // The deadline date is required only when the fifth end-time option is chosen, since only
        // then is deadlineText visible.
        if (endTimeIndex == 5 && TextUtils.isEmpty(deadlineText.getText().toString())) {
            ToastUtil.show(getActivity(),getString(R.string.please_select_deadline));
            return false;
        }

        // Likewise, the intention unit text is required only for the fourth partner option.
        if (partnerIndex == 4 && TextUtils.isEmpty(intentionUnitInput.getText().toString().trim())) {
            ToastUtil.show(getActivity(), getString(R.string.please_input_intention_unit));
            return false;
        }
        return true;
    }


    /**
     * 联合合作
     */
    private void showCooperationPicker() {
        // A one-column provider: isOnlyOne is true and the second and third levels return null, so
        // the picker shows only the first list.
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyTwo() {
                return false;
            }

            @Override
            public boolean isOnlyOne() {
                return true;
            }

            @Override
            public List<String> provideFirstData() {
                return Arrays.asList(cooperationOptions);
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                return null;
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
        LinkagePicker picker = new LinkagePicker(getActivity(), provider);
        // The stored value is 1-based, so 1 is subtracted to get the picker's 0-based position.
        if (cooperationIndex != -1) {
            picker.setSelectedIndex(cooperationIndex - 1);
        }
        picker.setCanLoop(true);                                    // 不禁用循环
        picker.setWeightEnable(true);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String item1, String item2, String item3, int index1, int index2, int index3) {
                // index1 is 0-based; adding 1 keeps the stored value in the same 1-based form that
                // fillForm and saveForm use.
                cooperationIndex = index1 + 1;
                cooperationText.setText(item1);
            }
        });
        picker.show();
    }

    /**
     * @Description 合作对象
     */
    private void showPartnerPicker() {
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyTwo() {
                return false;
            }

            @Override
            public boolean isOnlyOne() {
                return true;
            }

            @Override
            public List<String> provideFirstData() {
                return Arrays.asList(objectOptions);
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                return null;
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
        LinkagePicker picker = new LinkagePicker(getActivity(), provider);
        if (partnerIndex != -1) {
            picker.setSelectedIndex(partnerIndex - 1);
        }
        picker.setCanLoop(true);
        picker.setWeightEnable(true);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String item1, String item2, String item3, int index1, int index2, int index3) {
                partnerIndex = index1 + 1;
                objectText.setText(item1);
                // Picking the fourth option shows the intention unit field; any other choice hides
                // it again, though its text stays until saveForm clears the saved value.
                if (partnerIndex == 4) {
                    intentionUnitInput.setVisibility(View.VISIBLE);
                } else {
                    intentionUnitInput.setVisibility(View.GONE);
                }
            }
        });
        picker.show();
    }

    /**
     * @Description 合作距离要求
     */
    private void showDistancePicker() {
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyTwo() {
                return false;
            }

            @Override
            public boolean isOnlyOne() {
                return true;
            }

            @Override
            public List<String> provideFirstData() {
                return Arrays.asList(distanceOptions);
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                return null;
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
        LinkagePicker picker = new LinkagePicker(getActivity(), provider);
        if (distanceIndex != -1) {
            picker.setSelectedIndex(distanceIndex - 1);
        }
        picker.setCanLoop(true);                                    // 不禁用循环
        picker.setWeightEnable(true);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String item1, String item2, String item3, int index1, int index2, int index3) {
                // Stored 1-based like the other pickers; distance is optional and is not checked
                // by validateInput.
                distanceIndex = index1 + 1;
                distanceText.setText(item1);
            }
        });
        picker.show();
    }

    /**
     * @Description 选择结束时间
     */
    private void showEndTimePicker() {
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyTwo() {
                return false;
            }

            @Override
            public boolean isOnlyOne() {
                return true;
            }

            @Override
            public List<String> provideFirstData() {
                return Arrays.asList(endTimeOptions);
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                return null;
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
        LinkagePicker picker = new LinkagePicker(getActivity(), provider);
        if (endTimeIndex != -1) {
            picker.setSelectedIndex(endTimeIndex - 1);
        }
        picker.setCanLoop(true);                                    // 不禁用循环
        picker.setWeightEnable(true);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String item1, String item2, String item3, int index1, int index2, int index3) {
                endTimeIndex = index1 + 1;
                endTimeText.setText(item1);
                // The fifth option reveals the deadline date field; other options hide it, and
                // saveForm then writes an empty deadline.
                if (endTimeIndex == 5) {
                    deadlineText.setVisibility(View.VISIBLE);
                } else {
                    deadlineText.setVisibility(View.GONE);
                }

            }
        });
        picker.show();
    }

    /**
     * Copies the object's values into the views. A stored int greater than 0 is used as a 1-based
     * index into its option array, so it must not exceed that array's length; 0 or less clears the
     * label and index.
     */
    private void fillForm() {
        if (demandInfo == null) return;
        budgetInput.setText(demandInfo.inputbudget);

        if (demandInfo.deadlinetype > 0) {
            endTimeIndex = demandInfo.deadlinetype;
            endTimeText.setText(endTimeOptions[endTimeIndex - 1]);
            if (endTimeIndex == 5) {
                deadlineText.setVisibility(View.VISIBLE);
                // For the fifth end-time option the saved deadline string is shown as is, in the
                // format onDateSet produced.
                deadlineText.setText(demandInfo.deadline);
            } else {
                deadlineText.setVisibility(View.GONE);
            }
        } else {
            endTimeIndex = -1;
            endTimeText.setText("");
        }

        if (demandInfo.cooperation > 0) {
            cooperationIndex = demandInfo.cooperation;
            cooperationText.setText(cooperationOptions[cooperationIndex - 1]);
        } else {
            cooperationIndex = -1;
            cooperationText.setText("");
        }
        if (demandInfo.partner > 0) {
            partnerIndex = demandInfo.partner;
            objectText.setText(objectOptions[partnerIndex - 1]);
            if (partnerIndex == 4) {
                intentionUnitInput.setVisibility(View.VISIBLE);
                intentionUnitInput.setText(demandInfo.intentionunit);
            } else {
                intentionUnitInput.setVisibility(View.GONE);
                // Any other partner choice clears the intention unit field, so leftover text
                // cannot show for a hidden field.
                intentionUnitInput.setText("");
            }
        } else {
            partnerIndex = -1;
            objectText.setText("");
        }
        if (demandInfo.partnerdistance > 0) {
            distanceIndex = demandInfo.partnerdistance;
            distanceText.setText(distanceOptions[distanceIndex - 1]);
        } else {
            distanceIndex = -1;
            distanceText.setText("");
        }

        if (!TextUtils.isEmpty(demandInfo.detail1)) {

            // Stored detail text is rendered as HTML here, but saveForm reads the field back with
            // toString, so it is saved as the plain text shown.
            explainInput.setText(Html.fromHtml(demandInfo.detail1));
        } else {
            explainInput.setText("");
        }
        if (!TextUtils.isEmpty(demandInfo.detail2)) {
            techProblemInput.setText(Html.fromHtml(demandInfo.detail2));
        } else {
            techProblemInput.setText("");
        }
        if (!TextUtils.isEmpty(demandInfo.detail3)) {
            wayInput.setText(Html.fromHtml(demandInfo.detail3));
        } else {
            wayInput.setText("");
        }
        if (!TextUtils.isEmpty(demandInfo.detail4)) {
            indexInput.setText(Html.fromHtml(demandInfo.detail4));
        } else {
            indexInput.setText("");
        }
        // Only 1 and 2 are accepted for the public type, so other stored values show as unset.
        if (demandInfo.publicType == 1 || demandInfo.publicType == 2) {
            publicTypeIndex = demandInfo.publicType;
            publicTypeText.setText(publicTypeOptions[publicTypeIndex - 1]);
        } else {
            publicTypeIndex = -1;
            publicTypeText.setText("");
        }

    }

    /**
     * Copies the views back into the object. A field whose index is still -1 is left as the object
     * had it, not reset.
     */
    private void saveForm() {
        if (demandInfo == null) return;
        demandInfo.inputbudget = budgetInput.getText().toString().trim();
        if (endTimeIndex != -1) {
            demandInfo.deadlinetype = endTimeIndex;
            if (endTimeIndex == 5) {
                // The deadline and intention unit values are kept only with the option that shows
                // their fields; otherwise they are set to empty strings.
                demandInfo.deadline = deadlineText.getText().toString();
            } else {
                demandInfo.deadline = "";
            }
        }
        if (cooperationIndex != -1) {
            demandInfo.cooperation = cooperationIndex;
        }
        if (partnerIndex != -1) {
            demandInfo.partner = partnerIndex;
            if (partnerIndex == 4) {
                demandInfo.intentionunit = intentionUnitInput.getText().toString().trim();
            } else {
                demandInfo.intentionunit = "";
            }
        }
        if (distanceIndex != -1) {
            demandInfo.partnerdistance = distanceIndex;
        }

        // The detail texts are always overwritten and trimmed, even when their sections are
        // collapsed, since hiding a section keeps its text.
        demandInfo.detail1 = explainInput.getText().toString().trim();
        demandInfo.detail2 = techProblemInput.getText().toString().trim();
        demandInfo.detail3 = wayInput.getText().toString().trim();
        demandInfo.detail4 = indexInput.getText().toString().trim();
        if (publicTypeIndex != -1) {
            demandInfo.publicType = publicTypeIndex;
        }
        // With no listener set, the object is still updated but nothing is submitted.
        if (listener != null) {
            listener.onSubmit(demandInfo);
        }
    }

    /**
     * @Description 公开类型
     */
    private void showPublicTypePicker() {
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyTwo() {
                return false;
            }

            @Override
            public boolean isOnlyOne() {
                return true;
            }

            @Override
            public List<String> provideFirstData() {
                return Arrays.asList(publicTypeOptions);
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                return null;
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
        LinkagePicker picker = new LinkagePicker(getActivity(), provider);
        // Same 1-based to 0-based conversion as the other pickers.
        if (publicTypeIndex != -1) {
            picker.setSelectedIndex(publicTypeIndex - 1);
        }
        picker.setCanLoop(true);                                    // 不禁用循环
        picker.setWeightEnable(true);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String item1, String item2, String item3, int index1, int index2, int index3) {
                // Stored 1-based, matching the 1 and 2 that fillForm accepts.
                publicTypeIndex = index1 + 1;
                publicTypeText.setText(item1);

            }
        });
        picker.show();
    }

    /**
     * 截至日期
     */
    @SuppressLint("NewApi")
    private void showDatePicker() {
        // The dialog opens on today's year, month and day from the device calendar.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Calendar months are 0-based, so 1 is added; fields are not zero-padded, so month
                // index 2 and day 7 become "-3-7" after the year.
                deadlineText.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, year, month, dayOfMonth);
        // 设置最小日期为当前时间
        if (Build.VERSION.SDK_INT >= 11) {
            // Parsing with the date-only pattern keeps only the leading date part of the current
            // date-time string, so the minimum is today at midnight and today stays selectable.
            String today = DateUtils.getCurrentDateTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sdf.parse(today);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing fails, the current moment is used as the minimum instead.
            if (date == null) date = new Date();
            // getDatePicker and setMinDate are guarded by the API level 11 check above, so older
            // devices get no minimum date.
            dialog.getDatePicker().setMinDate(date.getTime());
        }
        dialog.show();
    }
}
