/*
 * Backs a paged list of appraisals that are fetched from the appraise-list URL and parsed as
 * AppraiselistResponse, and it turns button taps on each row into a confirmed action.
 * onRefreshData hands each page's items to the base adapter, and onBindViewHolder fills rows from
 * that shared mDataList. The row's three action buttons share this adapter as their click listener
 * and carry their row position as a tag. onClick maps the tapped button to an action code and
 * opens one confirm dialog; only a confirm reaches the registered AppraiseActionListener.
 */
package com.ky.keyiwang.a.appraise;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.protocol.data.AppraiselistResponse;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for every row's three action buttons, so a single onClick serves the
 * whole list.
 */
public class AppraiseListAdapter extends MyRefreshRecyclerBaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds at most one confirm dialog at a time; it is cleared on dismiss so the next tap builds
     * a new one.
     */
    private PromptDialog confirmDialog;
    /**
     * Receives the chosen row's id and an action code of 1, 2 or 3, both as strings, after the
     * user confirms.
     */
    public interface AppraiseActionListener{
        void onAppraiseAction(String id, String type);
    }

    private AppraiseActionListener actionListener;
    public void setActionListener(AppraiseActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public AppraiseListAdapter(Context context) {
        // The base adapter receives the no-data tip text here.
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return AppraiselistResponse.class;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // Casting null succeeds, so a null response reaches the check below instead of throwing.
        AppraiselistResponse appraiseResponse = (AppraiselistResponse) response;
        if (appraiseResponse != null) {
            if (appraiseResponse.data != null) {
                return appraiseResponse.data;
            }
        }
        // Returns null when either the response or its data list is missing.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.appraise_list_item, parent, false);
        AppraiseViewHolder holder = new AppraiseViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        AppraiseViewHolder viewHolder = (AppraiseViewHolder) holder;
        AppraiselistResponse.AppraiseInfo info = (AppraiselistResponse.AppraiseInfo) mDataList.get(pos);
        if (info != null) {
            // Each field is set to "" when it is empty, so a recycled holder never keeps the
            // previous row's text.
            if (!TextUtils.isEmpty(info.source)) {
                viewHolder.sourceView.setText(info.source);
            } else {
                viewHolder.sourceView.setText("");
            }
            if (!TextUtils.isEmpty(info.time)) {
                viewHolder.timeView.setText(info.time);
            } else {
                viewHolder.timeView.setText("");
            }
            if (!TextUtils.isEmpty(info.showName)) {
                viewHolder.showNameView.setText(info.showName);
            } else {
                viewHolder.showNameView.setText("");
            }
            if (!TextUtils.isEmpty(info.title)) {
                viewHolder.titleView.setText(info.title);
            } else {
                viewHolder.titleView.setText("");
            }
            viewHolder.considerView.setOnClickListener(this);
            viewHolder.keepContactView.setOnClickListener(this);
            viewHolder.notMatchView.setOnClickListener(this);
            // The bind-time position is stored on each button so onClick can find the row in
            // mDataList.
            viewHolder.considerView.setTag(pos);
            viewHolder.keepContactView.setTag(pos);
            viewHolder.notMatchView.setTag(pos);
        }
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // Only the page size is fixed at "10" here; pageIndex is not used, and the page key name
        // comes from onGetPageParameterKey.
        params.put("pageSize", "10");
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().appraiseListUrl;
    }

    @Override
    public void onClick(View view) {
        int pos = (Integer) view.getTag();
        // The value 1 is only a placeholder, because every matched id assigns its own code and an
        // unknown id returns early.
        int action = 1;
        // The row is read before the id check, so any view that has this listener must carry an
        // Integer tag.
        AppraiselistResponse.AppraiseInfo info = (AppraiselistResponse.AppraiseInfo) mDataList.get(pos);
        switch (view.getId()) {
            case R.id.tv_appraise_list_item_consider_cooperation:
                action = 1;
                break;
            case R.id.tv_appraise_list_item_keep_contact:
                action = 2;
                break;
            case R.id.tv_appraise_list_item_not_match:
                action = 3;
                break;
            default:
                return;
        }
        showActionDialog(action, info);
    }
    /**
     * Reuses the open dialog if there is one, but resets its texts and callback each time so that
     * the callback captures the latest action and row.
     */
    private void showActionDialog(final int action, final AppraiselistResponse.AppraiseInfo info) {
        if (confirmDialog == null) {
            confirmDialog = new PromptDialog(context);
        }
        confirmDialog.setTitleText(context.getResources().getString(R.string.make_sure_comment));
        confirmDialog.setLeftText(context.getResources().getString(R.string.common_cancel));
        confirmDialog.setRightText(context.getResources().getString(R.string.common_confirm));
        confirmDialog.setRightColor(context.getResources().getColor(R.color.blue));
        confirmDialog.setCallback(new ResultListener() {
            @Override
            public void onResult(Bundle data) {
                if (actionListener != null) {
                    // Sends both values as strings, e.g. id 42 with "keep contact" gives ("42",
                    // "2"); with no listener set, confirming does nothing.
                    actionListener.onAppraiseAction(info.id + "", action + "");
                }
            }

            @Override
            public void cancel() {

            }
        });
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field lets the next showActionDialog create a new dialog.
                confirmDialog = null;
            }
        });
        confirmDialog.show();
    }
    /**
     * Looks up the row's seven text views once, so binding does not search the layout again.
     */
    private class AppraiseViewHolder extends RecyclerView.ViewHolder {
        private TextView sourceView;
        private TextView timeView;
        private TextView showNameView;
        private TextView titleView;
        private TextView considerView;
        private TextView keepContactView;
        private TextView notMatchView;
        public AppraiseViewHolder(View view) {
            super(view);
            sourceView = (TextView) view.findViewById(R.id.tv_appraise_list_item_source);
            timeView = (TextView) view.findViewById(R.id.tv_appraise_list_item_time);
            showNameView = (TextView) view.findViewById(R.id.tv_appraise_list_item_showname);
            titleView = (TextView) view.findViewById(R.id.tv_appraise_list_item_title);
            considerView = (TextView) view.findViewById(R.id.tv_appraise_list_item_consider_cooperation);
            keepContactView = (TextView) view.findViewById(R.id.tv_appraise_list_item_keep_contact);
            notMatchView = (TextView) view.findViewById(R.id.tv_appraise_list_item_not_match);
        }
    }
}
