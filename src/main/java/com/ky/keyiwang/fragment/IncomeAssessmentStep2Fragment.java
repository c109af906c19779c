/*
 * Shows the outcome of a finished assessment and opens its report. initView reads the title and
 * the CalculateYuqiInfo from the arguments, binds the five text views and fills in the name,
 * value, method and date. It also registers this fragment as the click handler of the report link.
 * onClick opens the report only when a result object was supplied, and openReport forwards the
 * record's ID and its type, as an int, to AssessmentReportActivity.
 */
package com.ky.keyiwang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.assessment.AssessmentReportActivity;
import com.ky.keyiwang.protocol.data.mode.CalculateYuqiInfo;

/**
 * @Description: 评估结果-第二步
 * Shows the value the server computed for the assessment (arguments "title" = technical name and
 * "com.ky.keyiwang.object" = CalculateYuqiInfo) and opens its full report. Both the expected-income
 * and the reset-cost assessment end here.
 */
public class IncomeAssessmentStep2Fragment extends LazyBaseFragment implements View.OnClickListener {

    private TextView technicalNameView;//技术名称
    private TextView assessmentValueView;//评估价值
    private TextView assessmentWayView;//评估方法
    private TextView assessmentTimeView;//评估时间
    private TextView lookReportView;//查看报告

    private String title;
    private CalculateYuqiInfo calculateInfo;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are not
        // applied against any container.
        rootView = inflater.inflate(R.layout.income_assessment_step2_layout, null, false);
    }

    @Override
    protected void initView() {
        // The arguments are read here rather than in createView; when there are none, title and
        // calculateInfo stay null and the views keep their layout text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            calculateInfo = (CalculateYuqiInfo) bundle.getSerializable("com.ky.keyiwang.object");
        }
        technicalNameView = (TextView) rootView.findViewById(R.id.tv_technical_name);
        assessmentValueView = (TextView) rootView.findViewById(R.id.tv_assessment_value);
        assessmentWayView = (TextView) rootView.findViewById(R.id.tv_assessment_way);
        assessmentTimeView = (TextView) rootView.findViewById(R.id.tv_assessment_time);
        lookReportView = (TextView) rootView.findViewById(R.id.tv_look_report);
        lookReportView.setOnClickListener(this);

        if (!TextUtils.isEmpty(title)) {
            // The format string gets the name as its only argument; an empty title leaves the view
            // as laid out.
            technicalNameView.setText(String.format(getString(R.string.assessment_report_title), title));
        }
        if (calculateInfo != null) {
            // The value is shown as sent, with the unit string appended directly after it.
            assessmentValueView.setText(calculateInfo.pvalue + getString(R.string.change_price_unit));
            assessmentWayView.setText(calculateInfo.ev_evtypestr);
            assessmentTimeView.setText(String.format(getString(R.string.assesssment_time), calculateInfo.ev_date));
        }
    }

    /**
     * 打开完整的评估报告
     */
    private void openReport() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AssessmentReportActivity.class);
        // ev_evtype is "0" (expected income) or "1" (reset cost), the report's type codes.
        intent.putExtra("id", calculateInfo.ID);
        // Integer.parseInt turns the string type code into an int extra.
        intent.putExtra("type", Integer.parseInt(calculateInfo.ev_evtype));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_look_report://查看报告
                // Guards against a missing result, because openReport dereferences calculateInfo.
                if (calculateInfo != null) {
                    openReport();
                }
                break;
        }
    }
}
