/*
 * Shows one tab of a college's detail page in one of two modes, chosen by the "type" argument.
 * Type 0 shows the introduction and research-field text passed as arguments in a scroll view. Any
 * other type hides that view and shows a refreshable list that CollegeDetailAdapter fills for the
 * given id and type. createView reads the arguments, initView picks which container is visible,
 * and loadData starts the list's first refresh only in list mode.
 */
package com.ky.keyiwang.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.CollegeDetailAdapter;
import com.ky.keyiwang.utils.ScreenUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class CollegeDetailFragment extends LazyBaseFragment {

    private TextView introductionView;
    private TextView researchFieldView;
    private MyRefreshRecyclerView recyclerView;
    private int type;
    private View recycleContainer;
    private String id;
    private String subject;

    private String content;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.college_detail_fragment, container, false);
        // Needs arguments to be set: type 0 expects the content and subject strings, and any other
        // type expects an id.
        type = getArguments().getInt("type");
        if (type == 0) {
            content=getArguments().getString("com.ky.keyiwang.content");
            subject=getArguments().getString("subject");
        }else{
            id=getArguments().getString("id");
        }
    }

    @Override
    protected void initView() {
        NestedScrollView container=(NestedScrollView) rootView.findViewById(R.id.sv_college_detail_introduction);
        recycleContainer=rootView.findViewById(R.id.il_college_detail_recycle);
        introductionView= (TextView) rootView.findViewById(R.id.tv_college_detail_introduction);
        researchFieldView=(TextView) rootView.findViewById(R.id.tv_research_field);
        if (type==0){
            recycleContainer.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            // Empty text leaves whatever the layout already holds.
            if (!TextUtils.isEmpty(content)){
                introductionView.setText(content);
            }
            if (!TextUtils.isEmpty(subject)){
                researchFieldView.setText(subject);
            }
            // On API 21 and above the cards get a 2 dp elevation shadow; older versions use a
            // bordered background drawable instead.
            if (Build.VERSION.SDK_INT>=21){
                researchFieldView.setElevation(ScreenUtils.dpToPx(2.0F));
                introductionView.setElevation(ScreenUtils.dpToPx(2.0F));
            }else{
                researchFieldView.setBackgroundResource(R.drawable.shape_gray_border_white_bg_3dp);
                introductionView.setBackgroundResource(R.drawable.shape_gray_border_white_bg_3dp);
            }

        }else{
            // recyclerView is assigned only on this branch, which is why loadData checks type
            // before using it.
            recycleContainer.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
            AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // The adapter is not kept in a field; initRecyclerView attaches it to the list, and
            // the list then owns it.
            new CollegeDetailAdapter(getContext(), id, type).initRecyclerView(recyclerView);
        }
    }

    @Override
    protected void loadData() {
        if (type!=0){
            // Triggers the list's first load once the lazy base fragment decides to load data.
            recyclerView.setRefresh(true);
        }
    }

}
