/*
 * Collects a project's title, industry, patent type and number, maturity, transfer type, price
 * range or negotiable flag, description and pictures, then posts them to the add-project URL and
 * returns the new id and title to the caller. onCreate reads the fair id, industry list, edit flag
 * and project id from the launching intent, and closes at once if they are incomplete. It then
 * builds the selector rows and, in edit mode, fetches the saved project to prefill the form. Each
 * selector row reports a list position that a callback turns into a server code held in a field,
 * and the ToIndex helpers turn codes back into positions when prefilling. Picked pictures are
 * uploaded before saving, uploadState gates the save button, and isInputValid must run before
 * submitProject because it copies the inputs into the fields that submitProject sends.
 */
package com.ky.keyiwang.activity.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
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
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.constant.DecimalInputFilter;
import com.ky.keyiwang.protocol.data.AddUserProjcetReponse;
import com.ky.keyiwang.protocol.data.EProjectDetailResponse;
import com.ky.keyiwang.protocol.data.UserSignInfoResponse;
import com.ky.keyiwang.utils.LogUtil2;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.keyiwang.view.TextPopulator;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AddProjectActivity extends SideTransitionBaseActivity {
    private String tag = AddProjectActivity.class.getSimpleName();
    private EditText projectNameEdit;
    private TextPopulator industryPopulator;
    /**
     * Names kept in the same order as industryTypes, so a selector position is also an index into
     * industryTypes.
     */
    private ArrayList<String> industryNames = new ArrayList<String>();
    /**
     * Filled from string arrays in loadTypeNames; the position chosen in each list is decoded into
     * a code by the matching select callback.
     */
    private ArrayList<String> techTypeNames = new ArrayList<String>();
    private ArrayList<String> maturityNames = new ArrayList<String>();
    private ArrayList<String> changeTypeNames = new ArrayList<String>();
    private RelativeLayout industryTypeLayout, techTypeLayout, maturityLayout, changeTypeLayout;
    private EditText detailEdit;
    private TextView saveView;
    private TextPopulator techTypePopulator, maturityPopulator, changeTypePopulator;
    // 行业类别编号,专利类别编号,成熟度编号,转让类型编号
    private int industryId = -1, patentType = -1, maturity = -1, transferType = -1;
    private EditText minPriceEdit, maxPriceEdit, patentNoEdit;
    private ImageView negotiableImage;
    /**
     * When true the price fields are disabled and isInputValid sends both prices as "0", ignoring
     * any typed text.
     */
    private boolean isNegotiable = false;
    private LinearLayout pictureLayout;
    private ImageUploadView imageUploader;
    private ArrayList<UserSignInfoResponse.IndustryType> industryTypes;
    private String fairId;
    /**
     * Trimmed and normalized copies of the inputs, written by isInputValid and read by
     * submitProject and by the result intent.
     */
    private String projectName, patentNo, minPrice, maxPrice, detail;
    // 是否是编辑模式
    private boolean isEditMode;
    private String projectId;
    /**
     * 图片上传状态<br>
     * 0--未上传<br>
     * 1--上传成功<br>
     * 2--上传中<br>
     */
    private int uploadState = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fairId = intent.getStringExtra("com.ky.keyiwang.fairId");
        industryTypes = (ArrayList<UserSignInfoResponse.IndustryType>) intent.getSerializableExtra("com.ky.keyiwang.object");
        isEditMode = intent.getBooleanExtra("com.ky.keyiwang.boolean", false);
        projectId = intent.getStringExtra("id");
        // The fair id and industry list are required in every mode; without them the screen closes
        // before any layout is set, so later methods can rely on industryTypes being non-null.
        if (TextUtils.isEmpty(fairId) || null == industryTypes) {
            finish();
            return;
        }
        // Edit mode also needs the id of the project to load and overwrite.
        if (isEditMode && TextUtils.isEmpty(projectId)) {
            finish();
            return;
        }
        // Order matters: the name lists must be filled before initViews hands them to the
        // populators, and the detail load comes last because it writes into those views.
        initContentView(R.string.add_project, R.layout.add_project_layout, false, 0);
        fillIndustryNames();
        loadTypeNames();
        initViews();
        if (isEditMode) {
            loadProjectDetail();
        }
    }

    /**
     * 根据项目Id加载项目详情
     */
    private void loadProjectDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", fairId);
        params.put("id", projectId);
        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().projectDetailUrl);
        request.setParams(params);
        request.setResponseClass(EProjectDetailResponse.class);
        // The callback runs once the request finishes; result 1 means success and anything else is
        // passed to handleTaskError.
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int result, KyException exception, Bundle data) {
                dismissLoading();
                if (result == 1) {
                    EProjectDetailResponse response = (EProjectDetailResponse) request.getResponse();
                    showProjectDetail(response);
                } else {
                    handleTaskError(result, exception);
                }
            }
        });
        // The loading indicator is tied to the task and the task is registered with addThread;
        // dismissLoading in the callback ends it on both paths.
        showLoading(task);
        addThread(task);
    }

    /**
     * 填充行业的类别，初始化
     */
    private void fillIndustryNames() {
        if (null == industryTypes) {
            return;
        }
        UserSignInfoResponse.IndustryType type;
        int size = industryTypes.size();
        for (int i = 0; i < size; i++) {
            type = industryTypes.get(i);
            industryNames.add(type.name);
        }
    }

    private void loadTypeNames() {
        // The order of these three resource arrays fixes which positions the select callbacks
        // decode into which codes.
        String[] techTypeArray = getResources().getStringArray(R.array.tec_types);
        String[] maturityArray = getResources().getStringArray(R.array.technology_maturity_types);
        String[] changeTypeArray = getResources().getStringArray(R.array.change_types);
        for (int i = 0; i < techTypeArray.length; i++) {
            techTypeNames.add(techTypeArray[i]);
        }
        for (int i = 0; i < maturityArray.length; i++) {
            maturityNames.add(maturityArray[i]);
        }
        for (int i = 0; i < changeTypeArray.length; i++) {
            changeTypeNames.add(changeTypeArray[i]);
        }
    }

    private void initViews() {
        detailEdit = (EditText) findViewById(R.id.et_project_detail);
        saveView = (TextView) findViewById(R.id.tv_save);
        // The same decimal filter instance is shared by both price fields.
        InputFilter[] filters = { new DecimalInputFilter() };
        minPriceEdit = (EditText) findViewById(R.id.et_change_price_min);
        maxPriceEdit = (EditText) findViewById(R.id.et_change_price_max);
        minPriceEdit.setFilters(filters);
        maxPriceEdit.setFilters(filters);
        patentNoEdit = (EditText) findViewById(R.id.et_patent_no);
        negotiableImage = (ImageView) findViewById(R.id.iv_negotiable_select);
        projectNameEdit = (EditText) findViewById(R.id.et_add_project_name);
        industryTypeLayout = (RelativeLayout) findViewById(R.id.rl_industry_type);
        techTypeLayout = (RelativeLayout) findViewById(R.id.rl_tec_type);
        maturityLayout = (RelativeLayout) findViewById(R.id.rl_technology_maturity);
        changeTypeLayout = (RelativeLayout) findViewById(R.id.rl_change_type);
        // 创建所在行业的TextPopulator
        industryPopulator = new TextPopulator(this, new TextPopulator.SelectInterface() {
            @Override
            public void select(int key) {
                // The position indexes industryNames and the name is matched back to an id; if no
                // name matches the id stays -1, which isInputValid rejects.
                industryId = findIndustryIdByName(industryNames.get(key));
                LogUtil2.log(tag, "industry = " + industryId);
            }
        });
        // 初始化所在行业的类别
        industryPopulator.populateSeenItRow(industryTypeLayout, industryNames);
        // 创建专利类别
        techTypePopulator = new TextPopulator(this, new TextPopulator.SelectInterface() {
            @Override
            public void select(int key) {
                LogUtil2.log(tag, "tpTecType key = " + key);
                // Position 4 is sent as code 9, which needs no patent number, so the number field
                // is hidden; positions 0 to 3 become codes 1 to 4 and show the field. For example
                // position 2 gives code 3.
                if (key == 4) {
                    patentType = 9;
                    patentNoEdit.setVisibility(View.GONE);
                } else {
                    patentType = key + 1;
                    patentNoEdit.setVisibility(View.VISIBLE);
                }
            }
        });
        // 初始化专利类别
        techTypePopulator.populateSeenItRow(techTypeLayout, techTypeNames);
        // 创建成熟度
        maturityPopulator = new TextPopulator(this, new TextPopulator.SelectInterface() {
            @Override
            public void select(int key) {
                LogUtil2.log(tag, "tpTechnologyMaturity key = " + key);
                // Positions are not in code order: 0 gives 1, 1 gives 5, 2 gives 4, 3 gives 2, 4
                // gives 3. maturityToIndex holds the inverse table, so both must change together.
                // Any other position leaves the previous value.
                switch (key) {
                case 0:
                    maturity = 1;
                    break;
                case 1:
                    maturity = 5;
                    break;
                case 2:
                    maturity = 4;
                    break;
                case 3:
                    maturity = 2;
                    break;
                case 4:
                    maturity = 3;
                    break;
                default:
                    break;
                }
            }
        });
        // 初始化成熟度
        maturityPopulator.populateSeenItRow(maturityLayout, maturityNames);
        // 创建转让类型
        changeTypePopulator = new TextPopulator(this, new TextPopulator.SelectInterface() {
            @Override
            public void select(int key) {
                LogUtil2.log(tag, "tpChangeType key = " + key);
                // Every position becomes position plus one, e.g. position 2 gives code 3;
                // transferTypeToIndex maps back only codes 1 to 3.
                switch (key) {
                default:
                    transferType = key + 1;
                    break;
                }
            }
        });
        // 初始化转让类型
        changeTypePopulator.populateSeenItRow(changeTypeLayout, changeTypeNames);
        // 是否面议
        negotiableImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Flips the flag and greys out or restores both price fields; their text is left
                // in place but validation ignores it while the flag is set.
                isNegotiable = isNegotiable ? false : true;
                if (isNegotiable) {
                    negotiableImage.setBackgroundResource(R.drawable.checked_mark);
                    minPriceEdit.setEnabled(false);
                    maxPriceEdit.setEnabled(false);
                    minPriceEdit.setTextColor(getResources().getColor(R.color.content_text_gray));
                    maxPriceEdit.setTextColor(getResources().getColor(R.color.content_text_gray));
                } else {
                    negotiableImage.setBackgroundResource(R.drawable.unchecked_mark);
                    minPriceEdit.setEnabled(true);
                    maxPriceEdit.setEnabled(true);
                    minPriceEdit.setTextColor(getResources().getColor(R.color.attached_word_color));
                    maxPriceEdit.setTextColor(getResources().getColor(R.color.attached_word_color));
                }
            }
        });
        pictureLayout = (LinearLayout) findViewById(R.id.ll_upload_picture);
        imageUploader = new ImageUploadView(this, pictureLayout, false, 4, 9);
        imageUploader.setAddListener(new ImageAddListener() {
            @Override
            public void onAddClick() {
                // The picker allows up to 9 selections and returns with request code 0, which
                // onActivityResult checks; the batch is trimmed again there against the room left
                // in imageUploader.
                com.imnjh.imagepicker.SImagePicker imagePicker = com.imnjh.imagepicker.SImagePicker.from(AddProjectActivity.this);
                imagePicker.showCamera(true);
                imagePicker.pickMode(1);
                imagePicker.pickText(R.string.common_confirm);
                imagePicker.maxCount(9);
                imagePicker.forResult(0);
            }
        });
        // Starts empty; in edit mode showProjectDetail replaces this with the saved pictures.
        imageUploader.setImages(new ArrayList<String>());
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInputValid()) {
                    // isInputValid runs first so the field copies are fresh; submission then goes
                    // ahead only in state 0, when no upload was attempted, or state 1, after the
                    // last batch uploaded.
                    if (uploadState == 1 || uploadState == 0) {
                        submitProject();
                    }
                }
            }
        });
    }

    /**
     * 保存添加或者编辑项目
     */
    private void submitProject() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", fairId);
        // The same URL is used for adding and editing; in add mode projectId is whatever the
        // intent carried, possibly null.
        params.put("id", projectId);
        params.put("title", projectName);
        params.put("industryType", industryId + "");
        params.put("patentType", patentType + "");
        // Code 9 carries no patent number, matching the rule in isInputValid.
        if (patentType != 9) {
            params.put("patentNo", patentNo);
        }
        params.put("maturity", maturity + "");
        params.put("transferType", transferType + "");
        // These are already strings from isInputValid, "0" for a negotiable price.
        params.put("minPrice", minPrice + "");
        params.put("maxPrice", maxPrice + "");
        params.put("descript", detail);
        // 增加上传的图片
        if (!TextUtils.isEmpty(imageUploader.getUrls())) {
            params.put("pics", imageUploader.getUrls());
        }
        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().addProjectUrl);
        request.setParams(params);
        request.setResponseClass(AddUserProjcetReponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int result, KyException exception, Bundle data) {
                dismissLoading();
                if (result == 1) {
                    AddUserProjcetReponse response = (AddUserProjcetReponse) request.getResponse();
                    // A null response shows nothing and leaves the screen open.
                    if (null != response) {
                        ToastUtil.show(AddProjectActivity.this, R.string.common_successfully);
                        // The caller receives the server's project id, the title and whether this
                        // was an edit.
                        Intent intent = new Intent();
                        intent.putExtra("id", response.data.id);
                        intent.putExtra("title", projectName);
                        intent.putExtra("com.ky.keyiwang.boolean", isEditMode);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    handleTaskError(result, exception);
                }
            }
        });
        showLoading(task);
        addThread(task);
    }

    /**
     * 显示编辑项目详情
     */
    private void showProjectDetail(EProjectDetailResponse response) {
        if (null == response) {
            return;
        }
        EProjectDetailResponse.EProjectDetail data = response.data;
        projectNameEdit.setText(data.title);
        industryId = data.industryType;
        // Each stored code is turned back into a selector position; an id or code with no match
        // gives -1.
        industryPopulator.setSelectPos(findIndustryIndexById(industryId));
        patentType = data.patentType;
        // patentTypeToIndex also shows or hides the patent number field for the code.
        techTypePopulator.setSelectPos(patentTypeToIndex(patentType));
        maturity = data.maturity;
        maturityPopulator.setSelectPos(maturityToIndex(maturity));
        transferType = data.transferType;
        changeTypePopulator.setSelectPos(transferTypeToIndex(transferType));
        patentNoEdit.setText(data.patentNo);
        // Both prices being 0 is read as negotiable, the same pair isInputValid sends for a
        // negotiable price, so that choice survives a save and reload; the price fields stay blank
        // in that case.
        if (data.maxPrice == 0 && data.minPrice == 0) {
            isNegotiable = true;
            negotiableImage.setBackgroundResource(R.drawable.checked_mark);
            maxPriceEdit.setEnabled(false);
            maxPriceEdit.setTextColor(getResources().getColor(R.color.content_text_gray));
            minPriceEdit.setEnabled(false);
            minPriceEdit.setTextColor(getResources().getColor(R.color.content_text_gray));
        } else {
            maxPriceEdit.setText(data.maxPrice + "");
            minPriceEdit.setText(data.minPrice + "");
            isNegotiable = false;
            negotiableImage.setBackgroundResource(R.drawable.unchecked_mark);
        }
        detailEdit.setText(data.descript);
        ArrayList<String> images = data.pics;
        // A null or empty picture list leaves the uploader as initViews set it.
        if (null != images && images.size() > 0) {
            imageUploader.setImages(data.pics);
        }
    }

    /**
     * 根据类别名称，查找该行业对应的ID
     * 
     * @param industryName
     *            项目所属行业名称
     * @return 行业对应的ID
     */
    private int findIndustryIdByName(String industryName) {
        if (null == industryTypes) {
            return -1;
        }
        int size = industryTypes.size();
        UserSignInfoResponse.IndustryType industryType;
        for (int i = 0; i < size; i++) {
            industryType = industryTypes.get(i);
            if (null != industryType) {
                // Null entries are skipped and the first entry whose name matches wins, so a
                // repeated name always yields the earlier id.
                if (industryType.name.equals(industryName)) {
                    return industryType.id;
                }
            }
        }
        return -1;
    }

    /**
     * 将转换方式的类型转换为显示的列表索引
     * 
     * @param changeType
     *            转换类型
     * @return 对应的类型列表索引
     */
    public int transferTypeToIndex(int changeType) {
        // Inverse of the transfer-type callback for codes 1 to 3; any other code gives -1.
        int index = -1;
        switch (changeType) {
        case 1:
            index = 0;
            break;
        case 2:
            index = 1;
            break;
        case 3:
            index = 2;
            break;
        default:
            break;
        }
        return index;
    }

    /**
     * 根据行业ID查找行业列表的索引.
     * 
     * @param id
     *            行业ID
     * @return 行业ID对应的行业Item在列表中的索引
     */
    public int findIndustryIndexById(int id) {
        UserSignInfoResponse.IndustryType industryType;
        // industryTypes is non-null here because onCreate closes the screen otherwise.
        int size = industryTypes.size();
        for (int i = 0; i < size; i++) {
            industryType = industryTypes.get(i);
            if (null != industryType) {
                if (industryType.id == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 将专利类型变量编码转换为列表中的index
     * 
     * @param code
     *            专利类型编码
     * @return 专利类型编码对应的索引index
     */
    public int patentTypeToIndex(int code) {
        // Inverse of the patent-type callback: codes 1 to 4 give positions 0 to 3 and show the
        // number field, code 9 gives position 4 and hides it; any other code gives -1 and leaves
        // visibility unchanged.
        int returnIndex = -1;
        switch (code) {
        case 1:
            patentNoEdit.setVisibility(View.VISIBLE);
            returnIndex = 0;
            break;
        case 2:
            patentNoEdit.setVisibility(View.VISIBLE);
            returnIndex = 1;
            break;
        case 3:
            patentNoEdit.setVisibility(View.VISIBLE);
            returnIndex = 2;
            break;
        case 4:
            patentNoEdit.setVisibility(View.VISIBLE);
            returnIndex = 3;
            break;
        case 9:
            patentNoEdit.setVisibility(View.GONE);
            returnIndex = 4;
            break;
        }
        return returnIndex;
    }

    /**
     * 将成熟度变量编码转换为列表中的index
     * 
     * @param code
     *            成熟度编码
     * @return 成熟度编码对应的索引index
     */
    public int maturityToIndex(int code) {
        // Inverse of the maturity callback table, e.g. code 5 gives position 1 and code 2 gives
        // position 3; unknown codes give -1.
        int returnIndex = -1;
        switch (code) {
        case 1:
            returnIndex = 0;
            break;
        case 5:
            returnIndex = 1;
            break;
        case 4:
            returnIndex = 2;
            break;
        case 2:
            returnIndex = 3;
            break;
        case 3:
            returnIndex = 4;
            break;
        }
        return returnIndex;
    }

    /**
     * Checks the inputs in form order, shows a toast for the first failure and returns false; on
     * success it has also stored the trimmed name, patent number, normalized prices and
     * description for submitProject.
     */
    private boolean isInputValid() {
        projectName = projectNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(projectName)) {
            ToastUtil.show(this, R.string.project_name_null_tip);
            return false;
        }
        if (industryId == -1) {
            ToastUtil.show(this, R.string.industry_type_null_tip);
            return false;
        }
        if (patentType == -1) {
            ToastUtil.show(this, R.string.tec_type_null_tip);
            return false;
        }
        // The number is always read but is required only when the patent code is not 9.
        patentNo = patentNoEdit.getText().toString().trim();
        if (patentType != 9 && TextUtils.isEmpty(patentNo)) {
            ToastUtil.show(this, R.string.please_input_patent_no);
            return false;
        }
        if (maturity == -1) {
            ToastUtil.show(this, R.string.technology_maturity_null_tip);
            return false;
        }
        if (transferType == -1) {
            ToastUtil.show(this, R.string.change_type_null_tip);
            return false;
        }
        minPrice = minPriceEdit.getText().toString().trim();
        maxPrice = maxPriceEdit.getText().toString().trim();
        if (!isNegotiable) {
            if (TextUtils.isEmpty(minPrice)) {
                ToastUtil.show(this, R.string.please_input_min_price);
                return false;
            }
            // The minimum is parsed before the maximum is checked for emptiness, so both must be
            // present before the comparison.
            double minPriceValue = Double.parseDouble(minPrice);
            if (TextUtils.isEmpty(maxPrice)) {
                ToastUtil.show(this, R.string.please_input_max_price);
                return false;
            }
            double maxPriceValue = Double.parseDouble(maxPrice);
            // Only a minimum above the maximum fails; equal values such as 5 and 5 pass.
            if (minPriceValue > maxPriceValue) {
                ToastUtil.show(this, R.string.max_lager_min);
                return false;
            }
            // A zero pair is refused when not negotiable because showProjectDetail reads that pair
            // as negotiable.
            if (minPriceValue == 0 && maxPriceValue == 0) {
                ToastUtil.show(this, R.string.max_lager_min);
                return false;
            }
            double minPriceNew = ValidatorUtils.roundToTwoDecimals(minPriceValue);
            double maxPriceNew = ValidatorUtils.roundToTwoDecimals(maxPriceValue);
            // The rounded values are stored as Java double text, e.g. a rounded 3.0 becomes "3.0".
            minPrice = minPriceNew + "";
            maxPrice = maxPriceNew + "";
        } else {
            minPrice = "0";
            maxPrice = "0";
        }
        detail = detailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(detail)) {
            ToastUtil.show(this, R.string.project_detail_null_tip);
            return false;
        }
        // Empty text was already rejected above, so in effect this refuses descriptions longer
        // than 10000 characters.
        if (detail.length() <= 0 || detail.length() > 10000) {
            ToastUtil.show(this, R.string.project_detail_length_tip);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one passed to the image picker in initViews.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            final ArrayList<String> selection = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
            if (null != selection && selection.size() > 0) {
                final ArrayList<File> images = new ArrayList<File>();
                // 先将选择的所有存在的图片添加到images列表里
                int canAdd = imageUploader.getMaxCount() - imageUploader.getImageCount();
                int selectCount = selection.size();
                // When there is room for fewer than were picked, the earliest picks are dropped
                // and the last canAdd kept: with room 2 and 5 picks, indices 2, 1 and 0 are
                // removed. With no room left, the whole selection is kept.
                if (canAdd > 0 && canAdd < selection.size()) {
                    for (int i = selectCount - canAdd - 1; i >= 0; i--) {
                        selection.remove(i);
                    }
                }
                File file;
                // Paths with no existing file are left out of the upload.
                for (String imagePath : selection) {
                    file = new File(imagePath);
                    if (null != file && file.exists()) {
                        images.add(file);
                    }
                }
                // 开始上传并且显示初上传中的状态
                showLoading();
                // A failed upload sets state 2, which blocks saving until a later batch succeeds.
                ImageUploader.getInstance().upload(images, null, true, new UploadCallback() {
                    @Override
                    public void onFailure() {
                        dismissLoading();
                        uploadState = 2;
                    }

                    @Override
                    public void onSuccess(String url) {

                    }

                    @Override
                    public void onSuccess(ArrayList<String> urls) {
                        // On success the picked paths are removed and added back paired with the
                        // returned URLs, and state 1 allows saving again.
                        imageUploader.removeImages(selection);
                        dismissLoading();
                        imageUploader.addUploadedImages(selection, urls);
                        uploadState = 1;
                    }
                });
            }
        }
    }
}
