/*
 * Drives the second step of an expert sign-up form: a face photo, a work field, an introduction,
 * an optional video meeting room with start and end times, and the expert's projects. setUserInfo
 * supplies the sign-up data and event id and splits the projects. initView then builds the
 * recycler header, fills it from that data and wires the listeners. The face photo is picked and
 * uploaded through onActivityResult. Projects are added or edited through AddProjectActivity and
 * deleted on the server. Submit validates the form, waits for any upload still running, then posts
 * every field to the expert sign-up endpoint and tells the host ProductListener to refresh.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.jzxiang.pickerview.data.Type;
import com.velmetia.middleplugin.imageupload.ImageAddListener;
import com.velmetia.middleplugin.imageupload.ImageUploadView;
import com.velmetia.middleplugin.imageupload.ImageUploader;
import com.velmetia.middleplugin.imageupload.UploadCallback;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.action.ProjectSelectAdapter;
import com.ky.keyiwang.activity.action.AddProjectActivity;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ProductListener;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.protocol.data.UserSignInfoResponse;
import com.ky.keyiwang.protocol.data.UserSignInfoResponse.ProjectInfo;
import com.ky.keyiwang.protocol.data.UserSignInfoResponse.UserSignInfo;
import com.ky.keyiwang.utils.CachePaths;
import com.ky.keyiwang.utils.DateUtils;
import com.ky.keyiwang.utils.LogUtil2;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ExpertRegistActionStep2Fragment extends LazyBaseFragment implements View.OnClickListener {

    /**
     * Tag for the project-count log line written in initProjectLists.
     */
    private String TAG = ExpertRegistActionStep2Fragment.class.getSimpleName();

    /**
     * Set by setUserInfo. initView reads userInfo.industryType without a null check, so it must be
     * set before the view is built.
     */
    private UserSignInfoResponse.UserSignInfo userInfo;
    /**
     * Event id. It is sent as "eId" on submit and passed to AddProjectActivity.
     */
    private String fairId;
    private LinearLayout facePhotoLayout;
    private ImageUploadView imageUploader;
    private EditText workField;
    private EditText introductionField;
    // 会议室
    private LinearLayout videoDockLayout;
    private EditText videoDockTitleField;
    private EditText videoDockContentField;
    private TextView startTimeView;
    private TextView endTimeView;
    private SwitchButton videoDockSwitch;
    /**
     * The four upload flags work together. A new pick sets uploading and clears the other two. The
     * callback then sets uploadDone or uploadFailed and clears uploading. submitPending records a
     * submit tapped while the upload was still running.
     */
    private boolean uploadDone = false;
    private boolean uploadFailed = false;
    private boolean submitPending = false;
    private boolean uploading = false;
    /**
     * Projects with isTec == 0. They are rendered as rows in the header, with new ones inserted at
     * the front. Their ids become the "ids" parameter.
     */
    private ArrayList<ProjectInfo> normalProjects = new ArrayList<ProjectInfo>();
    /**
     * Projects with any other isTec value. They are handed to ProjectSelectAdapter as its preset
     * data, not drawn as header rows.
     */
    private ArrayList<ProjectInfo> techProjects = new ArrayList<ProjectInfo>();

    private LinearLayout projectListLayout;
    private View projectDivider;
    private MyRefreshRecyclerView projectRecyclerView;
    private ProjectSelectAdapter projectAdapter;
    private TextView addProjectButton;
    private TextView submitButton;
    /**
     * Comma-joined ids of normalProjects. validateForm rebuilds it on every submit attempt.
     */
    private String projectIds = "";
    /**
     * Set from the adapter only when it has a selection. Otherwise it keeps its previous value,
     * which is empty until the first such submit.
     */
    private String idTypes = "";
    /**
     * Existing face photo from userInfo. Submit falls back to it when no new upload URL exists.
     */
    private String facePhotoUrl;
    private PromptDialog deleteDialog;
    private OnDateSetListener startTimeListener;
    private OnDateSetListener endTimeListener;
    private TimePickerDialog startTimeDialog;
    private TimePickerDialog endTimeDialog;
    /**
     * Outer bounds for both time pickers, copied from userInfo.beginTime and userInfo.endTime in
     * initView.
     */
    private String beginTime = "";
    private String endTime = "";
    /**
     * Meeting-room times as "yyyy-MM-dd HH:mm" strings. They are updated by the picker listeners
     * and compared in validateForm.
     */
    private String videoDockBeginTime = "";
    private String videoDockEndTime = "";
    private ProductListener listener;
    /**
     * Kept equal to the trimmed text of the work field by its TextWatcher, so validation and
     * submit never read the EditText.
     */
    private String subject;
    private String introduction;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The step layout becomes rootView. initView looks up the recycler and the two bottom
        // buttons there, and everything else in a separate header.
        rootView = inflater.inflate(R.layout.project_regist_action_step2_layout, container, false);
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent, because it is attached later as the recycler's header. The
        // form fields below are found in this header, not in rootView.
        View layout = inflater.inflate(R.layout.regitstration_action_expert_step2_header, null, false);
        projectListLayout = (LinearLayout) layout.findViewById(R.id.ll_action_step2_header);
        projectDivider = layout.findViewById(R.id.line);
        // Hidden until refreshProjectList finds at least one normal project.
        projectListLayout.setVisibility(View.GONE);
        projectDivider.setVisibility(View.GONE);
        workField = (EditText) layout.findViewById(R.id.et_regist_action_work);
        introductionField = (EditText) layout.findViewById(R.id.et_regist_action_expert_introduction);
        videoDockLayout = (LinearLayout) layout.findViewById(R.id.ll_video_dock);
        videoDockSwitch = (SwitchButton) layout.findViewById(R.id.is_open_video_dock);
        // Only toggles visibility. validateForm and submitRegistration read isChoose() directly,
        // so a hidden section is skipped entirely.
        videoDockSwitch.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                if (videoDockSwitch.isChoose()) {
                    videoDockLayout.setVisibility(View.VISIBLE);
                } else {
                    videoDockLayout.setVisibility(View.GONE);
                }
            }
        });
        videoDockTitleField = (EditText) layout.findViewById(R.id.et_video_dock_title);
        videoDockContentField = (EditText) layout.findViewById(R.id.et_video_dock_content);
        startTimeView = (TextView) layout.findViewById(R.id.tv_start_time);
        startTimeView.setOnClickListener(this);
        endTimeView = (TextView) layout.findViewById(R.id.tv_end_time);
        endTimeView.setOnClickListener(this);
        facePhotoLayout = (LinearLayout) layout.findViewById(R.id.ll_upload_face_photo);
        imageUploader = new ImageUploadView(getActivity(), facePhotoLayout, true, 1, 1);
        imageUploader.setAddListener(new ImageAddListener() {

            @Override
            public void onAddClick() {
                // Request code 0 here is the code that onActivityResult treats as the photo-pick
                // result. The cropped image is written to the cache path from CachePaths.
                com.imnjh.imagepicker.SImagePicker picker = com.imnjh.imagepicker.SImagePicker.from(ExpertRegistActionStep2Fragment.this);
                picker.pickText(R.string.common_confirm);
                picker.pickMode(2);
                picker.showCamera(true);
                picker.cropFilePath(CachePaths.getFacePhotoPath());
                picker.forResult(0);
            }
        });
        // Starts empty. fillUserInfo, run later in initView, shows the existing photo when
        // userInfo has one.
        imageUploader.setImageUrl("");

        workField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires when fillUserInfo calls setText, so subject always holds the trimmed
                // form of what is displayed.
                subject = workField.getText().toString().trim();
            }
        });
        introductionField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                introduction = introductionField.getText().toString().trim();
            }
        });
        projectRecyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        projectAdapter = new ProjectSelectAdapter(getActivity());
        // Requires userInfo to be non-null. This is why setUserInfo must run before initView.
        projectAdapter.setIndustryTypes(userInfo.industryType);
        projectRecyclerView.addHeaderView(layout);
        AnimRFLinearLayoutManager linerLayoutManager = new AnimRFLinearLayoutManager(
                getActivity());
        projectRecyclerView.setLayoutManager(linerLayoutManager);
        projectAdapter.initRecyclerView(projectRecyclerView);
        // techProjects must already be filled by setUserInfo at this point, or the adapter starts
        // with an empty list.
        projectAdapter.setPreDataList(techProjects);
        projectRecyclerView.setRefresh(true);
        addProjectButton = (TextView) rootView.findViewById(R.id.tv_add_project);
        submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
        addProjectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddProject(0);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForm also rebuilds projectIds and idTypes, so those values are fresh
                // whenever submission goes ahead.
                if (!validateForm()) {
                    return;
                }
                // The branch order decides what a submit tap does. A finished upload submits at
                // once. A failed upload blocks submit until a new photo is picked. A running
                // upload defers submit. With no new upload, the existing photo counts, because
                // validateForm has already checked that an image is present.
                if (uploadDone) {
                    submitRegistration();
                } else if (uploadFailed) {
                    ToastUtil.show(getActivity(), getString(R.string.upload_image_fail));
                } else if (uploading) {
                    // submit once the face photo upload has finished
                    submitPending = true;
                    showLoading();
                } else {
                    submitRegistration();
                }
            }
        });

        // The header views must exist before these run. Both write into views found in initView
        // above.
        fillUserInfo();
        refreshProjectList();
        if (userInfo != null) {
            // 视频会议室
            if (userInfo.isOpenVideoDock == 1) {
                videoDockSwitch.setCheck(true);
                videoDockLayout.setVisibility(View.VISIBLE);
            } else {
                videoDockSwitch.setCheck(false);
                videoDockLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.videoDockTitle)) {
                videoDockTitleField.setText(userInfo.videoDockTitle);
            }
            if (!TextUtils.isEmpty(userInfo.videoDockContent)) {
                videoDockContentField.setText(userInfo.videoDockContent);
            }
            // When no meeting-room time is stored, the event's own begin and end times are used as
            // the starting values.
            if (!TextUtils.isEmpty(userInfo.videoDockBeginTime)) {
                videoDockBeginTime = userInfo.videoDockBeginTime;
            } else {
                videoDockBeginTime = userInfo.beginTime;
            }
            if (!TextUtils.isEmpty(userInfo.videoDockEndTime)) {
                videoDockEndTime = userInfo.videoDockEndTime;
            } else {
                videoDockEndTime = userInfo.endTime;
            }
            beginTime = userInfo.beginTime;
            endTime = userInfo.endTime;
            // Parsing and then formatting normalises both strings to "yyyy-MM-dd HH:mm".
            // Single-digit fields come back zero-padded, and text after the minutes, such as
            // seconds, is dropped by parse(String).
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date videoDockBeginDate = null;
            Date videoDockEndDate = null;
            try {
                videoDockBeginDate = sdf.parse(videoDockBeginTime);
                videoDockEndDate = sdf.parse(videoDockEndTime);
            } catch (Exception e) {
            }
            videoDockBeginTime = sdf.format(videoDockBeginDate);
            videoDockEndTime = sdf.format(videoDockEndDate);

            startTimeView.setText(sdf.format(videoDockBeginDate));
            endTimeView.setText(sdf.format(videoDockEndDate));
        }

        // Each listener formats the picked instant with the same pattern and stores it.
        // validateForm compares these stored strings, and the text views show the same value.
        startTimeListener = new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                Date selectedDate = new Date(millseconds);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                videoDockBeginTime = sdf.format(selectedDate);
                startTimeView.setText(videoDockBeginTime);
            }
        };
        endTimeListener = new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                Date selectedDate = new Date(millseconds);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                videoDockEndTime = sdf.format(selectedDate);
                endTimeView.setText(videoDockEndTime);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the image picker and request code 1 comes from
        // AddProjectActivity.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 0)) {
            ArrayList<String> selected = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);

            // A new pick resets all upload flags, which lets a photo chosen after a failure clear
            // the block on submit.
            if ((selected != null) && (selected.size() > 0)) {
                uploadFailed = false;
                uploadDone = false;
                uploading = true;
                File image = new File(selected.get(0));
                // The callback runs when the upload ends, possibly after the user has tapped
                // submit. That is why onFailure and onSuccess check submitPending.
                ImageUploader.getInstance().upload(image, null, true, new UploadCallback() {
                    @Override
                    public void onFailure() {
                        uploadFailed = true;
                        if (submitPending) {
                            cancelLoading();
                            ToastUtil.show(getActivity(), getString(R.string.upload_image_fail));
                        }
                        submitPending = false;
                        uploading = false;
                    }

                    @Override
                    public void onSuccess(String key) {
                        uploadDone = true;
                        // The returned key is used both as the preview image and as the uploaded
                        // URL that submitRegistration prefers over facePhotoUrl.
                        imageUploader.setImageUrl(key);
                        imageUploader.setUploadedUrl(key);
                        uploading = false;
                        if (submitPending) {
                            submitRegistration();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<String> keys) {
                        uploadDone = true;
                        uploading = false;
                    }
                });
            }
        } else if ((requestCode == 1) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            // A project returned from AddProjectActivity is always treated as a normal project
            // (isTec = 0).
            int projectId = data.getIntExtra("id", -1);
            String projectTitle = data.getStringExtra("title");
            boolean isEditProject = data.getBooleanExtra("com.ky.keyiwang.boolean", false);
            ProjectInfo info = new ProjectInfo();
            info.id = projectId;
            info.title = projectTitle;
            info.isTec = 0;
            if (userInfo.projectList == null) {
                userInfo.projectList = new ArrayList<ProjectInfo>();
            }
            // An edit replaces the old entry. For example, editing id 7 in [7, 3] gives [7 (new
            // title), 3] in normalProjects. In userInfo.projectList the entry moves to the end,
            // and updateProjectTitle then sets the title on the first entry with that id.
            // removeProject also redraws the rows each time it runs.
            if (isEditProject) {
                removeProject(normalProjects, projectId);
                normalProjects.add(0, info);
                removeProject(userInfo.projectList, projectId);
                userInfo.projectList.add(info);
                updateProjectTitle(projectId, projectTitle);
            } else {
                // New projects go to index 0, so the header lists the most recent addition first.
                normalProjects.add(0, info);
                userInfo.projectList.add(info);
            }
            refreshProjectList();
        }
    }

    /**
     * Checks run in a fixed order. The first failure shows its toast and returns false. When the
     * meeting room is off, its fields are not checked at all.
     */
    private boolean validateForm() {
        int qIIdCount = imageUploader.getImageCount();
        // Counts the images in the face photo view, which covers either an existing photo or a new
        // pick.
        if (qIIdCount <= 0) {
            ToastUtil.show(getActivity(), R.string.qiniu_is_empty);
            return false;
        }
        if (TextUtils.isEmpty(subject)) {
            ToastUtil.show(getActivity(), R.string.work_field_hint);
            return false;
        }
        // 检查个人介绍
        if (TextUtils.isEmpty(introduction)) {
            ToastUtil.show(getActivity(), R.string.expert_introduction_hint);
            return false;
        }
        if (videoDockSwitch.isChoose()) {
            String videoDockTitle = videoDockTitleField.getText().toString().trim();
            if (TextUtils.isEmpty(videoDockTitle)) {
                ToastUtil.show(getActivity(), "会议室名称不能为空");
                return false;
            }
            String startTime = startTimeView.getText().toString().trim();
            if (TextUtils.isEmpty(startTime)) {
                ToastUtil.show(getActivity(), getString(R.string.please_select_start_time));
                return false;
            }
            String endTime = endTimeView.getText().toString().trim();
            if (TextUtils.isEmpty(endTime)) {
                ToastUtil.show(getActivity(), getString(R.string.please_select_end_time));
                return false;
            }
            // Compares the stored strings, not the text views. Both hold the same formatted value
            // because every write goes through the same pattern.
            if (!DateUtils.isDateBefore(videoDockBeginTime, videoDockEndTime, "yyyy-MM-dd HH:mm")) {
                ToastUtil.show(getActivity(), getString(R.string.time_compares_tip));
                return false;
            }
            String videoDockIntro = videoDockContentField.getText().toString().trim();
            if (TextUtils.isEmpty(videoDockIntro)) {
                ToastUtil.show(getActivity(), "会议室介绍不能为空");
                return false;
            }
        }
        // The trailing comma is cut off after the join. For example, ids 5 and 8 give "5,8," and
        // then "5,8". With no normal projects the value stays "".
        projectIds = "";
        if (normalProjects.size() > 0) {
            for (int i = 0; i < normalProjects.size(); i++) {
                projectIds += normalProjects.get(i).id + ",";
            }
            if (projectIds.length() > 0) {
                projectIds = projectIds.substring(0, projectIds.length() - 1);
            }
        }
        // The adapter is consulted only when something is selected. validateSelection can stop the
        // submit, and only after it passes are the adapter's id/type parameters taken.
        if (!TextUtils.isEmpty(projectAdapter.getSelectedIds())) {
            if (!projectAdapter.validateSelection()) {
                return false;
            }
            idTypes = projectAdapter.getProjectParams();
        }

        return true;
    }

    /**
     * Builds the request from the cached fields and the values validateForm prepared. It does not
     * re-check the form, so every caller runs validateForm first or reaches this from a submit
     * already validated.
     */
    private void submitRegistration() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", "" + fairId);
        params.put("introduction", introduction);
        params.put("subject", subject);
        // A URL from this session's upload wins. Otherwise the photo already on record from
        // userInfo is sent.
        params.put("facePhoto", !TextUtils.isEmpty(imageUploader.getUploadedUrl()) ? imageUploader.getUploadedUrl() : facePhotoUrl);
        params.put("ids", projectIds);
        params.put("idTypes", idTypes);
        // The meeting-room keys are sent only when the switch is on. Otherwise only
        // isOpenVideoDock = "0" is sent.
        if (videoDockSwitch.isChoose()) {
            params.put("isOpenVideoDock", "1");
            params.put("videoDockTitle", videoDockTitleField.getText().toString());
            params.put("videoDockContent", videoDockContentField.getText().toString());
            params.put("videoDockBeginTime", videoDockBeginTime);
            params.put("videoDockEndTime", videoDockEndTime);
            params.put("createType", "1");
        } else {
            params.put("isOpenVideoDock", "0");
        }
        params.put("actType", "1");
        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().expertSignUpUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int responseStatus, KyException exception, Bundle bundle) {
                // Loading is hidden on every outcome, which also ends the loading view shown while
                // the submit waited for an upload.
                cancelLoading();
                // In these task callbacks, status 1 means success. Any other status goes to
                // showNetworkError.
                if (responseStatus == 1) {
                    ToastUtil.show(getActivity(), R.string.submit_success);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    showNetworkError(responseStatus, exception);
                }
            }
        });
        // The thread is passed to trackThread before startTask runs it.
        trackThread(thread);
        startTask(thread);
    }

    /**
     * Copies each non-empty value from userInfo into its cached field and its view. Empty values
     * leave the defaults untouched.
     */
    private void fillUserInfo() {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.facePhoto)) {
                facePhotoUrl = userInfo.facePhoto;
                imageUploader.setImageUrl(facePhotoUrl);
            }
            if (!TextUtils.isEmpty(userInfo.expertSubject)) {
                subject = userInfo.expertSubject;
                workField.setText(subject);
            }
            if (!TextUtils.isEmpty(userInfo.introduction)) {
                introduction = userInfo.introduction;
                introductionField.setText(introduction);
            }
        }
    }

    /**
     * Appends to both lists without clearing them, so setUserInfo clears them first. Projects with
     * isTec == 0 go to normalProjects and all others to techProjects.
     */
    private void initProjectLists() {
        if (userInfo != null && userInfo.projectList != null) {
            int size = userInfo.projectList.size();
            LogUtil2.log(TAG, "initData = " + size);
            for (int i = 0; i < size; i++) {
                ProjectInfo info = userInfo.projectList.get(i);
                if (info.isTec == 0) {
                    normalProjects.add(info);
                } else {
                    techProjects.add(info);
                }
            }
        }
    }

    /**
     * Rebuilds every header row from normalProjects on each call. With an empty list the section
     * and its divider are hidden. Null entries are skipped.
     */
    private void refreshProjectList() {
        projectListLayout.removeAllViews();
        int size = normalProjects.size();
        if (size <= 0) {
            projectListLayout.setVisibility(View.GONE);
            projectDivider.setVisibility(View.GONE);
            return;
        }
        projectListLayout.setVisibility(View.VISIBLE);
        projectDivider.setVisibility(View.VISIBLE);
        for (int i = 0; i < size; i++) {
            final ProjectInfo project = normalProjects.get(i);
            if (project != null) {
                final View layout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.action_project_item, null, false);
                TextView projectTitle = (TextView) layout.findViewById(R.id.tv_action_project_title);
                TextView edit = (TextView) layout.findViewById(R.id.tv_action_project_edit);
                TextView delete = (TextView) layout.findViewById(R.id.tv_action_project_delete);
                projectTitle.setText(project.title);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int projectId = project.id;
                        // Ids of zero or less cannot be edited. A positive id opens
                        // AddProjectActivity in edit mode.
                        if (projectId <= 0) {
                            return;
                        }
                        openAddProject(projectId);
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteConfirm(project.id);
                    }
                });
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                projectListLayout.addView(layout, layoutParams);
            }
        }
    }

    /**
     * Confirming starts the server delete and cancelling does nothing. The dialog is kept in a
     * field so onDestroy can dismiss it.
     */
    private void showDeleteConfirm(final int projectId) {
        deleteDialog = new PromptDialog(getContext(), getString(R.string.project_delete_tip), "",
                getString(R.string.common_cancel), getString(R.string.common_confirm));
        deleteDialog.setCallback(new ResultListener() {
            @Override
            public void onResult(Bundle data) {
                deleteProject(projectId);
            }

            @Override
            public void cancel() {

            }
        });
        deleteDialog.show();
    }

    private void deleteProject(int projectId) {
        // Ids of zero or less are ignored, so no request is sent for them.
        if (projectId <= 0) {
            return;
        }
        requestDeleteProject(projectId);
    }

    /**
     * Changes the title of the first entry with a matching id only. Any later duplicates keep
     * their old title.
     */
    private void updateProjectTitle(int projectId, String newTitle) {
        if (userInfo != null && userInfo.projectList != null) {
            int size = userInfo.projectList.size();
            for (int i = 0; i < size; i++) {
                ProjectInfo info = userInfo.projectList.get(i);
                if (info.id == projectId) {
                    info.title = newTitle;
                    break;
                }
            }
        }
    }

    /**
     * Local lists change only after the server reports status 1. On any other status both lists
     * keep the project and an error is shown.
     */
    private void requestDeleteProject(final int projectId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "" + projectId);
        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().deleteProjectUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int responseStatus, KyException exception, Bundle bundle) {
                cancelLoading();
                if (responseStatus == 1) {
                    ToastUtil.show(getActivity(), R.string.common_delete_success);
                    removeProject(normalProjects, projectId);
                    removeProjectFromUserInfo(projectId);
                } else {
                    showNetworkError(responseStatus, exception);
                }
            }
        });
        trackThread(thread);
        startTask(thread);
    }

    /**
     * Removes the first match only. The break matters because size is cached, so continuing after
     * a removal would read past the shortened list. The rows are redrawn even when no id matched.
     */
    private void removeProject(ArrayList<ProjectInfo> projects, int projectId) {
        int size = projects.size();
        for (int i = 0; i < size; i++) {
            if (projects.get(i).id == projectId) {
                projects.remove(i);
                break;
            }
        }
        refreshProjectList();
    }

    /**
     * Removes only the first matching entry, for the same cached-size reason. Unlike removeProject
     * it does not redraw the rows.
     */
    private void removeProjectFromUserInfo(int projectId) {
        if (userInfo != null && userInfo.projectList != null) {
            int size = userInfo.projectList.size();
            for (int i = 0; i < size; i++) {
                if (userInfo.projectList.get(i).id == projectId) {
                    userInfo.projectList.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void loadData() {

    }

    /**
     * Clears and re-splits both project lists, so calling it again replaces rather than appends.
     * It must run before initView, which reads userInfo and hands techProjects to the adapter.
     */
    public void setUserInfo(UserSignInfo userSignInfo, String dataId) {
        userInfo = userSignInfo;
        fairId = dataId;
        normalProjects.clear();
        techProjects.clear();
        initProjectLists();
    }

    /**
     * A positive projectId opens the add screen in edit mode, with the id sent as a string. Zero
     * opens it for a new project. The result comes back under request code 1.
     */
    private void openAddProject(int projectId) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AddProjectActivity.class);
        // Defaults to an empty list, so the industry-type extra is never null.
        if (userInfo.industryType == null) {
            userInfo.industryType = new ArrayList<>();
        }
        intent.putExtra("com.ky.keyiwang.object", userInfo.industryType);
        if (projectId > 0) {
            intent.putExtra("com.ky.keyiwang.boolean", true);
            intent.putExtra("id", "" + projectId);
        } else {
            intent.putExtra("com.ky.keyiwang.boolean", false);
        }
        intent.putExtra("com.ky.keyiwang.fairId", fairId);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ProductListener, or this cast throws
        // ClassCastException.
        listener = (ProductListener) activity;
    }

    @Override
    public void onClick(View v) {
        // Only the two time views register this fragment as their click listener. Other buttons
        // use their own anonymous listeners.
        switch (v.getId()) {
            case R.id.tv_start_time:
                showStartTimePicker();
                break;
            case R.id.tv_end_time:
                showEndTimePicker();
                break;
            default:
                break;
        }
    }

    /**
     * The picker range is fixed to the event's beginTime through endTime. It opens on the current
     * meeting-room start. All three strings are parsed again on each open, so the latest selection
     * is used.
     */
    private void showStartTimePicker() {
        Date beginDate = null;
        Date endDate = null;
        Date videoDockBeginDate = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            beginDate = formatter.parse(beginTime);
            endDate = formatter.parse(endTime);
            videoDockBeginDate = formatter.parse(videoDockBeginTime);
        } catch (Exception e) {

        }
        TimePickerDialog.Builder startDate = new TimePickerDialog.Builder();
        startDate.setCallBack(startTimeListener);
        startDate.setCancelStringId("取消");
        startDate.setSureStringId("确认");
        startDate.setTitleStringId("选择开始时间");
        startDate.setYearText("年");
        startDate.setMonthText("月");
        startDate.setDayText("日");
        startDate.setHourText("时");
        startDate.setMinuteText("分");
        startDate.setCyclic(false);
        // The bounds come from the event times, not from the chosen end time. Start-before-end is
        // checked only in validateForm.
        startDate.setMinMillseconds(beginDate.getTime());
        startDate.setMaxMillseconds(endDate.getTime());
        startDate.setCurrentMillseconds(videoDockBeginDate.getTime());
        startDate.setThemeColor(getResources().getColor(R.color.theme_color));
        startDate.setType(Type.ALL);
        startDate.setWheelItemTextNormalColor(getResources().getColor(R.color.content_text_color));
        startDate.setWheelItemTextSelectorColor(getResources().getColor(R.color.theme_color));
        startDate.setWheelItemTextSize(14);
        startTimeDialog = startDate.build();
        startTimeDialog.show(getActivity().getSupportFragmentManager(), "ALL");
    }

    /**
     * Uses the same event-wide bounds as the start picker and opens on the current meeting-room
     * end. The chosen value is stored through endTimeListener.
     */
    private void showEndTimePicker() {
        Date beginDate = null;
        Date endDate = null;
        Date videoDockEndtDate = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            beginDate = formatter.parse(beginTime);
            endDate = formatter.parse(endTime);
            videoDockEndtDate = formatter.parse(videoDockEndTime);
        } catch (Exception e) {

        }
        TimePickerDialog.Builder endDate2 = new TimePickerDialog.Builder();
        endDate2.setCallBack(endTimeListener);
        endDate2.setCancelStringId("取消");
        endDate2.setSureStringId("确认");
        endDate2.setTitleStringId("选择开始时间");
        endDate2.setYearText("年");
        endDate2.setMonthText("月");
        endDate2.setDayText("日");
        endDate2.setHourText("时");
        endDate2.setMinuteText("分");
        endDate2.setCyclic(false);
        // The minimum is the event start, not the chosen meeting-room start. The order of the two
        // times is left to validateForm.
        endDate2.setMinMillseconds(beginDate.getTime());
        endDate2.setMaxMillseconds(endDate.getTime());
        endDate2.setCurrentMillseconds(videoDockEndtDate.getTime());
        endDate2.setThemeColor(getResources().getColor(R.color.theme_color));
        endDate2.setType(Type.ALL);
        endDate2.setWheelItemTextNormalColor(getResources().getColor(R.color.content_text_color));
        endDate2.setWheelItemTextSelectorColor(getResources().getColor(R.color.theme_color));
        endDate2.setWheelItemTextSize(14);
        endTimeDialog = endDate2.build();
        endTimeDialog.show(getActivity().getSupportFragmentManager(), "ALL");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a delete confirmation that is still open, so it does not outlive the fragment.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }
}
