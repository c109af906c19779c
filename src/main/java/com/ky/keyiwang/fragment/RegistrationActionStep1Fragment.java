/*
 * Runs the first step of signing up for a fair: the user picks a role tab (project, require or
 * expert) and, for the project role, a source (company, college or personal), then fills in
 * contact, address and role-specific details and submits them to the server. Form state lives in
 * two places: cached fields (companyName, contact, email, province/city/area, logo, productList)
 * and the edit texts, kept in step by text watchers and the address picker. initView wires the
 * views, resolves signType, then calls fillFormFromUserInfo; the host activity, cast to
 * ProductListener, learns of tab changes, add/edit product requests and a successful submit.
 * Products are removed through a confirm dialog and a delete request.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.imageupload.ImageAddListener;
import com.velmetia.middleplugin.imageupload.ImageUploadView;
import com.velmetia.middleplugin.imageupload.ImageUploader;
import com.velmetia.middleplugin.imageupload.UploadCallback;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.dialog.CityPickerPopup;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ProductListener;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.protocol.data.UserSignInfoResponse;
import com.ky.keyiwang.protocol.data.mode.ProductInfo;
import com.ky.keyiwang.utils.LogUtil2;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Requires the host activity to implement ProductListener, and relies on LazyBaseFragment to call
 * createView before initView and to supply rootView, loading and task helpers.
 */
public class RegistrationActionStep1Fragment extends LazyBaseFragment
 implements View.OnClickListener,View.OnTouchListener{

    private TextView projectTab;
    private TextView requireTab;
    private TextView expertTab;
    /**
     * 0 means no tab chosen yet. 1 is the project tab, 2 the require tab and 3 the expert tab.
     * initView resolves 0 from userSignInfo.
     */
    private int signType = 0;
    /**
     * Shows the chosen address; tapping it opens the address picker.
     */
    private TextView addressText;
    private TextView addProductButton;
    /**
     * The order must match updateSourceTabs: index 0 company, 1 college, 2 personal. initView
     * fills it.
     */
    private RelativeLayout[] fromLayouts = new RelativeLayout[3];
    /**
     * Cached company name, kept equal to the trimmed unit-name text by a watcher set in initView;
     * submitRegistration sends this value, not the edit text.
     */
    private String companyName = "";
    private String contact = "";
    private String province = "";
    private String city = "";
    private String area = "";
    private String email = "";
    /**
     * Source code shared with the server and callback: 0 none chosen, 4 company, 2 college, 6
     * personal; updateSourceTabs maps these to fromLayouts indexes.
     */
    private int source = 0;
    private LinearLayout projectFromLayout;//项目来源布局
    private RelativeLayout collegeFromLayout;//高校来源布局
    private RelativeLayout personalFromLayout;//通用展商来源布局
    private RelativeLayout companyFromLayout;//公司展商来源布局
    private LinearLayout companySourceLayout;//公司展商信息
    private LinearLayout collegeSourceLayout;//高校展商信息
    /**
     * Holds one inflated row per product; rebuilt by refreshProductList.
     */
    private LinearLayout productListLayout;
    private LinearLayout collegeLogoLayout;
    /**
     * Created in initView over collegeLogoLayout; validateForm checks its image count for the
     * college source.
     */
    private ImageUploadView imageUploadView;
    private TextView unitLabel;
    /**
     * Created lazily by showAddressPicker and reused; set back to null when dismissed through
     * dismissAddressPicker or dismissPopupIfShowing, so the next tap builds a new one.
     */
    private CityPickerPopup addressPicker;

    /**
     * Server data used to prefill the form; saveLocalUserInfo writes the submitted values back
     * into this same object.
     */
    private UserSignInfoResponse.UserSignInfo userSignInfo;
    /**
     * Fair id, sent as the "eId" parameter of both the submit and delete requests.
     */
    private String fairId;
    private EditText unitNameEdit;
    private EditText contactEdit;
    private EditText postEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText companyIntroEdit;
    private EditText collegeIntroEdit;
    private EditText collegeSubjectEdit;
    private EditText collegeResearchEdit;
    private EditText collegeCaseEdit;
    /**
     * Kept so the confirm dialog outlives the method that shows it; replaced on each delete tap.
     */
    private PromptDialog confirmDialog;
    /**
     * The host activity, set in onAttach; every use is guarded by a null check.
     */
    private ProductListener callback;

    /**
     * Products shown for the company source; fillFormFromUserInfo replaces it with
     * userSignInfo.productList, so both refer to one list object afterwards.
     */
    private ArrayList<ProductInfo> productList = new ArrayList<>();
    /**
     * Replaces by productId, not by position: an existing entry with the same id is removed and
     * the new one appended, so an edited product moves to the end. Example: ids [3,7,9] with an
     * update for 7 gives [3,9,7]. The break is needed because removal shifts later items and len
     * is fixed.
     */
    private void addOrUpdateProduct(ProductInfo info){
        for(int i=0,len=productList.size();i<len;i++){
            if(productList.get(i).productId==info.productId){
                productList.remove(i);
                break;
            }
        }
        productList.add(info);
    }

    /**
     * Asks the server to delete one product of this fair; the local list and rows change only
     * after a success result, so a failed request leaves the product on screen.
     */
    private void deleteProduct(final int productId){
        HashMap<String,String> params=new HashMap<>();
        params.put("eId",fairId);
        params.put("productId",productId+"");

        JsonRequest request=new JsonRequest();
        request.setUrl(ApiConfig.getInstance().deleteProductUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);

        // The callback runs when the request finishes; a result code of 1 is treated as success,
        // any other code goes to showNetworkError.
        TaskUtil.TaskThread task=TaskUtil.execute(request,new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int taskResultCode, KyException exception, Bundle data) {
                cancelLoading();
                if(taskResultCode==1){
                    ToastUtil.show(getActivity(), R.string.common_delete_success);
                    removeProductById(productId);
                }else{
                    showNetworkError(taskResultCode,exception);
                }
            }
        });
        // Starts the task and hands it to the base fragment to track.
        startTask(task);
        trackThread(task);
    }

    /**
     * Removes the first entry with the given id, then rebuilds the rows. removeAllViews comes
     * first because refreshProductList returns early on an empty list, so without it the last
     * deleted product's row would stay visible.
     */
    private void removeProductById(int productId){
        for(int i=0,len=productList.size();i<len;i++){
            if(productList.get(i).productId==productId){
                productList.remove(i);
                break;
            }
        }

        productListLayout.removeAllViews();
        refreshProductList();
    }

    /**
     * Shows a cancel/confirm dialog; only the confirm path sends the delete request, cancel does
     * nothing.
     */
    private void confirmDeleteProduct(final int productId){
        confirmDialog=new PromptDialog(getContext(),getString(R.string.delete_product_tip),
                "",getString(R.string.common_cancel),getString(R.string.common_confirm));
        confirmDialog.setCallback(new ResultListener() {
            @Override
            public void cancel() {
            }

            @Override
            public void onResult(Bundle data) {
                deleteProduct(productId);
            }
        });
        confirmDialog.show();
    }

    /**
     * Highlights the source option matching sourceType and clears the rest. Example: 2 (college)
     * gives selPos 1, so fromLayouts[1] gets the pink background and its second child, an
     * ImageView, becomes visible. Any other code, such as 0, leaves selPos at -1 and every option
     * gray.
     */
    private void updateSourceTabs(int sourceType){
        int selPos=-1;
        switch (sourceType){
            case 4://公司
                selPos=0;
                break;
            case 2://高校
                selPos=1;
                break;
            case 6://个人
                selPos=2;
                break;
        }

        // Assumes initView has filled fromLayouts and that each layout's child at index 1 is an
        // ImageView; otherwise this throws.
        for(int i=0;i<fromLayouts.length;i++){
            RelativeLayout item=fromLayouts[i];
            if(selPos==i){
                item.setBackgroundResource(R.drawable.pink_round_5_bg);
                ((ImageView)item.getChildAt(1)).setVisibility(View.VISIBLE);
            }else{
                item.setBackgroundResource(R.drawable.gray_round_5_bg);
                ((ImageView)item.getChildAt(1)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure stops with false, usually after a toast
     * naming the problem. A project role must have a source chosen before anything else is
     * checked.
     */
    private boolean validateForm(){
        if(signType==1 && source==0){
            ToastUtil.show(getActivity(),R.string.please_select_project_from);
            return false;
        }

        // Contact must be non-empty after trimming; the length check below then uses the untrimmed
        // text, so 2 to 8 characters including any spaces pass.
        if(TextUtils.isEmpty(contactEdit.getText().toString().trim())){
            ToastUtil.show(getActivity(),R.string.contact_null_tip);
            return false;
        }

        if(contactEdit.getText().toString().length()<2 || contactEdit.getText().toString().length()>8){
            ToastUtil.show(getActivity(),R.string.contact_length_tip);
            return false;
        }

        //地址必填
        if(TextUtils.isEmpty(province)||TextUtils.isEmpty(city)||TextUtils.isEmpty(area)){
            ToastUtil.show(getActivity(),R.string.address_all_tip);
            return false;
        }

        //验证手机号码输入合法
        String mobile=phoneEdit.getText().toString().trim();
        // Phone and email failures return false without a toast from this method. The email check
        // runs only when the cached email is non-empty, so a blank email is accepted.
        if(!ValidatorUtils.isValidPhone(mobile)){
            return false;
        }

        //验证邮箱
        if(!TextUtils.isEmpty(email) && !ValidatorUtils.isValidEmail(emailEdit.getText().toString().trim())){
            return false;
        }

        //项目方
        if(signType==1){
            // Company source: unit name required, 4 to 20 characters counted on the untrimmed
            // text.
            if(source==4){//公司
                if(TextUtils.isEmpty(unitNameEdit.getText().toString().trim())){
                    ToastUtil.show(getActivity(),R.string.unit_name_null_tip);
                    return false;
                }

                if(unitNameEdit.getText().toString().length()<4 || unitNameEdit.getText().toString().length()>20){
                    ToastUtil.show(getActivity(),R.string.unit_name_length_tip);
                    return false;
                }
            }else if(source==2){//高校
                if(TextUtils.isEmpty(unitNameEdit.getText().toString().trim())
                  || unitNameEdit.getText().toString().trim().length()<4
                        || unitNameEdit.getText().toString().trim().length()>20){
                    ToastUtil.show(getActivity(),R.string.college_name_length_tip);
                    return false;
                }

                if(imageUploadView.getImageCount()<=0){
                    ToastUtil.show(getActivity(), R.string.upload_logo_tip);
                    return false;
                }

                if(TextUtils.isEmpty(collegeIntroEdit.getText().toString().trim())){
                    ToastUtil.show(getActivity(),R.string.please_input_college_introduction);
                    return false;
                }
            }
        }else if(signType==2){//需求方
            if(TextUtils.isEmpty(unitNameEdit.getText().toString().trim())){
                ToastUtil.show(getActivity(),R.string.unit_name_null_tip);
                return false;
            }

            if(unitNameEdit.getText().toString().length()<4 || unitNameEdit.getText().toString().length()>20){
                ToastUtil.show(getActivity(),R.string.unit_name_length_tip);
                return false;
            }
        }else if(signType==3){//专家
            if(TextUtils.isEmpty(unitNameEdit.getText().toString().trim())){
                ToastUtil.show(getActivity(),R.string.unit_name_null_tip);
                return false;
            }

            if(unitNameEdit.getText().toString().length()<4 || unitNameEdit.getText().toString().length()>20){
                ToastUtil.show(getActivity(),R.string.unit_name_length_tip);
                return false;
            }
        }

        // Reached only when every check that applies to the current role and source has passed.
        return true;
    }

    /**
     * Closes the address picker if one exists and drops it, so a later showAddressPicker builds a
     * fresh popup.
     */
    private void dismissAddressPicker(){
        if(addressPicker!=null){
            addressPicker.dismiss();
            addressPicker=null;
        }
    }

    /**
     * Copies userSignInfo into the views and cached fields, then shows the sections for the
     * current signType and source. Does nothing while userSignInfo is null. Because initView
     * registers text watchers before calling this, the setText calls below also update
     * companyName, contact and email through those watchers.
     */
    private void fillFormFromUserInfo(){
        if(userSignInfo!=null){
            //初次进行展商资料维护，默认值
            if(source==0){
                source =userSignInfo.source;
            }

            if(!TextUtils.isEmpty(userSignInfo.companyName)){
                unitNameEdit.setText(userSignInfo.companyName);
            }else{
                unitNameEdit.setText("");
            }

            contact=userSignInfo.contact;
            contactEdit.setText(contact);

            // The address line stays blank only when all three parts are empty; otherwise the
            // three are joined with single spaces.
            if(TextUtils.isEmpty(userSignInfo.province) && TextUtils.isEmpty(userSignInfo.city) &&
                    TextUtils.isEmpty(userSignInfo.area)){
                addressText.setText("");
            }else{
                addressText.setText((userSignInfo.province+" "+userSignInfo.city+" "+userSignInfo.area));
            }

            if(!TextUtils.isEmpty(userSignInfo.post)){
                postEdit.setText(userSignInfo.post);
            }else{
                postEdit.setText("");
            }

            if(!TextUtils.isEmpty(userSignInfo.mobile)){
                phoneEdit.setText(userSignInfo.mobile);
            }else{
                phoneEdit.setText("");
            }

            if(!TextUtils.isEmpty(userSignInfo.email)){
                emailEdit.setText(userSignInfo.email);
            }else{
                emailEdit.setText("");
            }

            LogUtil2.log("RegistrationActionStep1Fragment","signType = "+signType);
            LogUtil2.log("RegistrationActionStep1Fragment","source = "+source);

            // Project role: its tab turns white, the other two gray, and the source options become
            // visible.
            if(signType==1){
                projectTab.setBackgroundColor(getResources().getColor(R.color.white));
                requireTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                expertTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                projectFromLayout.setVisibility(View.VISIBLE);

                // With no source from either the user or the server, the company source is
                // selected by default.
                if(source==0){//默认来源
                    source=4;
                }

                if(source==4){//公司
                    rootView.findViewById(R.id.tv_unit_red_sign).setVisibility(View.VISIBLE);
                    unitLabel.setText(R.string.unit_name);
                    companySourceLayout.setVisibility(View.VISIBLE);
                    collegeSourceLayout.setVisibility(View.GONE);

                    // Company source: the product list comes from the server data and its rows are
                    // rebuilt.
                    productList=userSignInfo.productList;

                    if(!TextUtils.isEmpty(userSignInfo.descript)){
                        companyIntroEdit.setText(userSignInfo.descript);
                    }else{
                        companyIntroEdit.setText("");
                    }

                    productListLayout.removeAllViews();
                    refreshProductList();
                }else if(source==2){//高校
                    rootView.findViewById(R.id.tv_unit_red_sign).setVisibility(View.VISIBLE);
                    unitLabel.setText(R.string.college_name);
                    companySourceLayout.setVisibility(View.GONE);
                    collegeSourceLayout.setVisibility(View.VISIBLE);

                    // College source: a non-empty server logo becomes the cached logo and the only
                    // image in the upload view.
                    if(!TextUtils.isEmpty(userSignInfo.logo)){
                        logo =userSignInfo.logo;
                        ArrayList<String> images=new ArrayList<>();
                        images.add(userSignInfo.logo);
                        if(images.size()>0){
                            imageUploadView.setImages(images);
                        }
                    }

                    if(!TextUtils.isEmpty(userSignInfo.descript)){
                        collegeIntroEdit.setText(userSignInfo.descript);
                    }else{
                        collegeIntroEdit.setText("");
                    }

                    if(!TextUtils.isEmpty(userSignInfo.subject)){
                        collegeSubjectEdit.setText(userSignInfo.subject);
                    }else{
                        collegeSubjectEdit.setText("");
                    }

                    if(!TextUtils.isEmpty(userSignInfo.research)){
                        collegeResearchEdit.setText(userSignInfo.research);
                    }else{
                        collegeResearchEdit.setText("");
                    }

                    if(!TextUtils.isEmpty(userSignInfo.cases)){
                        collegeCaseEdit.setText(userSignInfo.cases);
                    }else{
                        collegeCaseEdit.setText("");
                    }
                }else if(source==6){//无展商简介
                    rootView.findViewById(R.id.tv_unit_red_sign).setVisibility(View.GONE);
                    unitLabel.setText(R.string.unit_name);
                    companySourceLayout.setVisibility(View.GONE);
                    collegeSourceLayout.setVisibility(View.GONE);
                }

                // Runs for every project source, so the highlighted option always matches source
                // after a refill.
                updateSourceTabs(source);
            }else if(signType==2){//需求方
                rootView.findViewById(R.id.tv_unit_red_sign).setVisibility(View.VISIBLE);
                projectTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                requireTab.setBackgroundColor(getResources().getColor(R.color.white));
                expertTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                projectFromLayout.setVisibility(View.GONE);
                companySourceLayout.setVisibility(View.VISIBLE);
                collegeSourceLayout.setVisibility(View.GONE);
                // The require role always shows the company option highlighted, while source is
                // only defaulted to 4 when nothing was chosen.
                if(source==0){
                    source=4;
                }
                // Uses the literal 4, not source, for the highlight.
                updateSourceTabs(4);

                productList=userSignInfo.productList;
                if(!TextUtils.isEmpty(userSignInfo.descript)){
                    companyIntroEdit.setText(userSignInfo.descript);
                }else{
                    companyIntroEdit.setText("");
                }

                // No removeAllViews here; refreshProductList clears the layout itself when the
                // list is non-empty.
                refreshProductList();
            }else{//专家
                rootView.findViewById(R.id.tv_unit_red_sign).setVisibility(View.VISIBLE);
                projectTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                requireTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                expertTab.setBackgroundColor(getResources().getColor(R.color.white));
                projectFromLayout.setVisibility(View.GONE);
                companySourceLayout.setVisibility(View.GONE);
                collegeSourceLayout.setVisibility(View.GONE);
            }

            // Cached fields are set last and take the raw server values, replacing what the text
            // watchers stored from the setText calls above.
            companyName=userSignInfo.companyName;
            province=userSignInfo.province;
            city=userSignInfo.city;
            area=userSignInfo.area;
            email=userSignInfo.email;
            String post=userSignInfo.post;
            String mobile=userSignInfo.mobile;
        }
    }

    /**
     * Copies the cached fields back so a later refill shows what was sent. Nothing is copied
     * while userSignInfo is null.
     */
    private void saveLocalUserInfo(){
        if(userSignInfo==null){
            return;
        }
        userSignInfo.companyName=companyName;
        userSignInfo.contact=contact;
        userSignInfo.province=province;
        userSignInfo.city=city;
        userSignInfo.area=area;
        userSignInfo.email=email;
        userSignInfo.signType=signType;
        userSignInfo.source=source;
        userSignInfo.logo=logo;
    }

    /**
     * Builds the submit request from the role, source-specific fields and the cached contact
     * fields. Only the project and require roles send a source; the expert role sends none of the
     * source fields.
     */
    private void submitRegistration(){
        HashMap<String,String> params=new HashMap<>();
        params.put("eId",fairId);
        params.put("signType",signType+"");

        // Company source sends product ids and the company introduction; college source sends
        // logo, subject, introduction, research and cases; the personal source adds nothing here.
        if(signType==1 || signType==2){
            params.put("source",source+"");
            if(source==4){
                String productIds="";
                // Builds a leading-comma list and strips the first character. Example: products 12
                // and 15 give ",12,15", sent as "12,15"; an empty or null list sends "".
                if(productList!=null && productList.size()>0){
                    for(int i=0,len=productList.size();i<len;i++){
                        productIds+=","+productList.get(i).productId;
                    }
                }

                params.put("productIds",productIds.length()>0?(productIds.substring(1,productIds.length())):productIds);
                params.put("descript",companyIntroEdit.getText().toString().trim());
            }else if(source==2){
                params.put("logo",logo);
                params.put("subject",collegeSubjectEdit.getText().toString().trim());
                params.put("descript",collegeIntroEdit.getText().toString().trim());
                params.put("research",collegeResearchEdit.getText().toString().trim());
                params.put("cases",collegeCaseEdit.getText().toString().trim());
            }
        }

        // These values come from the cached fields, which the watchers and the address picker keep
        // current, rather than from the views.
        params.put("companyName",companyName);
        params.put("contact",contact);
        //地址省市区

        params.put("province",province);
        params.put("city",city);
        params.put("area",area);

        params.put("email",email);
        // Post and mobile are read straight from the edit texts and, unlike the cached fields, are
        // not trimmed.
        params.put("post",postEdit.getText().toString());
        params.put("mobile",phoneEdit.getText().toString());

        JsonRequest request=new JsonRequest();
        request.setUrl(ApiConfig.getInstance().submitRegistrationUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);

        TaskUtil.TaskThread taskThread=TaskUtil.execute(request,new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int taskResultCode, KyException exception, Bundle data) {
                cancelLoading();
                // On success the submitted values are copied into userSignInfo before the host is
                // told, so a later refill shows what was sent.
                if(taskResultCode==1){
                    ToastUtil.show(getActivity(), R.string.save_successfully);
                    saveLocalUserInfo();

                    // The host receives the submitted signType through onRemove.
                    if(callback!=null){
                        callback.onRemove(signType);
                    }
                }else{
                    showNetworkError(taskResultCode,exception);
                }
            }
        });

        startTask(taskThread);
        trackThread(taskThread);
    }

    /**
     * URL of the college logo: set from the server data in fillFormFromUserInfo or from the first
     * URL of a successful upload, and sent as "logo" for the college source.
     */
    private String logo = "";

    /**
     * Opens the address picker at the bottom of the screen with the current address preselected.
     */
    private void showAddressPicker() {
        // The listener is attached only when the popup is created; a reused popup keeps the
        // listener from its first creation.
        if (addressPicker == null) {
            addressPicker = new CityPickerPopup(getActivity());
            addressPicker.setOnAddressSelectedListener(new CityPickerPopup.OnAddressSelectedListener() {
                @Override
                public void onAddressSelected(String province, String city, String area) {
                    RegistrationActionStep1Fragment.this.province = province;
                    RegistrationActionStep1Fragment.this.city = city;
                    RegistrationActionStep1Fragment.this.area = area;

                    // The three cached fields are always replaced, but the text changes only when
                    // province and area are both present. An empty city shows as "province area";
                    // an empty province or area leaves the old text.
                    if(TextUtils.isEmpty(city) && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(area)){
                        addressText.setText(province+" "+area);
                    }else if(!TextUtils.isEmpty(province) &&  !TextUtils.isEmpty(area)){
                        addressText.setText(province+" "+city+" "+area);
                    }
                }
            });
        }
        // Runs on every show, so the picker opens at the cached address even when reused.
        addressPicker.setAddress(province, city, area);
        addressPicker.showAtLocation(addressText, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * Inflates one row per product with edit and delete actions. An empty list returns at once and
     * leaves any existing rows, so callers that remove items clear the layout first.
     */
    private void refreshProductList(){
        if(productList.size()<=0){
            return;
        }

        // Cleared before adding so repeated calls do not duplicate rows.
        productListLayout.removeAllViews();
        for(int i=0;i<productList.size();i++){
            final ProductInfo product=productList.get(i);
            View itemView= LayoutInflater.from(getActivity()).inflate(R.layout.product_list_item,null,false);
            TextView productName=itemView.findViewById(R.id.tv_product_list_item_name);
            ImageView productImg=itemView.findViewById(R.id.iv_product_list_item_img);
            TextView productDescript=itemView.findViewById(R.id.tv_product_list_item_descript);
            TextView productEdit=itemView.findViewById(R.id.tv_product_list_item_edit);
            TextView productDelete=itemView.findViewById(R.id.tv_product_list_item_delete);

            if (product != null) {
                ViewGroup.LayoutParams layoutParamsProduct = productImg.getLayoutParams();
                // Image is a third of the screen width with a 3:2 ratio. Example: a 1080 px wide
                // screen gives 360 by 240.
                layoutParamsProduct.width = ScreenUtils.getScreenWidth(getContext()) / 3;
                layoutParamsProduct.height = layoutParamsProduct.width * 2 / 3;
                productImg.setLayoutParams(layoutParamsProduct);

                // Empty image, name or description fields leave the row's default content from the
                // layout.
                if (!TextUtils.isEmpty(product.img)) {
                    ImageLoader.getInstance().loadFallbackImage(product.img, productImg);
                }

                if (!TextUtils.isEmpty(product.productName)) {
                    productName.setText(product.productName);
                }

                //设置内容
                if (!TextUtils.isEmpty(product.descript)) {
                    productDescript.setText(product.descript);
                }

                // Null entries are skipped and get no row.
                productListLayout.addView(itemView);

                // Edit asks the host to open the product with true and that product; the result
                // comes back through setRegistrationData.
                productEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(callback!=null){
                            callback.onProductUpdated(true,product);
                        }
                    }
                });

                // Delete goes through the confirm dialog, using the product id captured for this
                // row.
                productDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDeleteProduct(product.productId);
                    }
                });
            }
        }
    }

    /**
     * Only inflates the layout and reads arguments; the arguments bundle must be present, holding
     * "fairId" and a serializable "userSignInfo". Views are looked up later in initView.
     */
    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.registration_action_step1,null,false);
        Bundle args=getArguments();
        fairId=args.getString("fairId");
        userSignInfo= (UserSignInfoResponse.UserSignInfo) args.getSerializable("userSignInfo");
    }

    /**
     * Called by the host with new data. A non-null productUpdate only adds or replaces that
     * product and redraws the rows; otherwise the user info is replaced and the whole form
     * refilled. fairId is updated in both cases.
     */
    public void setRegistrationData(UserSignInfoResponse.UserSignInfo userSignInfo,String fairId,ProductInfo productUpdate){
        this.fairId=fairId;
        if(productUpdate!=null){
            addOrUpdateProduct(productUpdate);
            refreshProductList();
        }else{
            this.userSignInfo=userSignInfo;

            fillFormFromUserInfo();
        }
    }

    /**
     * Uploads picked logo images and shows them in the upload view. Does nothing for a null or
     * empty list.
     */
    public void uploadLogoImages(final ArrayList<String> images,boolean isCompress){
        if(images!=null && images.size()>0){
            // Remaining slots in the upload view. When they are fewer than the picked images,
            // entries are removed from the front so only the last ones are kept. Example: one free
            // slot and three paths removes indexes 1 and 0, leaving the third. The list passed in
            // is changed in place.
            int maxRemainCount=imageUploadView.getMaxCount()-imageUploadView.getImageCount();
            int imageCount=images.size();
            if(maxRemainCount>0 && maxRemainCount<images.size()){
                for(int i=imageCount-maxRemainCount-1;i>=0;i--){
                    images.remove(i);
                }
            }

            // Paths whose file does not exist on disk are left out of the upload, while the view
            // below still receives the full path list.
            ArrayList<File> files=new ArrayList<>();
            for(String imgPath :images){
                File f=new File(imgPath);
                if(f.exists()){
                    files.add(f);
                }
            }

            // The loading indicator is cleared in both the success and failure callbacks.
            showLoading();
            ImageUploader.getInstance().upload(files,null,true, new UploadCallback() {
                @Override
                public void onSuccess(String url) {

                }

                @Override
                public void onSuccess(ArrayList<String> urls) {
                    // Only the first returned URL becomes the logo, and only when it is non-empty.
                    if(!TextUtils.isEmpty(urls.get(0))){
                        logo =urls.get(0);
                    }
                    imageUploadView.addLocalImages(images);
                    imageUploadView.addUploadedImages(images,urls);
                    cancelLoading();
                }

                @Override
                public void onFailure() {
                    cancelLoading();
                    ToastUtil.show(getActivity(), getString(R.string.qiniu_file_fail));
                }
            });
        }
    }

    /**
     * Looks up and wires every view, resolves signType, sets up the watchers and logo picker, and
     * finally fills the form; the fill must come last because it uses the views found here.
     */
    @Override
    public void initView() {
        projectTab=rootView.findViewById(R.id.tv_registration_action_project);
        requireTab=rootView.findViewById(R.id.tv_registration_action_require);
        expertTab=rootView.findViewById(R.id.tv_registration_action_expert);
        // The expert tab is hidden when UserUtil reports user type "2" and shown otherwise.
        if("2".equals(UserUtil.getUserType())){
            expertTab.setVisibility(View.GONE);
        }else{
            expertTab.setVisibility(View.VISIBLE);
        }

        addressText=rootView.findViewById(R.id.tv_address);
        addProductButton=rootView.findViewById(R.id.tv_registration_step_add_product);

        unitNameEdit=rootView.findViewById(R.id.et_unit_name);
        unitLabel=rootView.findViewById(R.id.tv_unit_label);
        contactEdit=rootView.findViewById(R.id.et_contact);
        emailEdit=rootView.findViewById(R.id.et_email);
        postEdit=rootView.findViewById(R.id.et_registration_step_post);
        phoneEdit=rootView.findViewById(R.id.et_registration_step_phone);

        companyIntroEdit=rootView.findViewById(R.id.et_registration_step_company_introduction);
        // Only the two introduction fields get the touch listener, so they can scroll their own
        // text inside the scrolling page.
        companyIntroEdit.setOnTouchListener(this);
        collegeIntroEdit=rootView.findViewById(R.id.et_registration_step_source_college_introduction);
        collegeIntroEdit.setOnTouchListener(this);
        collegeSubjectEdit=rootView.findViewById(R.id.et_registration_step_source_college_subject);
        collegeResearchEdit=rootView.findViewById(R.id.et_registration_step_source_college_research);
        collegeCaseEdit=rootView.findViewById(R.id.et_registration_step_source_college_case);

        collegeFromLayout=rootView.findViewById(R.id.rl_from_college);
        companyFromLayout=rootView.findViewById(R.id.rl_from_company);
        personalFromLayout=rootView.findViewById(R.id.rl_from_personal);

        projectFromLayout=rootView.findViewById(R.id.ll_project_from);
        companySourceLayout=rootView.findViewById(R.id.ll_registration_step_source_company);
        companySourceLayout.setVisibility(View.GONE);
        collegeSourceLayout=rootView.findViewById(R.id.ll_registration_step_source_college);
        collegeSourceLayout.setVisibility(View.GONE);
        productListLayout=rootView.findViewById(R.id.ll_registration_step_product_list);

        projectTab.setOnClickListener(this);
        requireTab.setOnClickListener(this);
        expertTab.setOnClickListener(this);
        collegeFromLayout.setOnClickListener(this);
        companyFromLayout.setOnClickListener(this);
        personalFromLayout.setOnClickListener(this);
        addressText.setOnClickListener(this);
        addProductButton.setOnClickListener(this);

        rootView.findViewById(R.id.tv_next).setOnClickListener(this);

        // This order is the index contract used by updateSourceTabs.
        fromLayouts[0]=companyFromLayout;
        fromLayouts[1]=collegeFromLayout;
        fromLayouts[2]=personalFromLayout;

        // signType is taken from the server data only on first entry; a server value of 0 becomes
        // the project role (1). A tab chosen before a later initView is kept.
        if(userSignInfo!=null && signType==0){
            if(userSignInfo.signType==0){
                signType =1;
            }else{
                signType=userSignInfo.signType;
            }
        }

        // These watchers keep companyName, contact and email equal to the trimmed text after each
        // edit; submitRegistration relies on them instead of reading the views.
        unitNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                companyName=unitNameEdit.getText().toString().trim();
            }
        });

        contactEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contact=contactEdit.getText().toString().trim();
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                email=emailEdit.getText().toString().trim();
            }
        });

        collegeLogoLayout=rootView.findViewById(R.id.ll_registration_step_source_college_logo);
        imageUploadView=new ImageUploadView(getActivity(),collegeLogoLayout,false,1,1);
        imageUploadView.setAddListener(new ImageAddListener() {
            @Override
            public void onAddClick() {
                // Tapping add opens an image picker for a single image; its result is handled
                // outside this fragment.
                com.imnjh.imagepicker.SImagePicker pickeBuilder=com.imnjh.imagepicker.SImagePicker.from(getActivity());
                pickeBuilder.showCamera(true);
                pickeBuilder.pickMode(1);
                pickeBuilder.pickText(R.string.common_confirm);
                pickeBuilder.maxCount(1);
                pickeBuilder.forResult(0);
            }
        });

        // Starts the upload view with no images; a prefilled logo is added afterwards by
        // fillFormFromUserInfo.
        imageUploadView.setImages(new ArrayList<String>());

        fillFormFromUserInfo();
    }

    @Override
    protected void loadData() {

    }

    /**
     * Closes the address picker only if it is showing, and reports whether it did so the caller
     * can tell the popup consumed the action. The picker is dropped and rebuilt on next use.
     */
    public boolean dismissPopupIfShowing(){
        if(addressPicker!=null && addressPicker.isShowing()){
            addressPicker.dismiss();
            addressPicker=null;
            return true;
        }

        return false;
    }

    /**
     * Hides the keyboard before the address picker opens, unless the window's input mode is
     * already the hidden state or no focused view with a window token exists.
     */
    protected void hideSoftKeyboard(){
        if(getActivity().getWindow().getAttributes().softInputMode !=WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
            if(getActivity().getCurrentFocus()!=null && getActivity().getCurrentFocus().getWindowToken()!=null){
                InputMethodManager inputMethodManager=(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Casting here means a host activity that does not implement ProductListener fails with
     * ClassCastException on attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (ProductListener) activity;
    }

    /**
     * Handles the source options, address, add-product, next and role tabs. Source options return
     * early when already selected, so the host is not told again about an unchanged choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_from_college:
                if(source ==2){
                    return;
                }

                rootView.findViewById(R.id.tv_unit_red_sign).setVisibility(View.VISIBLE);
                unitLabel.setText(R.string.college_name);

                source =2;
                updateSourceTabs(source);

                // The first argument 1 is the project role, since source options exist only under
                // that tab.
                if(callback!=null){
                    callback.onQuantityChanged(1,source);
                }

                companySourceLayout.setVisibility(View.GONE);
                collegeSourceLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_from_company:
                if(source ==4){
                    return;
                }

                rootView.findViewById(R.id.tv_unit_red_sign).setVisibility(View.VISIBLE);
                unitLabel.setText(R.string.unit_name);

                source =4;
                updateSourceTabs(source);

                if(callback!=null){
                    callback.onQuantityChanged(1,source);
                }

                companySourceLayout.setVisibility(View.VISIBLE);
                collegeSourceLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_from_personal:
                if(source ==6){
                    return;
                }

                rootView.findViewById(R.id.tv_unit_red_sign).setVisibility(View.GONE);
                unitLabel.setText(R.string.unit_name);

                source =6;
                updateSourceTabs(source);

                if(callback!=null){
                    callback.onQuantityChanged(1,source);
                }

                companySourceLayout.setVisibility(View.GONE);
                collegeSourceLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_address:
                hideSoftKeyboard();
                showAddressPicker();
                break;
            // Adding a product asks the host with false and null; the new product returns through
            // setRegistrationData.
            case R.id.tv_registration_step_add_product:
                if(callback!=null){
                    callback.onProductUpdated(false,null);
                }
                break;
            // The request is sent only when every check in validateForm passes.
            case R.id.tv_next:
                if(validateForm()){
                    submitRegistration();
                }
                break;
            // Expert role: hides every source section and tells the host with source 0; source
            // itself keeps its old value but is not sent for this role.
            case R.id.tv_registration_action_expert:
                projectTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                expertTab.setBackgroundColor(getResources().getColor(R.color.white));
                requireTab.setBackgroundColor(getResources().getColor(R.color.border_gray));

                signType=3;

                projectFromLayout.setVisibility(View.GONE);
                companySourceLayout.setVisibility(View.GONE);
                collegeSourceLayout.setVisibility(View.GONE);

                if(callback!=null){
                    callback.onQuantityChanged(signType,0);
                }

                rootView.findViewById(R.id.tv_unit_red_sign).setVisibility(View.VISIBLE);
                unitLabel.setText(R.string.unit_name);
                break;
            // Project role: restores the sections for whatever source is already chosen, so
            // switching roles and back keeps the earlier choice. With source 0 no option is
            // highlighted and no section shows.
            case R.id.tv_registration_action_project:
                projectTab.setBackgroundColor(getResources().getColor(R.color.white));
                requireTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                expertTab.setBackgroundColor(getResources().getColor(R.color.border_gray));

                signType=1;

                projectFromLayout.setVisibility(View.VISIBLE);
                companySourceLayout.setVisibility(source==4?View.VISIBLE:View.GONE);
                collegeSourceLayout.setVisibility(source==2?View.VISIBLE:View.GONE);

                updateSourceTabs(source);

                if(callback!=null){
                    callback.onQuantityChanged(signType,source);
                }

                // Personal source hides the required-field mark on the unit name; the label text
                // is the same in both branches.
                if(source==6){
                    rootView.findViewById(R.id.tv_unit_red_sign).setVisibility(View.GONE);
                    unitLabel.setText(R.string.unit_name);
                }else{
                    rootView.findViewById(R.id.tv_unit_red_sign).setVisibility(View.VISIBLE);
                    unitLabel.setText(R.string.unit_name);
                }
                break;
            // Require role: the source is forced to company (4), so submitRegistration sends the
            // company product ids and introduction for this role.
            case R.id.tv_registration_action_require:
                projectTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                expertTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                requireTab.setBackgroundColor(getResources().getColor(R.color.white));

                signType=2;
                source=4;

                projectFromLayout.setVisibility(View.GONE);
                companySourceLayout.setVisibility(View.GONE);
                collegeSourceLayout.setVisibility(View.GONE);

                if(callback!=null){
                    // The callback is told 4, matching the source field set above, which
                    // submitRegistration sends.
                    callback.onQuantityChanged(signType,4);
                }

                rootView.findViewById(R.id.tv_unit_red_sign).setVisibility(View.VISIBLE);
                unitLabel.setText(R.string.unit_name);
                break;
        }
    }

    /**
     * Closes the address picker so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        dismissAddressPicker();

        if(addressPicker!=null){
            addressPicker.dismiss();
            addressPicker=null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * For the listed fields, the parent is told not to intercept touches while a gesture is in
     * progress, so dragging scrolls the field's text instead of the page.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.et_registration_step_company_introduction:
            case R.id.et_registration_step_source_college_introduction:
            case R.id.et_registration_step_source_college_research:
            case R.id.et_registration_step_source_college_case:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_UP:
                        // Interception is allowed again when the finger lifts.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
        }

        // Returning false leaves normal handling such as focus, cursor and text scrolling to the
        // field itself.
        return false;
    }
}
