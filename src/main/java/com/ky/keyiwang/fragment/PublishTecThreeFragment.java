/*
 * Collects the last step of publishing a technology entry: the contact name, email, unit name and
 * region. populateFromUser fills these from the logged-in user's profile. Known values are shown
 * as read-only text, and missing ones get edit boxes. The region picker opens only when the
 * profile has no region. Save and submit both run validateInput, which copies the edited values
 * into the fields. submitInfo then writes them and a draft flag into the PubishTecInfo passed to
 * setInfo and hands it to the host activity through PublishTecCallback.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.dialog.CityPickerPopup;
import com.ky.keyiwang.listener.PublishTecCallback;
import com.ky.keyiwang.protocol.data.mode.PubishTecInfo;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.syntask.utils.UserUtil;

public class PublishTecThreeFragment extends LazyBaseFragment implements View.OnClickListener {

    private EditText contactEdit;
    private TextView contactText;
    private EditText emailEdit;
    private TextView emailText;
    private EditText unitEdit;
    private TextView unitText;
    private LinearLayout addressLayout;
    private TextView addressText;
    private TextView saveText;
    private TextView submitText;
    private CityPickerPopup addressDialog;
    private String trueName = "";//联系人  不能修改
    private String email = "";//邮箱
    private String companyName = "";//单位名称
    private String province;//选择的省
    private String city;//选择的市
    private String area;//选择的区
    private PublishTecCallback listener;
    /**
     * This is computed once in populateFromUser from the profile's region and only decides whether
     * tapping the address row opens the picker; picking a region later does not change it.
     */
    private Boolean noAddress = false;//是否设置了地址 true:未设置 false:已设置
    /**
     * submitInfo changes this record in place and passes it back to the host; while it is null,
     * save and submit send nothing.
     */
    private PubishTecInfo info;//上级传入的信息


    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // It is inflated without a parent, so the layout_ attributes on the XML root are not
        // applied; the result is kept in the inherited rootView field.
        rootView = inflater.inflate(R.layout.publish_tec_three_layout, null, false);
    }

    public void setInfo(PubishTecInfo info) {
        this.info = info;
    }

    @Override
    protected void initView() {
        contactEdit = (EditText) rootView.findViewById(R.id.et_contact);
        contactText = (TextView) rootView.findViewById(R.id.tv_contact);
        emailEdit = (EditText) rootView.findViewById(R.id.et_email);
        emailText = (TextView) rootView.findViewById(R.id.tv_email);
        unitEdit = (EditText) rootView.findViewById(R.id.et_unit);
        unitText = (TextView) rootView.findViewById(R.id.tv_unit);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.ll_address);
        addressLayout.setOnClickListener(this);
        addressText = (TextView) rootView.findViewById(R.id.tv_address);
        saveText = (TextView) rootView.findViewById(R.id.tv_save);
        saveText.setOnClickListener(this);
        submitText = (TextView) rootView.findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);
        // This must run after every view above is looked up, and it reads info to choose the
        // button labels, so setInfo has to be called before initView for those labels to apply.
        populateFromUser();
    }

    /**
     * Returns true only when it closed a popup that was showing. Clearing the reference makes the
     * next showAddressDialog build a new popup and attach a new listener.
     */
    public boolean dismissAddressDialog() {
        if (addressDialog != null && addressDialog.isShowing()) {
            addressDialog.dismiss();
            addressDialog = null;
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PublishTecCallback, or this cast throws
        // ClassCastException when the fragment attaches.
        listener = (PublishTecCallback) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                // The picker only opens when the profile had no region; a region that came from
                // the profile stays fixed, and its arrow icon is hidden.
                if (noAddress) {
                    showAddressDialog();
                }
                break;
            case R.id.tv_save:
                if (validateInput()) {
                    //保存为草稿
                    submitInfo(1);
                }
                break;
            case R.id.tv_submit:
                if (validateInput()) {
                    submitInfo(0);//提交审核
                }
                break;
        }
    }

    //提交时更新数据到创建接口中
    private void submitInfo(int isDraft) {
        // With no record from setInfo, both buttons return here after passing validation, and the
        // host is never notified.
        if (info == null)
            return;
        info.truename = trueName;
        info.email = email;
        info.companyname = companyName;
        info.province = province;
        info.city = city;
        info.area = area;
        // The flag is 1 from the save button and 0 from the submit button, as onClick passes it.
        info.isdraft = isDraft;
        if (listener != null)
            listener.onStepDataReady(info);
    }

    //校验数据
    private boolean validateInput() {
        // Each field is read from its edit text on every click while that edit text is shown. A
        // value prefilled from the profile is kept, since its edit text is hidden.
        // The contact name must be 2 to 8 characters after trimming.
        if (contactEdit.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(contactEdit.getText().toString().trim())
                    || contactEdit.getText().toString().trim().length() < 2
                    || contactEdit.getText().toString().trim().length() > 8) {
                ToastUtil.show(getActivity(), getString(R.string.contact_length_tip));
                return false;
            } else {
                // trueName is overwritten only when the input passes the check, so a failed click
                // keeps the earlier value.
                trueName = contactEdit.getText().toString().trim();
            }
        }
        if (emailEdit.getVisibility() == View.VISIBLE) {
            if (!ValidatorUtils.isValidEmail(emailEdit.getText().toString().trim())) {
                return false;
            } else {
                email = emailEdit.getText().toString().trim();
            }
        }

        // The unit name must be 4 to 20 characters after trimming.
        if (unitEdit.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(unitEdit.getText().toString().trim())
                    || unitEdit.getText().toString().trim().length() < 4
                    || unitEdit.getText().toString().trim().length() > 20) {
                ToastUtil.show(getActivity(), getString(R.string.unit_name_length_tip));
                return false;
            } else {
                companyName = unitEdit.getText().toString().trim();
            }
        }
        // Only the label text is checked here; it is set either from the profile or by the picker
        // callback, not from the province, city or area fields directly.
        if (TextUtils.isEmpty(addressText.getText().toString())) {
            ToastUtil.show(getActivity(), getString(R.string.please_select_address_tip));
            return false;
        }

        return true;
    }

    //数据初始化,若用户未设置，则显示输入框
    private void populateFromUser() {
        if (UserUtil.getUserInfo() == null || TextUtils.isEmpty(UserUtil.getUserInfo().trueName)) {
            contactText.setVisibility(View.GONE);
            contactEdit.setVisibility(View.VISIBLE);
        } else {
            trueName = UserUtil.getUserInfo().trueName;
            contactText.setVisibility(View.VISIBLE);
            contactText.setText(UserUtil.getUserInfo().trueName);
            contactEdit.setVisibility(View.GONE);
        }
        // An email containing the "@1633.com" string is handled like a missing one, so the edit
        // box is shown and a new address must be entered.
        if (UserUtil.getUserInfo() == null || TextUtils.isEmpty(UserUtil.getUserInfo().email) || UserUtil.getUserInfo().email.contains("@1633.com")) {
            emailText.setVisibility(View.GONE);
            emailEdit.setVisibility(View.VISIBLE);
        } else {
            email = UserUtil.getUserInfo().email;
            emailText.setVisibility(View.VISIBLE);
            emailText.setText(UserUtil.getUserInfo().email);
            emailEdit.setVisibility(View.GONE);
        }
        if (UserUtil.getUserInfo() == null || TextUtils.isEmpty(UserUtil.getUserInfo().unit)) {
            unitText.setVisibility(View.GONE);
            unitEdit.setVisibility(View.VISIBLE);
        } else {
            companyName = UserUtil.getUserInfo().unit;
            unitText.setVisibility(View.VISIBLE);
            unitText.setText(UserUtil.getUserInfo().unit);
            unitEdit.setVisibility(View.GONE);
        }
        // Joins whichever of province, city and area are set, in that order, with commas; for
        // example province "P", no city and area "Q" gives "P,Q".
        String addressTips = "";
        if (UserUtil.getUserInfo() != null && !TextUtils.isEmpty(UserUtil.getUserInfo().province)) {
            province = UserUtil.getUserInfo().province;
            addressTips = UserUtil.getUserInfo().province;
        }
        if (UserUtil.getUserInfo() != null && !TextUtils.isEmpty(UserUtil.getUserInfo().city)) {
            city = UserUtil.getUserInfo().city;
            if (!TextUtils.isEmpty(addressTips)) {
                addressTips = addressTips + "," + city;
            } else {
                addressTips = city;
            }
        }
        if (UserUtil.getUserInfo() != null && !TextUtils.isEmpty(UserUtil.getUserInfo().area)) {
            area = UserUtil.getUserInfo().area;
            if (!TextUtils.isEmpty(addressTips)) {
                addressTips = addressTips + "," + area;
            } else {
                addressTips = area;
            }
        }

        if (!TextUtils.isEmpty(addressTips)) {
            addressText.setText(addressTips);
            rootView.findViewById(R.id.iv_address_arrow).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.iv_address_arrow).setVisibility(View.VISIBLE);
        }
        // True only when all three profile parts are empty; in that case the label stays blank,
        // and the arrow icon is shown instead.
        noAddress = TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(area) ? true : false;
        // When info is null, the save button, the divider and the submit label keep their layout
        // defaults.
        if (info != null) {
            if (0 == info.isdraft && -1 != info.ID) {//非草稿且已存在时隐藏保存按钮
                saveText.setVisibility(View.GONE);
                rootView.findViewById(R.id.line).setVisibility(View.GONE);
                submitText.setText(getString(R.string.submit_modify));
            } else {
                saveText.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                submitText.setText(getString(R.string.submit_review));
            }
        }
    }

    private void showAddressDialog() {
        if (addressDialog == null) {
            addressDialog = new CityPickerPopup(getActivity());
            // The listener is attached only when the popup is built, so it lives as long as that
            // popup instance.
            addressDialog.setOnAddressSelectedListener(new CityPickerPopup.OnAddressSelectedListener() {
                @Override
                public void onAddressSelected(String province, String city, String area) {
                    PublishTecThreeFragment.this.province = province;
                    PublishTecThreeFragment.this.city = city;
                    PublishTecThreeFragment.this.area = area;
                    // The fields are always updated, but the label only when province and area are
                    // both set. For example ("A", "", "C") shows "A,C" and ("A", "B", "C") shows
                    // "A,B,C". If area is empty, the label keeps its old text, which may still be
                    // blank for validateInput.
                    if (TextUtils.isEmpty(PublishTecThreeFragment.this.city) && !TextUtils.isEmpty(PublishTecThreeFragment.this.province) && !TextUtils.isEmpty(PublishTecThreeFragment.this.area)) {
                        addressText.setText(PublishTecThreeFragment.this.province + "," + PublishTecThreeFragment.this.area);
                    } else if (!TextUtils.isEmpty(PublishTecThreeFragment.this.province) && !TextUtils.isEmpty(PublishTecThreeFragment.this.area)) {
                        addressText.setText(PublishTecThreeFragment.this.province + "," + PublishTecThreeFragment.this.city + "," + PublishTecThreeFragment.this.area);
                    }
                }
            });
        }
        // The current selection is loaded before each show, so reopening the picker starts from
        // the last pick.
        addressDialog.setAddress(province, city, area);
        // The popup is shown in the window of addressText, with bottom-left gravity and no offset.
        addressDialog.showAtLocation(addressText, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }
}
