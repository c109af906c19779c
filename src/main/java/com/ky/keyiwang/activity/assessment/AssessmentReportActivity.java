/*
 * Displays one assessment report, chosen by the "type" and "id" intent extras: type 0 fetches an
 * income-method detail, type 1 a reset-cost detail, and any other type fetches nothing. Each
 * request runs through TaskUtil; its callback stores the response in a field and calls a bind
 * method that fills the header text views and appends title/content rows to section layouts that
 * start hidden, revealing the sections it fills. Type 0 also needs the province list, taken from
 * ProvinceStore when cached or fetched by a second request, and the provinceLoaded and
 * incomeLoaded flags keep the loading indicator up until both callbacks have run. Whichever of
 * detail and provinces arrives last feeds the province grid, since the province callback and
 * bindIncomeDetail both pass the pair to the adapter.
 */
package com.ky.keyiwang.activity.assessment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.toast.EventKeys;
import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.ProvinceResultAdapter;
import com.ky.keyiwang.activity.ServerActivity;
import com.ky.keyiwang.protocol.data.GetPlaceJsonResponse;
import com.ky.keyiwang.protocol.data.GetResetCostDetailResponse;
import com.ky.keyiwang.protocol.data.GetYuQiDetailResponse;
import com.ky.keyiwang.protocol.data.mode.IncomeAssessmentDetailInfo;
import com.ky.keyiwang.protocol.data.mode.ProvinceInfo;
import com.ky.keyiwang.protocol.data.mode.ResetCostDetailInfo;
import com.ky.keyiwang.utils.ProvinceStore;
import com.ky.keyiwang.view.MyGridView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Title: AssessmentReportActivity <br>
 * Description: 评估报告Activity <br>
 */
public class AssessmentReportActivity extends SideTransitionBaseActivity {

    private TextView titleView;
    private TextView valueView;
    private TextView wayView;
    private LinearLayout baseInfoLayout;
    private LinearLayout marketProfitLayout;
    private LinearLayout marketProfitItemLayout;
    private LinearLayout provinceConversionLayout;
    private MyGridView provinceGrid;
    private LinearLayout resetCostLayout;
    private LinearLayout directCostItemLayout;
    private LinearLayout indirectCostLayout;
    private TextView advisoryAppraiserView;
    private TextView nameView;
    private TextView timeView;

    /**
     * Receives the income detail and the province list together through updateData; its grid
     * section is made visible only once both are present.
     */
    private ProvinceResultAdapter provinceAdapter;

    /**
     * Read from the "id" extra and sent as the "ID" parameter of both detail requests; it stays 0
     * when the activity gets no extras.
     */
    private int reportId;
    /**
     * Null until the income callback succeeds; the province callback checks it to decide whether
     * the conversion grid can be shown yet.
     */
    private IncomeAssessmentDetailInfo incomeDetail;
    /**
     * Set only by the reset-cost callback, on success with non-null data.
     */
    private ResetCostDetailInfo resetCostDetail;
    /**
     * Starts as this activity's own empty list; onCreate copies cached provinces into it, while
     * the province callback replaces it with the response's list.
     */
    private ArrayList<ProvinceInfo> provinces = new ArrayList<>();
    /**
     * Together with incomeLoaded, gates dismissLoading: each callback sets its own flag and
     * dismisses only when both are true. Each flag is set as soon as its callback runs, whether
     * the request succeeded or failed.
     */
    private boolean provinceLoaded = false;
    private boolean incomeLoaded = false;
    // 0 收益法 1 重置成本法
    private int reportType = 0;

    /**
     * Inflates one title/content row and appends it to the given layout. Rows are only ever added,
     * never removed, so every call adds to the rows already in that section. A colorId of 0 leaves
     * the content in the layout's own text color; any other value is treated as a color resource
     * for the content.
     */
    private void addInfoRow(LinearLayout linearLayout, int titleId, String content, int colorId) {
        View view = LayoutInflater.from(this).inflate(R.layout.assessment_report_item_layout, null, false);
        TextView nameView = (TextView) view.findViewById(R.id.tv_title);
        TextView contentView = (TextView) view.findViewById(R.id.tv_content);
        nameView.setText(getString(titleId));
        contentView.setText(content);
        if (colorId != 0) {
            contentView.setTextColor(getResources().getColor(colorId));
        }
        linearLayout.addView(view);
    }

    /**
     * Records an analytics event through MobclickAgent, then opens ServerActivity with the url
     * under the "com.ky.keyiwang.string" extra and the service title under "title".
     */
    private void openServiceActivity(String url) {
        MobclickAgent.onEvent(this, EventKeys.ADVISORY_APPRAISER);

        Intent intent = new Intent();
        intent.setClass(this, ServerActivity.class);
        intent.putExtra("com.ky.keyiwang.string", url);
        intent.putExtra("title", getString(R.string.service));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read first because reportType decides which requests run at the end of
        // onCreate.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The income report is type 0 and the reset-cost report type 1; with no extras
            // reportType keeps its default of 0, so an income report is requested.
            this.reportType = bundle.getInt("type");
            this.reportId = bundle.getInt("id");
        }

        // initViews runs before any request is started, so the views and provinceAdapter that the
        // callbacks touch already exist.
        initContentView(getString(R.string.assessment_report), R.layout.assessment_report_activity_layout, false, 0);

        initViews();

        if (this.reportType == 0) {
            // A cached, non-empty list is copied into provinces and provinceLoaded is set, so no
            // province request is made and the income callback alone dismisses the indicator;
            // bindIncomeDetail then finds provinces non-empty and shows the grid itself.
            if (ProvinceStore.getProvinceList() != null && ProvinceStore.getProvinceList().size() > 0) {
                this.provinceLoaded = true;
                this.provinces.clear();
                this.provinces.addAll(ProvinceStore.getProvinceList());
            } else {
                loadProvinces();
            }
            // The income detail is requested for every type 0 report, alongside the province
            // request when one was needed.
            loadIncomeDetail();
        } else if (this.reportType == 1) {
            loadResetCostDetail();
        }
    }

    private void initViews() {
        this.titleView = (TextView) findViewById(R.id.tv_assessment_title);
        this.valueView = (TextView) findViewById(R.id.tv_assessment_value);
        this.wayView = (TextView) findViewById(R.id.tv_assessment_way);
        this.baseInfoLayout = (LinearLayout) findViewById(R.id.ll_base_info);

        this.marketProfitLayout = (LinearLayout) findViewById(R.id.ll_market_profit);
        // The market-profit, province and reset-cost sections start hidden; each is revealed only
        // when its data is bound, so one report type never shows another type's sections.
        this.marketProfitLayout.setVisibility(View.GONE);
        this.marketProfitItemLayout = (LinearLayout) findViewById(R.id.ll_market_profit_item);

        this.provinceConversionLayout = (LinearLayout) findViewById(R.id.ll_province_conversion_result);
        this.provinceConversionLayout.setVisibility(View.GONE);
        this.provinceGrid = (MyGridView) findViewById(R.id.gv_province);
        this.provinceGrid.setFocusable(false);
        this.provinceAdapter = new ProvinceResultAdapter(this);
        this.provinceGrid.setAdapter(this.provinceAdapter);

        this.resetCostLayout = (LinearLayout) findViewById(R.id.ll_reset_cost);
        this.resetCostLayout.setVisibility(View.GONE);
        this.directCostItemLayout = (LinearLayout) findViewById(R.id.ll_direct_cost_item);
        this.indirectCostLayout = (LinearLayout) findViewById(R.id.ll_indirect_cost_item);

        this.advisoryAppraiserView = (TextView) findViewById(R.id.tv_advisory_appraiser);
        this.advisoryAppraiserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // serviceUrl is read from ApiConfig at click time, not when the view is set up.
                openServiceActivity(ApiConfig.getInstance().serviceUrl);
            }
        });
        this.nameView = (TextView) findViewById(R.id.tv_name);
        this.timeView = (TextView) findViewById(R.id.tv_time);
    }

    /**
     * Requests the province list with an empty parameter map. No loading indicator is shown here;
     * the one from loadIncomeDetail, called right after in onCreate, is dismissed only when both
     * flags are set.
     */
    private void loadProvinces() {
        HashMap<String, String> params = new HashMap<>();
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().getPlaceJsonUrl);
        request.setParams(params);
        request.setResponseClass(GetPlaceJsonResponse.class);
        Thread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int requestCode, KyException exp, Bundle extras) {
                // The flag is set before the result is checked, so a failed province request still
                // counts as finished and cannot hold the indicator open.
                provinceLoaded = true;
                if (provinceLoaded && incomeLoaded) {
                    dismissLoading();
                }
                // A requestCode of 1 is taken as success; any other value goes to handleTaskError
                // along with the exception.
                if (requestCode == 1) {
                    GetPlaceJsonResponse response = (GetPlaceJsonResponse) request.getResponse();
                    if (response != null && response.data != null && response.data.size() > 0) {
                        // A non-empty response replaces provinces and is saved in ProvinceStore,
                        // so type 0 reports opened later take the cached branch in onCreate and
                        // skip this request.
                        provinces = response.data;
                        ProvinceStore.setProvinceList(response.data);
                        if (provinces != null && provinces.size() > 0) {
                            // The adapter gets the list even when incomeDetail is still null; the
                            // section is shown and refreshed only if the detail is already bound,
                            // otherwise bindIncomeDetail does both when the detail arrives.
                            provinceAdapter.updateData(incomeDetail, provinces);
                            if (incomeDetail != null) {
                                provinceConversionLayout.setVisibility(View.VISIBLE);
                                provinceAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    handleTaskError(requestCode, exp);
                }
            }
        });
        // The task is registered through addThread only; unlike the detail requests it is not
        // passed to showLoading.
        addThread(task);
    }

    private void loadIncomeDetail() {
        HashMap<String, String> params = new HashMap<>();
        // reportId is sent as its decimal string, so an id of 42 goes out as "42".
        params.put("ID", reportId + "");
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().getYuQiDetailUrl);
        request.setParams(params);
        request.setResponseClass(GetYuQiDetailResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int requestCode, KyException exp, Bundle extras) {
                // Same flag pattern as the province callback; when provinces came from the cache
                // provinceLoaded is already true, so this callback dismisses the indicator by
                // itself.
                incomeLoaded = true;
                if (provinceLoaded && incomeLoaded) {
                    dismissLoading();
                }
                if (requestCode == 1) {
                    GetYuQiDetailResponse response = (GetYuQiDetailResponse) request.getResponse();
                    if (response != null && response.data != null) {
                        incomeDetail = response.data;
                        // Binding happens only on success with non-null data; otherwise the views
                        // keep their layout defaults.
                        bindIncomeDetail();
                    }
                } else {
                    handleTaskError(requestCode, exp);
                }
            }
        });
        // The loading indicator is tied to this task and shown right after the task is created.
        showLoading(task);
        addThread(task);
    }

    private void loadResetCostDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", reportId + "");
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().getResetCostDetailUrl);
        request.setParams(params);
        request.setResponseClass(GetResetCostDetailResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int requestCode, KyException exp, Bundle extras) {
                // A reset-cost report waits on a single request, so its callback dismisses the
                // indicator directly without any flags.
                dismissLoading();
                if (requestCode == 1) {
                    GetResetCostDetailResponse response = (GetResetCostDetailResponse) request.getResponse();
                    if (response != null && response.data != null) {
                        resetCostDetail = response.data;
                        bindResetCostDetail();
                    }
                } else {
                    handleTaskError(requestCode, exp);
                }
            }
        });
        showLoading(task);
        addThread(task);
    }

    /**
     * Header texts are set only when non-empty, so an empty field leaves the layout's own text;
     * base-info rows follow in a fixed order, each skipped when its value is empty, then the
     * market-profit rows, the province grid and the assessor name and time.
     */
    private void bindIncomeDetail() {
        if (this.incomeDetail != null) {
            if (!TextUtils.isEmpty(this.incomeDetail.tecname)) {
                this.titleView.setText(String.format(getString(R.string.assessment_report_title), this.incomeDetail.tecname));
            }
            if (!TextUtils.isEmpty(this.incomeDetail.pvalue)) {
                this.valueView.setText(this.incomeDetail.pvalue + getString(R.string.change_price_unit));
            }
            if (!TextUtils.isEmpty(this.incomeDetail.ev_evtypestr)) {
                this.wayView.setText(this.incomeDetail.ev_evtypestr);
            }

            // The industry list is split on ASCII commas if it has any, otherwise on full-width
            // commas, and each piece is followed by two spaces: "A,B" becomes "A  B  ". With
            // neither separator the raw string is used unchanged, and a value containing both is
            // split on the ASCII comma only.
            if (!TextUtils.isEmpty(this.incomeDetail.voclist)) {
                String voclistStr = "";
                String[] voclistArr = null;
                if (this.incomeDetail.voclist.contains(",")) {
                    voclistArr = this.incomeDetail.voclist.split(",");
                } else if (this.incomeDetail.voclist.contains("，")) {
                    voclistArr = this.incomeDetail.voclist.split("，");
                } else {
                    voclistStr = this.incomeDetail.voclist;
                }
                if (voclistArr != null) {
                    for (int i = 0; i < voclistArr.length; i++) {
                        voclistStr += voclistArr[i] + "  ";
                    }
                }
                // This is the only income base-info row drawn in the theme color.
                addInfoRow(this.baseInfoLayout, R.string.industry_category, voclistStr, R.color.theme_color);
            }
            if (!TextUtils.isEmpty(this.incomeDetail.mature)) {
                addInfoRow(this.baseInfoLayout, R.string.tec_maturity, this.incomeDetail.mature, 0);
            }
            if (!TextUtils.isEmpty(this.incomeDetail.ispatent)) {
                addInfoRow(this.baseInfoLayout, R.string.tec_form, this.incomeDetail.ispatent, 0);
            }
            if (!TextUtils.isEmpty(this.incomeDetail.iscompetior)) {
                addInfoRow(this.baseInfoLayout, R.string.market_competition_colon, this.incomeDetail.iscompetior, 0);
            }
            if (!TextUtils.isEmpty(this.incomeDetail.tranfertype)) {
                addInfoRow(this.baseInfoLayout, R.string.transfer_mode_colon, this.incomeDetail.tranfertype, 0);
            }
            if (!TextUtils.isEmpty(this.incomeDetail.tranferprovince)) {
                addInfoRow(this.baseInfoLayout, R.string.transfer_region_colon, this.incomeDetail.tranferprovince, 0);
            }
            // A transfer count of 0 is treated as absent and adds no row.
            if (this.incomeDetail.transfernum != 0) {
                addInfoRow(this.baseInfoLayout, R.string.transfer_frequency_colon, this.incomeDetail.transfernum + "", 0);
            }

            // marketprofitmode.type picks the rows: 2 gives a single expected annual profit row, 1
            // gives unit price, unit cost and sales volume, 0 gives six before/after rows; any
            // other type shows the section with no rows.
            if (this.incomeDetail.marketprofitmode != null) {
                this.marketProfitLayout.setVisibility(View.VISIBLE);
                if (this.incomeDetail.marketprofitmode.type == 2) {
                    addInfoRow(this.marketProfitItemLayout, R.string.estimated_profit_colon,
                            this.incomeDetail.marketprofitmode.preAnnualProfit + getString(R.string.price_unit), 0);
                } else if (this.incomeDetail.marketprofitmode.type == 1) {
                    addInfoRow(this.marketProfitItemLayout, R.string.expected_unit_price_colon,
                            this.incomeDetail.marketprofitmode.preSalesPrice + getString(R.string.price_unit), 0);
                    addInfoRow(this.marketProfitItemLayout, R.string.expected_cost_colon,
                            this.incomeDetail.marketprofitmode.preUnitCost + getString(R.string.price_unit), 0);
                    // Sales volume is shown as a bare number, without the price unit the rows
                    // above it carry.
                    addInfoRow(this.marketProfitItemLayout, R.string.expected_sales_volume_colon,
                            this.incomeDetail.marketprofitmode.preAnnuaSales + "", 0);
                } else if (this.incomeDetail.marketprofitmode.type == 0) {
                    addInfoRow(this.marketProfitItemLayout, R.string.before_commodity_price_colon,
                            this.incomeDetail.marketprofitmode.beforeCommondityPrice + getString(R.string.price_unit), 0);
                    addInfoRow(this.marketProfitItemLayout, R.string.after_commodity_price_colon,
                            this.incomeDetail.marketprofitmode.afterCommondityPrice + getString(R.string.price_unit), 0);
                    addInfoRow(this.marketProfitItemLayout, R.string.before_sales_price_colon,
                            this.incomeDetail.marketprofitmode.beforeSalesPrice + getString(R.string.price_unit), 0);
                    addInfoRow(this.marketProfitItemLayout, R.string.after_sales_price_colon,
                            this.incomeDetail.marketprofitmode.afterSalesPrice + getString(R.string.price_unit), 0);
                    addInfoRow(this.marketProfitItemLayout, R.string.before_annua_sales_colon,
                            this.incomeDetail.marketprofitmode.beforeAnnuaSales + getString(R.string.price_unit), 0);
                    addInfoRow(this.marketProfitItemLayout, R.string.after_annua_sales_colon,
                            this.incomeDetail.marketprofitmode.afterAnnuaSales + getString(R.string.price_unit), 0);
                }
            }

            // The conversion section is shown here if provinces are already present when the
            // detail is bound, otherwise by the province callback once they arrive.
            if (this.provinces != null && this.provinces.size() > 0) {
                this.provinceConversionLayout.setVisibility(View.VISIBLE);
                this.provinceAdapter.updateData(this.incomeDetail, this.provinces);
                this.provinceAdapter.notifyDataSetChanged();
            }

            // Assessor name and evaluation date are formatted into their templates without the
            // emptiness checks used for the fields above.
            this.nameView.setText(String.format(getString(R.string.assessor_name), this.incomeDetail.pingguuser));
            this.timeView.setText(String.format(getString(R.string.assesssment_time), this.incomeDetail.ev_date));
        }
    }

    /**
     * Mirrors bindIncomeDetail's header handling, then appends base-info rows with a year suffix
     * on the two durations, nine direct cost rows and three indirect cost rows, each skipped when
     * its value is empty.
     */
    private void bindResetCostDetail() {
        if (this.resetCostDetail != null) {
            // The section is made visible as soon as the detail is non-null, even if every cost
            // row below is skipped.
            this.resetCostLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(this.resetCostDetail.tecname)) {
                this.titleView.setText(String.format(getString(R.string.assessment_report_title), this.resetCostDetail.tecname));
            }
            if (!TextUtils.isEmpty(this.resetCostDetail.pvalue)) {
                this.valueView.setText(this.resetCostDetail.pvalue + getString(R.string.change_price_unit));
            }
            if (!TextUtils.isEmpty(this.resetCostDetail.ev_evtypestr)) {
                this.wayView.setText(this.resetCostDetail.ev_evtypestr);
            }

            // Technology form is the only reset-cost base-info row drawn in the theme color.
            if (!TextUtils.isEmpty(this.resetCostDetail.IsPatent)) {
                addInfoRow(this.baseInfoLayout, R.string.tec_form, this.resetCostDetail.IsPatent, R.color.theme_color);
            }
            if (!TextUtils.isEmpty(this.resetCostDetail.LimitTime)) {
                addInfoRow(this.baseInfoLayout, R.string.legal_service_life_colon, this.resetCostDetail.LimitTime + getString(R.string.year), 0);
            }
            if (!TextUtils.isEmpty(this.resetCostDetail.DevTime)) {
                addInfoRow(this.baseInfoLayout, R.string.development_time_colon, this.resetCostDetail.DevTime + getString(R.string.year), 0);
            }

            // Each direct cost row shows the server's value string with the price unit appended,
            // unparsed.
            if (!TextUtils.isEmpty(this.resetCostDetail.NengYuanFei)) {
                addInfoRow(this.directCostItemLayout, R.string.energy_cost_colon, this.resetCostDetail.NengYuanFei + getString(R.string.price_unit), 0);
            }
            if (!TextUtils.isEmpty(this.resetCostDetail.CaiLiuoFei)) {
                addInfoRow(this.directCostItemLayout, R.string.material_cost_colon, this.resetCostDetail.CaiLiuoFei + getString(R.string.price_unit), 0);
            }
            if (!TextUtils.isEmpty(this.resetCostDetail.ZhuanYongSheBeiFei)) {
                addInfoRow(this.directCostItemLayout, R.string.special_equipment_cost_colon, this.resetCostDetail.ZhuanYongSheBeiFei + getString(R.string.price_unit), 0);
            }
            if (!TextUtils.isEmpty(this.resetCostDetail.WaiXieFei)) {
                addInfoRow(this.directCostItemLayout, R.string.association_cost_colon, this.resetCostDetail.WaiXieFei + getString(R.string.price_unit), 0);
            }
            if (!TextUtils.isEmpty(this.resetCostDetail.ZiXunJianDingFei)) {
                addInfoRow(this.directCostItemLayout, R.string.consultation_cost_colon, this.resetCostDetail.ZiXunJianDingFei + getString(R.string.price_unit), 0);
            }
            if (!TextUtils.isEmpty(this.resetCostDetail.PeiXunFei)) {
                addInfoRow(this.directCostItemLayout, R.string.train_cost_colon, this.resetCostDetail.PeiXunFei + getString(R.string.price_unit), 0);
            }
            if (!TextUtils.isEmpty(this.resetCostDetail.ChaLuFei)) {
                addInfoRow(this.directCostItemLayout, R.string.travel_cost_colon, this.resetCostDetail.ChaLuFei + getString(R.string.price_unit), 0);
            }
            if (!TextUtils.isEmpty(this.resetCostDetail.YanJiuRenYuanGongZi)) {
                addInfoRow(this.directCostItemLayout, R.string.researcher_salary_colon, this.resetCostDetail.YanJiuRenYuanGongZi + getString(R.string.price_unit), 0);
            }
            if (!TextUtils.isEmpty(this.resetCostDetail.QiTaFeiYong)) {
                addInfoRow(this.directCostItemLayout, R.string.other_cost_colon, this.resetCostDetail.QiTaFeiYong + getString(R.string.price_unit), 0);
            }

            // Indirect costs go into their own layout, below the direct cost rows in the same
            // section.
            if (!TextUtils.isEmpty(this.resetCostDetail.GuanLiFei)) {
                addInfoRow(this.indirectCostLayout, R.string.management_cost_colon, this.resetCostDetail.GuanLiFei + getString(R.string.price_unit), 0);
            }
            if (!TextUtils.isEmpty(this.resetCostDetail.SheJiuFei)) {
                addInfoRow(this.indirectCostLayout, R.string.depreciation_cost_colon, this.resetCostDetail.SheJiuFei + getString(R.string.price_unit), 0);
            }
            if (!TextUtils.isEmpty(this.resetCostDetail.TanXiaoFei)) {
                addInfoRow(this.indirectCostLayout, R.string.amortization_cost_colon, this.resetCostDetail.TanXiaoFei + getString(R.string.price_unit), 0);
            }

            // Set unconditionally, as in bindIncomeDetail.
            this.nameView.setText(String.format(getString(R.string.assessor_name), this.resetCostDetail.pingguuser));
            this.timeView.setText(String.format(getString(R.string.assesssment_time), this.resetCostDetail.ev_date));
        }
    }

}
