/*
 * Edits an organization profile held in a UserBaseInfo that createView reads from the fragment
 * arguments and that initView shows through fillViews, so createView must run first. Three flows
 * come back into the fragment: the logo picker returns under request code 0 and its first image is
 * uploaded, the address popup writes province, city and area, and the change-mobile screen returns
 * under request code 101. On save, validateInput copies the fields into that same userInfo object
 * in order and stops at the first failed check. Only when every check passes is the object handed
 * to the host activity's UserListener, which onAttach takes from the activity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.ky.keyiwang.utils.ValidatorUtils;

import java.io.File;
import java.util.ArrayList;

public class UserOtherIndentityInfoFragment extends LazyBaseFragment implements View.OnClickListener, View.OnTouchListener{
    private LinearLayout facePhotoLayout;
    private EditText nameEdit;
    private EditText positionEdit;
    private TextView mobileText;
    private EditText telephoneEdit;
    private EditText emailEdit;
    private TextView locationText;
    private EditText addressEdit;
    private EditText descriptEdit;
    private EditText contactEdit;

    /**
     * These start empty and get values either from userInfo in fillViews or from the picker
     * callback; validateInput later copies them back into userInfo.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    /**
     * Created on the first showAddressDialog call and then reused, so its selection listener is
     * set only once.
     */
    private CityPickerPopup addressDialog;

    private ImageUploadView imageUploadView;

    private UserListener listener;
    private UserBaseInfo userInfo;
    private ArrayList<String> imageList = new ArrayList<>();

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_other_indentity_info_layout, null, false);
        Bundle bundle = getArguments();
        // Arguments must be set before the fragment is created, and the extra under this key must
        // be a UserBaseInfo, or the cast throws.
        userInfo = (UserBaseInfo)bundle.getSerializable("com.ky.keyiwang.object");
    }

    @Override
    protected void initView() {
        facePhotoLayout = rootView.findViewById(R.id.ll_facephoto);
        nameEdit = rootView.findViewById(R.id.et_name);
        positionEdit = rootView.findViewById(R.id.et_post);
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

        imageUploadView = new ImageUploadView(getActivity(), facePhotoLayout, true, 1,1 );
        // The picker is started from this fragment, so its result comes back to onActivityResult
        // under request code 0, the value passed to forResult below.
        imageUploadView.setAddListener(() -> {
            SImagePicker picker = SImagePicker.from(UserOtherIndentityInfoFragment.this);
            picker.pickText(R.string.common_confirm);
            picker.pickMode(2);
            picker.rowCount(0);
            picker.showCamera(true);
            picker.cropFilePath(CachePaths.getFacePhotoPath());
            picker.forResult(0);

        });
        // fillViews writes into the views found above, so it has to run after all the lookups.
        fillViews();
    }

    @Override
    protected void loadData() {

    }

    private boolean validateInput(){
        // A newly uploaded URL replaces the stored logo; otherwise the logo that came in the
        // arguments stays, so a profile that already had one passes the next check without a new
        // upload.
        if(!TextUtils.isEmpty(imageUploadView.getImageUrl())){
            userInfo.logo = imageUploadView.getImageUrl();
        }
        if(TextUtils.isEmpty(userInfo.logo)){
            ToastUtil.show(getActivity(), "请上传组织LOGO");
            return false;
        }
        if(TextUtils.isEmpty(nameEdit.getText().toString().trim())){
            ToastUtil.show(getActivity(), "请填写组织名称");
            return false;
        }
        // The length check uses the untrimmed text, so spaces count: "  ab " has length 5 and
        // passes even though its trimmed form has only 2 characters.
        if(nameEdit.getText().toString().length() < 4   || nameEdit.getText().toString().length() > 30){
            ToastUtil.show(getActivity(), "组织名称为4-30字");
            return false;
        }
        // Each accepted value is written to userInfo right away, so when a later check fails, the
        // fields set before it stay changed on the object.
        userInfo.companyname = nameEdit.getText().toString();

        if(TextUtils.isEmpty(descriptEdit.getText().toString().trim())){
            ToastUtil.show(getActivity(), "请填写组织简介");
            return false;
        }
        // Newlines are stored as <br> so that Html.fromHtml in fillViews turns them back into line
        // breaks when the text is shown again.
        userInfo.descript = descriptEdit.getText().toString().replaceAll("\n", "<br>");

        if(TextUtils.isEmpty(contactEdit.getText().toString().trim())){
            ToastUtil.show(getActivity(), "请填写联系人");
            return false;
        }
        if(contactEdit.getText().toString().length() < 2   || contactEdit.getText().toString().length() > 8){
            ToastUtil.show(getActivity(), "联系人为2-8字");
            return false;
        }
        userInfo.contactname = contactEdit.getText().toString();

        // If the email is rejected, this method returns false without showing a toast of its own.
        if(!ValidatorUtils.isValidEmail(emailEdit.getText().toString().trim())){
            return false;
        }
        userInfo.email = emailEdit.getText().toString();
        // The telephone is copied without any check and may be empty.
        userInfo.telephone = telephoneEdit.getText().toString();

        // The position is optional: when it is empty, the range check is skipped and
        // userInfo.position keeps its earlier value.
        if(!TextUtils.isEmpty(positionEdit.getText().toString())){
            if(positionEdit.getText().toString().length() < 2  || positionEdit.getText().toString().length() > 10){
                ToastUtil.show(getActivity(), "职务为2-10字");
                return false;
            }
            userInfo.position = positionEdit.getText().toString();
        }

        // The address is rejected only when all three parts are empty, so a province alone is
        // enough.
        if(TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(area)){
            ToastUtil.show(getActivity(), getString(R.string.please_select_address_tip));
            return false;
        }

        userInfo.province = province;
        userInfo.city = city;
        userInfo.area = area;
        userInfo.address = addressEdit.getText().toString();
        return true;
    }

    private void showAddressDialog() {
        if(addressDialog == null){
            addressDialog = new CityPickerPopup(getActivity());
            addressDialog.setOnAddressSelectedListener((province, city, area) -> {
                UserOtherIndentityInfoFragment.this.province = province;
                UserOtherIndentityInfoFragment.this.city = city;
                UserOtherIndentityInfoFragment.this.area = area;
                // The label changes only when both province and area are set: ("P", "", "A") shows
                // "P A" and ("P", "C", "A") shows "P C A". For other combinations the fields are
                // still stored, but the label keeps its old text.
                if(TextUtils.isEmpty(city) && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(area)){
                    locationText.setText(province + " " + area);
                }else if(!TextUtils.isEmpty(province) && !TextUtils.isEmpty(area)){
                    locationText.setText(province + " " + city + " " + area);
                }
            });
        }
        // The current selection is passed in each time, so the popup opens on the values from
        // fillViews or from the last pick.
        addressDialog.setAddress(province, city, area);
        addressDialog.showAtLocation(locationText, Gravity.BOTTOM | Gravity.LEFT, 0,  0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the logo picker started in initView.
        if(resultCode == Activity.RESULT_OK && requestCode == 0){
            ArrayList<String> selectedPhotos = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            boolean isCompress = data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
            if(selectedPhotos != null && selectedPhotos.size()> 0){
                // Only the first selected path is uploaded, which matches the single-image upload
                // view.
                File dstFile = new File(selectedPhotos.get(0));
                showLoading();
                // Every callback dismisses the loading indicator, so it is hidden whichever one
                // arrives. On success, the URL becomes the image URL that validateInput takes as
                // the logo.
                ImageUploader.getInstance().upload(dstFile,null,true,new UploadCallback(){

                    @Override
                    public void onFailure() {
                        cancelLoading();
                        ToastUtil.show(getActivity(), getString(R.string.qiniu_file_fail));
                    }
                    @Override
                    public void onSuccess(String url) {
                        imageUploadView.setImageUrl(url);
                        imageUploadView.setUploadedUrl(url);
                        cancelLoading();
                    }
                    @Override
                    public void onSuccess(ArrayList<String> urls) {
                        cancelLoading();
                    }
                });
            }
        }
        else if(resultCode == Activity.RESULT_OK && requestCode == 101 && data != null){
            String mobile = data.getStringExtra("mobile");
            if(!TextUtils.isEmpty(mobile)){
                userInfo.mobile = mobile;
                mobileText.setText(mobile);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity has to implement UserListener, or this cast throws ClassCastException.
        listener = (UserListener)activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_location:
                showAddressDialog();
                break;
            case R.id.ll_mobile:
                startChangeMobile();
                break;
            case R.id.tv_save:
                // userInfo is handed over only when validateInput returns true and a listener is
                // attached.
                if(validateInput() && listener != null){
                    listener.onUserLoaded(userInfo);
                }
                break;
        }
    }

    private void startChangeMobile(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChangeMobileActivity.class);
        startActivityForResult(intent, 101);
    }

    private void fillViews(){
        // Each empty field clears its view, so nothing is left over from an earlier fill.
        if(userInfo != null){
            if(!TextUtils.isEmpty(userInfo.logo)){
                imageUploadView.setImageUrl(userInfo.logo);
            }
            if(!TextUtils.isEmpty(userInfo.companyname)){
                nameEdit.setText(userInfo.companyname);
            }else {
                nameEdit.setText("");
            }
            if(!TextUtils.isEmpty(userInfo.descript)){
                descriptEdit.setText(Html.fromHtml(userInfo.descript));
            }else {
                descriptEdit.setText("");
            }
            if(!TextUtils.isEmpty(userInfo.contactname)){
                contactEdit.setText(userInfo.contactname);
            }
            else {
                contactEdit.setText("");
            }
            if(!TextUtils.isEmpty(userInfo.contactmobile)){
                mobileText.setText(userInfo.contactmobile);
            }
            else {
                mobileText.setText("");
            }
            if(!TextUtils.isEmpty(userInfo.email)){
                emailEdit.setText(userInfo.email);
            }else
            {
                emailEdit.setText("");
            }
            if(!TextUtils.isEmpty(userInfo.telephone)){
                telephoneEdit.setText(userInfo.telephone);
            }else {
                telephoneEdit.setText("");
            }
            if(!TextUtils.isEmpty(userInfo.position)){
                positionEdit.setText(userInfo.position);
            }else{
                positionEdit.setText("");
            }
            // The location parts that are not empty are joined with single spaces: with province
            // "P", an empty city and area "A", the label reads "P A". Only the non-empty parts are
            // copied into the picker state.
            String location = "";
            if(!TextUtils.isEmpty(userInfo.province)){
                location = userInfo.province;
                province = userInfo.province;
            }
            if(!TextUtils.isEmpty(userInfo.city)){
                if(!TextUtils.isEmpty(location)) {
                    location += " " + userInfo.city;
                }else{
                    location = userInfo.city;
                }
                city = userInfo.city;
            }

            if(!TextUtils.isEmpty(userInfo.area)){
                if(!TextUtils.isEmpty(location)) {
                    location += " " + userInfo.area;
                }else {
                    location = userInfo.area;
                }
                area = userInfo.area;
            }
            if(!TextUtils.isEmpty(location)){
                locationText.setText(location);
            }else{
                locationText.setText("");
            }

            if(!TextUtils.isEmpty(userInfo.address)){
                addressEdit.setText(userInfo.address);
            }else {
                addressEdit.setText("");
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The description field may scroll inside a scrolling parent, so the parent is kept from
        // taking the gesture until the finger lifts.
        if (v.getId() == R.id.et_descript) {
            // 禁止父控件拦截触摸事件，使EditText自身可以滚动
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                //恢复父控件获取事件
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false lets the EditText still handle the event itself, for scrolling and
        // cursor placement.
        return false;
    }
}
