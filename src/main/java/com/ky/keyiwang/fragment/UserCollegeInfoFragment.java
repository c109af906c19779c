/*
 * Lets a user edit a college profile: the layout is inflated and a UserBaseInfo is read from the
 * arguments, then the views are bound and filled from that object. On save each field is
 * validated, written back into the same object and passed to the host activity through
 * UserListener. Research-field tags live both in goodAtFields and as chips in fieldTagLayout, and
 * adding or deleting updates both. A logo comes back from the image picker under request code 0
 * and is uploaded before save reads its URL; a mobile change returns under request code 101.
 * initView relies on rootView and userInfo, which createView sets.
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
import com.imnjh.imagepicker.SImagePicker;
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
 * 个人信息（院校）
 *
 */
public class UserCollegeInfoFragment extends LazyBaseFragment implements View.OnClickListener, View.OnTouchListener {

    private LinearLayout logoContainer;
    private ImageUploadView imageUploader;
    private EditText nameEdit;
    private EditText fieldEdit;
    private WarpLinearLayout fieldTagLayout;
    private EditText postEdit;
    private TextView mobileText;
    private EditText telephoneEdit;
    private EditText emailEdit;
    private TextView locationText;
    private EditText addressEdit;
    private EditText descriptEdit;
    private EditText contactEdit;
    /**
     * Created on the first showLocationPicker call and reused afterwards, so its selection
     * listener is registered only once.
     */
    private CityPickerPopup addressPickerDialog;
    /**
     * Assigned in onAttach from the host activity; save notifies it only when it is non-null.
     */
    private UserListener callback;
    /**
     * The same instance is both the prefill source and the save target. validateInput writes into
     * it field by field, so a check that fails late can leave earlier fields already updated.
     */
    private UserBaseInfo userInfo;
    /**
     * Empty strings mean nothing is selected. fillForm or the picker sets them, and validateInput
     * needs at least one of the three to be non-empty.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    //重点科研领域
    private ArrayList<String> goodAtFields = new ArrayList<>();

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_college_info_layout, null, false);
        // A missing entry yields null, which fillForm treats as nothing to prefill; a value of
        // another type makes the cast throw.
        userInfo = (UserBaseInfo) getArguments().getSerializable("com.ky.keyiwang.object");
    }

    /**
     * Left empty: everything shown comes from the arguments, not from a load step.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        logoContainer = (LinearLayout) rootView.findViewById(R.id.ll_facephoto);
        nameEdit = (EditText) rootView.findViewById(R.id.et_name);
        fieldEdit = (EditText) rootView.findViewById(R.id.et_field);
        rootView.findViewById(R.id.tv_add_field).setOnClickListener(this);
        fieldTagLayout = (WarpLinearLayout) rootView.findViewById(R.id.wll_field);
        postEdit = (EditText) rootView.findViewById(R.id.et_post);
        mobileText = (TextView) rootView.findViewById(R.id.tv_mobile);
        rootView.findViewById(R.id.ll_mobile).setOnClickListener(this);
        telephoneEdit = (EditText) rootView.findViewById(R.id.et_telephone);
        emailEdit = (EditText) rootView.findViewById(R.id.et_email);
        rootView.findViewById(R.id.ll_location).setOnClickListener(this);
        locationText = (TextView) rootView.findViewById(R.id.tv_location);
        addressEdit = (EditText) rootView.findViewById(R.id.et_address);
        descriptEdit = (EditText) rootView.findViewById(R.id.et_descript);
        // Lets the multi-line description scroll inside its parent; see onTouch.
        descriptEdit.setOnTouchListener(this);
        contactEdit = (EditText) rootView.findViewById(R.id.et_contact);
        rootView.findViewById(R.id.tv_save).setOnClickListener(this);

        // The upload view places its image tile inside logoContainer.
        imageUploader = new ImageUploadView(getActivity(), logoContainer,
                true, 1, 1);
        // Tapping add opens the picker with camera and crop. Its forResult(0) code is the
        // requestCode 0 branch in onActivityResult, and the cropped file is written to the
        // face-photo cache path.
        imageUploader.setAddListener(() -> {
            SImagePicker qiYuPhotoPicker = SImagePicker.from(UserCollegeInfoFragment.this);
            qiYuPhotoPicker.pickText(R.string.common_confirm);
            qiYuPhotoPicker.pickMode(2);
            qiYuPhotoPicker.rowCount(0);
            qiYuPhotoPicker.showCamera(true);
            qiYuPhotoPicker.cropFilePath(CachePaths.getFacePhotoPath());
            qiYuPhotoPicker.forResult(0);
        });
        // Runs last because it writes into every view bound above.
        fillForm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_location:
                showLocationPicker();
                break;
            case R.id.ll_mobile:
                openChangeMobile();
                break;
            case R.id.tv_add_field:
                // The cap counts chips in the layout, which stay in step with goodAtFields, so a
                // sixth tag is refused.
                if (fieldTagLayout.getChildCount() < 5) {
                    // Length is checked on the trimmed text, so " ab " becomes "ab" and passes at
                    // 2 characters, while a single character is rejected. The break leaves the
                    // switch without adding anything.
                    if (TextUtils.isEmpty(fieldEdit.getText().toString().trim()) || fieldEdit.getText().toString().trim().length() < 2 || fieldEdit.getText().toString().trim().length() > 20) {
                        ToastUtil.show(getActivity(), "重点科研领域为2-20字");
                        break;
                    }
                    // The match is exact and case-sensitive on the trimmed text, and return leaves
                    // onClick at once.
                    for (int i = 0; i < goodAtFields.size(); i++) {
                        if (fieldEdit.getText().toString().trim().equals(goodAtFields.get(i))) {
                            ToastUtil.show(getActivity(), "不能添加相同的重点科研领域");
                            return;
                        }
                    }
                    // The list entry and the chip are added together so the count check above
                    // stays accurate.
                    goodAtFields.add(fieldEdit.getText().toString().trim());
                    addFieldTag(fieldEdit.getText().toString().trim(), goodAtFields.size() - 1);
                    fieldEdit.setText("");
                } else {
                    ToastUtil.show(getActivity(), "最多只能添加5个重点科研领域");
                }
                break;
            case R.id.tv_save:
                // The callback receives the same userInfo object that validation has just filled
                // in.
                if (validateInput()) {
                    if (callback != null)
                        callback.onUserLoaded(userInfo);
                }
                break;
        }
    }

    /**
     * Inflates one removable chip. Deleting it removes the first list entry equal to its text,
     * plus the chip view itself. Removing by value keeps working after earlier deletions have
     * shifted positions.
     */
    private void addFieldTag(final String text, final int index) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.industry_type_item_layout, null, false);
        TextView tv = (TextView) view.findViewById(R.id.tv_industry_type_name);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_delete);
        tv.setText(text);
        imageView.setOnClickListener(v -> {
            // Ignores taps that FastClickGuard reports as too quick.
            if (FastClickGuard.isFastClick())
                return;
            // 按内容删除，避免之前删除导致下标错位
            goodAtFields.remove(text);
            fieldTagLayout.removeView(view);
        });
        fieldTagLayout.addView(view);
    }

    /**
     * Checks run in this order: logo, name, fields, description, contact, email, position,
     * location. The first failure shows a message where one exists and returns false; true means
     * userInfo now holds every field.
     */
    private boolean validateInput() {
        // A newly uploaded URL replaces the logo; otherwise the logo loaded from the arguments
        // must already exist.
        if (!TextUtils.isEmpty(imageUploader.getUploadedUrl()))
            userInfo.logo = imageUploader.getUploadedUrl();
        if (TextUtils.isEmpty(userInfo.logo)) {
            ToastUtil.show(getActivity(), "请上传院校LOGO");
            return false;
        }
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtil.show(getActivity(), "请填写院校名称");
            return false;
        } else if (nameEdit.getText().toString().length() < 4 || nameEdit.getText().toString().length() > 30) {
            ToastUtil.show(getActivity(), "企业名称为4-30字");
            return false;
        }
        userInfo.companyname = (nameEdit.getText().toString());

        if (goodAtFields != null && goodAtFields.size() > 0) {
            Gson gson = new Gson();
            // Stored as a JSON array string, e.g. the list [AI, Optics] becomes ["AI","Optics"].
            userInfo.fields = gson.toJson(goodAtFields);
        } else {
            ToastUtil.show(getActivity(), "请添加重点科研领域");
            return false;
        }

        if (TextUtils.isEmpty(descriptEdit.getText().toString().trim())) {
            ToastUtil.show(getActivity(), "请填写院校简介");
            return false;
        }
        // Line breaks are stored as <br>; fillForm turns them back through Html.fromHtml.
        userInfo.descript = descriptEdit.getText().toString().replaceAll("\n", "<br>");

        if (TextUtils.isEmpty(contactEdit.getText().toString().trim())) {
            ToastUtil.show(getActivity(), "请填写联系人");
            return false;
        } else if (contactEdit.getText().toString().length() < 2 || contactEdit.getText().toString().length() > 8) {
            ToastUtil.show(getActivity(), "联系人为2-8字");
            return false;
        }
        userInfo.contactname = (contactEdit.getText().toString());

        // The email must pass isValidEmail on its trimmed text, but the untrimmed text is what
        // gets stored.
        if (!ValidatorUtils.isValidEmail(emailEdit.getText().toString().trim()))
            return false;
        userInfo.email = (emailEdit.getText().toString());
        // Telephone is optional and stored as typed, empty included.
        userInfo.telephone = (telephoneEdit.getText().toString());
        // Position is optional. When empty, the existing userInfo.position is kept; when present,
        // it must be 2-10 characters.
        if (!TextUtils.isEmpty(postEdit.getText().toString())) {
            if (postEdit.getText().toString().length() < 2 || postEdit.getText().toString().length() > 10) {
                ToastUtil.show(getActivity(), "职务为2-10字");
                return false;
            }
            userInfo.position = (postEdit.getText().toString());
        }
        // One non-empty part of the location is enough. The street address is optional and is
        // saved only on this branch.
        if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city) || !TextUtils.isEmpty(area)) {
            userInfo.province = province;
            userInfo.city = city;
            userInfo.area = area;
            userInfo.address = (addressEdit.getText().toString());
        } else {
            ToastUtil.show(getActivity(), getString(R.string.please_select_address_tip));
            return false;
        }
        return true;
    }

    private void showLocationPicker() {
        if (addressPickerDialog == null) {
            addressPickerDialog = new CityPickerPopup(getActivity());
            addressPickerDialog.setOnAddressSelectedListener((province, city, area) -> {
                UserCollegeInfoFragment.this.province = province;
                UserCollegeInfoFragment.this.city = city;
                UserCollegeInfoFragment.this.area = area;

                // Example: ("Beijing", "", "Haidian") shows "Beijing Haidian". When area is empty
                // the label is not updated, though the values are still stored.
                if (TextUtils.isEmpty(city) && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(area))
                    locationText.setText(province + " " + area);
                else if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(area))
                    locationText.setText(province + " " + city + " " + area);
            });
        }
        // Preselects the current choice each time before showing the popup anchored on
        // locationText.
        addressPickerDialog.setAddress(province, city, area);
        addressPickerDialog.showAtLocation(locationText, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    private void openChangeMobile() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChangeMobileActivity.class);
        // Code 101 routes the result to the mobile branch of onActivityResult.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected path is uploaded.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            ArrayList<String> mData = data
                    .getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            boolean isOriginal = data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
            if (null != mData && mData.size() > 0) {
                final File file = new File(mData.get(0));

                // Each of the three callbacks cancels this loading state.
                showLoading();

                ImageUploader.getInstance().upload(file, null, true, new UploadCallback() {

                    @Override
                    public void onSuccess(String key) {
                        // The returned key is both shown in the tile and kept as the URL that
                        // validateInput reads.
                        imageUploader.setImageUrl(key);
                        imageUploader.setUploadedUrl(key);
                        cancelLoading();
                    }

                    @Override
                    public void onSuccess(ArrayList<String> urls) {
                        cancelLoading();
                    }

                    @Override
                    public void onFailure() {
                        cancelLoading();
                        ToastUtil.show(getActivity(), getString(R.string.qiniu_file_fail));
                    }
                });

            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // Only a non-empty mobile updates both the label and userInfo.mobile.
            if (data != null) {
                String mobile = data.getStringExtra("mobile");
                if (!TextUtils.isEmpty(mobile)) {
                    userInfo.mobile = mobile;
                    mobileText.setText(mobile);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement UserListener.
        callback = (UserListener) activity;
    }

    /**
     * Copies userInfo into the views and clears any view whose value is missing. It also seeds
     * goodAtFields and province/city/area, so saving without reopening the picker keeps the stored
     * location.
     */
    private void fillForm() {
        if (userInfo == null)
            return;
        if (!TextUtils.isEmpty(userInfo.logo))
            imageUploader.setImageUrl(userInfo.logo);
        if (!TextUtils.isEmpty(userInfo.companyname))
            nameEdit.setText(userInfo.companyname);
        else
            nameEdit.setText("");
        // The list is cleared before reseeding so entries are not duplicated.
        goodAtFields.clear();
        if (userInfo.goodatfield != null && userInfo.goodatfield.size() > 0) {
            for (int i = 0; i < userInfo.goodatfield.size(); i++) {
                // Null entries and entries with empty words get neither a list entry nor a chip.
                if (userInfo.goodatfield.get(i) == null || TextUtils.isEmpty(userInfo.goodatfield.get(i).word))
                    continue;
                goodAtFields.add(userInfo.goodatfield.get(i).word);
                addFieldTag(userInfo.goodatfield.get(i).word, i);
            }
        }
        if (!TextUtils.isEmpty(userInfo.descript))
            descriptEdit.setText(Html.fromHtml(userInfo.descript));
        else
            descriptEdit.setText("");
        if (!TextUtils.isEmpty(userInfo.contactname))
            contactEdit.setText(userInfo.contactname);
        else
            contactEdit.setText("");
        // The mobile label is filled from contactmobile.
        if (!TextUtils.isEmpty(userInfo.contactmobile))
            mobileText.setText(userInfo.contactmobile);
        else
            mobileText.setText("");
        if (!TextUtils.isEmpty(userInfo.email))
            emailEdit.setText(userInfo.email);
        else
            emailEdit.setText("");
        if (!TextUtils.isEmpty(userInfo.telephone))
            telephoneEdit.setText(userInfo.telephone);
        else
            telephoneEdit.setText("");
        if (!TextUtils.isEmpty(userInfo.position))
            postEdit.setText(userInfo.position);
        else
            postEdit.setText("");
        // Non-empty parts are joined with single spaces, e.g. province "Hubei", empty city, area
        // "Hongshan" gives "Hubei Hongshan".
        String location = "";
        if (!TextUtils.isEmpty(userInfo.province)) {
            location = userInfo.province;
            province = userInfo.province;
        }
        if (!TextUtils.isEmpty(userInfo.city)) {
            if (!TextUtils.isEmpty(location))
                location += " " + userInfo.city;
            else
                location = userInfo.city;
            city = userInfo.city;
        }
        if (!TextUtils.isEmpty(userInfo.area)) {
            if (!TextUtils.isEmpty(location))
                location += " " + userInfo.area;
            else
                location = userInfo.area;
            area = userInfo.area;
        }
        if (!TextUtils.isEmpty(location))
            locationText.setText(location);
        else
            locationText.setText("");
        if (!TextUtils.isEmpty(userInfo.address))
            addressEdit.setText(userInfo.address);
        else
            addressEdit.setText("");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() == R.id.et_descript) {
            // While a finger is down on the description, the parent is told not to take the
            // gesture, so the text can scroll itself.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Masking removes pointer-index bits so ACTION_UP matches in multi-touch events too.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returning false leaves the EditText to handle the touch as usual.
        return false;
    }
}
