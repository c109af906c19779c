/*
 * Edits a research organization's profile: it fills the form from a UserBaseInfo passed in the
 * fragment arguments, lets the user add up to five research-field tags, upload a logo, pick a
 * region and change the mobile number, and on save checks the form and writes it back into the
 * same UserBaseInfo. createView reads the object, initView binds views and then calls fillForm,
 * and onClick drives tag entry, the region picker, the mobile screen and saving. Results from the
 * image picker (request 0) and the mobile screen (request 101) return through onActivityResult. A
 * valid form is handed to the host activity, which must implement UserListener.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velmetia.middleplugin.imageupload.ImageAddListener;
import com.velmetia.middleplugin.imageupload.ImageUploadView;
import com.velmetia.middleplugin.imageupload.ImageUploader;
import com.velmetia.middleplugin.imageupload.UploadCallback;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.ChangeMobileActivity;
import com.ky.keyiwang.dialog.CityPickerPopup;
import com.ky.keyiwang.listener.UserListener;
import com.ky.keyiwang.protocol.data.mode.UserBaseInfo;
import com.ky.keyiwang.utils.CachePaths;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.keyiwang.view.WarpLinearLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * @Description 科研单位信息
 */
public class UserOrganizationInfoFragment extends LazyBaseFragment implements View.OnClickListener,View.OnTouchListener {

    private LinearLayout facePhotoLayout;
    /**
     * The EditTexts are bound in initView; fillForm writes into them and validateForm reads them
     * back, so neither may run before initView.
     */
    private EditText nameEdit,fieldEdit,descriptEdit,contactEdit,positionEdit,telephoneEdit,emailEdit,addressEdit;
    private WarpLinearLayout fieldLayout;
    private TextView mobileText,locationText;
    /**
     * Tag texts kept in step with the chip views in fieldLayout: each add or remove touches both,
     * and validateForm serializes this list rather than the views.
     */
    private ArrayList<String> fieldNames;
    private ImageUploadView imageUploader;
    private CityPickerPopup addressDialog;
    /**
     * Region picked in CityPickerPopup or loaded by fillForm; empty strings mean nothing has been
     * chosen yet, which validateForm checks.
     */
    private String province="",city="",area="";

    /**
     * Comes from the arguments, is changed in place by validateForm and the mobile result, and is
     * the object passed to the listener.
     */
    private UserBaseInfo userInfo;

    private UserListener listener;

    /**
     * The tag list is created here, so it exists before any view is built; fillForm clears it
     * before loading tags.
     */
    public UserOrganizationInfoFragment() {

        fieldNames = new ArrayList<String>();
    }
    /**
     * Inflates one chip for a tag and appends it to fieldLayout; callers add the text to
     * fieldNames themselves, so this only builds the view.
     */
    private void addFieldView(final String des){
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.industry_type_item_layout, null, false);
        TextView nameText = (TextView) view.findViewById(R.id.tv_industry_type_name);
        ImageView deleteImage = (ImageView) view.findViewById(R.id.iv_delete);

        nameText.setText(des);
        deleteImage.setOnClickListener(v -> {
            // Ignores rapid repeat taps so one tap cannot run the removal twice.
            if (FastClickGuard.isFastClick()) {
                return;
            }
            // remove(Object) drops the first equal string; onClick refuses duplicate tags, so the
            // text matches only this chip.
            fieldNames.remove(des);
            fieldLayout.removeView(view);
        });
        fieldLayout.addView(view);
    }
    /**
     * Checks fields in a fixed order and stops at the first failure with a toast, returning false.
     * Fields that pass are written into userInfo as it goes, so a failed check can leave userInfo
     * partly updated: a valid logo and name are stored even if the description is then found
     * empty.
     */
    private boolean validateForm(){
        if (userInfo == null) {
            userInfo = new UserBaseInfo();
        }
        // A newly uploaded image URL replaces the stored logo; with no upload, the logo already in
        // userInfo must be present to pass.
        if (!TextUtils.isEmpty(imageUploader.getImageUrl())){
            userInfo.logo=imageUploader.getImageUrl();
        }
        if (TextUtils.isEmpty(userInfo.logo)) {
            ToastUtil.show(getActivity(), "请上传研究机构LOGO");
            return false;
        }
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())){
            ToastUtil.show(getActivity(), "请填写研究机构名称");
            return false;
        }
        // The emptiness test trims but the 4–30 length test counts the raw text, leading and
        // trailing spaces included.
        if (nameEdit.getText().toString().length() < 4 || nameEdit.getText().toString().length() > 30) {
            ToastUtil.show(getActivity(), "研究机构名称为4-30字");
            return false;
        }
        userInfo.companyname=nameEdit.getText().toString();
        // Tags are stored as a JSON array string, e.g. ["Materials","AI"]; an empty list fails the
        // save.
        if (fieldNames!=null && fieldNames.size()>0){
            Gson gson = new Gson();
            userInfo.fields=gson.toJson(fieldNames);
        }
        else {
            ToastUtil.show(getActivity(), "请添加重点科研领域");
            return false;
        }
        if (TextUtils.isEmpty(descriptEdit.getText().toString().trim())){
            ToastUtil.show(getActivity(), "请填写研究机构简介");
            return false;
        }
        // Line breaks become <br> so the text is stored as HTML; fillForm turns it back with
        // Html.fromHtml.
        userInfo.descript=descriptEdit.getText().toString().replaceAll("\n", "<br>");
        if (TextUtils.isEmpty(contactEdit.getText().toString().trim())){
            ToastUtil.show(getActivity(), "请填写联系人");
            return false;
        }
        if (contactEdit.getText().toString().length() < 2 || contactEdit.getText().toString().length() > 8) {
            ToastUtil.show(getActivity(), "联系人为2-8字");
            return false;
        }
        userInfo.contactname=contactEdit.getText().toString();
        // The save fails when ValidatorUtils.isValidEmail rejects the trimmed email; no toast is
        // raised in this method.
        if (!ValidatorUtils.isValidEmail(emailEdit.getText().toString().trim())) {
            return false;
        }
        userInfo.email=emailEdit.getText().toString();
        // The telephone is copied without any check.
        userInfo.telephone=telephoneEdit.getText().toString();
        // Position is optional: empty text passes, any other text must be 2–10 characters.
        if (!TextUtils.isEmpty(positionEdit.getText().toString())){
            if (positionEdit.getText().toString().length() < 2 || positionEdit.getText().toString().length() > 10) {
                ToastUtil.show(getActivity(), "职务为2-10字");
                return false;
            }
        }
        userInfo.position=positionEdit.getText().toString();
        // Fails only when province, city and area are all empty; any one of them being set is
        // enough to pass.
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(area)) {
            ToastUtil.show(getActivity(), getString(R.string.please_select_address_tip));
            return false;
        }
        userInfo.province=province;
        userInfo.city=city;
        userInfo.area=area;
        userInfo.address=addressEdit.getText().toString();
        return true;
    }
    /**
     * Builds the region popup once and reuses it, loading the current selection into it before
     * each show.
     */
    private void showLocationPicker() {

        if (addressDialog == null) {

            addressDialog = new CityPickerPopup(getActivity());

            addressDialog.setOnAddressSelectedListener((selectedProvince, selectedCity, selectedArea) -> {

                // The fields take the picked values even in cases where the label below is left
                // unchanged.
                province = selectedProvince;
                city = selectedCity;
                area = selectedArea;

                // With no city the label reads "province area"; when province and area are both
                // set the label shows all three parts. If province or area is empty the label
                // keeps its old text.
                if (TextUtils.isEmpty(selectedCity) && !TextUtils.isEmpty(selectedProvince) && !TextUtils.isEmpty(selectedArea)) {
                    locationText.setText(selectedProvince + " " + selectedArea);
                } else if (!TextUtils.isEmpty(selectedProvince) && !TextUtils.isEmpty(selectedArea)) {
                    locationText.setText(selectedProvince + " " + selectedCity + " " + selectedArea);
                }
            });
        }

        // Preselects the current region so the popup opens on the user's previous choice.
        addressDialog.setAddress(province, city, area);
        addressDialog.showAtLocation(locationText, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }
    private void openMobileChange(){
        Intent subIntent = new Intent();
        subIntent.setClass(getActivity(), ChangeMobileActivity.class);
        // Request code 101 is the one onActivityResult matches to read back the new mobile number.
        startActivityForResult(subIntent, 101);
    }
    /**
     * Copies userInfo into the views, using empty text for missing values, and also seeds
     * fieldNames and the region fields so a save without edits keeps them; does nothing if
     * userInfo is null.
     */
    private void fillForm() {
        if (null != userInfo) {
            if (!TextUtils.isEmpty(userInfo.logo)){
                imageUploader.setImageUrl(userInfo.logo);
            }
            if (!TextUtils.isEmpty(userInfo.companyname)) {
                nameEdit.setText(userInfo.companyname);
            } else {
                nameEdit.setText("");
            }
            fieldNames.clear();
            // Tags are read from goodatfield entries, skipping null entries and empty words, and
            // each is added both to the list and as a chip.
            if (userInfo.goodatfield!=null && userInfo.goodatfield.size()>0){
                for (int i=0;i<userInfo.goodatfield.size();i++){
                    if (userInfo.goodatfield.get(i)!=null && !TextUtils.isEmpty(userInfo.goodatfield.get(i).word)){
                        fieldNames.add(userInfo.goodatfield.get(i).word);
                        addFieldView(userInfo.goodatfield.get(i).word);
                    }
                }
            }
            if (!TextUtils.isEmpty(userInfo.descript)) {
                descriptEdit.setText(Html.fromHtml(userInfo.descript));
            } else {
                descriptEdit.setText("");
            }
            if (!TextUtils.isEmpty(userInfo.contactname)) {
                contactEdit.setText(userInfo.contactname);
            } else {
                contactEdit.setText("");
            }
            if (!TextUtils.isEmpty(userInfo.contactmobile)) {
                mobileText.setText(userInfo.contactmobile);
            } else {
                mobileText.setText("");
            }
            if (!TextUtils.isEmpty(userInfo.email)) {
                emailEdit.setText(userInfo.email);
            } else {
                emailEdit.setText("");
            }
            if (!TextUtils.isEmpty(userInfo.telephone)) {
                telephoneEdit.setText(userInfo.telephone);
            } else {
                telephoneEdit.setText("");
            }
            if (!TextUtils.isEmpty(userInfo.position)) {
                positionEdit.setText(userInfo.position);
            } else {
                positionEdit.setText("");
            }
            // Joins the non-empty region parts with single spaces: province "A", no city, area "C"
            // gives "A C".
            String addressStr = "";
            if (!TextUtils.isEmpty(userInfo.province)) {
                addressStr = userInfo.province;
                province=addressStr;
            }
            if (!TextUtils.isEmpty(userInfo.city)) {
                if (!TextUtils.isEmpty(addressStr)) {
                    addressStr += " " + userInfo.city;
                } else {
                    addressStr = userInfo.city;
                }
                city=userInfo.city;
            }
            if (!TextUtils.isEmpty(userInfo.area)) {
                if (!TextUtils.isEmpty(addressStr)) {
                    addressStr += " " + userInfo.area;
                } else {
                    addressStr = userInfo.area;
                }
                area=userInfo.area;
            }

            if (!TextUtils.isEmpty(addressStr)) {
                locationText.setText(addressStr);
            } else {
                locationText.setText("");
            }
            if (!TextUtils.isEmpty(userInfo.address)) {
                addressEdit.setText(userInfo.address);
            } else {
                addressEdit.setText("");
            }
        }
    }
    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the base class is expected to attach rootView.
        rootView = inflater.inflate(R.layout.user_organization_info_layout, null, false);
        // The profile to edit is read from the arguments under this key; it may be absent, in
        // which case fillForm leaves the form blank.
        userInfo = (UserBaseInfo) getArguments().getSerializable("com.ky.keyiwang.object");

    }

    @Override
    protected void initView() {
        facePhotoLayout=(LinearLayout) rootView.findViewById(R.id.ll_facephoto);
        nameEdit=(EditText) rootView.findViewById(R.id.et_name);
        fieldEdit=(EditText) rootView.findViewById(R.id.et_field);
        // Tag add, mobile row, location row and save are all routed through onClick.
        rootView.findViewById(R.id.tv_add_field).setOnClickListener(this);
        fieldLayout=(WarpLinearLayout) rootView.findViewById(R.id.wll_field);
        positionEdit=(EditText) rootView.findViewById(R.id.et_post);
        mobileText=(TextView) rootView.findViewById(R.id.tv_mobile);
        rootView.findViewById(R.id.ll_mobile).setOnClickListener(this);
        telephoneEdit=(EditText) rootView.findViewById(R.id.et_telephone);
        emailEdit=(EditText) rootView.findViewById(R.id.et_email);
        rootView.findViewById(R.id.ll_location).setOnClickListener(this);
        locationText=(TextView) rootView.findViewById(R.id.tv_location);
        addressEdit=(EditText) rootView.findViewById(R.id.et_address);
        descriptEdit=(EditText) rootView.findViewById(R.id.et_descript);
        // The description field gets the touch handler that keeps its own scrolling from being
        // taken over by a parent.
        descriptEdit.setOnTouchListener(this);
        contactEdit=(EditText) rootView.findViewById(R.id.et_contact);
        rootView.findViewById(R.id.tv_save).setOnClickListener(this);
        imageUploader=new ImageUploadView(getActivity(),facePhotoLayout,true,1,1);
        imageUploader.setAddListener(new ImageAddListener() {
            @Override
            public void onAddClick() {
                // Opens the picker for one cropped image, with camera allowed; forResult(0)
                // returns through onActivityResult with request code 0.
                com.imnjh.imagepicker.SImagePicker pickerBuilder = com.imnjh.imagepicker.SImagePicker.from(UserOrganizationInfoFragment.this);
                pickerBuilder.pickText(R.string.common_confirm);
                pickerBuilder.pickMode(2);
                pickerBuilder.rowCount(0);
                pickerBuilder.showCamera(true);
                pickerBuilder.cropFilePath(CachePaths.getFacePhotoPath());
                pickerBuilder.forResult(0);
            }
        });

        //填充已有信息
        fillForm();
    }

    /**
     * Nothing is fetched here; the data comes from the arguments read in createView.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 is the image picker started in initView, 101 the mobile-change screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            final ArrayList<String> pathList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);

            if (pathList != null && pathList.size() > 0) {
                // Only the first selected path is uploaded, matching the single-logo form.
                File file = new File(pathList.get(0));
                // The loading indicator is cleared in each callback branch below.
                showLoading();
                ImageUploader.getInstance().upload(file, null, true, new UploadCallback() {
                    @Override
                    public void onFailure() {
                        cancelLoading();
                        ToastUtil.show(getActivity(), getString(R.string.qiniu_file_fail));
                    }

                    @Override
                    public void onSuccess(String url) {
                        // Setting the image URL is what lets validateForm pick up the new logo on
                        // the next save.
                        imageUploader.setImageUrl(url);
                        imageUploader.setUploadedUrl(url);
                        cancelLoading();
                    }

                    @Override
                    public void onSuccess(ArrayList<String> urls) {
                        cancelLoading();
                    }
                });
            }
        }else if (resultCode == Activity.RESULT_OK && requestCode == 101){
            if (data!=null){
                String mobile=data.getStringExtra("mobile");
                if (!TextUtils.isEmpty(mobile)){
                    // The new number goes into userInfo.mobile and is shown at once; an empty
                    // result changes nothing.
                    userInfo.mobile=mobile;
                    mobileText.setText(mobile);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement UserListener.
        this.listener = (UserListener) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_add_field:
                // The chip count caps tags at five; the text must then be 2–20 characters after
                // trimming.
                if (fieldLayout.getChildCount() < 5) {
                    if (TextUtils.isEmpty(fieldEdit.getText().toString().trim()) || fieldEdit.getText().toString().trim().length() < 2 || fieldEdit.getText().toString().trim().length() > 20) {
                        ToastUtil.show(getActivity(), "重点科研领域为2-20字");
                        return;
                    }
                    // The duplicate check is an exact, case-sensitive match on the trimmed text.
                    for (String name : fieldNames) {
                        if (fieldEdit.getText().toString().trim().equals(name)) {
                            ToastUtil.show(getActivity(), "不能添加相同的重点科研领域");
                            return;
                        }
                    }
                    fieldNames.add(fieldEdit.getText().toString().trim());
                    addFieldView(fieldEdit.getText().toString().trim());
                    // The input is cleared only after a tag is accepted, so rejected text stays
                    // for editing.
                    fieldEdit.setText("");
                } else {
                    ToastUtil.show(getActivity(), "最多只能添加5个重点科研领域");
                }
                break;
            case R.id.ll_mobile:
                openMobileChange();
                break;
            case R.id.ll_location:
                showLocationPicker();
                break;
            case R.id.tv_save:
                // The profile reaches the listener only when every check in validateForm passes.
                if (validateForm() && listener!=null) {
                    listener.onUserLoaded(userInfo);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_descript) {
            // While the description is touched, the parent may not intercept, so dragging scrolls
            // the text instead of the outer page; the block is lifted on ACTION_UP.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false lets the EditText still handle the event, so cursor placement and
        // scrolling keep working.
        return false;
    }
}
