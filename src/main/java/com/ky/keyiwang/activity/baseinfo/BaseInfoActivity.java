/*
 * Lets the signed-in user review and edit their profile, then save it to the server. On create it
 * builds the views, shows or hides rows by the stored account type ("1" personal, "2" unit), and
 * requests the current profile. Row clicks are answered only once that reply has filled the
 * labels. Edits go through text, choice, city and phone-binding screens, which write straight into
 * the labels and the province, city, area and userasUnit fields. A picked avatar uploads in the
 * background under four flags. The save button validates, then either submits at once or waits for
 * that upload to finish.
 */
package com.ky.keyiwang.activity.baseinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imnjh.imagepicker.SImagePicker;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.cache.AvatarCache;
import com.velmetia.middleplugin.imageupload.ImageAddListener;
import com.velmetia.middleplugin.imageupload.ImageUploadView;
import com.velmetia.middleplugin.imageupload.ImageUploader;
import com.velmetia.middleplugin.imageupload.UploadCallback;
import com.velmetia.middleplugin.profile.NameCache;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.BindMobileActivity;
import com.ky.keyiwang.dialog.CityPickerPopup;
import com.ky.keyiwang.dialog.InputTextDialog;
import com.ky.keyiwang.dialog.MultiVideoSelectDialog;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.protocol.data.GetUserInfoResponse;
import com.ky.keyiwang.utils.CachePaths;
import com.ky.keyiwang.utils.LogUtil2;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 完善基本信息界面
 */
public class BaseInfoActivity extends SideTransitionBaseActivity implements
        View.OnClickListener {
    /**
     * Usually rebuilt on each open: the dismiss listener clears this field, so the next call
     * creates a fresh dialog with the new type, title and default text.
     */
    private InputTextDialog inputDialog;
    private CityPickerPopup addressDialog;
    /**
     * Cleared on dismiss like inputDialog; its select listener captures the type passed when it
     * was created.
     */
    private MultiVideoSelectDialog choiceDialog;
    private ImageUploadView facePhotoUploader;
    private LinearLayout facePhotoLayout;
    private LinearLayout showNameLayout;
    private TextView nameText;
    private LinearLayout sexLayout;
    private TextView sexText;
    private LinearLayout addressLayout;
    private TextView addressText;
    private LinearLayout phoneLayout;
    private TextView phoneText;
    private LinearLayout contactLayout;
    private TextView contactText;
    private LinearLayout vocationalAbilityLayout;
    private LinearLayout identityLayout;
    private TextView identityText;
    private LinearLayout companyNameLayout;
    private TextView companyNameText;
    private LinearLayout emailLayout;
    private TextView emailText;
    /**
     * Together with city and area, holds the chosen address, filled from the loaded profile or the
     * city picker. submitInfo sends these fields, and validateInput needs at least one of them to
     * be non-empty.
     */
    private String province;
    private String city;
    private String area;
    private String TAG = BaseInfoActivity.class.getSimpleName();
    /**
     * This array and identityOptions are sized placeholders; initViews replaces both with resource
     * string arrays, and initData reads identityOptions at indexes 0 to 4.
     */
    private String[] sexOptions = new String[2];
    private String[] identityOptions = new String[5];
    /**
     * Server identity code, where -1 means nothing has been chosen yet; validateInput rejects -1
     * for unit accounts. Picker indexes 0 to 3 map to codes 1 to 4, and index 4 maps to 7.
     */
    private int userasUnit = -1;
    /**
     * Null until loadUserInfo gets a data block back; onClick ignores every tap while it is null.
     */
    private GetUserInfoResponse.BaseInfo baseInfo;
    /**
     * Avatar upload state: uploading is set when a photo is handed to the uploader, and the
     * callbacks then set uploadDone or uploadFailed. pendingSubmit records that save was tapped
     * mid-upload, so that the success callback submits.
     */
    private boolean pendingSubmit = false;
    private boolean uploadDone = false;
    private boolean uploadFailed = false;
    private boolean uploading = false;

    /**
     * Opens a text dialog for one field. type selects the field as onClick passes it: 1 name, 2
     * company, 3 contact, 4 email. Rejected text keeps the dialog open, so only accepted values
     * reach a label.
     */
    private void showInputDialog(final int type, String postTitle, String content) {
        if (inputDialog == null) {
            inputDialog = new InputTextDialog(this);
            inputDialog.setTitleText(postTitle);
            inputDialog.setDefaultText(content);
            inputDialog.setOnInputListener(new ResultListener() {
                @Override
                public void onResult(Bundle data) {

                    // These codes are local to the listener and must match the numbers onClick
                    // passes as type.
                    final int SHOWNAME = 1;
                    final int COMPANY = 2;
                    final int CONTACT = 3;
                    final int EMAIL = 4;

                    String content = data.getString("com.ky.keyiwang.string");
                    // Length limits are inclusive: 2 to 8 characters for name and contact, 4 to 20
                    // for company. For example, a 9-character name shows the tip and leaves the
                    // label unchanged. validateInput checks the same limits again at save time.
                    switch (type) {
                        case SHOWNAME: {
                            //姓名
                            if (!TextUtils.isEmpty(content)
                                    && content.length() >= 2
                                    && content.length() <= 8) {
                                nameText.setText(content);
                                inputDialog.dismiss();
                            } else {
                                ToastUtil.show(BaseInfoActivity.this, getString(R.string.name_length_tip));
                            }
                        }

                        break;
                        case COMPANY: {
                            //公司名
                            if (!TextUtils.isEmpty(content) && content.length() >= 4 && content.length() <= 20) {
                                companyNameText.setText(content);
                                inputDialog.dismiss();

                            } else {
                                ToastUtil.show(BaseInfoActivity.this, getResources().getString(R.string.unit_name_length_tip));
                            }
                        }

                        break;
                        case CONTACT: {
                            //联系人
                            if (!TextUtils.isEmpty(content)
                                    && content.length() >= 2
                                    && content.length() <= 8) {
                                contactText.setText(content);
                                inputDialog.dismiss();
                            } else {
                                ToastUtil.show(BaseInfoActivity.this, getResources().getString(R.string.contact_length_tip));
                            }
                        }

                        break;
                        case EMAIL: {
                            //邮箱
                            if (ValidatorUtils.isValidEmail(content)) {
                                // Reached only for an email that ValidatorUtils accepts; otherwise
                                // the dialog stays open with no tip.
                                emailText.setText(content);
                                inputDialog.dismiss();
                            }
                        }

                        break;
                        default:
                            break;
                    }
                }

                @Override
                public void cancel() {
                    inputDialog.dismiss();
                }
            });
        }

        // Set on every call, including when an existing dialog is reused, so dismissing always
        // clears the field.
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                inputDialog = null;
            }
        });
        inputDialog.show();
    }

    /**
     * Opens a list picker. Type 1 writes the chosen text to the sex label; type 2 writes the
     * identity label and converts the picked index into userasUnit.
     */
    private void showChoiceDialog(final int type, String title, String[] items) {

        final int SEX = 1;
        final int IDENTITY = 2;

        if (choiceDialog == null) {
            choiceDialog = new MultiVideoSelectDialog(this);
            choiceDialog.setTitleText(title);
            choiceDialog.setItems(items);
            choiceDialog.setOnItemSelectListener(new MultiVideoSelectDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(int index, String text) {
                    switch (type) {
                        case SEX: {
                            sexText.setText(text);
                            break;
                        }
                        case IDENTITY: {
                            identityText.setText(text);
                            // For example, index 2 gives userasUnit 3 and index 4 gives 7, the
                            // same codes initData turns back into labels.
                            if (4 == index) {
                                userasUnit = 7;
                            } else {
                                userasUnit = index + 1;
                            }
                        }
                        break;
                        default: {

                        }
                    }

                }
            });
        }
        // Clearing the field on dismiss makes the next call build a new dialog with the new type
        // and items.
        choiceDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        choiceDialog = null;
                    }
                });
        choiceDialog.show();

    }

    /**
     * Starts the given activity with no extras and no result expected.
     */
    private void openActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * Copies the loaded profile into the labels and fields. Empty strings are skipped so the
     * layout defaults stay. Sex 0 shows 女 and 1 shows 男; any other value leaves the label alone.
     */
    private void initData() {
        if (baseInfo == null) return;

        if (!TextUtils.isEmpty(baseInfo.trueName)) {
            nameText.setText(baseInfo.trueName);
        }
        if (baseInfo.sex == 0) {
            sexText.setText("女");
        } else if (1 == baseInfo.sex) {
            sexText.setText("男");
        }

        // One non-empty part is enough to copy all three into the fields. That lets validateInput
        // pass its address check without the picker being reopened.
        if (!TextUtils.isEmpty(baseInfo.province) || !TextUtils.isEmpty(baseInfo.city) || !TextUtils.isEmpty(baseInfo.area)) {
            province = baseInfo.province;
            city = baseInfo.city;
            area = baseInfo.area;
            addressText.setText(baseInfo.province + " " + baseInfo.city + " " + baseInfo.area);
        }

        if (!TextUtils.isEmpty(baseInfo.mobile)) {
            phoneText.setText(baseInfo.mobile);
        }

        // Copied even when no branch below matches, so an unmapped code stays in userasUnit and is
        // sent back on save for unit accounts.
        userasUnit = baseInfo.userasUnit;
        if (1 == userasUnit) {
            identityText.setText(identityOptions[0]);
        } else if (2 == userasUnit) {
            identityText.setText(identityOptions[1]);
        } else if (3 == userasUnit) {
            identityText.setText(identityOptions[2]);
        } else if (4 == userasUnit) {
            identityText.setText(identityOptions[3]);
        } else if (7 == userasUnit) {
            identityText.setText(identityOptions[4]);
        }

        if (!TextUtils.isEmpty(baseInfo.unit)) {
            companyNameText.setText(baseInfo.unit);
        }

        if (!TextUtils.isEmpty(baseInfo.email)) {
            emailText.setText(baseInfo.email);
        }

        if (!TextUtils.isEmpty(baseInfo.contactName)) {
            contactText.setText(baseInfo.contactName);
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing that one message. The
     * address comes first. Then come the type-specific fields: name and sex for "1", identity and
     * contact for "2". Company name and email are checked last, for both types. Any other account
     * type skips the middle step.
     */
    private boolean validateInput() {
        String errorMsg = null;
        if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city) || !TextUtils.isEmpty(area)) {
            if ("1".equals(UserUtil.getUserInfo().useras)) {
                if (TextUtils.isEmpty(nameText.getText().toString())) {
                    errorMsg = getString(R.string.please_input_name_tip);
                } else if (nameText.getText().toString().length() < 2 || nameText.getText().toString().length() > 8) {
                    errorMsg = getString(R.string.name_length_tip);
                } else if (TextUtils.isEmpty(sexText.getText().toString())) {
                    errorMsg = getString(R.string.please_select_sex_tip);
                }
            } else if ("2".equals(UserUtil.getUserInfo().useras)) {
                if (userasUnit == -1) {
                    errorMsg = getString(R.string.please_select_identity_tip);
                } else if (TextUtils.isEmpty(contactText.getText().toString())
                        || contactText.getText().toString().length() < 2
                        || contactText.getText().toString().length() > 8) {
                    errorMsg = getResources().getString(R.string.contact_length_tip);
                }
            }

            if (errorMsg == null) {
                if (TextUtils.isEmpty(companyNameText.getText().toString()) || companyNameText.getText().toString().length() < 4 || companyNameText.getText().toString().length() > 20) {
                    errorMsg = getResources().getString(R.string.unit_name_length_tip);
                } else if (!ValidatorUtils.isValidEmail(emailText.getText().toString().trim())) {
                    // Returns false directly, so no toast is shown for an invalid email here.
                    return false;
                }
            }

        } else {
            errorMsg = getString(R.string.please_select_address_tip);
        }

        if (errorMsg != null) {
            ToastUtil.show(this, errorMsg);
            return false;
        }
        return true;
    }

    /**
     * Builds the update request from the fields and labels rather than from baseInfo, so rows the
     * user never touched are sent with their loaded values. facePhoto is whatever URL the uploader
     * view holds at call time.
     */
    private void submitInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        if ("1".equals(UserUtil.getUserInfo().useras)) {
            //个人信息：姓名	性别
            params.put("trueName", nameText.getText().toString());
            // Sex is sent as "0" or "1" only when the label reads exactly 女 or 男; any other label
            // text leaves the key out.
            if ("女".equals(sexText.getText().toString())) {
                params.put("sex", "0");
            } else if ("男".equals(sexText.getText().toString())) {
                params.put("sex", "1");
            }
        } else if ("2".equals(UserUtil.getUserInfo().useras)) {
            //单位信息：身份	联系人
            params.put("userasUnit", "" + userasUnit);
            params.put("contactName", contactText.getText().toString());
        }
        params.put("unit", companyNameText.getText().toString());
        params.put("email", emailText.getText().toString());
        params.put("mobile", phoneText.getText().toString());
        params.put("facePhoto", facePhotoUploader.getImageUrl());

        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().updateInfoUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);

        // On status 1, the avatar and display name are written to UserUtil, NameCache and
        // AvatarCache. The display name is the person's name for type "1" and the company name for
        // type "2".
        final TaskUtil.TaskThread th = TaskUtil.execute(request,
                new TaskUtil.TaskCallback() {
                    @Override
                    public void onComplete(int status, KyException e, Bundle data) {
                        dismissLoading();
                        if (1 == status) {
                            //更新头像
                            UserUtil.saveFacePhoto(facePhotoUploader.getImageUrl());

                            //保存用户姓名
                            if ("1".equals(UserUtil.getUserInfo().useras)) {
                                UserUtil.saveName(nameText.getText().toString());
                            } else if ("2".equals(UserUtil.getUserInfo().useras)) {
                                UserUtil.saveName(companyNameText.getText().toString());
                            }

                            NameCache.save("2".equals(UserUtil.getUserInfo().useras)
                                    ? companyNameText.getText().toString() : nameText.getText().toString());

                            //更新缓存中的头像
                            AvatarCache.save(facePhotoUploader.getImageUrl());

                            ToastUtil.show(BaseInfoActivity.this, getString(R.string.save_successfully));
                        } else {
                            handleTaskError(status, e);
                        }
                    }
                });
        // The spinner is tied to this task thread and is dismissed at the start of the callback,
        // whatever the status.
        showLoading(th);
        addThread(th);
    }

    /**
     * Fetches the profile by the stored user name. A non-null data block becomes baseInfo and
     * fills the screen through initData. A null response or data leaves baseInfo null, so row
     * clicks stay ignored.
     */
    private void loadUserInfo() {
        final JsonRequest request = new JsonRequest();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", UserUtil.getUserName());
        request.setParams(params);
        request.setResponseClass(GetUserInfoResponse.class);
        request.setUrl(ApiConfig.getInstance().getUserInfoUrl);
        TaskUtil.TaskThread th = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int status, KyException e, Bundle data) {
                dismissLoading();
                if (1 == status) {
                    GetUserInfoResponse result = (GetUserInfoResponse) request.getResponse();
                    if (result == null) {
                        return;
                    } else {
                        GetUserInfoResponse.BaseInfo baseInfo = result.data;
                        if (baseInfo != null) {
                            BaseInfoActivity.this.baseInfo = baseInfo;
                            initData();
                        }
                    }
                } else {
                    handleTaskError(status, e);
                }
            }
        });
        addThread(th);
        showLoading(th);
    }

    /**
     * Must run before loadUserInfo's callback, because initData writes into the views and option
     * arrays set up here.
     */
    private void initViews() {
        sexOptions = getResources().getStringArray(R.array.sex_array);
        identityOptions = getResources().getStringArray(R.array.identity_array);
        facePhotoLayout = (LinearLayout) findViewById(R.id.ll_base_info_facephoto);
        facePhotoUploader = new ImageUploadView(this, facePhotoLayout, true, 1, 1);
        // Tapping add clears pendingSubmit, so a save queued behind an earlier upload is not sent
        // when a later upload succeeds. It then opens the picker with request code 0, which
        // onActivityResult handles.
        facePhotoUploader.setAddListener(new ImageAddListener() {
            @Override
            public void onAddClick() {
                pendingSubmit = false;
                SImagePicker photoPicker = SImagePicker.from(BaseInfoActivity.this);
                photoPicker.pickText(R.string.common_confirm);
                photoPicker.pickMode(2);
                photoPicker.rowCount(0);
                photoPicker.showCamera(true);
                photoPicker.cropFilePath(CachePaths.getFacePhotoPath());
                photoPicker.forResult(0);
            }
        });


        // Shows the stored avatar until a new photo is uploaded.
        facePhotoUploader.setImageUrl(UserUtil.getFacePhoto());
        showNameLayout = (LinearLayout) findViewById(R.id.ll_base_info_showname);
        nameText = (TextView) findViewById(R.id.tv_base_info_name);
        sexLayout = (LinearLayout) findViewById(R.id.ll_base_info_sex);
        sexText = (TextView) findViewById(R.id.tv_base_info_sex);
        addressLayout = (LinearLayout) findViewById(R.id.ll_base_info_address);
        addressText = (TextView) findViewById(R.id.tv_base_info_address);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_base_info_phone);
        phoneText = (TextView) findViewById(R.id.tv_base_info_phone);
        contactLayout = (LinearLayout) findViewById(R.id.ll_base_info_contact);
        contactText = (TextView) findViewById(R.id.tv_base_info_contact);
        vocationalAbilityLayout = (LinearLayout) findViewById(R.id.ll_base_info_vocational_ability);
        showNameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        vocationalAbilityLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        identityLayout = (LinearLayout) findViewById(R.id.ll_base_info_identity);
        identityText = (TextView) findViewById(R.id.tv_base_info_identity);
        companyNameLayout = (LinearLayout) findViewById(R.id.ll_base_info_company_name);
        companyNameText = (TextView) findViewById(R.id.tv_base_info_company_name);
        emailLayout = (LinearLayout) findViewById(R.id.ll_base_info_email);
        emailText = (TextView) findViewById(R.id.tv_base_info_email);
        identityLayout.setOnClickListener(this);
        companyNameLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        // Personal accounts see name and sex, unit accounts see identity and contact, and both see
        // phone. Any other value leaves the layout's default visibility.
        if ("1".equals(UserUtil.getUserInfo().useras)) {
            showNameLayout.setVisibility(View.VISIBLE);
            sexLayout.setVisibility(View.VISIBLE);
            identityLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            contactLayout.setVisibility(View.GONE);
        } else if ("2".equals(UserUtil.getUserInfo().useras)) {
            showNameLayout.setVisibility(View.GONE);
            sexLayout.setVisibility(View.GONE);
            identityLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            contactLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The popup is kept after its first creation. setAddress preselects the current fields each
     * time it opens.
     */
    private void showAddressDialog() {
        if (addressDialog == null) {
            addressDialog = new CityPickerPopup(this);
            addressDialog.setOnAddressSelectedListener(new CityPickerPopup.OnAddressSelectedListener() {
                @Override
                public void onAddressSelected(String provinceStr, String cityStr, String areaStr) {
                    province = provinceStr;
                    city = cityStr;
                    area = areaStr;

                    // For example, ("P", "", "A") shows "P A", and ("P", "C", "A") shows "P C A".
                    // If province or area is empty, the fields still change but the label keeps
                    // its old text.
                    if (TextUtils.isEmpty(city) && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(area)) {
                        //没有市一级时只显示省和区
                        addressText.setText(province + " " + area);
                    } else if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(area)) {
                        addressText.setText(province + " " + city + " " + area);
                    }
                }
            });
        }
        addressDialog.setAddress(province, city, area);
        addressDialog.showAtLocation(addressText, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * Save button. After validation passes, it refuses if the last upload failed, defers if an
     * upload is still running, and otherwise submits. That covers both a finished upload and no
     * photo picked.
     */
    @Override
    protected void onRightClick() {
        super.onRightClick();
        if (validateInput()) {
            if (!uploadDone) {
                if (uploadFailed) {
                    ToastUtil.show(BaseInfoActivity.this, getString(R.string.upload_image_fail));
                    return;
                } else if (uploading) {
                    //头像仍在上传，上传成功后再提交
                    pendingSubmit = true;
                    // The loading shown here is dismissed in whichever upload callback runs next
                    // while pendingSubmit is set.
                    showLoading();
                    return;
                }
            }
            submitInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0) {
            ArrayList<String> photos = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);

            // Only the first selected path is uploaded; the flags are reset so that a failure from
            // an earlier pick no longer blocks saving.
            if (photos != null && photos.size() > 0) {
                uploadFailed = false;
                uploadDone = false;
                uploading = true;
                ImageUploader.getInstance().upload(new File(photos.get(0)), null, true, new UploadCallback() {

                    @Override
                    public void onFailure() {
                        LogUtil2.log(TAG, "MyImageUploadTool = fail");
                        uploadFailed = true;
                        // Only a deferred save gets feedback here. After this, save taps stop at
                        // the uploadFailed check until a new photo is picked.
                        if (pendingSubmit) {
                            dismissLoading();
                            ToastUtil.show(BaseInfoActivity.this, getString(R.string.upload_image_fail));
                        }
                        pendingSubmit = false;
                        uploading = false;
                    }

                    @Override
                    public void onSuccess(String url) {
                        LogUtil2.log(TAG, "MyImageUploadTool = url = " + url);
                        // The uploaded URL replaces the image URL, which submitInfo sends as
                        // facePhoto.
                        facePhotoUploader.setImageUrl(url);
                        facePhotoUploader.setUploadedUrl(url);

                        // Clearing uploading before the pending check means a save tapped after
                        // this point goes straight to submitInfo.
                        uploadDone = true;
                        uploading = false;
                        if (pendingSubmit) {
                            dismissLoading();
                            // Completes the save that onRightClick deferred, now with the uploaded
                            // URL in place.
                            submitInfo();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<String> urls) {
                        LogUtil2.log(TAG, "MyImageUploadTool = completes");
                        // This list callback marks the upload done but does not send a pending
                        // save; only the single-URL callback does.
                        uploadDone = true;
                        uploading = false;
                    }
                });
            }
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            // After binding, the stored mobile number is shown again so that submitInfo sends it.
            if (!TextUtils.isEmpty(UserUtil.getMobile())) {
                phoneText.setText(UserUtil.getMobile());
            }

        }
    }

    /**
     * Address, sex and name are locked for authenticated users, who get a toast instead. Company,
     * contact, email, identity, phone and the ability screen stay editable.
     */
    @Override
    public void onClick(View v) {
        //没有数据返回之前先不做任何反应
        if (baseInfo == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.ll_base_info_address: {
                if (!UserUtil.isAuthenticated()) {
                    showAddressDialog();
                } else {
                    ToastUtil.show(BaseInfoActivity.this, R.string.auth_can_not_modify);
                }
                break;
            }
            case R.id.ll_base_info_company_name: {
                showInputDialog(2, getString(R.string.company_name), companyNameText.getText().toString());
                break;
            }
            case R.id.ll_base_info_contact: {
                showInputDialog(3, getString(R.string.contact_name), contactText.getText().toString());
                break;
            }
            case R.id.ll_base_info_email: {
                showInputDialog(4, getString(R.string.email), emailText.getText().toString());
                break;
            }
            case R.id.ll_base_info_identity: {
                showChoiceDialog(2, getString(R.string.identity_type), identityOptions);
                break;
            }
            case R.id.ll_base_info_phone: {
                Intent intent = new Intent();
                // The binding screen gets type 3 when no mobile is stored and 4 otherwise. Request
                // code 1 brings the result back through onActivityResult.
                if (TextUtils.isEmpty(UserUtil.getMobile())) {
                    intent.putExtra("type", 3);
                } else {
                    intent.putExtra("type", 4);
                }
                intent.setClass(this, BindMobileActivity.class);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.ll_base_info_sex: {
                if (!UserUtil.isAuthenticated()) {
                    showChoiceDialog(1, getString(R.string.sex_select), sexOptions);
                } else {
                    ToastUtil.show(BaseInfoActivity.this, R.string.auth_can_not_modify);
                }
                break;
            }
            case R.id.ll_base_info_showname: {
                if (!UserUtil.isAuthenticated()) {
                    showInputDialog(1, getString(R.string.name), nameText.getText().toString());
                } else {
                    ToastUtil.show(BaseInfoActivity.this, R.string.auth_can_not_modify);
                }
                break;
            }
            case R.id.ll_base_info_vocational_ability: {
                // Opens the ability screen without waiting for a result, so nothing here refreshes
                // afterwards.
                openActivity(ProfessionActivity.class);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title depends on getUserType, and field visibility in initViews on
        // getUserInfo().useras: the same field.
        initContentView("2".equals(UserUtil.getUserType()) ? getString(R.string.unit_info)
                : getString(R.string.perfect_info), R.layout.base_info_activity,
                getString(R.string.common_save), false, 0);
        // Views and option arrays must exist before loadUserInfo starts, because its callback
        // fills them through initData.
        initViews();
        loadUserInfo();
    }
}
