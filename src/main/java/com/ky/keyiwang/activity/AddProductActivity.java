/*
 * Form for creating a product, or editing one, under the fair identified by fairId. It is started
 * with extras holding the fair id, an edit flag and an optional ProductInfo. onCreate finishes at
 * once when no extras are present; otherwise it builds the form and fills it from the passed
 * product. Picking an image starts SImagePicker with request code 0, the chosen file is uploaded
 * through ImageUploader, and the upload view records both the local path and the remote URL. On
 * submit a non-empty name is required, the fields are posted to the add-product URL, and on
 * success a new ProductInfo is returned to the caller with RESULT_OK.
 */
package com.ky.keyiwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imnjh.imagepicker.SImagePicker;
import com.velmetia.middleplugin.imageupload.ImageAddListener;
import com.velmetia.middleplugin.imageupload.ImageUploadView;
import com.velmetia.middleplugin.imageupload.ImageUploader;
import com.velmetia.middleplugin.imageupload.UploadCallback;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.protocol.data.AddProductResponse;
import com.ky.keyiwang.protocol.data.mode.ProductInfo;
import com.ky.keyiwang.utils.LogUtil2;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Add product or modify product detail
 */
public class AddProductActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private TextView submitView;
    private EditText nameEdit;
    private EditText introEdit;
    private EditText sortEdit;
    /**
     * Starts empty, but onCreate overwrites it with the extra, which is null when the caller did
     * not set that key.
     */
    private String fairId = "";

    /**
     * When true, submitProduct also sends productId, so the request carries the existing product's
     * id.
     */
    private boolean isEdit = false;
    private ProductInfo productInfo;
    private ImageUploadView imageUploader;
    private LinearLayout uploadLayout;

    /**
     * Only the name is trimmed; the description and sort are sent as typed, together with the
     * image URL held by the upload view. On success the returned ProductInfo is built from these
     * local values plus the id from the response, not from a fresh fetch.
     */
    private void submitProduct() {
        final String productName = nameEdit.getText().toString().trim();
        final String descript = introEdit.getText().toString();
        final String sort = sortEdit.getText().toString();
        final String img = imageUploader.getImageUrl();
        final HashMap<String, String> params = new HashMap<>();
        params.put("eId", fairId);
        if (isEdit){
            params.put("productId", "" + productInfo.productId);
        }
        params.put("productName", productName);
        params.put("img", img);
        params.put("descript", descript);
        params.put("sort", sort);
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().addProductUrl);
        request.setParams(params);
        request.setResponseClass(AddProductResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int responseCode, KyException exception, Bundle bundle) {
                // Dismissed before the code check, so the loading dialog closes on failure too.
                AddProductActivity.this.dismissLoading();
                if (responseCode == 1) {
                    AddProductResponse response = (AddProductResponse) request.getResponse();
                    // A success code with a missing body or missing data leaves the screen open
                    // with no message.
                    if (response != null && response.data != null) {
                        ProductInfo newproductInfo = new ProductInfo();
                        newproductInfo.productId = response.data.id;
                        newproductInfo.productName = productName;
                        newproductInfo.descript = descript;
                        // Example: a sort of "5" becomes 5, while an empty field or "abc" leaves
                        // the default value in the new object.
                        if(!TextUtils.isEmpty(sort)){
                            try {
                                newproductInfo.sort = Integer.parseInt(sort);
                            } catch (NumberFormatException e) {
                                // A value outside the int range also leaves the default.
                            }
                        }
                        newproductInfo.img = img;
                        Intent intent = new Intent();
                        // The caller receives the product under the same object key that this
                        // screen reads on launch.
                        intent.putExtra("com.ky.keyiwang.object",newproductInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    AddProductActivity.this.handleTaskError(responseCode, exception);
                }
            }
        });
        // The callback reaches the main thread only after this method returns, so it always finds
        // the progress dialog shown.
        this.showLoading(task);
        this.addThread(task);
    }

    /**
     * Only the product name is required; the message appears for an empty or whitespace-only name.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtil.show(this, R.string.please_input_product_name);
            return false;
        }
        return true;
    }

    private void initViews() {
        nameEdit =  (EditText) findViewById(R.id.et_add_product_name);
        introEdit =  (EditText) findViewById(R.id.et_add_product_introduction);
        sortEdit = (EditText)findViewById(R.id.et_add_product_sort);
        submitView = (TextView) findViewById(R.id.tv_add_product_sumbit);
        submitView.setOnClickListener(this);
        uploadLayout = (LinearLayout) findViewById(R.id.ll_add_product_upload_picture);
        this.imageUploader = new ImageUploadView(this, uploadLayout, false, 1, 1);
        // Tapping add opens the picker for one image with camera enabled, and its result arrives
        // in onActivityResult under request code 0.
        this.imageUploader.setAddListener(new ImageAddListener() {
            @Override
            public void onAddClick() {
                SImagePicker imagePicker = SImagePicker.from(AddProductActivity.this);
                imagePicker.showCamera(true);
                imagePicker.pickMode(1);
                imagePicker.pickText(R.string.common_confirm);
                imagePicker.maxCount(1);
                imagePicker.forResult(0);
            }
        });
        // Starts with no images; initData replaces this list when the edited product already has
        // one.
        ArrayList<String> defaultUrls = new ArrayList<>();
        imageUploader.setImages(defaultUrls);
    }

    /**
     * Copies the passed product into the form, using empty text for a missing name or description.
     * The sort is written as text whatever its value, and the image is shown only when its URL is
     * non-empty.
     */
    private void initData(){
        if (productInfo != null) {
            if (!TextUtils.isEmpty(productInfo.productName)) {
                nameEdit.setText(productInfo.productName);
            } else {
                nameEdit.setText("");
            }
            if (!TextUtils.isEmpty(productInfo.descript)) {
                introEdit.setText(productInfo.descript);
            } else {
                introEdit.setText("");
            }
            sortEdit.setText(""+productInfo.sort);
            if (!TextUtils.isEmpty(productInfo.img)) {
                ArrayList<String> defaultUrls = new ArrayList<>();
                defaultUrls.add(productInfo.img);
                if (defaultUrls.size() > 0) {
                    imageUploader.setImages(defaultUrls);
                }
            }
        }
    }

    /**
     * Handles only the picker's request code 0 with RESULT_OK. Paths that no longer exist on disk
     * are dropped before upload. On success the upload view receives the full selection paired
     * with the returned URLs, and the loading dialog closes; on failure a toast is shown as well.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            final ArrayList<String> selection = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
            if (null != selection && selection.size() > 0) {
                final ArrayList<File> files = new ArrayList<>();
                for (String filePath : selection) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        files.add(file);
                    }
                }
                showLoading();
                ImageUploader.getInstance().upload(files, null, true, new UploadCallback() {
                    @Override
                    public void onSuccess(ArrayList<String> urls) {
                        LogUtil2.log("MyImageUploadTool", "urls = " + urls.get(0));
                        imageUploader.addLocalImages(selection);
                        imageUploader.addUploadedImages(selection, urls);

                        dismissLoading();
                    }

                    @Override
                    public void onFailure() {
                        dismissLoading();
                        ToastUtil.show(AddProductActivity.this, R.string.qiniu_file_fail);
                    }

                    @Override
                    public void onSuccess(String url) {
                    }

                });
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras the screen closes before any layout is set, so none of the views below
        // are created.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            fairId = bundle.getString("com.ky.keyiwang.fairId");
            isEdit = bundle.getBoolean("com.ky.keyiwang.boolean");
            productInfo = (ProductInfo)bundle.getSerializable("com.ky.keyiwang.object");
            initContentView(getResources().getString(R.string.add_product), R.layout.add_product_activity, false, 0);
            initViews();
            initData();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Validation runs first because submitProduct itself does not check for an empty name.
        switch (view.getId()) {
            case R.id.tv_add_product_sumbit:
                if (validateInput()) {
                    submitProduct();
                }
                break;
            default:
                break;
        }

    }

}
