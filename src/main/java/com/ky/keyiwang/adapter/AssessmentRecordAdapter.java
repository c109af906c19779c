/*
 * Shows a paged list of the signed-in user's assessment records and lets each row open its report
 * or share it. The refreshing base adapter does the fetching: the hooks here give it the URL, page
 * key, response class and extra parameters, and onRefreshData hands back the parsed list that
 * later sits in mDataList for binding. Sharing needs a PNG in the cache share folder. The first
 * share copies it from the app assets on a worker thread and then posts to shareHandler, which
 * does the share; later shares find the file and share at once.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ShareUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.assessment.AssessmentReportActivity;
import com.ky.keyiwang.protocol.data.AssessmentRecordResponse;
import com.ky.keyiwang.protocol.data.mode.AssessmentRecordInfo;
import com.ky.keyiwang.utils.CachePaths;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AssessmentRecordAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Kept for string resources, asset access, starting the report activity and the share calls,
     * which run from bind-time listeners, the worker thread and the handler.
     */
    private Context context;
    private LayoutInflater inflater;

    public AssessmentRecordAdapter(Context context) {
        // The base adapter receives the no-data tip text to show when the list is empty.
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse baseResponse, int pageIndex) {
        // The cast holds as long as the base parses the body with the class from
        // onGetResponseType.
        AssessmentRecordResponse response = (AssessmentRecordResponse) baseResponse;
        if (response != null && response.data != null) {
            return response.data;
        }
        // A missing response, or a response without data, yields null instead of an empty list.
        return null;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().assessmentRecordUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        // Key under which the base sends the page number; this endpoint uses the lower-case
        // spelling.
        return "pageindex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return AssessmentRecordResponse.class;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> requestParams, int pageIndex) {
        // Page size is fixed at 10 records and the user name comes from the stored login;
        // pageIndex is not used here because the base adds it under the page key.
        requestParams.put("pagesize", "10");
        requestParams.put("username", UserUtil.getUserName());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AssessmentRecordViewHolder viewHolder = (AssessmentRecordViewHolder) holder;
        final AssessmentRecordInfo record = (AssessmentRecordInfo) mDataList.get(position);
        // Each field is cleared when empty, so a recycled holder does not keep the previous
        // record's text.
        if (record != null) {
            if (!TextUtils.isEmpty(record.ev_date)) {
                viewHolder.timeView.setText(record.ev_date);
            } else {
                viewHolder.timeView.setText("");
            }
            if (!TextUtils.isEmpty(record.tecname)) {
                viewHolder.nameView.setText(record.tecname);
            } else {
                viewHolder.nameView.setText("");
            }
            if (!TextUtils.isEmpty(record.ev_evtypestr)) {
                viewHolder.wayView.setText(record.ev_evtypestr);
            } else {
                viewHolder.wayView.setText("");
            }
            if (!TextUtils.isEmpty(record.pvalue)) {
                viewHolder.moneyView.setText(record.pvalue + context.getString(R.string.change_price_unit));
            } else {
                viewHolder.moneyView.setText("");
            }
            // Listeners are set again on every bind, so a recycled row always acts on the record
            // now shown rather than the one bound before.
            viewHolder.lookReportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看报告
                    openReport(record.ID, record.ev_evtype);
                }
            });
            viewHolder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records whose type string equals the fixed label share with type 1; every
                    // other type, including null, shares with type 2.
                    int shareType;
                    if ("预期收益法".equals(record.ev_evtypestr)) {
                        shareType = 1;
                    } else {
                        shareType = 2;
                    }
                    // Same path that shareAssessment writes and shareHandler reads, so the three
                    // places must change together.
                    File shareImgFile = new File(CachePaths.getCacheDir() + "/share/assessment_share_img.png");
                    // The file is missing only until one copy finishes; after that every share
                    // skips the worker thread.
                    if (!shareImgFile.exists()) {
                        shareAssessment(record.ID, record.pvalue, shareType);
                    } else {
                        String shareSuccessUrl = "http://share.example/m/evaluate/evaluateSharePage?id=" + record.ID + "&type=" + shareType;
                        ShareUtil.share(
                                context,
                                String.format(context.getString(R.string.assessment_share_title), record.pvalue),
                                context.getString(R.string.assessment_share_content),
                                shareSuccessUrl,
                                shareImgFile.getAbsolutePath());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = inflater.inflate(R.layout.assessment_record_list_item_layout, viewGroup, false);
        AssessmentRecordViewHolder viewHolder = new AssessmentRecordViewHolder(itemView);
        return viewHolder;
    }

    private class AssessmentRecordViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView nameView;
        private TextView wayView;
        private TextView moneyView;
        private TextView lookReportView;
        private TextView shareView;

        public AssessmentRecordViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            wayView = (TextView) itemView.findViewById(R.id.tv_way);
            moneyView = (TextView) itemView.findViewById(R.id.tv_money);
            lookReportView = (TextView) itemView.findViewById(R.id.tv_look_report);
            shareView = (TextView) itemView.findViewById(R.id.tv_share);
        }
    }

    private void openReport(int id, String reportType) {
        Intent intent = new Intent();
        intent.setClass(context, AssessmentReportActivity.class);
        intent.putExtra("id", id);
        // ev_evtype must hold a decimal integer, since Integer.parseInt throws
        // NumberFormatException for null or other text.
        intent.putExtra("type", Integer.parseInt(reportType));
        context.startActivity(intent);
    }

    // Copies the bundled share image into the cache directory, then shares via the handler
    private void shareAssessment(final int id, final String pvalue, final int type) {
        // Reading the asset and writing the cache file run on a new thread so the click does not
        // block the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                boolean copied = false;
                try {
                    is = context.getResources().getAssets().open("assessment_share_img.png");

                    File dirFile = new File(CachePaths.getCacheDir() + "/share/");
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    fos = new FileOutputStream(CachePaths.getCacheDir() + "/share/assessment_share_img.png");
                    byte[] buffer = new byte[1024];
                    int count = 0;

                    // read returns -1 at the end of the asset, which ends the loop; each write
                    // uses only the count of bytes actually read.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }

                    fos.flush();
                    // The stream is closed before copied is set, so a failure while closing also
                    // counts as a failed copy; closing it again in finally has no effect on an
                    // already closed stream.
                    fos.close();
                    copied = true;
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        if (is != null) is.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                if (!copied) {
                    // Deleting what was written means the next click finds no file and tries the
                    // copy again instead of sharing a truncated image.
                    new File(CachePaths.getCacheDir() + "/share/assessment_share_img.png").delete();
                    return;
                }

                // Runs only when the copy completed, so no share is attempted with a partial file.
                Message msg = shareHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putInt("id", id);
                data.putString("value", pvalue);
                data.putInt("type", type);

                msg.obj = data;
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * adapter, so the share call runs there rather than on the worker thread.
     */
    Handler shareHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs first and calls handleMessage, left as the default here,
            // before the share below.
            super.dispatchMessage(msg);
            // The only sender of messages to this handler is shareAssessment, so obj is always the
            // Bundle it built with the id, value and type keys.
            Bundle data = (Bundle) msg.obj;
            int id = data.getInt("id");
            String value = data.getString("value");
            int type = data.getInt("type");

            String shareSuccessUrl = "http://share.example/m/evaluate/evaluateSharePage?id=" + id + "&type=" + type;
            String shareImgUrl = CachePaths.getCacheDir() + "/share/assessment_share_img.png";
            ShareUtil.share(
                    context,
                    String.format(context.getString(R.string.assessment_share_title), value),
                    context.getString(R.string.assessment_share_content),
                    shareSuccessUrl,
                    shareImgUrl);
        }
    };
}
