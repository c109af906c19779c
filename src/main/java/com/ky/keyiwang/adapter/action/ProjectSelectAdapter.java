/*
 * Lets the user tick projects from a server-paged list and pick one industry type for each ticked
 * project, then turns the choice into request text. Three maps share the selection: selectedIds
 * maps a row position to a project id, selectedTypes maps a project id to an industry id, and
 * selectedPositions maps a project id to that type's index in industryTypes. setIndustryTypes must
 * run before setPreDataList, since pre-selected types are looked up in industryTypes.
 * validateSelection must succeed before getProjectParams returns new pairs.
 */
package com.ky.keyiwang.adapter.action;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.protocol.data.ActionProjectData;
import com.ky.keyiwang.protocol.data.UserProjectListResponse;
import com.ky.keyiwang.protocol.data.UserSignInfoResponse;
import com.ky.keyiwang.view.TextPopulator;
import com.ky.keyiwang.view.recyclerview.ActionMyRefreshRecyclerBaseAdapter;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ProjectSelectAdapter extends ActionMyRefreshRecyclerBaseAdapter{

    /**
     * Keys are row positions as strings and values are project ids; whether a project is ticked is
     * tested on the values.
     */
    private HashMap<String, String> selectedIds = new HashMap<>();
    /**
     * Project id to index in industryTypes, kept so a rebound row can highlight the chosen type.
     */
    private HashMap<String, String> selectedPositions = new HashMap<>();
    private HashMap<String, String> selectedTypes = new HashMap<>();
    /**
     * Names of industryTypes in the same order, so an index picked in a row maps back through
     * industryTypes.
     */
    private ArrayList<String> industryNames = new ArrayList<>();
    private ArrayList<UserSignInfoResponse.IndustryType> industryTypes;
    /**
     * Holds the result of the last validateSelection that passed, e.g. "12_5,40_7".
     */
    private String projectParams = "";

    public ProjectSelectAdapter(Context context) {
        super(context, context.getResources().getString(R.string.no_data_tip));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.registration_action_project_item, null, false) ;
        return new ProjectViewHolder(view);
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProjectViewHolder projectViewHolder = (ProjectViewHolder) holder;
        // Each bind builds a new TextPopulator over the type row and then restores its highlight
        // from the maps.
        final ActionProjectData _Item = mDataList.get(position);
        if(_Item != null) {
            projectViewHolder.titleView.setText(_Item.title);
            // Tapping the row header ticks or unticks the project and redraws the list.
            projectViewHolder.industryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(position, _Item.id);
                }
            });
            TextPopulator textPopulator = new TextPopulator(mContext, new TextPopulator.SelectInterface(){

                @Override
                public void select(int pos) {
                    // pos indexes industryNames, which lines up with industryTypes index for
                    // index.
                    saveSelectedType(pos, _Item.id, industryTypes.get(pos).id);
                }
           });


            textPopulator.populateSeenItRow(projectViewHolder.typeLayout, industryNames);
            // A ticked project shows its type row with the saved type highlighted, or none if no
            // type was picked yet; an unticked project hides the row and drops the highlight.
            if(selectedIds.containsValue(""+_Item.id)) {
                if(getSelectedPosition(_Item.id) != -1) {
                    textPopulator.setSelectPos(getSelectedPosition(_Item.id));
                } else {
                    textPopulator.clearSelect();
                }
                projectViewHolder.checkMark.setBackgroundResource(R.drawable.checked_mark);
                projectViewHolder.typeLayout.setVisibility(View.VISIBLE);
            } else {
                textPopulator.clearSelect();
                projectViewHolder.checkMark.setBackgroundResource(R.drawable.unchecked_mark);
                projectViewHolder.typeLayout.setVisibility(View.GONE);
            }
        }
    }

    private class ProjectViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout industryLayout;
        public ImageView checkMark;
        public TextView titleView;
        public RelativeLayout typeLayout;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            industryLayout = (LinearLayout) itemView.findViewById(R.id.ll_industry);
            checkMark = (ImageView) itemView.findViewById(R.id.iv_select);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            typeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_industry_type);
        }
    }

    /**
     * Returns the index of the type with this id, or 0 when none matches or no types are set; with
     * ids 5, 7, 9, id 7 gives 1 and id 8 gives 0.
     */
    private int findIndustryPosition(int id) {
        int pos = 0;
        for(int i = 0; industryTypes != null && i < industryTypes.size(); i++) {
            if(industryTypes.get(i).id == id) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private void toggleSelection(int position, int id) {
        // Unticking also forgets the chosen type, so ticking the project again starts with no
        // type.
        if(selectedIds.containsValue(""+id)) {
            // Removal matches the project id, whatever position it was stored under. Type and
            // index are dropped by project id.
            selectedIds.values().remove(""+id);
            selectedTypes.remove(""+id);
            selectedPositions.remove(""+id);
        } else {
            // Ticking records the project under its row position.
            selectedIds.put(""+position, id+"");
        }
        myNotifyDataSetChanged();
    }

    private void saveSelectedType(int industryPos, int projectId, int industryId) {
        selectedTypes.put(projectId +"", industryId + "");
        selectedPositions.put(projectId +"", industryPos+"");
    }

    /**
     * Returns the stored index only if the project has a non-empty industry id in selectedTypes,
     * else -1; with selectedTypes {"12":"5"} and selectedPositions {"12":"1"}, project 12 gives 1
     * and project 40 gives -1.
     */
    private int getSelectedPosition(int projectId) {
        int pos = -1;
        Set<String> ids = selectedTypes.keySet();
        for(String key: ids) {
            String id = selectedTypes.get(key);
            String posStr = selectedPositions.get(key);
            if(!TextUtils.isEmpty(id) && key.equals(projectId + "")) {
                return Integer.parseInt(posStr);
            }
        }
        return pos;
    }

    /**
     * Appends each type's name in list order; does nothing when no types are set.
     */
    private void populateIndustryNames() {
        if(industryTypes == null){
            return;
        }
        int size = industryTypes.size();
        for(int i = 0; i < size; i++) {
            UserSignInfoResponse.IndustryType  _Item = industryTypes.get(i);
            industryNames.add(_Item.name);
        }
    }


    @Override
    public void setPreDataList(ArrayList<? extends ActionProjectData> itemList) {
        // Items given here count as ticked, each under its own index, and each item's stored
        // industryType is saved as its chosen type.
        super.setPreDataList(itemList);
        if(itemList != null) {
            int count = itemList.size();
            for (int i = 0; i < count; i++) {
                 // Each item is cast to ProjectInfo, so an item of another ActionProjectData type
                 // throws ClassCastException.
                 UserSignInfoResponse.ProjectInfo projectInfo = (UserSignInfoResponse.ProjectInfo) itemList.get(i);
                if (projectInfo != null) {
                    selectedIds.put(i + "", projectInfo.id + "");
                    // If industryTypes is still null or lacks this type, the saved index is 0, so
                    // the first type is highlighted.
                    saveSelectedType(findIndustryPosition(projectInfo.industryType), projectInfo.id, projectInfo.industryType);
                }
            }
        }
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return UserProjectListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().userProjectListUrl;
    }

    @Override
    public ArrayList<? extends ActionProjectData> onRefreshData(BaseResponse result, int indexID) {
        UserProjectListResponse userProjectListResponse = (UserProjectListResponse) result;
       if(userProjectListResponse != null) {
            // May return null if the response has no data list.
            return userProjectListResponse.data;
        }
        return null;
    }

    /**
     * Joins the ticked project ids with commas in HashMap order, which is not fixed; nothing
     * ticked gives an empty string, and {"0":"12","3":"40"} gives "12,40" or "40,12".
     */
    public String getSelectedIds() {
        Set<String> ids = selectedIds.keySet();
        String selectedIds = "";
        for(String key: ids) {
            String value = this.selectedIds.get(key);
            selectedIds+=value+",";
        }
        if(selectedIds.length() > 0) selectedIds=selectedIds.substring(0, selectedIds.length() - 1);
        return selectedIds;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int indexID) {
        // Unlike the event list, no status is sent here.
        params.put("pageSize", "10");
    }

    public void setIndustryTypes(ArrayList<UserSignInfoResponse.IndustryType> industryTypes) {
        this.industryTypes = industryTypes;
        populateIndustryNames();
    }

    // Builds "projectId_industryId" pairs for every selected project; fails if one has no industry type.
    public boolean validateSelection() {
        // With nothing selected this returns true and clears projectParams.
        if(selectedIds.size() > 0) {

            // Fails at once when no project has a type at all; the loop below then checks each
            // ticked project in turn.
            if(selectedTypes.size() > 0) {
            } else {
                ToastUtil.show(mContext, mContext.getResources().getString(R.string.please_select_project_type));
                return false;
            }
            String[] selectedIds = getSelectedIds().split(",");
            String selectedProjectParams = "";
            String selectedIndustryIds = getSelectedIds();
            if(selectedIndustryIds != null) {
                for(int i = 0; i < selectedIds.length; i++) {
                    String industry = "";
                    Set<String> ids = selectedTypes.keySet();
                    for(String key: ids) {
                        if(key.equals(""+selectedIds[i])) {
                            industry = selectedTypes.get(key);
                        }
                    }
                    // The toast is shown and false returned at the first ticked project that has
                    // no type.
                    if(TextUtils.isEmpty(industry)) {
                        ToastUtil.show(mContext, mContext.getResources().getString(R.string.please_select_project_type));
                        return false;
                    }
                    // Project 12 with type 5 and project 40 with type 7 build "12_5,40_7," before
                    // the trailing comma is cut.
                    selectedProjectParams+=selectedIds[i]+"_"+industry+",";
                }
            }
            // With projects selected, projectParams changes only here, after every selected
            // project has passed.
            if(selectedProjectParams.length() > 0) projectParams=selectedProjectParams.substring(0, selectedProjectParams.length() - 1);

        } else {
            projectParams = "";
        }
        return true;
    }

    /**
     * Holds a value only after validateSelection has returned true; before any call it is empty.
     */
    public String getProjectParams() {
        return projectParams;
    }

}
