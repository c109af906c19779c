/*
 * A form for creating or editing a video docking: title, type, begin and end time, and content.
 * When a MultiVideoInfo extra is present, the form is in edit mode: it prefills the fields and
 * adds that docking's dockId to the submitted parameters. Types come from the docking-center list
 * and are cached in videoTypeList. The chosen type id and both times live in string fields, apart
 * from the text views. Submit validates the form in order, posts to createVideoUrl, and on success
 * broadcasts a video-list refresh, sets RESULT_OK and finishes.
 */
package com.velmetia.multivideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.velmetia.middleplugin.toast.EventKeys;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.entity.MultiVideo;
import com.velmetia.multivideo.task.data.DockCenterListResponse;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.dialog.MultiVideoSelectDialog;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 创建视频对接；带 MultiVideoInfo（"com.ky.keyiwang.object"）时编辑该对接。
 * 提交后进入待审核，右上角“预览”在详情页展示填写的内容。
 */
public class CreateMultiVideoActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    /**
     * Shared by the picker output, parse() and the strings sent to the server. A stored time that
     * does not match it parses to null, and submit then treats it as not chosen.
     */
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

    private EditText titleField;
    private TextView typeView;
    private TextView beginTimeView;
    private TextView endTimeView;
    private EditText contentField;

    /**
     * The docking being edited; null when creating.
     */
    private MultiVideoInfo editInfo;
    /**
     * Stays empty until a type load succeeds, and showTypeDialog treats emptiness as a signal to
     * fetch again. Dialog item indexes map straight into this list.
     */
    private ArrayList<DockCenterListResponse.VideoType> videoTypeList = new ArrayList<>();
    /**
     * Holds the type id that is sent to the server. The display name exists only in typeView.
     */
    private String dockType = "";
    /**
     * Begin and end times as TIME_PATTERN strings; "" means not chosen.
     */
    private String dockBeginTime = "";
    private String dockEndTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editInfo = (MultiVideoInfo) getIntent().getSerializableExtra("com.ky.keyiwang.object");
        // The title switches between create and edit according to editInfo.
        initContentView(getString(editInfo == null ? R.string.create_multi_video : R.string.edit_multi_video),
                R.layout.create_multi_video_layout, getString(R.string.multi_video_preview), false, R.id.ll_create_multi_video);

        titleField = (EditText) findViewById(R.id.et_dock_title);
        typeView = (TextView) findViewById(R.id.tv_dock_type);
        beginTimeView = (TextView) findViewById(R.id.tv_begin_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        contentField = (EditText) findViewById(R.id.et_dock_content);
        typeView.setOnClickListener(this);
        beginTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);

        if (editInfo != null) {
            titleField.setText(editInfo.dockTitle);
            contentField.setText(editInfo.dockContent);
            // Null values become "", so TextUtils checks and parse() treat them as unchosen.
            dockType = editInfo.dockType == null ? "" : editInfo.dockType;
            typeView.setText(editInfo.dockTypeDesc);
            dockBeginTime = editInfo.dockBeginTime == null ? "" : editInfo.dockBeginTime;
            dockEndTime = editInfo.dockEndTime == null ? "" : editInfo.dockEndTime;
            beginTimeView.setText(dockBeginTime);
            endTimeView.setText(dockEndTime);
        }
        // Types load in edit mode too, because changing the prefilled type needs the list.
        loadVideoTypes();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dock_type) {
            showTypeDialog();
        } else if (v.getId() == R.id.tv_begin_time) {
            showTimePicker(true);
        } else if (v.getId() == R.id.tv_end_time) {
            showTimePicker(false);
        } else if (v.getId() == R.id.tv_submit) {
            submit();
        }
    }

    /**
     * 预览
     */
    @Override
    protected void onRightClick() {
        // Builds the preview from the current inputs without validating them. No end time is
        // passed, and the image comes only from the docking being edited.
        MultiVideo multiVideo = new MultiVideo();
        multiVideo.title = titleField.getText().toString().trim();
        multiVideo.startTime = dockBeginTime;
        multiVideo.dockTypeDesc = typeView.getText().toString();
        multiVideo.dockIntro = contentField.getText().toString().trim();
        multiVideo.img = editInfo == null ? "" : editInfo.dockImg;
        Intent intent = new Intent();
        intent.setClass(this, MultiVideoDetailActivity.class);
        intent.putExtra("com.ky.keyiwang.object", multiVideo);
        startActivity(intent);
    }

    /**
     * 对接类型来自对接中心
     */
    private void loadVideoTypes() {
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().dockCenterListUrl);
        request.setParams(new HashMap<String, String>());
        request.setResponseClass(DockCenterListResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException e, Bundle data) {
                // resultCode 1 is success. If the response lacks a list, the cache stays as it
                // was, so an empty cache makes the next type tap retry.
                if (resultCode == 1) {
                    DockCenterListResponse response = (DockCenterListResponse) request.getResponse();
                    if (response != null && response.data != null && response.data.videoTypeList != null) {
                        videoTypeList = response.data.videoTypeList;
                    }
                } else {
                    handleTaskError(resultCode, e);
                }
            }
        });
        addThread(task);
    }

    private void showTypeDialog() {
        // If the list is not loaded yet, a tap only starts another load and shows no dialog, so
        // the user has to tap again.
        if (videoTypeList.isEmpty()) {
            loadVideoTypes();
            return;
        }
        String[] names = new String[videoTypeList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = videoTypeList.get(i).typeName;
        }
        MultiVideoSelectDialog dialog = new MultiVideoSelectDialog(this);
        dialog.setTitleText(getString(R.string.multi_video_choose_type));
        dialog.setItems(names);
        dialog.setOnItemSelectListener(new MultiVideoSelectDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int index, String text) {
                // The names were built in list order, so the index picks the matching type id.
                dockType = videoTypeList.get(index).typeId;
                typeView.setText(text);
            }
        });
        dialog.show();
    }

    /**
     * The end time starts an hour after the begin time.
     */
    private void showTimePicker(final boolean begin) {
        // The default is now plus one hour. A stored value for this field wins over that default.
        // Otherwise the end picker opens one hour after the begin time, so a begin of 10:00 opens
        // the end picker at 11:00.
        long current = System.currentTimeMillis() + 60 * 60 * 1000L;
        Date chosen = parse(begin ? dockBeginTime : dockEndTime);
        Date beginDate = parse(dockBeginTime);
        if (chosen != null) {
            current = chosen.getTime();
        } else if (!begin && beginDate != null) {
            current = beginDate.getTime() + 60 * 60 * 1000L;
        }
        TimePickerDialog dialog = new TimePickerDialog.Builder()
                .setType(Type.ALL)
                .setTitleStringId(getString(begin ? R.string.multi_video_begin_time : R.string.multi_video_end_time))
                .setMinMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(current)
                .setThemeColor(getResources().getColor(R.color.theme_color))
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Uses the same pattern and locale as parse(), so a picked time parses
                        // back.
                        String time = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).format(new Date(millseconds));
                        if (begin) {
                            dockBeginTime = time;
                            beginTimeView.setText(time);
                        } else {
                            dockEndTime = time;
                            endTimeView.setText(time);
                        }
                    }
                })
                .build();
        // Separate tags keep the begin and end picker fragments apart.
        dialog.show(getSupportFragmentManager(), begin ? "begin" : "end");
    }

    /**
     * Returns null for an empty or unparsable string, which callers read as not chosen.
     */
    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private void submit() {
        String title = titleField.getText().toString().trim();
        String content = contentField.getText().toString().trim();
        Date beginDate = parse(dockBeginTime);
        Date endDate = parse(dockEndTime);
        // Checks run in this order: title, type, begin, end, end after begin, content. The first
        // failure shows a toast and stops the submit.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(this, R.string.multi_video_input_title);
            return;
        }
        if (TextUtils.isEmpty(dockType)) {
            ToastUtil.show(this, R.string.multi_video_choose_type);
            return;
        }
        if (beginDate == null) {
            ToastUtil.show(this, R.string.multi_video_choose_begin_time);
            return;
        }
        if (endDate == null) {
            ToastUtil.show(this, R.string.multi_video_choose_end_time);
            return;
        }
        // The check is strict, so equal times are rejected too: a begin of 10:00 with an end of
        // 10:00 fails.
        if (!endDate.after(beginDate)) {
            ToastUtil.show(this, R.string.multi_video_end_after_begin);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(this, R.string.multi_video_input_content);
            return;
        }
        // The analytics event is logged only after every check has passed.
        MobclickAgent.onEvent(this, EventKeys.CREATE_VIDEO_DOCKING_SUBMIT);

        HashMap<String, String> params = new HashMap<>();
        // With dockId present the request edits that docking; without it, the request creates a
        // new one.
        if (editInfo != null) {
            params.put("dockId", String.valueOf(editInfo.dockId));
        }
        params.put("dockTitle", title);
        params.put("dockType", dockType);
        params.put("dockBeginTime", dockBeginTime);
        params.put("dockEndTime", dockEndTime);
        params.put("dockContent", content);
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().createVideoUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException e, Bundle data) {
                // The loading indicator closes on success and on failure alike.
                dismissLoading();
                if (resultCode == 1) {
                    ToastUtil.show(CreateMultiVideoActivity.this, R.string.multi_video_submit_success);
                    Intent intent = new Intent();
                    // List screens that listen for this action refresh their video list.
                    intent.setAction("action.key.refresh.video.list");
                    sendBroadcast(intent);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    handleTaskError(resultCode, e);
                }
            }
        });
        // The loading indicator is shown with this task and closed by its callback.
        showLoading(task);
        addThread(task);
    }
}
