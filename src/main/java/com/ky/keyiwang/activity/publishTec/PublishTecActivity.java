/*
 * Drives a three-page form for publishing or editing a technology entry, submits it to the server
 * and then shows a status page. onCreate reads the launch extras and starts the country request.
 * When editing without a passed-in record, it also starts the detail request; each callback sets
 * its flag, and the first page is built only once both flags are true. Pages report their data
 * through onStepDataReady, which stores the shared PubishTecInfo and advances the step field; the
 * third page's report triggers submitTec. The back key and goBack walk the step field backwards,
 * and picker results from other activities go to the second page.
 */
package com.ky.keyiwang.activity.publishTec;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.ky.keyiwang.activity.BaseActivity;
import com.velmetia.middleplugin.toast.EventKeys;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.listener.PublishTecCallback;
import com.ky.keyiwang.dialog.ConfirmDialog;
import com.ky.keyiwang.fragment.PublishTecOneFragment;
import com.ky.keyiwang.fragment.PublishTecStatusFragment;
import com.ky.keyiwang.fragment.PublishTecThreeFragment;
import com.ky.keyiwang.fragment.PublishTecTwoFragment;
import com.ky.keyiwang.protocol.data.GetTecCountryResponse;
import com.ky.keyiwang.protocol.data.GetTecDetailResponse;
import com.ky.keyiwang.protocol.data.PublishTecResponse;
import com.ky.keyiwang.protocol.data.mode.MyTecInfo;
import com.ky.keyiwang.protocol.data.mode.PubishTecInfo;
import com.ky.keyiwang.protocol.data.mode.TecCategoryInfo;
import com.ky.keyiwang.protocol.data.mode.TecPicInfo;
import com.ky.keyiwang.protocol.data.mode.TransferTypeInfo;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.TaskUtil.TaskCallback;
import com.ky.syntask.utils.TaskUtil.TaskThread;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布技术，相关详情，通过获取相应的数据，用来进行编辑
 * 提交修改的数据到服务器
 */
public class PublishTecActivity extends BaseActivity implements PublishTecCallback {
    /**
     * The four pages are created together in initFragments and reused afterwards, so goBack can
     * show an earlier page again with its instance intact.
     */
    private PublishTecOneFragment stepOneFragment;
    private PublishTecTwoFragment stepTwoFragment;
    private PublishTecThreeFragment stepThreeFragment;
    private PublishTecStatusFragment statusFragment;

    /**
     * The single record shared by all pages: onStepDataReady replaces it with each page's result,
     * and submitTec reads every field from it.
     */
    private PubishTecInfo publishInfo;
    /**
     * Built lazily in showDialog and reset to null when dismissed, so each draft save gets a
     * freshly built dialog.
     */
    private ConfirmDialog saveDraftDialog;

    /**
     * Filled by loadCountries, either from the server or from the fixed fallback list, and passed
     * into every page's arguments by attachFragment.
     */
    private ArrayList<String> countryList = new ArrayList<String>();

    //是否是编辑状态
    private boolean isEdit = false;
    //技术ID
    private int techId = -1;
    //是否为草稿
    private int draftState = 0;
    //类型
    private int type;
    //已获取到国家集合数据
    private boolean countryLoaded = false;
    //已获取到我的技术详情数据
    private boolean detailLoaded = false;
    //编辑该技术的位置
    private int editPosition = -1;

    /**
     * Tracks which page is showing; onStepDataReady uses it to decide what comes next, and goBack
     * and the status page transitions update it.
     */
    private Step step;

    /**
     * Each call builds a new argument Bundle holding the current country list and record, so a
     * page shown here sees the state as of this call before it replaces the container content.
     */
    private void attachFragment(Fragment f) {
        Bundle args = new Bundle();
        args.putSerializable("com.ky.keyiwang.list", countryList);
        args.putSerializable("com.ky.keyiwang.object", publishInfo);
        f.setArguments(args);
        replaceFragment(R.id.publish_tec_container, f);
    }

    /**
     * The new instance gets only the edit flag and, when editing, the ID and record. It receives
     * no "isDraft", "type" or "editPos" extras, so those read as 0 in its onCreate, since
     * Bundle.getInt defaults to 0.
     */
    private void restartActivity(boolean isEdit) {
        Intent intent = new Intent();
        intent.setClass(PublishTecActivity.this, PublishTecActivity.class);
        intent.putExtra("com.ky.keyiwang.boolean", isEdit);
        if (isEdit) {
            intent.putExtra("id", publishInfo.ID);
            intent.putExtra("com.ky.keyiwang.object", publishInfo);
        }

        // The current instance finishes right after starting the new one, so only one form stays
        // on the back stack.
        startActivity(intent);
        finish();
    }

    /**
     * Called only after a successful submit with isdraft equal to 1; confirming closes the form.
     */
    private void showDialog() {
        if (saveDraftDialog == null) {
            saveDraftDialog = new ConfirmDialog(PublishTecActivity.this, "", getString(R.string.save_draft_success));
        }

        saveDraftDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // When editing, a summary of the saved record is returned to the caller together
                // with the draft flag, type and list position, so the caller can update the entry
                // at that position.
                if (isEdit) {
                    MyTecInfo info = new MyTecInfo();
                    info.ID = publishInfo.ID;
                    info.tecname = publishInfo.tecname;
                    info.transfertype = publishInfo.transferTypeList;
                    info.ispatent = publishInfo.ispatent;
                    // mature is 1-based against the maturity string array: a mature of 1 picks
                    // element 0 and a mature of 3 picks element 2.
                    info.mature = getResources().getStringArray(R.array.technology_maturity_types)[publishInfo.mature - 1];
                    Intent intent = new Intent();
                    intent.putExtra("com.ky.keyiwang.object", info);
                    // 是否是草稿
                    intent.putExtra("isdraft", publishInfo.isdraft);
                    // 类型
                    intent.putExtra("type", type);
                    // 编辑的位置
                    intent.putExtra("editPos", editPosition);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        saveDraftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field makes the next showDialog build a new dialog instead of
                // reusing a dismissed one.
                saveDraftDialog = null;
            }
        });
        saveDraftDialog.show();
    }

    /**
     * Requests the country list with no parameters; its callback and loadTecDetail's callback can
     * finish in either order.
     */
    private void loadCountries() {
        HashMap<String, String> params = new HashMap<String, String>();
        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().tecCountryUrl);
        request.setParams(params);
        request.setResponseClass(GetTecCountryResponse.class);
        TaskThread thread = TaskUtil.execute(request, new TaskCallback() {
            @Override
            public void onComplete(int code, KyException e, Bundle params) {
                // The flag is set before checking, so whichever of the two callbacks finishes
                // second sees both flags true and builds the pages.
                countryLoaded = true;
                // When not editing, no detail request exists, so the loading indicator can close
                // as soon as the countries arrive.
                if (!isEdit || (countryLoaded && detailLoaded)) {
                    dismissLoading();
                }

                if (code == 1) {
                    GetTecCountryResponse result = (GetTecCountryResponse) request.getResponse();
                    // An empty or missing server list falls back to the fixed country names, so
                    // the pages always get a non-empty list.
                    if (result.data != null && result.data.size() > 0) {
                        countryList.addAll(result.data);
                    } else {
                        String[] countries = {"中国", "US美国", "EP欧专局", "WO世知组织", "JP日本", "DE德国", "FR法国", "GB英国",
                                "CH瑞士", "SE瑞典", "KR韩国", "NL荷兰", "IT意大利", "AU澳大利亚", "IN印度", "ZA南非", "CA加拿大", "RU俄罗斯", "其他国家、地区"};
                        for (int i = 0; i < countries.length; i++) {
                            countryList.add(countries[i]);
                        }
                    }
                    if (countryLoaded && detailLoaded) {
                        initFragments();
                    }
                } else {
                    String[] countries = {"中国", "US美国", "EP欧专局", "WO世知组织", "JP日本", "DE德国", "FR法国", "GB英国",
                            "CH瑞士", "SE瑞典", "KR韩国", "NL荷兰", "IT意大利", "AU澳大利亚", "IN印度", "ZA南非", "CA加拿大", "RU俄罗斯", "其他国家、地区"};
                    for (int i = 0; i < countries.length; i++) {
                        countryList.add(countries[i]);
                    }
                    if (countryLoaded && detailLoaded) {
                        initFragments();
                    }
                }
            }
        });
        showLoading(thread);
        addThread(thread);
    }

    /**
     * Fetches the stored record for techId; it runs only when editing and no record was passed in
     * through the intent.
     */
    private void loadTecDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "" + techId);
        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().tecDetailUrl);
        request.setParams(params);
        request.setResponseClass(GetTecDetailResponse.class);
        TaskThread thread = TaskUtil.execute(request, new TaskCallback() {
            @Override
            public void onComplete(int code, KyException e, Bundle params) {
                detailLoaded = true;
                if (countryLoaded && detailLoaded) {
                    dismissLoading();
                }

                if (code == 1) {
                    GetTecDetailResponse result = (GetTecDetailResponse) request.getResponse();
                    if (result != null && result.data != null) {
                        // Rebuilds the record from the response: the list fields are appended into
                        // the new record's own lists, and the file-name fields start as empty
                        // strings.
                        publishInfo = new PubishTecInfo();
                        publishInfo.tecname = result.data.tecname;
                        publishInfo.ispatent = result.data.ispatent;
                        publishInfo.tecCategoryList.addAll(result.data.hangye);
                        publishInfo.tecPatentList.addAll(result.data.patent);
                        publishInfo.descript = result.data.descript;
                        publishInfo.transferTypeList.addAll(result.data.transfer);
                        publishInfo.tecfilelist.addAll(result.data.piclist);
                        publishInfo.tecfilenamelist = "";
                        publishInfo.pinggufileurl = result.data.pinggufile;
                        publishInfo.pinggufilename = "";
                        publishInfo.mature = result.data.mature;
                        publishInfo.mfilelist.addAll(result.data.maturefile);
                        publishInfo.mfilenamelist = "";
                        publishInfo.companyname = result.data.companyname;
                        publishInfo.truename = result.data.truename;
                        publishInfo.email = result.data.email;
                        publishInfo.province = result.data.province;
                        publishInfo.city = result.data.city;
                        publishInfo.area = result.data.area;
                        // ID and draft state come from the launch extras, not from the response.
                        publishInfo.ID = techId;
                        publishInfo.isdraft = draftState;
                        Log.e("PublishTecActivity", "getTecDetailResponse==" + publishInfo);
                        // The pages are built here only on success; on missing data the activity
                        // shows a toast and finishes, and on request failure it goes to
                        // handleTaskError.
                        if (countryLoaded && detailLoaded) {
                            initFragments();
                        }
                    } else {
                        ToastUtil.show(PublishTecActivity.this, "获取技术详情失败");
                        finish();
                    }
                } else {
                    handleTaskError(code, e);
                }
            }
        });
        showLoading(thread);
        addThread(thread);
    }

    /**
     * Creates all four pages at once, so later steps and goBack can reuse them. Step one gets the
     * record only when one exists, which is always the case when editing.
     */
    private void initFragments() {
        stepOneFragment = new PublishTecOneFragment();
        stepTwoFragment = new PublishTecTwoFragment();
        stepThreeFragment = new PublishTecThreeFragment();
        statusFragment = new PublishTecStatusFragment();
        if (publishInfo != null) {
            stepOneFragment.setTechInfo(publishInfo);
            stepOneFragment.setNeedRefresh(true);
        }
        attachFragment(stepOneFragment);
    }

    /**
     * Flattens the record into form fields. Each list is built by prefixing every item with a
     * comma and then dropping the first character. For example, categories (3,7) and (5,9) become
     * ",3|7,5|9" and then "3|7,5|9".
     */
    private void submitTec() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only edits send an ID; without it, the success handler reads the new ID from the
        // response.
        if (isEdit) {
            params.put("ID", publishInfo.ID + "");
        }
        params.put("tecname", publishInfo.tecname);
        String tecLists = "";
        if (publishInfo.tecCategoryList != null && publishInfo.tecCategoryList.size() > 0) {
            for (TecCategoryInfo item : publishInfo.tecCategoryList) {
                tecLists += "," + item.clsmid + "|" + item.clsid;
            }
        }
        // An empty category list leaves clslist out entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(tecLists)) {
            params.put("clslist", tecLists.substring(1, tecLists.length()));
        }
        params.put("ispatent", publishInfo.ispatent + "");
        // The five patent lists are built in the same loop, so the entry at position N of each
        // list describes the same patent. For one unauthorized patent, parentinglist is "1"; for
        // two patents where only the second is unauthorized, it is "0,1".
        if (publishInfo.ispatent == 1) {
            String parentarea = "", patenttype = "", parentno = "", parentisg = "", parentdate = "";
            for (int i = 0; i < publishInfo.tecPatentList.size(); i++) {
                parentarea += "," + publishInfo.tecPatentList.get(i).patentarea;
                patenttype += "," + publishInfo.tecPatentList.get(i).patenttype;
                parentno += "," + publishInfo.tecPatentList.get(i).patentno;
                parentdate += "," + publishInfo.tecPatentList.get(i).authorizedate;
                if (publishInfo.tecPatentList.get(i).unauthorized == 1) {
                    parentisg += ",1";
                } else {
                    parentisg += ",0";
                }
            }

            if (!TextUtils.isEmpty(parentarea)) {
                parentarea = parentarea.substring(1, parentarea.length());
            }
            if (!TextUtils.isEmpty(patenttype)) {
                patenttype = patenttype.substring(1, patenttype.length());
            }
            if (!TextUtils.isEmpty(parentno)) {
                parentno = parentno.substring(1, parentno.length());
            }
            if (!TextUtils.isEmpty(parentdate)) {
                parentdate = parentdate.substring(1, parentdate.length());
            }
            if (!TextUtils.isEmpty(parentisg)) {
                parentisg = parentisg.substring(1, parentisg.length());
            }
            // When ispatent is not 1, none of the five patent lists is sent.
            params.put("parentarealist", parentarea);
            params.put("parentnolist", parentno);
            params.put("patenttypelist", patenttype);
            params.put("parentinglist", parentisg);
            params.put("parentdatelist", parentdate);
        }
        params.put("descript", publishInfo.descript);
        // Names and prices come from the same loop, so the two lists stay aligned by position.
        String transfernamelist = "", transferpricelist = "";
        if (publishInfo.transferTypeList != null && publishInfo.transferTypeList.size() > 0) {
            for (TransferTypeInfo item : publishInfo.transferTypeList) {
                transfernamelist += "," + item.name;
                transferpricelist += "," + item.price;
            }
        }
        if (!TextUtils.isEmpty(transfernamelist)) {
            params.put("transfernamelist", transfernamelist.substring(1, transfernamelist.length()));
        }
        if (!TextUtils.isEmpty(transferpricelist)) {
            params.put("transferpricelist", transferpricelist.substring(1, transferpricelist.length()));
        }
        String tecfilelist = "";
        if (publishInfo.tecfilelist != null && publishInfo.tecfilelist.size() > 0) {
            for (TecPicInfo item : publishInfo.tecfilelist) {
                tecfilelist += "," + item.url;
            }
        }
        if (!TextUtils.isEmpty(tecfilelist)) {
            params.put("tecfilelist", tecfilelist.substring(1, tecfilelist.length()));
        }
        params.put("tecfilenamelist", publishInfo.tecfilenamelist);
        // A missing evaluation file object, or one with an empty url, is sent as an empty string
        // instead of being left out.
        if (publishInfo.pinggufileurl != null && !TextUtils.isEmpty(publishInfo.pinggufileurl.url)) {
            params.put("pinggufileurl", publishInfo.pinggufileurl.url);
        } else {
            params.put("pinggufileurl", "");
        }
        params.put("pinggufilename", publishInfo.pinggufilename);
        params.put("mature", publishInfo.mature + "");
        String mfilelist = "";
        if (publishInfo.mfilelist != null && publishInfo.mfilelist.size() > 0) {
            for (TecPicInfo item : publishInfo.mfilelist) {
                mfilelist += "," + item.url;
            }
        }
        if (!TextUtils.isEmpty(mfilelist)) {
            params.put("mfilelist", mfilelist.substring(1, mfilelist.length()));
        }
        params.put("mfilenamelist", publishInfo.mfilenamelist);
        params.put("companyname", publishInfo.companyname);
        params.put("truename", publishInfo.truename);
        params.put("email", publishInfo.email);
        params.put("province", publishInfo.province);
        params.put("city", publishInfo.city);
        params.put("area", publishInfo.area);
        // The draft flag decides both how the server stores the entry and which branch the success
        // callback takes.
        params.put("draft", publishInfo.isdraft + "");

        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().publishTecUrl);
        request.setParams(params);
        request.setResponseClass(PublishTecResponse.class);
        TaskThread thread = TaskUtil.execute(request, new TaskCallback() {
            @Override
            public void onComplete(int code, KyException e, Bundle params) {
                dismissLoading();
                if (code == 1) {
                    PublishTecResponse result = (PublishTecResponse) request.getResponse();
                    // A successful code with no data in the response ends with only the loading
                    // indicator closed.
                    if (result != null && result.data != null) {
                        // A draft save shows the confirm dialog and skips the analytics event and
                        // the status page.
                        if (publishInfo.isdraft == 1) {
                            showDialog();
                        } else {
                            // The analytics event is logged only for real submissions, not for
                            // draft saves.
                            MobclickAgent.onEvent(PublishTecActivity.this, EventKeys.PUBLISH_TEC_SUBMIT);
                            if (isEdit) {
                                MyTecInfo info = new MyTecInfo();
                                info.ID = publishInfo.ID;
                                info.tecname = publishInfo.tecname;
                                info.transfertype = publishInfo.transferTypeList;
                                info.ispatent = publishInfo.ispatent;
                                info.mature = getResources().getStringArray(R.array.technology_maturity_types)[publishInfo.mature -1];
                                Intent intent = new Intent();
                                intent.putExtra("com.ky.keyiwang.object", info);
                                // 是否是草稿
                                intent.putExtra("isdraft", publishInfo.isdraft);
                                // 类型
                                intent.putExtra("type", type);
                                // 编辑的位置
                                intent.putExtra("editPos", editPosition);
                                setResult(RESULT_OK, intent);
                                // Editing an entry that was opened as a draft counts as publishing
                                // it, so the status page is shown; editing an already published
                                // entry just confirms with a toast and closes.
                                if (draftState == 1) {
                                    attachFragment(statusFragment);
                                    step = Step.STEPFOUR;
                                    setRightText(getString(R.string.publish_record));
                                } else {
                                    ToastUtil.show(PublishTecActivity.this, getString(R.string.modify_successfully));
                                    finish();
                                }
                            } else {
                                // A new entry takes the server-assigned ID from the response, so
                                // later use of the record refers to the created entry.
                                publishInfo.ID = result.data.id;
                                attachFragment(statusFragment);
                                step = Step.STEPFOUR;
                                // On the status page the right-hand title button reads as the
                                // publish record and opens the user's publish list through
                                // onRightClick.
                                setRightText(getString(R.string.publish_record));
                            }
                        }
                    }
                } else {
                    // On failure the draft flag is reset to 0, so a draft request that failed does
                    // not leave the record marked as a draft.
                    publishInfo.isdraft = 0;
                    handleTaskError(code, e);
                }
            }
        });
        showLoading(thread);
        addThread(thread);
    }

    private void openMyPublishList() {
        Intent intent = new Intent();
        intent.setClass(PublishTecActivity.this, MyPublishTecActivity.class);
        startActivity(intent);
    }

    @Override
    public void onStepDataReady(PubishTecInfo info) {
        publishInfo = info;
        switch (step) {
            case STEPONE:
                stepTwoFragment.setTechInfo(publishInfo);
                attachFragment(stepTwoFragment);
                step = Step.STEPTWO;
                break;
            case STEPTWO:
                stepThreeFragment.setInfo(publishInfo);
                attachFragment(stepThreeFragment);
                step = Step.STEPTHREE;
                break;
            case STEPTHREE:
                submitTec();
                break;
            // On the status page (STEPFOUR) a report changes nothing.
            default:
                break;
        }
    }

    @Override
    public void onRestartRequested(boolean isEdit) {
        restartActivity(isEdit);
    }

    @Override
    protected void goBack() {
        // The first page and the status page close the activity instead of stepping back.
        if (step == Step.STEPONE || step == Step.STEPFOUR) {
            finish();
            return;
        }
        if (step == Step.STEPTWO) {
            if (stepOneFragment != null) {
                // The page gets the latest record before it is shown again, so edits made on later
                // pages show up on it. replaceFragment is called directly, so its original
                // arguments are kept.
                stepOneFragment.setTechInfo(publishInfo);
                stepOneFragment.setNeedRefresh(true);
                replaceFragment(R.id.publish_tec_container, stepOneFragment);
                step = Step.STEPONE;
            } else {
                finish();
            }
        } else if (step == Step.STEPTHREE) {
            if (stepTwoFragment != null) {
                stepTwoFragment.setTechInfo(publishInfo);
                stepTwoFragment.setNeedRefresh(true);
                replaceFragment(R.id.publish_tec_container, stepTwoFragment);
                step = Step.STEPTWO;
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onRightClick() {
        // Opens the user's publish list on top of this form without closing the form.
        super.onRightClick();
        // 查看我的发布
        openMyPublishList();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes 0, 1 and 2 carry the picker's selected paths and the original-size flag
        // for technology pictures, maturity pictures and evaluation pictures, and all three go to
        // the second page.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> selectPath = intent.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            boolean isUpLoadOriginal = intent.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
            stepTwoFragment.uploadTecPics(selectPath, isUpLoadOriginal);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> selectPath = intent.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            boolean isUpLoadOriginal = intent.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
            stepTwoFragment.uploadMaturityPics(selectPath, isUpLoadOriginal);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> selectPath = intent.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            boolean isUpLoadOriginal = intent.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
            stepTwoFragment.uploadEvaluationPics(selectPath, isUpLoadOriginal);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing extras keep the field defaults, so a launch without extras starts a new,
            // non-draft entry.
            isEdit = extras.getBoolean("com.ky.keyiwang.boolean");
            techId = extras.getInt("id");
            publishInfo = (PubishTecInfo) extras.getSerializable("com.ky.keyiwang.object");
            draftState = extras.getInt("isDraft");
            type = extras.getInt("type");
            editPosition = extras.getInt("editPos");
        }

        // The step must be set before initContentView and the loads, since the callbacks and goBack
        // read it.
        step = Step.STEPONE;
        // Sets the title and layout; the pages are attached into its container only after the data
        // loads finish.
        initContentView(R.string.publish_tec, R.layout.publish_tec_activity, false, 0);

        // Without a pending detail request, detailLoaded starts true, so the country callback
        // alone is enough to build the pages.
        if (!isEdit || (isEdit && publishInfo != null)) {
            detailLoaded = true;
        }

        loadCountries();
        // 编辑且未传入技术信息时，从服务器获取详情
        if (isEdit && publishInfo == null) {
            loadTecDetail();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the system's default finish never runs. goBack
        // decides whether to step back or close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 先交给第三步的地址选择框处理返回事件
            if (stepThreeFragment != null) {
                // An open address dialog on page three closes first and uses up the key press, so
                // the page does not change.
                if (stepThreeFragment.dismissAddressDialog()) {
                    return true;
                }
            }
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * STEPONE to STEPTHREE are the form pages; STEPFOUR is the status page shown after a
     * successful submit.
     */
    private static enum Step {
        STEPONE, STEPTWO, STEPTHREE, STEPFOUR
    }
}
