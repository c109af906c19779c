/*
 * Collects the contact details for a demand being published, then hands the demand object to the
 * host activity to save as a draft or submit it. When the view is set up, the user's profile fills
 * the fields. Each profile value that is present is shown as a fixed label and its edit box is
 * hidden. Empty ones leave an edit box for the user. On save or submit, validateInput copies any
 * typed values into the cached fields. saveDemand then writes those fields, the chosen region and
 * a draft flag into the PubishDemandInfo passed in through the fragment arguments.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.dialog.CityPickerPopup;
import com.ky.keyiwang.listener.DemandListener;
import com.ky.keyiwang.protocol.data.mode.PubishDemandInfo;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.syntask.utils.UserUtil;

/**
 * The host activity must implement DemandListener, because onAttach casts it to one.
 */
public class PublishDemandstep3Fragment extends LazyBaseFragment implements View.OnClickListener, View.OnTouchListener {
    private TextView contactView; // 联系人
    private EditText contactEdit;

    private TextView phoneView; // 手机号码
    private EditText phoneEdit;

    private TextView emailView; // 邮箱
    private EditText emailEdit;

    private TextView unitView; // 单位名称
    private EditText unitEdit;

    private TextView postView; // 职务
    private EditText postEdit;

    private LinearLayout addressLayout;
    private TextView addressView;

    private TextView saveView;
    private TextView submitView;

    /**
     * Cached contact values. Each is non-empty when it came from the profile or once validateInput
     * accepted the typed text. After that, validateInput skips re-reading its edit box.
     */
    private String truename = "";
    private String mobile = "";
    private String email = "";
    private String companyName = "";

    /**
     * True only when the profile holds no province, city or area. Only then does tapping the
     * address row open the picker.
     */
    private Boolean addressEmpty = false;
    private DemandListener callback;
    /**
     * The demand being edited, read from the fragment arguments. It may be null, in which case
     * saveDemand does nothing and fillFromProfile skips the post and button setup.
     */
    private PubishDemandInfo demandInfo;
    /**
     * Created lazily by showAddressPicker and reused. hideAddressPicker sets it back to null after
     * dismissing it.
     */
    private CityPickerPopup addressPicker;
    private String province;
    private String city;
    private String area;

    /**
     * getArguments() must be non-null here, since the demand is read from it under the
     * "com.ky.keyiwang.object" key.
     */
    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.publish_demand_step3_layout, null, false);
        demandInfo = (PubishDemandInfo) getArguments().getSerializable("com.ky.keyiwang.object");
    }

    @Override
    protected void initView() {
        contactEdit = (EditText) contentView.findViewById(R.id.et_contact);
        contactEdit.setOnTouchListener(this);
        contactView = (TextView) contentView.findViewById(R.id.tv_contact);

        phoneEdit = (EditText) contentView.findViewById(R.id.et_phone);
        phoneEdit.setOnTouchListener(this);
        phoneView = (TextView) contentView.findViewById(R.id.tv_phone);

        emailEdit = (EditText) contentView.findViewById(R.id.et_email);
        emailEdit.setOnTouchListener(this);
        emailView = (TextView) contentView.findViewById(R.id.tv_email);

        unitEdit = (EditText) contentView.findViewById(R.id.et_unit);
        unitEdit.setOnTouchListener(this);
        unitView = (TextView) contentView.findViewById(R.id.tv_unit);

        postEdit = (EditText) contentView.findViewById(R.id.et_post);
        postEdit.setOnTouchListener(this);
        postView = (TextView) contentView.findViewById(R.id.tv_post);

        addressLayout = (LinearLayout) contentView.findViewById(R.id.ll_address);
        addressLayout.setOnClickListener(this);
        addressView = (TextView) contentView.findViewById(R.id.tv_address);

        saveView = (TextView) contentView.findViewById(R.id.tv_save);
        saveView.setOnClickListener(this);

        submitView = (TextView) contentView.findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);

        // Runs after every view lookup above, because it toggles the visibility of the labels,
        // edit boxes and buttons found here.
        fillFromProfile();
    }

    @Override
    protected void loadData() {

    }

    /**
     * Returns true only when a picker was showing and has just been dismissed, so the caller can
     * tell whether anything was closed.
     */
    public boolean hideAddressPicker() {
        if (addressPicker != null && addressPicker.isShowing()) {
            addressPicker.dismiss();
            addressPicker = null;
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (DemandListener) activity;
    }

    /**
     * Save sends draft flag 1 and submit sends 2. Both are sent only after validateInput accepts
     * the form.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_save) {
            if (!validateInput()) {
                return;
            }
            saveDemand(1);

        } else if (viewId == R.id.tv_submit) {
            if (!validateInput()) {
                return;
            }
            saveDemand(2);

        } else if (viewId == R.id.ll_address) {
            if (addressEmpty) {
                showAddressPicker();
            }
        }
    }

    /**
     * While a finger is on one of the five edit boxes, the parent is asked not to intercept the
     * touch, so the box keeps the gesture. Returning false leaves normal EditText handling in
     * place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_phone:
            case R.id.et_contact:
            case R.id.et_email:
            case R.id.et_post:
            case R.id.et_unit:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // Interception is allowed again on ACTION_UP, so the parent can scroll
                        // once the finger lifts.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            default:

                break;
        }
        return false;
    }

    /**
     * 保存
     */
    private void saveDemand(int isDraft) {
        // Copies the cached contact fields and the region into the demand and passes it to the
        // listener's onDelete. The mobile field is not written here.
        if (demandInfo == null) {
            return;
        }
        demandInfo.truename = truename;
        demandInfo.email = email;
        demandInfo.companyname = companyName;
        demandInfo.province = province;
        demandInfo.city = city;
        demandInfo.area = area;
        // The value is 1 from the save button and 2 from the submit button. fillFromProfile reads
        // 2 as an already submitted demand.
        demandInfo.isDraft = isDraft;
        // The post is read from the edit box only when that box is visible. Otherwise the demand
        // keeps the post it already had.
        if (postEdit.getVisibility() == View.VISIBLE) {
            demandInfo.post = postEdit.getText().toString().trim();
        }

        if (callback != null) {
            callback.onDelete(demandInfo);
        }
    }

    /**
     * 验证输入信息
     *
     *
     */
    private boolean validateInput() {
        // Each check below runs only when the cached value is empty. A field filled from the
        // profile is therefore never validated again.
        if (TextUtils.isEmpty(truename)) {
            // The trimmed name must be 2 to 8 characters long. For example, "Li" passes and "A"
            // fails with the length tip.
            if (TextUtils.isEmpty(contactEdit.getText().toString().trim()) ||
                    contactEdit.getText().toString().trim().length() < 2 || contactEdit.getText().toString().trim().length() > 8) {
                ToastUtil.show(getActivity(), getString(R.string.contact_length_tip));
                return false;

            } else {
                truename = contactEdit.getText().toString().trim();
            }
        }
        // The phone and email checks return false without showing a toast of their own.
        if (TextUtils.isEmpty(mobile)) {
            if (!ValidatorUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
                return false;
            } else {
                mobile = phoneEdit.getText().toString().trim();
            }
        }
        if (TextUtils.isEmpty(email)) {
            if (!ValidatorUtils.isValidEmail(emailEdit.getText().toString().trim())) {
                return false;
            } else {
                email = emailEdit.getText().toString().trim();
            }
        }
        // The trimmed unit name must be 4 to 20 characters long. A 3-character name fails with the
        // unit length tip.
        if (TextUtils.isEmpty(companyName)) {
            if (TextUtils.isEmpty(unitEdit.getText().toString().trim()) ||
                    unitEdit.getText().toString().trim().length() < 4 || unitEdit.getText().toString().trim().length() > 20) {
                ToastUtil.show(getActivity(), getString(R.string.unit_name_length_tip));
                return false;

            } else {
                companyName = unitEdit.getText().toString().trim();
            }
        }

        // The address is checked through the displayed text, which is set either from the profile
        // or by the picker.
        if (TextUtils.isEmpty(addressView.getText().toString())) {
            ToastUtil.show(getActivity(), getString(R.string.please_select_address_tip));
            return false;
        }
        return true;
    }

    /**
     * 根据用户资料填充
     */
    private void fillFromProfile() {
        if (!TextUtils.isEmpty(UserUtil.getUserInfo().trueName)) {
            truename = UserUtil.getUserInfo().trueName;
            contactView.setVisibility(View.VISIBLE);
            contactView.setText(UserUtil.getUserInfo().trueName);
            contactEdit.setVisibility(View.GONE);

        } else {
            contactView.setVisibility(View.GONE);
            contactEdit.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(UserUtil.getUserInfo().mobile)) {
            mobile = UserUtil.getUserInfo().mobile;
            phoneView.setVisibility(View.VISIBLE);
            phoneView.setText(UserUtil.getUserInfo().mobile);
            phoneEdit.setVisibility(View.GONE);

        } else {
            phoneView.setVisibility(View.GONE);
            phoneEdit.setVisibility(View.VISIBLE);
        }

        // A profile email containing "@1633.com" is treated as missing, so the user must type one.
        if (!TextUtils.isEmpty(UserUtil.getUserInfo().email) && !UserUtil.getUserInfo().email.contains("@1633.com")) {
            email = UserUtil.getUserInfo().email;
            emailView.setVisibility(View.VISIBLE);
            emailView.setText(UserUtil.getUserInfo().email);
            emailEdit.setVisibility(View.GONE);

        } else {
            emailView.setVisibility(View.GONE);
            emailEdit.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(UserUtil.getUserInfo().unit)) {
            companyName = UserUtil.getUserInfo().unit;
            unitView.setVisibility(View.VISIBLE);
            unitView.setText(UserUtil.getUserInfo().unit);
            unitEdit.setVisibility(View.GONE);

        } else {
            unitView.setVisibility(View.GONE);
            unitEdit.setVisibility(View.VISIBLE);
        }

        // Builds the display address by joining the non-empty parts with commas. For example,
        // province "P", no city and area "A" gives "P,A".
        String address = "";
        if (!TextUtils.isEmpty(UserUtil.getUserInfo().province)) {
            province = UserUtil.getUserInfo().province;
            address = UserUtil.getUserInfo().province;
        }
        if (!TextUtils.isEmpty(UserUtil.getUserInfo().city)) {
            city = UserUtil.getUserInfo().city;
            if (!TextUtils.isEmpty(address)) {
                address = address + "," + city;
            } else {
                address = city;
            }
        }
        if (!TextUtils.isEmpty(UserUtil.getUserInfo().area)) {
            area = UserUtil.getUserInfo().area;
            if (!TextUtils.isEmpty(address)) {
                address = address + "," + area;
            } else {
                address = area;
            }
        }

        // The arrow icon is shown only when there is no profile address, which is the only case
        // where the row opens the picker.
        if (!TextUtils.isEmpty(address)) {
            addressView.setText(address);
            contentView.findViewById(R.id.iv_address_arrow).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.iv_address_arrow).setVisibility(View.VISIBLE);
        }

        // 资料中没有地址时才允许选择地址
        addressEmpty = TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(area);

        // Everything below depends on the passed-in demand.
        if (demandInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(demandInfo.post)) {
            String post = demandInfo.post;
            postView.setVisibility(View.VISIBLE);
            postView.setText(demandInfo.post);
            postEdit.setVisibility(View.GONE);
        } else {
            postView.setVisibility(View.GONE);
            postView.setText("");
            postEdit.setVisibility(View.VISIBLE);
        }

        // For a demand with draft flag 2, the save button and its divider line are hidden and the
        // submit button is labelled as a modification. Otherwise both buttons are shown and submit
        // is labelled for review.
        if (demandInfo.isDraft == 2) {
            saveView.setVisibility(View.GONE);
            contentView.findViewById(R.id.line).setVisibility(View.GONE);
            submitView.setText(getString(R.string.submit_modify));
        } else {
            saveView.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            submitView.setText(getString(R.string.submit_review));
        }
    }

    /**
     * 选择地址
     */
    private void showAddressPicker() {
        // The listener is attached once, when the popup is first created. It writes the chosen
        // parts into the fragment's province, city and area fields.
        if (addressPicker == null) {
            addressPicker = new CityPickerPopup(getActivity());
            addressPicker.setOnAddressSelectedListener(new CityPickerPopup.OnAddressSelectedListener() {
                @Override
                public void onAddressSelected(String province, String city, String area) {
                    PublishDemandstep3Fragment.this.province = province;
                    PublishDemandstep3Fragment.this.city = city;
                    PublishDemandstep3Fragment.this.area = area;

                    // With province "P", empty city and area "A", the text becomes "P,A". When
                    // city is also set, it becomes "P,C,A". If the province or area is empty, the
                    // text is left unchanged, although the fields still take the new values.
                    if (TextUtils.isEmpty(PublishDemandstep3Fragment.this.city) &&
                            !TextUtils.isEmpty(PublishDemandstep3Fragment.this.province) && !TextUtils.isEmpty(PublishDemandstep3Fragment.this.area)) {
                        addressView.setText(PublishDemandstep3Fragment.this.province + "," + PublishDemandstep3Fragment.this.area);

                    } else if (!TextUtils.isEmpty(PublishDemandstep3Fragment.this.province) && !TextUtils.isEmpty(PublishDemandstep3Fragment.this.area)) {
                        addressView.setText(PublishDemandstep3Fragment.this.province + "," + PublishDemandstep3Fragment.this.city
                                + "," + PublishDemandstep3Fragment.this.area);
                    }
                }
            });
        }
        // Seeds the picker with the current selection each time it opens, so it starts from the
        // last choice.
        addressPicker.setAddress(PublishDemandstep3Fragment.this.province, PublishDemandstep3Fragment.this.city, PublishDemandstep3Fragment.this.area);
        addressPicker.showAtLocation(addressView, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }
}
