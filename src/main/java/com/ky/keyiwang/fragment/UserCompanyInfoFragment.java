/*
 * Lets the user edit a company profile held in a UserBaseInfo object passed in the fragment
 * arguments. createView reads that object, and initView binds the widgets and builds the industry
 * picker from a JSON asset before fillForm copies the object's fields into the form. The industry
 * and location pickers write their choices into fields of this fragment, and validateForm later
 * reads them. The logo comes back through onActivityResult with request code 0 and is uploaded; a
 * changed mobile number comes back with request code 101. Save runs validateForm, which writes the
 * form back into the same object and, only when every check passes, hands it to the host
 * activity's UserListener.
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

public class UserCompanyInfoFragment extends LazyBaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * The object taken from the arguments. fillForm reads it and validateForm writes into it in
     * place, so the listener receives this same instance.
     */
    private UserBaseInfo userInfo;

    private LinearLayout facePhotoLayout;
    private ImageUploadView imageSelector;

    private EditText nameEdit;

    private TextView industryText;
    /**
     * The four per-level indexes of the last industry chosen in the picker. It stays null until
     * the picker callback first fires, and showIndustryPicker passes it back so the picker reopens
     * at that choice.
     */
    private int[] selectedPos;
    private AreaPickerView areaPicker;

    /**
     * Industry codes for the four tree levels, taken from each level's value and not its label.
     * They stay empty until fillForm restores them or the picker sets them.
     */
    private String industry1 = "";
    private String industry2 = "";
    private String industry3 = "";
    private String industry4 = "";

    private EditText postEdit;
    private TextView mobileText;
    private EditText telephoneEdit;
    private EditText emailEdit;
    private TextView locationText;
    private EditText addressEdit;
    private EditText descriptEdit;
    private EditText contactEdit;
    /**
     * The tree parsed from industry.json, with four nested levels reached through getChildren. The
     * picker callback indexes into it with the positions it receives.
     */
    private List<AddressBean> addressList;

    private CityPickerPopup addressDialog;
    /**
     * The location parts from fillForm or the popup callback. validateForm rejects the form only
     * when all three are empty.
     */
    private String province = "";
    private String city = "";
    private String area = "";

    private UserListener listener;

    /**
     * Reads the whole asset and joins its lines with no separator, which a JSON parser accepts. On
     * an IOException it prints the trace and returns whatever was read before the error, possibly
     * an empty string. The reader is closed in finally whether or not reading failed.
     */
    public static String readIndustryJson(Context ctx) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = ctx.getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("industry.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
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
        return stringBuilder.toString();
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure with a toast. Each passing
     * step already copies its value into userInfo, so a failure part way leaves the earlier fields
     * updated. For example, a valid logo with the name "abc" (3 chars) fails at the length check,
     * and userInfo.logo has already been set.
     */
    private boolean validateForm() {
        // A freshly uploaded URL replaces the stored logo. If nothing was uploaded, the existing
        // logo is kept, so an unchanged logo still passes.
        if (!TextUtils.isEmpty(imageSelector.getImageUrl())) {
            userInfo.logo = imageSelector.getImageUrl();
        }
        if (TextUtils.isEmpty(userInfo.logo)) {
            ToastUtil.show(getActivity(), "请上传企业LOGO");
            return false;
        }

        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtil.show(getActivity(), "请填写企业名称");
            return false;
        }
        // Emptiness is judged on the trimmed text but length on the raw text. For example, "  ab "
        // is not empty and has length 5, so it passes.
        if (nameEdit.getText().toString().length() < 4 || nameEdit.getText().toString().length() > 30) {
            ToastUtil.show(getActivity(), "企业名称为4-30字");
            return false;
        }
        userInfo.companyname = nameEdit.getText().toString();

        // The industry is required and copied only when userasunit is 200. For any other value the
        // stored industry codes are left as they were.
        if (userInfo.userasunit == 200) {
            if (TextUtils.isEmpty(industry1) || TextUtils.isEmpty(industry2)
                    || TextUtils.isEmpty(industry3) || TextUtils.isEmpty(industry4)) {
                ToastUtil.show(getActivity(), "请选择所属行业");
                return false;
            }
            userInfo.industry1 = industry1;
            userInfo.industry2 = industry2;
            userInfo.industry3 = industry3;
            userInfo.industry4 = industry4;
        }

        if (TextUtils.isEmpty(descriptEdit.getText().toString().trim())) {
            ToastUtil.show(getActivity(), "请填写企业简介");
            return false;
        }
        // Newlines become <br> so that fillForm's Html.fromHtml turns them back into line breaks
        // when the form is shown again.
        userInfo.descript = descriptEdit.getText().toString().replaceAll("\n", "<br>");

        if (TextUtils.isEmpty(contactEdit.getText().toString().trim())) {
            ToastUtil.show(getActivity(), "请填写联系人");
            return false;
        }
        if (contactEdit.getText().toString().length() < 2 || contactEdit.getText().toString().length() > 8) {
            ToastUtil.show(getActivity(), "联系人为2-8字");
            return false;
        }
        userInfo.contactname = contactEdit.getText().toString();

        // Returns false with no toast from this method. The address is checked trimmed but stored
        // as typed.
        if (!ValidatorUtils.isValidEmail(emailEdit.getText().toString().trim())) {
            return false;
        }
        userInfo.email = emailEdit.getText().toString();
        // The telephone is optional and is stored as typed, empty or not.
        userInfo.telephone = telephoneEdit.getText().toString();

        // The position is optional. When the field is empty, the previous userInfo.position is
        // kept rather than cleared.
        if (!TextUtils.isEmpty(postEdit.getText().toString())) {
            if (postEdit.getText().toString().length() < 2 || postEdit.getText().toString().length() > 10) {
                ToastUtil.show(getActivity(), "职务为2-10字");
                return false;
            }
            userInfo.position = postEdit.getText().toString();
        }

        // Passes when any one of the three parts is set, for example a province with no city or
        // area.
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(area)) {
            ToastUtil.show(getActivity(), getString(R.string.please_select_address_tip));
            return false;
        }

        userInfo.province = province;
        userInfo.city = city;
        userInfo.area = area;
        userInfo.address = addressEdit.getText().toString();
        return true;
    }

    /**
     * The popup is built once and reused. Each show first loads the current province, city and
     * area so it opens at the existing choice.
     */
    private void showAddressPicker() {
        if (addressDialog == null) {
            addressDialog = new CityPickerPopup(getActivity());
            addressDialog.setOnAddressSelectedListener(new CityPickerPopup.OnAddressSelectedListener() {
                @Override
                public void onAddressSelected(String province1, String city1, String area1) {
                    // The fields are overwritten on every selection, even when the branches below
                    // leave the label unchanged.
                    province = province1;
                    city = city1;
                    area = area1;

                    // With no city, the label is "province area". It is updated only when both
                    // province and area are non-empty.
                    if (TextUtils.isEmpty(city1) && !TextUtils.isEmpty(province1) && !TextUtils.isEmpty(area1)) {
                        locationText.setText(province1 + " " + area1);
                    } else if (!TextUtils.isEmpty(province1) && !TextUtils.isEmpty(area1)) {
                        locationText.setText(province1 + " " + city1 + " " + area1);
                    }
                }
            });
        }
        addressDialog.setAddress(province, city, area);
        addressDialog.showAtLocation(locationText, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    private void showIndustryPicker() {
        // Before any pick in this view, selectedPos is null.
        areaPicker.setSelect(selectedPos);
        areaPicker.show();
    }

    private void openChangeMobile() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChangeMobileActivity.class);
        // Request code 101 is matched in onActivityResult to read back the new mobile number.
        startActivityForResult(intent, 101);
    }

    /**
     * Does nothing when userInfo is null. Each widget is either set from its stored value or
     * cleared. It also seeds the industry and location fields, so saving without opening a picker
     * still passes validation.
     */
    private void fillForm() {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.logo)) {
                imageSelector.setImageUrl(userInfo.logo);
            }
            if (!TextUtils.isEmpty(userInfo.companyname)) {
                nameEdit.setText(userInfo.companyname);
            } else {
                nameEdit.setText("");
            }

            // All four codes are restored only when industry4 is present. The label comes from
            // areaPicker, so this must run after initView has created the picker.
            if (!TextUtils.isEmpty(userInfo.industry4)) {
                industry1 = userInfo.industry1;
                industry2 = userInfo.industry2;
                industry3 = userInfo.industry3;
                industry4 = userInfo.industry4;
                industryText.setText(areaPicker.getLable(userInfo.industry1, userInfo.industry2, userInfo.industry3, userInfo.industry4));
            } else {
                industryText.setText("");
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
                postEdit.setText(userInfo.position);
            } else {
                postEdit.setText("");
            }
            // Joins the non-empty parts with single spaces. For example, province "A", empty city
            // and area "C" give "A C", while province and area are still stored in their fields.
            String address = "";
            if (!TextUtils.isEmpty(userInfo.province)) {
                province = address = userInfo.province;
            }
            if (!TextUtils.isEmpty(userInfo.city)) {
                if (!TextUtils.isEmpty(address)) {
                    address = address + " " + userInfo.city;
                } else {
                    address = userInfo.city;
                }
                city = userInfo.city;
            }
            if (!TextUtils.isEmpty(userInfo.area)) {
                if (!TextUtils.isEmpty(address)) {
                    address = address + " " + userInfo.area;
                } else {
                    address = userInfo.area;
                }
                area = userInfo.area;
            }
            if (!TextUtils.isEmpty(address)) {
                locationText.setText(address);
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
    protected void createView(LayoutInflater Inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout is not attached here.
        rootView = Inflater.inflate(R.layout.user_company_info_layout, null, false);
        // initView dereferences userInfo (userasunit and the industry codes), so this argument
        // must be present.
        userInfo = (UserBaseInfo) getArguments().getSerializable("com.ky.keyiwang.object");
    }

    @Override
    protected void initView() {
        facePhotoLayout = rootView.findViewById(R.id.ll_facephoto);
        nameEdit = rootView.findViewById(R.id.et_name);
        rootView.findViewById(R.id.ll_industry).setOnClickListener(this);
        industryText = rootView.findViewById(R.id.tv_industry);

        postEdit = rootView.findViewById(R.id.et_post);
        mobileText = rootView.findViewById(R.id.tv_mobile);
        rootView.findViewById(R.id.ll_mobile).setOnClickListener(this);
        telephoneEdit = rootView.findViewById(R.id.et_telephone);
        emailEdit = rootView.findViewById(R.id.et_email);
        rootView.findViewById(R.id.ll_location).setOnClickListener(this);
        locationText = rootView.findViewById(R.id.tv_location);
        addressEdit = rootView.findViewById(R.id.et_address);
        descriptEdit = rootView.findViewById(R.id.et_descript);
        descriptEdit.setOnTouchListener(this);
        contactEdit = rootView.findViewById(R.id.et_contact);
        rootView.findViewById(R.id.tv_save).setOnClickListener(this);
        imageSelector = new ImageUploadView(getActivity(), facePhotoLayout, true, 1, 1);
        imageSelector.setAddListener(new ImageAddListener() {
            @Override
            public void onAddClick() {
                // the picked image comes back in onActivityResult with request code 0
                com.imnjh.imagepicker.SImagePicker picker = com.imnjh.imagepicker.SImagePicker.from(UserCompanyInfoFragment.this);
                picker.pickText(R.string.common_confirm);
                picker.pickMode(2);
                picker.rowCount(0);
                picker.showCamera(true);
                picker.cropFilePath(CachePaths.getFacePhotoPath());
                picker.forResult(0);
            }
        });

        // The picker and its parsed tree are built only once per fragment instance and are reused
        // if initView runs again.
        if (areaPicker == null) {
            addressList = new Gson().fromJson(readIndustryJson(getActivity()), new TypeToken<List<AddressBean>>() {
            }.getType());
            areaPicker = new AreaPickerView(getActivity(), R.style.my_dialog_styles, addressList, "所属行业");
            areaPicker.setAreaPickerViewCallback(new AreaPickerView.AreaPickerViewCallback() {
                @Override
                public void getPosition(int[] value) {
                    selectedPos = value;
                    // value holds one index per level. For example, {0,2,1,3} takes top item 0,
                    // its child 2, that item's child 1 and then child 3. Each level's value
                    // becomes an industry code, but only the deepest item's label is shown.
                    industry1 = addressList.get(value[0]).getValue();
                    industry2 = addressList.get(value[0]).getChildren().get(value[1]).getValue();
                    industry3 = addressList.get(value[0]).getChildren().get(value[1]).getChildren().get(value[2]).getValue();
                    industry4 = addressList.get(value[0]).getChildren().get(value[1]).getChildren().get(value[2]).getChildren().get(value[3]).getValue();
                    industryText.setText(addressList.get(value[0]).getChildren().get(value[1]).getChildren().get(value[2]).getChildren().get(value[3]).getLabel());
                }
            });
            // Preselects the picker from the stored codes so it opens at the saved industry.
            areaPicker.setSelectPos(userInfo.industry1, userInfo.industry2, userInfo.industry3, userInfo.industry4);
        }

        // The industry row is hidden only for 303 and 304. validateForm's industry check depends
        // only on userasunit being 200.
        if (userInfo.userasunit == 303 || userInfo.userasunit == 304) {
            rootView.findViewById(R.id.ll_industry).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_industry).setVisibility(View.VISIBLE);
        }

        // Runs last because it needs every bound widget and the industry picker created above.
        fillForm();
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the image picker started from the add listener. Only the first
        // selected path is uploaded, and the loading indicator stays up until one of the callbacks
        // dismisses it.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            List<String> imageList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            final boolean isCameraImage = data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
            if (imageList != null && imageList.size() > 0) {
                String path = imageList.get(0);
                final File file = new File(path);
                showLoading();
                ImageUploader.getInstance().upload(file, null, true, new UploadCallback() {
                    @Override
                    public void onSuccess(String filename) {
                        imageSelector.setImageUrl(filename);
                        imageSelector.setUploadedUrl(filename);
                        cancelLoading();
                    }

                    @Override
                    public void onFailure() {
                        cancelLoading();
                        ToastUtil.show(getActivity(), getString(R.string.qiniu_file_fail));
                    }

                    @Override
                    public void onSuccess(ArrayList<String> keys) {
                        cancelLoading();
                    }
                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 101 && data != null) {
            // An empty or missing extra leaves userInfo and the mobile row unchanged.
            String mobile = data.getStringExtra("mobile");
            if (!TextUtils.isEmpty(mobile)) {
                userInfo.mobile = mobile;
                mobileText.setText(mobile);
            }
        }
    }

    @Override
    public void onAttach(Activity ctx) {
        super.onAttach(ctx);
        // The host activity must implement UserListener, or this cast throws ClassCastException.
        listener = (UserListener) ctx;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                // The listener is called only when validation passes, and it receives the same
                // userInfo that validateForm just filled.
                if (validateForm()) {
                    if (listener != null) {
                        listener.onUserLoaded(userInfo);
                    }
                }
                break;
            case R.id.ll_location:
                showAddressPicker();
                break;
            case R.id.ll_mobile:
                openChangeMobile();
                break;
            case R.id.ll_industry:
                showIndustryPicker();
                break;
            default:
                break;
        }
    }

    // lets the description field scroll without the parent taking the gesture
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_descript) {
            // Asked on every event, so the parent stops intercepting for the whole gesture until
            // ACTION_UP releases it.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returning false lets the EditText still handle the touch itself, for caret placement and
        // scrolling.
        return false;
    }

}
