/*
 * Runs a step-by-step form for publishing a new demand or editing one. A shared PubishDemandInfo
 * is handed to each step fragment as a serialized argument, and the fragments report back through
 * DemandListener: onDetail shows step 2, onSubmit shows step 3, and onDelete sends the demand,
 * with step 4 shown only after a successful response. In edit mode without a passed object,
 * loadDemandDetail first fetches and maps the server detail, and only then creates the fragments.
 * currentStep records the visible step and drives goBack and the back key. After a send, a draft
 * shows a confirm dialog, while an edit returns a MyDemandInfo summary to the caller through
 * setResult.
 */
package com.ky.keyiwang.activity.publishDemand;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.toast.EventKeys;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.dialog.ConfirmDialog;
import com.ky.keyiwang.fragment.PublishDemandstep1Fragment;
import com.ky.keyiwang.fragment.PublishDemandstep2Fragment;
import com.ky.keyiwang.fragment.PublishDemandstep3Fragment;
import com.ky.keyiwang.fragment.PublishDemandstep4Fragment;
import com.ky.keyiwang.listener.DemandListener;
import com.ky.keyiwang.protocol.data.GetDemandDetailResponse;
import com.ky.keyiwang.protocol.data.PublishDemandResponse;
import com.ky.keyiwang.protocol.data.mode.MyDemandInfo;
import com.ky.keyiwang.protocol.data.mode.PubishDemandInfo;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishDemandActivity extends SideTransitionBaseActivity implements DemandListener {
    private PublishDemandstep1Fragment step1Fragment;
    private PublishDemandstep2Fragment step2Fragment;
    private PublishDemandstep3Fragment step3Fragment;
    private PublishDemandstep4Fragment step4Fragment;
    private PubishDemandInfo demandInfo;
    /**
     * Counts 1 to 4: it rises each time a forward step is shown and falls in goBack for steps 2
     * and 3.
     */
    private int currentStep = 1;

    /**
     * Read from the launch extras. When true, the id is sent with the submission and result
     * intents are returned to the caller.
     */
    private boolean editMode = false;
    /**
     * Keeps -1 only when there are no launch extras; with extras but no "id" key, getInt gives 0.
     */
    private int demandId = -1;
    /**
     * Overwritten from the "isDraft" extra (0 if that key is missing). It is copied into
     * demandInfo.isDraft when the detail loads, and after an edit is sent, the value 1 leads to
     * step 4 instead of finishing.
     */
    private int draftStatus = 2;
    private ConfirmDialog saveDraftDialog;
    /**
     * Taken from the launch extras and echoed back in the result intents, together with
     * editPosition, so the caller can find the edited entry.
     */
    private int listType;
    private int editPosition = -1;


    /**
     * Each call attaches fresh arguments holding the current demandInfo, so a step shown again
     * later receives the data as it stands at that moment.
     */
    private void showStepFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.ky.keyiwang.object", demandInfo);
        fragment.setArguments(bundle);
        replaceFragment(R.id.ll_publish_demand_step_container, fragment);
    }

    private void showDialog() {
        // The dialog is reused only while it exists; the dismiss listener clears the field, so the
        // next call builds a new one.
        if (saveDraftDialog == null) {
            saveDraftDialog = new ConfirmDialog(this, "", getString(R.string.save_draft_success));
        }
        saveDraftDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // In edit mode, confirming first sets a summary of the edited demand as the
                // result; in both cases the activity then finishes.
                if (editMode) {
                    MyDemandInfo info = new MyDemandInfo();
                    info.id = demandInfo.id;
                    info.demandname = demandInfo.demandname;
                    info.demandtype = demandInfo.demandtype;
                    info.money = demandInfo.inputbudget;
                    info.deadlinetype = demandInfo.deadlinetype;
                    info.deadline = demandInfo.deadline;
                    Intent intent = new Intent();
                    intent.putExtra("com.ky.keyiwang.object", info);
                    intent.putExtra("isdraft", demandInfo.isDraft);
                    intent.putExtra("type", listType);
                    intent.putExtra("editPos", editPosition);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        saveDraftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                saveDraftDialog = null;
            }
        });
        saveDraftDialog.show();
    }

    private void loadDemandDetail() {
        HashMap<String, String> params = new HashMap<>();
        // The id is sent as text; for example, demandId 42 becomes "42".
        params.put("demandid", "" + demandId);

        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().demandDetailUrl);
        request.setParams(params);
        request.setResponseClass(GetDemandDetailResponse.class);

        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int i, KyException e, Bundle bundle) {
                dismissLoading();
                // A status of 1 is treated as success and any other value goes to handleTaskError.
                // A success with no response or data creates no fragments.
                if (i == 1) {
                    GetDemandDetailResponse response = (GetDemandDetailResponse) request.getResponse();
                    if (response != null && response.data != null) {
                        demandInfo = new PubishDemandInfo();
                        demandInfo.id = demandId;
                        demandInfo.demandname = response.data.demandname;
                        demandInfo.demandtype = response.data.demandtype;
                        demandInfo.hangyes = response.data.hangyes;
                        demandInfo.hangyestr = response.data.hangyetext;
                        demandInfo.desc = response.data.desc;
                        demandInfo.demandtag = response.data.demandtag;
                        demandInfo.demandcontact = response.data.demandcontact;
                        demandInfo.demandcontactmobile = response.data.demandcontactmobile;
                        demandInfo.demandcompanyname = response.data.demandcompanyname;

                        demandInfo.inputbudget = response.data.inputbudget;
                        demandInfo.deadlinetype = response.data.deadlinetype;
                        demandInfo.deadline = response.data.deadline;
                        demandInfo.cooperation = response.data.cooperation;
                        demandInfo.partner = response.data.partner;
                        demandInfo.partnerdistance = response.data.partnerdistance;
                        demandInfo.intentionunit = response.data.intentionunit;
                        // The four server text fields are kept in detail1 to detail4, and
                        // submitDemand writes them back under the same server names.
                        demandInfo.detail1 = response.data.technicaloverview;
                        demandInfo.detail2 = response.data.solveproblem;
                        demandInfo.detail3 = response.data.presolveproblem;
                        demandInfo.detail4 = response.data.specificindicators;
                        demandInfo.publicType = response.data.confidentiality;

                        demandInfo.truename = response.data.announcername;
                        demandInfo.email = response.data.email;
                        demandInfo.companyname = response.data.companyname;
                        demandInfo.province = response.data.province;
                        demandInfo.city = response.data.city;
                        demandInfo.area = response.data.area;
                        // The draft flag comes from the launch extra, not from the server
                        // response.
                        demandInfo.isDraft = draftStatus;

                        // The fragments are created only after demandInfo is filled, so step 1
                        // receives the loaded data.
                        initStepFragments();
                    }
                } else {
                    handleTaskError(i, e);
                }
            }
        });
        showLoading(task);
        showLoading(task);
    }

    private void initStepFragments() {
        // All four steps are created together. Until this runs, they are null, and the listener
        // callbacks check for null, so they do nothing while the detail is loading.
        step1Fragment = new PublishDemandstep1Fragment();
        step2Fragment = new PublishDemandstep2Fragment();
        step3Fragment = new PublishDemandstep3Fragment();
        step4Fragment = new PublishDemandstep4Fragment();
        showStepFragment(step1Fragment);
    }

    private void submitDemand() {
        String json = "";
        JSONObject object = new JSONObject();
        try {
            if (editMode) {
                // The existing id is sent only when editing; a new demand goes without one.
                object.put("id", demandInfo.id + "");
            }
            object.put("demandname", demandInfo.demandname);
            object.put("demandtype", demandInfo.demandtype + "");
            object.put("hangyes", demandInfo.hangyes);
            object.put("desc", demandInfo.desc);
            object.put("demandtag", demandInfo.demandtag);
            object.put("demandcontact", demandInfo.demandcontact);
            object.put("demandcontactmobile", demandInfo.demandcontactmobile);
            object.put("demandcompanyname", demandInfo.demandcompanyname);
            object.put("inputbudget", demandInfo.inputbudget);
            object.put("deadlinetype", demandInfo.deadlinetype + "");
            // The deadline value is sent only when deadlinetype is 5; for any other type, only the
            // type itself is sent.
            if (demandInfo.deadlinetype == 5)
                object.put("deadline", demandInfo.deadline);

            object.put("cooperation", demandInfo.cooperation + "");
            object.put("partner", demandInfo.partner + "");
            object.put("partnerdistance", demandInfo.partnerdistance + "");
            object.put("intentionunit", demandInfo.intentionunit);
            object.put("technicaloverview", demandInfo.detail1);
            object.put("solveproblem", demandInfo.detail2);
            object.put("presolveproblem", demandInfo.detail3);
            object.put("specificindicators", demandInfo.detail4);
            object.put("confidentiality", demandInfo.publicType + "");
            // The announcer mobile comes from the logged-in user, not from the form.
            object.put("announcermobile", UserUtil.getUserInfo().mobile);
            object.put("announcername", demandInfo.truename);
            object.put("companyname", demandInfo.companyname);
            object.put("email", demandInfo.email);
            object.put("province", demandInfo.province);
            object.put("city", demandInfo.city);
            object.put("area", demandInfo.area);
            object.put("username", UserUtil.getUserName());
            // isDraft 1 sends checkstatus "-1" and any other value sends "0"; for example, isDraft
            // 0, 2 or -1 all send "0".
            object.put("checkstatus", demandInfo.isDraft == 1 ? "-1" : "0");
        } catch (JSONException e) {
            // A JSON failure is only printed, so the request still goes out with whatever fields
            // were added before it.
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(object.toString())) {
            json = object.toString();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("json", json);
        params.put("source", "10");

        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().publishDemandUrl);
        request.setParams(params);
        request.setResponseClass(PublishDemandResponse.class);

        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int i, KyException e, Bundle bundle) {
                dismissLoading();
                if (i == 1) {
                    PublishDemandResponse response = (PublishDemandResponse) request.getResponse();
                    if (response != null && response.data != null) {
                        // A draft only shows the confirm dialog: the step does not change and no
                        // analytics event is recorded.
                        if (demandInfo.isDraft == 1) {
                            showDialog();
                        } else {//发布状态

                            MobclickAgent.onEvent(PublishDemandActivity.this, EventKeys.PUBLISH_DEMAND_SUBMIT);
                            // When editing, the result is set before deciding whether to stay or
                            // leave. The draft flag travels under both "com.ky.keyiwang.int" and
                            // "isdraft". A draftStatus of 1 moves on to step 4; any other value
                            // shows a toast and finishes.
                            if (editMode) {
                                MyDemandInfo info=new MyDemandInfo();
                                info.id = demandInfo.id;
                                info.demandname=demandInfo.demandname;
                                info.demandtype =demandInfo.demandtype;
                                info.money =demandInfo.inputbudget;
                                info.deadlinetype = demandInfo.deadlinetype;
                                info.deadline = demandInfo.deadline;
                                Intent intent = new Intent();
                                intent.putExtra("com.ky.keyiwang.object", info);
                                intent.putExtra("com.ky.keyiwang.int", demandInfo.isDraft);
                                intent.putExtra("isdraft", demandInfo.isDraft);
                                intent.putExtra("type", listType);
                                intent.putExtra("editPos", editPosition);
                                setResult(RESULT_OK, intent);
                                if (draftStatus==1){
                                    currentStep++;
                                    showStepFragment(step4Fragment);
                                    setTitleText(getString(R.string.publish_record));
                                }else {
                                    ToastUtil.show(PublishDemandActivity.this, getString(R.string.modify_successfully));
                                    finish();
                                }
                            }else {
                                // A new demand takes the server-assigned id, so step 4 receives it
                                // through its arguments.
                                demandInfo.id=response.data.id;
                           currentStep++;
                            showStepFragment(step4Fragment);
                            setTitleText(getString(R.string.publish_record));}
                        }
                    }
                } else {
                    // A failed send sets isDraft to -1, so a retry builds checkstatus "0" unless
                    // the step sets the flag again.
                    demandInfo.isDraft = -1;
                    handleTaskError(i, e);
                }
            }
        });
        showLoading(task);
        showLoading(task);
    }

    private void openMyDemands() {
        // Opened from the title bar's right button, through onRightClick.
        Intent intent = new Intent();
        intent.setClass(this, MyPublishDemandActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSubmit(PubishDemandInfo info) {
        // step3Fragment is null until initStepFragments runs, so a callback that arrives earlier
        // is ignored.
        if (step3Fragment != null) {
            demandInfo = info;
            currentStep++;
            showStepFragment(step3Fragment);
        }
    }

    @Override
    public void onDelete(PubishDemandInfo info) {
        //发布
        if (step4Fragment != null) {
            // Stores the info and sends it; the move to step 4 happens only in the response
            // callback of submitDemand.
            demandInfo = info;
            submitDemand();
        }
    }

    @Override
    public void onDetail(PubishDemandInfo info) {
        if (step2Fragment != null) {
            demandInfo = info;
            currentStep++;
            showStepFragment(step2Fragment);
        }
    }

    @Override
    protected void goBack() {
        // Steps 1 and 4 close the screen. Steps 2 and 3 show the previous step instead; for
        // example, at step 3 step2Fragment is shown and currentStep becomes 2.
        if (currentStep == 1 || currentStep == 4) {
            finish();
        } else if (currentStep == 2 || currentStep == 3) {
            if (currentStep == 2) {
                if (step1Fragment != null) {
                    // replaceFragment is used here instead of showStepFragment, so the earlier
                    // fragment keeps the arguments it was given when it was first shown.
                    replaceFragment(R.id.ll_publish_demand_step_container, step1Fragment);
                } else {
                    finish();
                }
            } else if (currentStep == 3) {
                if (step2Fragment != null) {
                    replaceFragment(R.id.ll_publish_demand_step_container, step2Fragment);
                } else {
                    finish();
                }
            } else {
                finish();
            }
            // The decrement also runs after a finish in the null branches, which has no effect
            // because the activity is closing.
            currentStep--;
        } else {
            finish();
        }
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        openMyDemands();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            editMode = bundle.getBoolean("com.ky.keyiwang.boolean");
            demandId = bundle.getInt("id");
            demandInfo = (PubishDemandInfo) bundle.getSerializable("com.ky.keyiwang.object");
            draftStatus = bundle.getInt("isDraft");
            listType = bundle.getInt("type");
            editPosition = bundle.getInt("editPos");
        }
        initContentView(getString(R.string.publish_demand), R.layout.publish_demand_activity_layout, "", false, 0);
        // Only edit mode without a passed object waits for the server. Otherwise the fragments are
        // created at once, and for a new demand demandInfo may still be null.
        if (editMode && demandInfo == null) {
            loadDemandDetail();
        } else {
            initStepFragments();
        }
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and routed through goBack, so it steps back one
        // page at a time instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The step fragments do not exist yet while the detail is loading
            if (step3Fragment != null && step3Fragment.hideAddressPicker()) {
                return true;
            }
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
