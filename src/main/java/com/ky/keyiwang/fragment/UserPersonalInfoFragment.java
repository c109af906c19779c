/*
 * A profile-editing screen: it shows a user's base profile, received as a serialized UserBaseInfo
 * argument, and writes edits back into that same object. initView binds the widgets, sets up the
 * avatar uploader, builds the four-level industry picker once, then calls fillForm to copy the
 * profile into the widgets and into the fragment's own province/city/area and industry fields.
 * Pickers and activity results (request code 0 for the image picker, 101 for the mobile change)
 * update those fields and widgets. Save runs validateForm, which checks inputs in order and, on
 * success, hands the updated object to the host activity's UserListener.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.imnjh.imagepicker.SImagePicker;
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
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.keyiwang.view.selector.AddressBean;
import com.ky.keyiwang.view.selector.AreaPickerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class UserPersonalInfoFragment extends LazyBaseFragment implements View.OnClickListener, View.OnTouchListener {

    private LinearLayout facePhotoLayout;
    private EditText nameEdit;
    private TextView industryText;
    private EditText positionEdit;
    private TextView mobileText;
    private EditText telephoneEdit;
    private EditText emailEdit;
    private EditText unitEdit;
    private TextView locationText;
    private EditText addressEdit;
    private EditText descriptEdit;

    private ImageUploadView facePhotoUploader;
    private UserBaseInfo userInfo;
    private UserListener callback;

    /**
     * Current location selection, empty until fillForm or the address popup sets it; validateForm
     * copies all three into userInfo.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    /**
     * Values of the four industry levels, top to leaf; saving needs all four non-empty.
     */
    private String industry1 = "";
    private String industry2 = "";
    private String industry3 = "";
    private String industry4 = "";
    /**
     * Parsed industry tree; the picker's position indexes walk it level by level.
     */
    private List<AddressBean> addressList;

    private CityPickerPopup addressDialog;
    private AreaPickerView areaPicker;
    /**
     * Last positions returned by the industry picker, one index per level; null until the first
     * pick.
     */
    private int[] selectedPositions;

    /**
     * Reads the asset industry.json line by line and joins the lines without separators. On an
     * IOException it prints the trace and returns whatever was read, possibly an empty string. The
     * reader is closed in finally whether or not reading failed.
     */
    public static String loadIndustryJson(Context context) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager am = context.getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    am.open("industry.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_personal_info_layout, null, false);
        // userInfo is the object edited in place and returned on save, not a copy made here.
        userInfo = (UserBaseInfo) getArguments().getSerializable("com.ky.keyiwang.object");
    }

    @Override
    protected void initView() {
        facePhotoLayout = (LinearLayout) rootView.findViewById(R.id.ll_facephoto);
        nameEdit = (EditText) rootView.findViewById(R.id.et_name);
        rootView.findViewById(R.id.ll_industry).setOnClickListener(this);
        industryText = (TextView) rootView.findViewById(R.id.tv_industry);
        positionEdit = (EditText) rootView.findViewById(R.id.et_post);
        mobileText = (TextView) rootView.findViewById(R.id.tv_mobile);
        rootView.findViewById(R.id.ll_mobile).setOnClickListener(this);
        telephoneEdit = (EditText) rootView.findViewById(R.id.et_telephone);
        emailEdit = (EditText) rootView.findViewById(R.id.et_email);
        unitEdit = (EditText) rootView.findViewById(R.id.et_unit);
        rootView.findViewById(R.id.ll_location).setOnClickListener(this);
        locationText = (TextView) rootView.findViewById(R.id.tv_location);
        addressEdit = (EditText) rootView.findViewById(R.id.et_address);
        descriptEdit = (EditText) rootView.findViewById(R.id.et_descript);
        descriptEdit.setOnTouchListener(this);
        rootView.findViewById(R.id.tv_save).setOnClickListener(this);

        // The avatar preview and add button live inside facePhotoLayout; tapping add opens the
        // image picker below.
        facePhotoUploader = new ImageUploadView(getActivity(), facePhotoLayout, true, 1, 1);
        facePhotoUploader.setAddListener(new ImageAddListener() {
            @Override
            public void onAddClick() {
                // The picker returns to this fragment with request code 0, which onActivityResult
                // handles, and writes the cropped image to the face photo cache path.
                SImagePicker imagePicker = SImagePicker.from(UserPersonalInfoFragment.this);
                imagePicker.pickText(R.string.common_confirm);
                imagePicker.pickMode(2);
                imagePicker.rowCount(0);
                imagePicker.showCamera(true);
                imagePicker.cropFilePath(CachePaths.getFacePhotoPath());
                imagePicker.forResult(0);
            }
        });

        // The industry tree is parsed and the picker is built only once per fragment instance, so
        // running initView again keeps the picker and its last selection.
        if (areaPicker == null) {
            Gson gson = new Gson();
            addressList = gson.fromJson(loadIndustryJson(getActivity()), new TypeToken<List<AddressBean>>() {
            }.getType());
            areaPicker = new AreaPickerView(getActivity(), R.style.my_dialog_styles, addressList, "所属行业");
            areaPicker.setAreaPickerViewCallback(new AreaPickerView.AreaPickerViewCallback() {
                @Override
                public void getPosition(int[] position) {
                    // position holds one index per level, so {2,0,1,3} sets industry1 to the value
                    // of top-level item 2, industry2 to that item's child 0, and so on, and the
                    // label shown is that of the fourth-level item.
                    selectedPositions = position;
                    industry1 = addressList.get(position[0]).getValue();
                    industry2 = addressList.get(position[0]).getChildren().get(position[1]).getValue();
                    industry3 = addressList.get(position[0]).getChildren().get(position[1]).getChildren().get(position[2]).getValue();
                    industry4 = addressList.get(position[0]).getChildren().get(position[1]).getChildren().get(position[2]).getChildren().get(position[3]).getValue();
                    industryText.setText(addressList.get(position[0]).getChildren().get(position[1]).getChildren().get(position[2]).getChildren().get(position[3]).getLabel());
                }
            });
            // Preselects the picker from the profile's stored industry values.
            areaPicker.setSelectPos(userInfo.industry1, userInfo.industry2, userInfo.industry3, userInfo.industry4);
        }
        // Runs after the picker exists because fillForm asks it for the industry label.
        fillForm();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected path is uploaded; an empty or missing list does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            ArrayList<String> selectList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
            if (selectList != null && selectList.size() > 0) {
                File imageFile = new File(selectList.get(0));
                // Every upload callback cancels this loading indicator.
                showLoading();
                // 上传选中的头像图片
                ImageUploader.getInstance().upload(imageFile, null, true, new UploadCallback() {
                    @Override
                    public void onFailure() {
                        cancelLoading();
                        ToastUtil.show(getActivity(), getString(R.string.qiniu_file_fail));
                    }

                    @Override
                    public void onSuccess(String cloudUrl) {
                        // The display URL and the uploaded URL both take the cloud URL, and
                        // validateForm reads the display URL back on save.
                        facePhotoUploader.setImageUrl(cloudUrl);
                        facePhotoUploader.setUploadedUrl(cloudUrl);
                        cancelLoading();
                    }

                    @Override
                    public void onSuccess(ArrayList<String> cloudUrls) {
                        cancelLoading();
                    }
                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            if (data != null) {
                String mobileNumber = data.getStringExtra("mobile");
                if (!TextUtils.isEmpty(mobileNumber)) {
                    userInfo.mobile = mobileNumber;
                    mobileText.setText(mobileNumber);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement UserListener, or this cast throws ClassCastException.
        callback = (UserListener) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_location:
                showAddressPicker();
                break;
            case R.id.tv_save:
                // The listener receives the same userInfo object validateForm mutated; fields
                // passing checks before a failing one are already written even when it returns
                // false.
                if (validateForm()) {
                    if (callback != null) {
                        callback.onUserLoaded(userInfo);
                    }
                }
                break;
            case R.id.ll_industry:
                showIndustryPicker();
                break;
            case R.id.ll_mobile:
                startChangeMobile();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While a finger is on the description field the parent is told not to intercept, so the
        // multi-line field can scroll inside a scrolling parent; ACTION_UP hands interception
        // back. Returning false lets the EditText still process the event.
        if (view.getId() == R.id.et_descript) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }

    /**
     * Checks run in form order and the first failure stops with a toast (or silently after the
     * email check); each passing field is copied into userInfo as it goes.
     */
    private boolean validateForm() {
        // The avatar is only overwritten when the uploader has a URL, so an existing photo
        // survives otherwise.
        if (!TextUtils.isEmpty(facePhotoUploader.getImageUrl())) {
            userInfo.facephoto = facePhotoUploader.getImageUrl();
        }
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtil.show(getActivity(), "请输入姓名");
            return false;
        }
        // Length counts the untrimmed text: a 2-character name passes, 9 characters fail, and
        // surrounding spaces count toward the limit.
        if (nameEdit.getText().toString().length() < 2 || nameEdit.getText().toString().length() > 8) {
            ToastUtil.show(getActivity(), "姓名为2-8字");
            return false;
        }
        userInfo.truename = nameEdit.getText().toString();
        if (TextUtils.isEmpty(industry1) || TextUtils.isEmpty(industry2) || TextUtils.isEmpty(industry3) || TextUtils.isEmpty(industry4)) {
            ToastUtil.show(getActivity(), "请选择所属行业");
            return false;
        }
        userInfo.industry1 = industry1;
        userInfo.industry2 = industry2;
        userInfo.industry3 = industry3;
        userInfo.industry4 = industry4;

        //判断职务
        if (!TextUtils.isEmpty(positionEdit.getText().toString())) {
            if (positionEdit.getText().toString().length() < 2 || positionEdit.getText().toString().length() > 10) {
                ToastUtil.show(getActivity(), "职务为2-10字");
                return false;
            }
            userInfo.position = positionEdit.getText().toString();
        }

        // Telephone is stored as typed with no check.
        userInfo.telephone = telephoneEdit.getText().toString();

        //判断邮箱
        if (!ValidatorUtils.isValidEmail(emailEdit.getText().toString().trim())) {
            return false;
        }
        userInfo.email = emailEdit.getText().toString();

        if (TextUtils.isEmpty(unitEdit.getText().toString().trim())) {
            ToastUtil.show(getActivity(), "请输入所在单位");
            return false;
        }
        // Same untrimmed length rule as the name, with a range of 4 to 30 characters.
        if (unitEdit.getText().toString().length() < 4 || unitEdit.getText().toString().length() > 30) {
            ToastUtil.show(getActivity(), "所在单位为4-30字");
            return false;
        }
        userInfo.companyname = unitEdit.getText().toString();

        //判断地址
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(area)) {
            ToastUtil.show(getActivity(), getString(R.string.please_select_address_tip));
            return false;
        }
        userInfo.province = province;
        userInfo.city = city;
        userInfo.area = area;
        userInfo.address = addressEdit.getText().toString();
        // Newlines become <br> because fillForm reads descript back through Html.fromHtml, which
        // turns <br> into line breaks again.
        userInfo.descript = descriptEdit.getText().toString().replaceAll("\n", "<br>");
        return true;
    }

    /**
     * The popup is created once and reused; each opening preloads the current province/city/area.
     */
    private void showAddressPicker() {
        if (addressDialog == null) {
            addressDialog = new CityPickerPopup(getActivity());
            addressDialog.setOnAddressSelectedListener(new CityPickerPopup.OnAddressSelectedListener() {
                @Override
                public void onAddressSelected(String newProvince, String newCity, String newArea) {

                    province = newProvince;
                    city = newCity;
                    area = newArea;
                    // With no city the label reads "province area"; if province or area is empty
                    // the label is left unchanged even though the fields were updated above.
                    if (TextUtils.isEmpty(newCity) && !TextUtils.isEmpty(newProvince) && !TextUtils.isEmpty(newArea)) {
                        locationText.setText(newProvince + " " + newArea);
                    } else if (!TextUtils.isEmpty(newProvince) && !TextUtils.isEmpty(newArea)) {
                        locationText.setText(newProvince + " " + newCity + " " + newArea);
                    }
                }
            });
        }
        addressDialog.setAddress(province, city, area);
        addressDialog.showAtLocation(locationText, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    private void showIndustryPicker() {
        // Reopens the picker at the last picked positions, passing null before the first pick.
        areaPicker.setSelect(selectedPositions);
        areaPicker.show();
    }

    private void startChangeMobile() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChangeMobileActivity.class);
        // Request code 101 is what onActivityResult matches for the mobile result.
        startActivityForResult(intent, 101);
    }

    /**
     * Each widget is either set from userInfo or cleared, so calling this again discards unsaved
     * edits; a null userInfo leaves the widgets untouched.
     */
    private void fillForm() {
        if (userInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(userInfo.facephoto)) {
            facePhotoUploader.setImageUrl(userInfo.facephoto);
        }
        if (!TextUtils.isEmpty(userInfo.truename)) {
            nameEdit.setText(userInfo.truename);
        } else {
            nameEdit.setText("");
        }
        // Industry fields are seeded only when the leaf level is present; the label is looked up
        // from the picker's tree using the four values.
        if (!TextUtils.isEmpty(userInfo.industry4)) {
            industry1 = userInfo.industry1;
            industry2 = userInfo.industry2;
            industry3 = userInfo.industry3;
            industry4 = userInfo.industry4;
            industryText.setText(areaPicker.getLable(industry1, industry2, industry3, industry4));
        } else {
            industryText.setText("");
        }
        if (!TextUtils.isEmpty(userInfo.position)) {
            positionEdit.setText(userInfo.position);
        } else {
            positionEdit.setText("");
        }
        if (!TextUtils.isEmpty(userInfo.mobile)) {
            mobileText.setText(userInfo.mobile);
        } else {
            mobileText.setText("");
        }
        if (!TextUtils.isEmpty(userInfo.telephone)) {
            telephoneEdit.setText(userInfo.telephone);
        } else {
            telephoneEdit.setText("");
        }
        if (!TextUtils.isEmpty(userInfo.email)) {
            emailEdit.setText(userInfo.email);
        } else {
            emailEdit.setText("");
        }
        if (!TextUtils.isEmpty(userInfo.companyname)) {
            unitEdit.setText(userInfo.companyname);
        } else {
            unitEdit.setText("");
        }
        // Joins the non-empty parts with single spaces, so province "A", no city and area "C"
        // gives "A C"; only non-empty parts seed the province/city/area fields.
        String areaStr = "";
        if (!TextUtils.isEmpty(userInfo.province)) {
            areaStr = userInfo.province;
            province = areaStr;
        }
        if (!TextUtils.isEmpty(userInfo.city)) {
            if (!TextUtils.isEmpty(areaStr)) {
                areaStr = areaStr + " " + userInfo.city;
            } else {
                areaStr = userInfo.city;
            }
            city = userInfo.city;
        }
        if (!TextUtils.isEmpty(userInfo.area)) {
            if (!TextUtils.isEmpty(areaStr)) {
                areaStr = areaStr + " " + userInfo.area;
            } else {
                areaStr = userInfo.area;
            }
            area = userInfo.area;
        }
        if (!TextUtils.isEmpty(areaStr)) {
            locationText.setText(areaStr);
        } else {
            locationText.setText("");
        }
        if (!TextUtils.isEmpty(userInfo.address)) {
            addressEdit.setText(userInfo.address);
        } else {
            addressEdit.setText("");
        }
        if (!TextUtils.isEmpty(userInfo.descript)) {
            // Parsed as HTML to reverse the newline-to-<br> conversion made on save.
            descriptEdit.setText(Html.fromHtml(userInfo.descript));
        } else {
            descriptEdit.setText("");
        }
    }
}
