/*
 * Collects the first step of a technology income assessment, validates it and posts it to a
 * calculation endpoint, handing the result to the host activity through YuqiListener. Fixed option
 * lists come from string array resources. The province list and the three-level industry category
 * tree come from ProvinceStore and CategoryOneStore, or, when those are empty, from two JSON
 * requests whose callbacks fill the shared lists. Each selector opens a LinkagePicker whose pick
 * callback stores a zero-based index in a field that starts at -1. Those indexes, the three lists
 * of selected category ids and the profit strings returned by two activities are the state that
 * validateInput checks and submitAssessment sends.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.assessment.NewProjectDevActivity;
import com.ky.keyiwang.activity.assessment.TecReformProjectActivity;
import com.ky.keyiwang.listener.YuqiListener;
import com.ky.keyiwang.dialog.ExplainDialog;
import com.ky.keyiwang.protocol.data.CalculateYuqiResponse;
import com.ky.keyiwang.protocol.data.GetCategoryJsonResponse;
import com.ky.keyiwang.protocol.data.GetPlaceJsonResponse;
import com.ky.keyiwang.protocol.data.mode.CategoryInfo;
import com.ky.keyiwang.protocol.data.mode.CategoryOneInfo;
import com.ky.keyiwang.protocol.data.mode.CategoryTwoInfo;
import com.ky.keyiwang.protocol.data.mode.ProvinceInfo;
import com.ky.keyiwang.utils.CategoryOneStore;
import com.ky.keyiwang.utils.ProvinceStore;
import com.ky.keyiwang.view.picker.LinkagePicker;
import com.ky.keyiwang.view.picker.OnMoreItemPickListener;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 填写预估方案-第一步
 */
public class IncomeAssessmentStep1Fragment extends LazyBaseFragment implements View.OnClickListener {

    //for input 输入
    private EditText technicalNameEdit;//技术名称
    /**
     * Read only when marketCompetitionIndex is 1; its row starts hidden in initView and is shown
     * by the market competition picker.
     */
    private EditText competitorNumEdit;//竞争对手数量
    /**
     * Read only when transferModeIndex is 2, the one transfer mode for which its row is made
     * visible.
     */
    private EditText transferFrequencyEdit;//技术转让次数
    /**
     * Visible and read only when marketProfitIndex is 0; in the other profit modes the figures
     * come from the strings filled in onActivityResult.
     */
    private EditText estimatedProfitEdit;//预估利润

    //for display查看
    private TextView technologyMaturityView;//技术成熟度
    /**
     * Shows both picked levels joined by a comma, the technical form name followed by the patent
     * or non-patent type name.
     */
    private TextView technicalFormView;//技术形态
    private TextView marketCompetitionView;//市场竞争情况
    private TextView transferModeView;//转让方式
    private TextView transferRegionView;//转让区域
    private TextView marketProfitView;//市场利润

    //for operate操作
    private LinearLayout industryTypeLayout;//行业分类
    /**
     * Holds one inflated row per chosen third-level category; onClick stops opening the industry
     * picker once it holds three children.
     */
    private LinearLayout industryTypeItemLayout;//行业分类条目父布局
    private LinearLayout technologyMaturityLayout;//技术成熟度
    private LinearLayout technicalFormLayout;//技术形态
    private LinearLayout marketCompetitionLayout;//市场竞争情况
    private LinearLayout competitorNumLayout;//竞争对手数量
    private LinearLayout transferModeLayout;//转让方式
    private LinearLayout transferFrequencyLayout;//技术转让次数
    private LinearLayout transferRegionLayout;//转让区域
    private LinearLayout marketProfitLayout;//市场利润
    private LinearLayout estimatedProfitLayout;//预估利润
    /**
     * The market profit picker switches its text and weight: a unit label with weight 0 for direct
     * input, or an input prompt with weight 1 otherwise; onActivityResult replaces the text once
     * project values come back.
     */
    private TextView estimatedProfitTipView;//预估利润提示语
    private TextView lookExplainView;//查看说明
    private TextView submitView;//提交

    //data数据
    private String[] technologyMaturityTypes;//技术成熟度类型
    private String[] technologyFormTypes;//技术形态类型
    /**
     * Second-level lists for the technical form picker: position 0 in technologyFormTypes selects
     * patentTechnologyTypes, any other position selects nonpatentTechnologyTypes.
     */
    private String[] patentTechnologyTypes;//专利技术类型
    private String[] nonpatentTechnologyTypes;//非专利技术类型
    private String[] marketCompetitionTypes;//市场竞争情况类型
    private String[] transferModeTypes;//转让方式类型
    private String[] marketProfitTypes;//市场利润类型
    /**
     * Root of the three-level category tree, filled from CategoryOneStore in initView or by
     * buildCategoryTree; the industry picker and the row delete handlers reach nodes in it by
     * position.
     */
    private ArrayList<CategoryOneInfo> categoryOneList = new ArrayList<>();
    /**
     * Source of the transfer region picker's names; the picked position refers to this list's
     * order, and submitAssessment uses it to look up the province id.
     */
    private ArrayList<ProvinceInfo> provinceList = new ArrayList<>();
    /**
     * Set true in initView when the store already had provinces, or in the loadProvinces callback
     * whether or not the request succeeded.
     */
    private boolean provinceLoaded = false;//转让区域省份信息是否已获取
    private boolean categoryLoaded = false;//行业分类信息是否已获取

    //data index存放索引值
    private int technologyMaturityIndex = -1;//技术成熟度
    private int technicalFormIndex = -1;//技术形态
    /**
     * Position in whichever second-level list matched technicalFormIndex when it was picked, so
     * its meaning depends on that index.
     */
    private int patentTypeIndex = -1;//专利类型
    private int marketCompetitionIndex = -1;//市场竞争情况
    private int transferModeIndex = -1;//转让方式
    /**
     * Indexes provinceList rather than a resource array.
     */
    private int transferRegionIndex = -1;//转让区域
    /**
     * Position 0 means the profit is typed directly, 1 means new-product values, 2 means before
     * and after reform values; the position decides which fields are cleared, validated and sent.
     */
    private int marketProfitIndex = -1;//市场利润

    //暂时存放某个新项目规划下的预估利润
    private String unitPrice = "";//新产品预计销售价格
    private String cost = "";//新产品单位成本，默认不取值传空
    private String salesVolume = "";//新产品每年实现销售额预计
    //暂时存放某个技术改造项目规划下的预估利润
    private String beforeUnitPrice = "";//改造前预计销售价格
    private String beforeCost = "";//改造前单位成本，默认不取值传空
    private String beforeSalesVolume = "";//改造前每年实现销售额预计
    private String afterUnitPrice = "";//改造后预计销售价格
    private String afterCost = "";//改造后单位成本，默认不取值传空
    private String afterSalesVolume = "";//改造后每年实现销售额预计

    //已选的行业分类
    private ArrayList<String> selectedCategoryOneIds;//所选一级分类的id
    private ArrayList<String> selectedCategoryTwoIds;//所选二级分类的id
    private ArrayList<String> selectedCategoryThreeIds;//所选三级分类的id

    /**
     * Created on the first call to showExplainDialog and reused after that.
     */
    private ExplainDialog explainDialog;
    /**
     * The host activity, cast in onAttach; it receives the technical name and calculated data
     * after a successful submit.
     */
    private YuqiListener callback;

    /**
     * The three selected-id lists are allocated once per fragment instance; initView never resets
     * them.
     */
    public IncomeAssessmentStep1Fragment() {
        selectedCategoryOneIds = new ArrayList<>();
        selectedCategoryTwoIds = new ArrayList<>();
        selectedCategoryThreeIds = new ArrayList<>();
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; initView finds every widget through rootView, so it relies on
        // this inflation having happened first.
        rootView = inflater.inflate(R.layout.income_assessment_step1_layout, null, false);
    }

    /**
     * Left empty; the remote province and category lists are requested from initView instead.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Loads the fixed option arrays, binds every widget and click listener, hides the three
     * conditional rows, and starts a request only for each remote list whose store is empty.
     */
    @Override
    protected void initView() {
        //获取本地数据源
        technologyMaturityTypes = getResources().getStringArray(R.array.technology_maturity_type);
        technologyFormTypes = getResources().getStringArray(R.array.technology_form_type);
        patentTechnologyTypes = getResources().getStringArray(R.array.patent_technology_type);
        nonpatentTechnologyTypes = getResources().getStringArray(R.array.nonpatent_technology_type);
        marketCompetitionTypes = getResources().getStringArray(R.array.market_competition_type);
        transferModeTypes = getResources().getStringArray(R.array.transfer_mode_type);
        marketProfitTypes = getResources().getStringArray(R.array.market_profit_type);

        //输入
        technicalNameEdit = (EditText) rootView.findViewById(R.id.et_technical_name);
        //操作
        industryTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_industry_type);
        industryTypeLayout.setOnClickListener(this);
        industryTypeItemLayout = (LinearLayout) rootView.findViewById(R.id.ll_industry_type_item);
        technologyMaturityLayout = (LinearLayout) rootView.findViewById(R.id.ll_technology_maturity);
        technologyMaturityLayout.setOnClickListener(this);
        technicalFormLayout = (LinearLayout) rootView.findViewById(R.id.ll_technical_form);
        technicalFormLayout.setOnClickListener(this);
        marketCompetitionLayout = (LinearLayout) rootView.findViewById(R.id.ll_market_competition);
        marketCompetitionLayout.setOnClickListener(this);
        transferModeLayout = (LinearLayout) rootView.findViewById(R.id.ll_transfer_mode);
        transferModeLayout.setOnClickListener(this);
        transferFrequencyEdit = (EditText) rootView.findViewById(R.id.et_transfer_frequency);
        transferRegionLayout = (LinearLayout) rootView.findViewById(R.id.ll_transfer_region);
        transferRegionLayout.setOnClickListener(this);
        marketProfitLayout = (LinearLayout) rootView.findViewById(R.id.ll_market_profit);
        marketProfitLayout.setOnClickListener(this);
        estimatedProfitLayout = (LinearLayout) rootView.findViewById(R.id.ll_estimated_profit);
        estimatedProfitLayout.setOnClickListener(this);
        lookExplainView = (TextView) rootView.findViewById(R.id.tv_look_explain);
        lookExplainView.setOnClickListener(this);
        submitView = (TextView) rootView.findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        //查看
        technologyMaturityView = (TextView) rootView.findViewById(R.id.tv_technology_maturity);
        technicalFormView = (TextView) rootView.findViewById(R.id.tv_technical_form);
        marketCompetitionView = (TextView) rootView.findViewById(R.id.tv_market_competition);
        competitorNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_competitor_num);
        // Hidden until the market competition picker selects position 1.
        competitorNumLayout.setVisibility(View.GONE);
        competitorNumEdit = (EditText) rootView.findViewById(R.id.et_competitor_num);
        transferModeView = (TextView) rootView.findViewById(R.id.tv_transfer_mode);
        transferFrequencyLayout = (LinearLayout) rootView.findViewById(R.id.ll_transfer_frequency);
        // Hidden until the transfer mode picker selects position 2.
        transferFrequencyLayout.setVisibility(View.GONE);
        transferRegionView = (TextView) rootView.findViewById(R.id.tv_transfer_region);
        marketProfitView = (TextView) rootView.findViewById(R.id.tv_market_profit);
        estimatedProfitEdit = (EditText) rootView.findViewById(R.id.et_estimated_profit);
        // Hidden until the market profit picker selects position 0.
        estimatedProfitEdit.setVisibility(View.GONE);
        estimatedProfitTipView = (TextView) rootView.findViewById(R.id.tv_estimated_profit_tip);

        //绑定省份信息数据
        if (ProvinceStore.getProvinceList() != null && ProvinceStore.getProvinceList().size() > 0) {
            provinceLoaded = true;
            provinceList.clear();
            // addAll copies the element references into this fragment's own list object, so
            // clearing provinceList later does not empty the store's list.
            provinceList.addAll(ProvinceStore.getProvinceList());
        } else {
            loadProvinces();
        }

        //绑定行业分类数据
        if (CategoryOneStore.getCategoryOneList() != null && CategoryOneStore.getCategoryOneList().size() > 0) {
            categoryLoaded = true;
            categoryOneList.clear();
            categoryOneList.addAll(CategoryOneStore.getCategoryOneList());
        } else {
            loadCategories();
        }

        // The cursor stays hidden until the field is tapped or holds non-blank text; clearing the
        // text back to blanks hides it again.
        technicalNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                technicalNameEdit.setCursorVisible(true);
            }
        });
        technicalNameEdit.setCursorVisible(false);
        technicalNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed text is checked, so a field holding only spaces counts as empty and
                // hides the cursor.
                if (!TextUtils.isEmpty(technicalNameEdit.getText().toString().trim())) {
                    technicalNameEdit.setCursorVisible(true);
                } else {
                    technicalNameEdit.setCursorVisible(false);
                }
            }
        });
    }

    /**
     * 获取一、二、三级行业分类数据并组装在一起
     */
    private void loadCategories() {
        // No parameters are sent; the response is a flat list that buildCategoryTree sorts into
        // levels by each entry's depth.
        HashMap<String, String> params = new HashMap<>();
        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().getCategoryJsonUrl);
        request.setParams(params);
        request.setResponseClass(GetCategoryJsonResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int taskId, KyException error, Bundle extras) {
                categoryLoaded = true;
                // The loading indicator is dismissed only when both requests have finished. The
                // flag is set whether or not the request succeeded. initView sets the other flag
                // at once when the store already holds data, so one finished request is then
                // enough.
                if (provinceLoaded && categoryLoaded) {
                    cancelLoading();
                }
                // The callback treats taskId 1 as success; any other value goes to showNetworkError
                // with the error.
                if (taskId == 1) {
                    GetCategoryJsonResponse result = (GetCategoryJsonResponse) request.getResponse();
                    if (result != null && result.data != null && result.data.size() > 0) {
                        ArrayList<CategoryInfo> categoryThreeList = result.data;
                        // Only a non-empty list is built into the tree; a null or empty result
                        // leaves categoryOneList unchanged, and the next industry row click
                        // requests the categories again.
                        buildCategoryTree(categoryThreeList);
                    }
                } else {
                    showNetworkError(taskId, error);
                }
            }
        });
        startTask(thread);
        trackThread(thread);
    }


    /**
     * 构建行业分类树
     */
    private void buildCategoryTree(ArrayList<CategoryInfo> categoryThreeList) {
        //组装成一级分类
        for (int i = 0; i < categoryThreeList.size(); i++) {
            // First pass: each depth-1 entry becomes a root with an empty child list, kept in
            // response order. depth is parsed with Integer.parseInt for every entry, so a
            // non-numeric depth throws NumberFormatException.
            if (1 == Integer.parseInt(categoryThreeList.get(i).depth)) {
                CategoryOneInfo categoryOneInfo = new CategoryOneInfo();
                categoryOneInfo.id = categoryThreeList.get(i).id;
                categoryOneInfo.pid = categoryThreeList.get(i).pid;
                categoryOneInfo.depth = categoryThreeList.get(i).depth;
                categoryOneInfo.name = categoryThreeList.get(i).name;
                categoryOneInfo.categoryTwolList = new ArrayList<>();
                categoryOneList.add(categoryOneInfo);
            }
        }
        //在一级分类基础上组装二级分类
        for (int i = 0; i < categoryThreeList.size(); i++) {
            // Second pass: a depth-2 entry goes under the root whose id equals its pid, and one
            // with no matching root is dropped. The passes must run in this order because each
            // pass searches only parents made by the pass before it; for example, roots A and B
            // plus an entry with depth 2 and pid B give B one child.
            for (int j = 0; j < categoryOneList.size(); j++) {
                if (2 == Integer.parseInt(categoryThreeList.get(i).depth) && categoryThreeList.get(i).pid.equals(categoryOneList.get(j).id)) {
                    CategoryTwoInfo categoryTwoInfo = new CategoryTwoInfo();
                    categoryTwoInfo.id = categoryThreeList.get(i).id;
                    categoryTwoInfo.pid = categoryThreeList.get(i).pid;
                    categoryTwoInfo.depth = categoryThreeList.get(i).depth;
                    categoryTwoInfo.name = categoryThreeList.get(i).name;
                    categoryTwoInfo.categoryThreeList = new ArrayList<>();
                    categoryOneList.get(j).categoryTwolList.add(categoryTwoInfo);
                }
            }
        }
        //在二级分类基础上组装三级分类
        for (int i = 0; i < categoryThreeList.size(); i++) {
            // Third pass: each depth-3 entry is compared with every second-level node of every
            // root, so the work grows with entries times second-level nodes; an entry whose pid
            // matches no second-level id is dropped.
            for (int j = 0; j < categoryOneList.size(); j++) {
                for (int k = 0; k < categoryOneList.get(j).categoryTwolList.size(); k++) {
                    if (3 == Integer.parseInt(categoryThreeList.get(i).depth) && categoryThreeList.get(i).pid.equals(categoryOneList.get(j).categoryTwolList.get(k).id)) {
                        CategoryInfo categoryInfo = new CategoryInfo();
                        categoryInfo.id = categoryThreeList.get(i).id;
                        categoryInfo.pid = categoryThreeList.get(i).pid;
                        categoryInfo.depth = categoryThreeList.get(i).depth;
                        categoryInfo.name = categoryThreeList.get(i).name;
                        categoryOneList.get(j).categoryTwolList.get(k).categoryThreeList.add(categoryInfo);
                    }
                }
            }
        }
        // The built tree is stored in CategoryOneStore so that later fragments find it in
        // initView and skip the request.
        CategoryOneStore.setCategoryOneList(categoryOneList);
    }

    /**
     * 获取省份数据
     */
    private void loadProvinces() {
        HashMap<String, String> params = new HashMap<>();
        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().getPlaceJsonUrl);
        request.setParams(params);
        request.setResponseClass(GetPlaceJsonResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int taskId, KyException error, Bundle extras) {
                provinceLoaded = true;
                if (provinceLoaded && categoryLoaded) {
                    cancelLoading();
                }
                if (taskId == 1) {
                    GetPlaceJsonResponse result = (GetPlaceJsonResponse) request.getResponse();
                    if (result != null && result.data != null && result.data.size() > 0) {
                        // The field now refers to the response list itself, and the same list is
                        // passed to ProvinceStore.
                        provinceList = result.data;
                        ProvinceStore.setProvinceList(result.data);
                    }
                } else {
                    showNetworkError(taskId, error);
                }
            }
        });
        trackThread(thread);
    }

    /**
     * 弹出行业分类选择框（三级选择）
     */
    private void showIndustryPicker() {
        // Three-column picker: both flags return false, and each column's names are built on
        // demand from categoryOneList at the positions already chosen in the columns before it.
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyTwo() {
                return false;
            }

            @Override
            public boolean isOnlyOne() {
                return false;
            }

            @Override
            public List<String> provideFirstData() {
                ArrayList<String> firstList = new ArrayList<>();
                for (int i = 0; i < categoryOneList.size(); i++) {
                    firstList.add(categoryOneList.get(i).name);
                }
                return firstList;
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                ArrayList<String> secondList = new ArrayList<>();
                // firstIndex is a position in categoryOneList, so the second column lists the
                // children of the root shown in the first column.
                for (int i = 0; i < categoryOneList.get(firstIndex).categoryTwolList.size(); i++) {
                    secondList.add(categoryOneList.get(firstIndex).categoryTwolList.get(i).name);
                }
                return secondList;
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                ArrayList<String> thirdList = new ArrayList<>();
                for (int i = 0; i < categoryOneList.get(firstIndex).categoryTwolList.get(secondIndex).categoryThreeList.size(); i++) {
                    thirdList.add(categoryOneList.get(firstIndex).categoryTwolList.get(secondIndex).categoryThreeList.get(i).name);
                }
                return thirdList;
            }
        };
        final LinkagePicker picker = new LinkagePicker(getActivity(), provider);
        // No earlier selection is restored here; every accepted pick adds a new row instead of
        // replacing one.
        picker.setCanLoop(true);
        picker.setTextSize(14);
        picker.setWeightEnable(true);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String first, String second, String third, int firstIndex, int secondIndex, int thirdIndex) {
                // Repeats are judged by third-level id only; a repeat shows a toast and changes
                // nothing.
                if (selectedCategoryThreeIds.contains(categoryOneList.get(firstIndex).categoryTwolList.get(secondIndex).categoryThreeList.get(thirdIndex).id)) {
                    ToastUtil.show(getActivity(), "不能选择重复的分类！");
                    return;
                }
                // The ids are recorded even when third is empty, in which case no row is added;
                // validateInput and onClick therefore look at the id lists as well as the row
                // count.
                selectedCategoryOneIds.add(categoryOneList.get(firstIndex).id);
                selectedCategoryTwoIds.add(categoryOneList.get(firstIndex).categoryTwolList.get(secondIndex).id);
                selectedCategoryThreeIds.add(categoryOneList.get(firstIndex).categoryTwolList.get(secondIndex).categoryThreeList.get(thirdIndex).id);
                if (!TextUtils.isEmpty(third)) {
                    addIndustryItem(third, firstIndex, secondIndex, thirdIndex);
                }
            }
        });
        picker.show();
    }

    /**
     * 添加行业分类项
     */
    private void addIndustryItem(String industryType, final int firstIndex, final int secondIndex, final int thirdIndex) {
        // The delete handler captures the picker positions, not the ids, and looks the ids up in
        // categoryOneList when clicked; List.remove with an object drops only the first equal id
        // from each list.
        final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.industry_type_item_layout, null, false);
        TextView industryTypeView = (TextView) itemView.findViewById(R.id.tv_industry_type_name);
        ImageView deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
        industryTypeView.setText(industryType);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCategoryOneIds.remove(categoryOneList.get(firstIndex).id);
                selectedCategoryTwoIds.remove(categoryOneList.get(firstIndex).categoryTwolList.get(secondIndex).id);
                selectedCategoryThreeIds.remove(categoryOneList.get(firstIndex).categoryTwolList.get(secondIndex).categoryThreeList.get(thirdIndex).id);
                industryTypeItemLayout.removeView(itemView);
            }
        });
        industryTypeItemLayout.addView(itemView);
    }

    /**
     * 弹出技术成熟度选择框
     */
    private void showTechnologyMaturityPicker() {
        // isOnlyOne returns true and the second and third providers return null, giving a
        // one-column list of the maturity resource array; the other single-column pickers below
        // follow the same shape.
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyTwo() {
                return false;
            }

            @Override
            public boolean isOnlyOne() {
                return true;
            }

            @Override
            public List<String> provideFirstData() {
                return Arrays.asList(technologyMaturityTypes);
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                return null;
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
        final LinkagePicker picker = new LinkagePicker(getActivity(), provider);
        // With -1 the picker keeps its default position; otherwise the last choice is preselected.
        if (technologyMaturityIndex != -1) {
            picker.setSelectedIndex(technologyMaturityIndex);
        }
        picker.setCanLoop(true);
        picker.setWeightEnable(true);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String first, String second, String third, int firstIndex, int secondIndex, int thirdIndex) {
                technologyMaturityIndex = firstIndex;
                technologyMaturityView.setText(first);
            }
        });
        picker.show();
    }

    /**
     * 弹出技术形态选择框
     */
    private void showTechnicalFormPicker() {
        // Two-column picker: the second column depends on the first, listing patent types for
        // position 0 and non-patent types for any other position.
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyTwo() {
                return true;
            }

            @Override
            public boolean isOnlyOne() {
                return false;
            }

            @Override
            public List<String> provideFirstData() {
                return Arrays.asList(technologyFormTypes);
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                if (firstIndex == 0) {
                    return Arrays.asList(patentTechnologyTypes);
                } else {
                    return Arrays.asList(nonpatentTechnologyTypes);
                }
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
        final LinkagePicker picker = new LinkagePicker(getActivity(), provider);
        // Preselection needs both indexes, which the pick callback below always sets together.
        if (technicalFormIndex != -1 && patentTypeIndex != -1) {
            picker.setSelectedIndex(technicalFormIndex, patentTypeIndex);
        }
        picker.setCanLoop(true);
        picker.setWeightEnable(true);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String first, String second, String third, int firstIndex, int secondIndex, int thirdIndex) {
                technicalFormIndex = firstIndex;
                patentTypeIndex = secondIndex;
                technicalFormView.setText(first + "," + second);
            }
        });
        picker.show();
    }

    /**
     * 弹出市场竞争情况选择框
     */
    private void showMarketCompetitionPicker() {
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyTwo() {
                return false;
            }

            @Override
            public boolean isOnlyOne() {
                return true;
            }

            @Override
            public List<String> provideFirstData() {
                return Arrays.asList(marketCompetitionTypes);
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                return null;
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
        final LinkagePicker picker = new LinkagePicker(getActivity(), provider);
        if (marketCompetitionIndex != -1) {
            picker.setSelectedIndex(marketCompetitionIndex);
        }
        picker.setCanLoop(true);
        picker.setWeightEnable(true);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String first, String second, String third, int firstIndex, int secondIndex, int thirdIndex) {
                marketCompetitionIndex = firstIndex;
                marketCompetitionView.setText(first);
                // Only positions 0 and 1 are handled, and any other position leaves the competitor
                // count row as it was. Position 1 shows the row, and validateInput then requires a
                // count.
                switch (firstIndex) {
                    case 0:
                        competitorNumLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        competitorNumLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        picker.show();
    }

    /**
     * 弹出转让方式选择框
     */
    private void showTransferModePicker() {
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyTwo() {
                return false;
            }

            @Override
            public boolean isOnlyOne() {
                return true;
            }

            @Override
            public List<String> provideFirstData() {
                return Arrays.asList(transferModeTypes);
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                return null;
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
        final LinkagePicker picker = new LinkagePicker(getActivity(), provider);
        if (transferModeIndex != -1) {
            picker.setSelectedIndex(transferModeIndex);
        }
        picker.setCanLoop(true);
        picker.setWeightEnable(true);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String first, String second, String third, int firstIndex, int secondIndex, int thirdIndex) {
                transferModeIndex = firstIndex;
                transferModeView.setText(first);
                // Position 2 is the only mode that shows the transfer count row; every other
                // position hides it, and the count is then neither validated nor sent.
                switch (firstIndex) {
                    case 2:
                        transferFrequencyLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        transferFrequencyLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });
        picker.show();
    }

    /**
     * 弹出转让区域选择框
     */
    private void showTransferRegionPicker() {
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyTwo() {
                return false;
            }

            @Override
            public boolean isOnlyOne() {
                return true;
            }

            // Names are rebuilt from provinceList each time the picker opens, so the picked
            // position matches that list's order for the id lookup in submitAssessment.
            @Override
            public List<String> provideFirstData() {
                ArrayList<String> provinceNames = new ArrayList<>();
                for (int i = 0; i < provinceList.size(); i++) {
                    provinceNames.add(provinceList.get(i).name);
                }
                return provinceNames;
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                return null;
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
        final LinkagePicker picker = new LinkagePicker(getActivity(), provider);
        if (transferRegionIndex != -1) {
            picker.setSelectedIndex(transferRegionIndex);
        }
        picker.setCanLoop(true);
        picker.setWeightEnable(true);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String first, String second, String third, int firstIndex, int secondIndex, int thirdIndex) {
                transferRegionIndex = firstIndex;
                transferRegionView.setText(first);
            }
        });
        picker.show();
    }

    /**
     * 弹出市场利润选择框
     */
    private void showMarketProfitPicker() {
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyTwo() {
                return false;
            }

            @Override
            public boolean isOnlyOne() {
                return true;
            }

            @Override
            public List<String> provideFirstData() {
                return Arrays.asList(marketProfitTypes);
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                return null;
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
        final LinkagePicker picker = new LinkagePicker(getActivity(), provider);
        if (marketProfitIndex != -1) {
            picker.setSelectedIndex(marketProfitIndex);
        }
        picker.setCanLoop(true);
        picker.setWeightEnable(true);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String first, String second, String third, int firstIndex, int secondIndex, int thirdIndex) {
                marketProfitIndex = firstIndex;
                marketProfitView.setText(first);
                // New layout params are built on each pick, so the tip view gets WRAP_CONTENT
                // width and height together with the weight set in the branch below.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Mode 0 clears every stored project value and shows the direct-input box empty
                // with a unit label, so nothing entered under another mode carries over.
                if (firstIndex == 0) {//输入利润
                    unitPrice = "";
                    cost = "";
                    salesVolume = "";
                    beforeUnitPrice = "";
                    beforeCost = "";
                    beforeSalesVolume = "";
                    afterUnitPrice = "";
                    afterCost = "";
                    afterSalesVolume = "";

                    layoutParams.weight = 0;
                    estimatedProfitTipView.setLayoutParams(layoutParams);
                    estimatedProfitTipView.setText("元");
                    estimatedProfitEdit.setText("");
                    estimatedProfitEdit.setVisibility(View.VISIBLE);
                } else {
                    // Modes 1 and 2 clear only the other mode's values, so picking the same mode
                    // again keeps what was entered; the project values are then entered through
                    // the estimated profit row click.
                    if (firstIndex == 1) {//输入新项目信息
                        beforeUnitPrice = "";
                        beforeCost = "";
                        beforeSalesVolume = "";
                        afterUnitPrice = "";
                        afterCost = "";
                        afterSalesVolume = "";
                    } else if (firstIndex == 2) {//输入开改项目信息
                        unitPrice = "";
                        cost = "";
                        salesVolume = "";
                    }

                    // With the edit box gone, weight 1 lets the prompt fill the row's free space
                    // in the LinearLayout.
                    layoutParams.weight = 1;
                    estimatedProfitTipView.setLayoutParams(layoutParams);
                    estimatedProfitTipView.setText(getString(R.string.please_input));
                    estimatedProfitEdit.setVisibility(View.GONE);
                }
            }
        });
        picker.show();
    }

    /**
     * 展示说明
     */
    private void showExplainDialog() {
        if (explainDialog == null) {
            explainDialog = new ExplainDialog(getActivity());
        }
        explainDialog.show();
    }


    /**
     * 校验输入的数据
     */
    private boolean validateInput() {
        //判断是否已输入技术名称
        if (TextUtils.isEmpty(technicalNameEdit.getText().toString().trim())) {
            // Checks run in form order and stop at the first failure, so each submit attempt shows
            // at most one toast; a name made only of spaces counts as missing.
            ToastUtil.show(getActivity(), getString(R.string.please_input_technical_name));
            return false;
        }
        //判断是否已选择行业分类
        if (industryTypeItemLayout.getChildCount() <= 0 && selectedCategoryOneIds.size() <= 0) {
            // Reached only when there are no rows and no recorded first-level ids; either one
            // alone lets the check pass.
            ToastUtil.show(getActivity(), getString(R.string.please_select_industry_type));
            return false;
        }
        //判断是否已选择技术成熟度
        if (technologyMaturityIndex == -1) {
            ToastUtil.show(getActivity(), getString(R.string.technology_maturity_null_tip));
            return false;
        }
        //判断是否已选择技术形态
        if (technicalFormIndex == -1 && patentTypeIndex == -1) {
            // Reached only when both technical form indexes are still -1; the picker sets them
            // together.
            ToastUtil.show(getActivity(), getString(R.string.please_select_technical_form));
            return false;
        }
        //判断是否已选择市场竞争情况
        if (marketCompetitionIndex == -1) {
            ToastUtil.show(getActivity(), getString(R.string.please_select_market_competition));
            return false;
        }
        //判断是否已输入竞争对手数量
        if (marketCompetitionIndex == 1 && TextUtils.isEmpty(competitorNumEdit.getText().toString().trim())) {
            // The competitor count is required only for position 1, the same position that makes
            // its row visible.
            ToastUtil.show(getActivity(), getString(R.string.please_input_competitor_num));
            return false;
        }
        //判断是否已选择转让方式
        if (transferModeIndex == -1) {
            ToastUtil.show(getActivity(), getString(R.string.please_select_transfer_mode));
            return false;
        }
        //判断是否已输入转让次数
        if (transferModeIndex == 2 && TextUtils.isEmpty(transferFrequencyEdit.getText().toString().trim())) {
            // The transfer count is required only for transfer mode 2, the same mode that makes
            // its row visible.
            ToastUtil.show(getActivity(), getString(R.string.please_select_transfer_frequency));
            return false;
        }
        //判断是否已选择转让区域
        if (transferRegionIndex == -1) {
            ToastUtil.show(getActivity(), getString(R.string.please_select_transfer_region));
            return false;
        }
        //判断是否已选择市场利润情况
        if (marketProfitIndex == -1) {
            ToastUtil.show(getActivity(), getString(R.string.please_select_market_profit_tip));
            return false;
        }
        //判断是否已输入预估利润金额
        if (marketProfitIndex == 0 && TextUtils.isEmpty(estimatedProfitEdit.getText().toString().trim())) {
            // Each profit mode checks its own source: the edit box for 0, unitPrice for 1 and
            // beforeUnitPrice for 2.
            ToastUtil.show(getActivity(), getString(R.string.please_input_estimated_profit));
            return false;
        } else if (marketProfitIndex == 1 && TextUtils.isEmpty(unitPrice)) {
            ToastUtil.show(getActivity(), getString(R.string.please_input_estimated_profit));
            return false;
        } else if (marketProfitIndex == 2 && TextUtils.isEmpty(beforeUnitPrice)) {
            ToastUtil.show(getActivity(), getString(R.string.please_input_estimated_profit));
            return false;
        }
        // Reached only when every required choice and value for the chosen modes is present.
        return true;
    }

    /**
     * 提交预估
     */
    private void submitAssessment() {
        // Each id list is joined with a comma before every element and the first character then
        // dropped; ids 3 and 7 build ",3,7" and then "3,7". An empty list stays an empty string.
        String bigCategoryId = "";
        for (int i = 0; i < selectedCategoryOneIds.size(); i++) {
            bigCategoryId = bigCategoryId + "," + selectedCategoryOneIds.get(i);
        }
        if (!TextUtils.isEmpty(bigCategoryId)) {
            bigCategoryId = bigCategoryId.substring(1, bigCategoryId.length());
        }

        String middleCategoryId = "";
        for (int i = 0; i < selectedCategoryTwoIds.size(); i++) {
            middleCategoryId = middleCategoryId + "," + selectedCategoryTwoIds.get(i);
        }
        if (!TextUtils.isEmpty(middleCategoryId)) {
            middleCategoryId = middleCategoryId.substring(1, middleCategoryId.length());
        }

        String companyCategoryId = "";
        for (int i = 0; i < selectedCategoryThreeIds.size(); i++) {
            companyCategoryId = companyCategoryId + "," + selectedCategoryThreeIds.get(i);
        }
        if (!TextUtils.isEmpty(companyCategoryId)) {
            companyCategoryId = companyCategoryId.substring(1, companyCategoryId.length());
        }

        HashMap<String, String> params = new HashMap<>();
        // Indexes are sent as their decimal positions, so reordering a resource array changes what
        // the server receives.
        params.put("username", UserUtil.getUserName());
        params.put("tecname", technicalNameEdit.getText().toString().trim());
        params.put("bigcls", bigCategoryId);
        params.put("midcls", middleCategoryId);
        params.put("companycls", companyCategoryId);
        params.put("mature", technologyMaturityIndex + "");
        // Only one patent-type key is sent, chosen by technicalFormIndex: position 0 uses
        // patentType1 and position 1 uses patentType0, each carrying patentTypeIndex; any other
        // position sends neither.
        switch (technicalFormIndex) {
            case 0://专利技术
                params.put("patentType1", patentTypeIndex + "");
                break;
            case 1://非专利技术
                params.put("patentType0", patentTypeIndex + "");
                break;
        }
        // The competitor count is added only for position 1 and the transfer count only for
        // transfer mode 2, matching the checks in validateInput.
        params.put("isCompetior", marketCompetitionIndex + "");
        if (marketCompetitionIndex == 1) {
            params.put("competiorNum", competitorNumEdit.getText().toString().trim());
        }
        params.put("tranferType", transferModeIndex + "");
        if (transferModeIndex == 2) {
            params.put("tranferNum", transferFrequencyEdit.getText().toString().trim());
        }
        // transferRegionIndex is a position in provinceList, so this sends that province's id;
        // validateInput has already ruled out -1.
        params.put("tranferProvince", "" + provinceList.get(transferRegionIndex).id);
        // marketProfitMode runs opposite to the picker position: 0 sends "2", 1 sends "1" and 2
        // sends "0". Position 1 sends three new-product strings and position 2 sends six before
        // and after strings, with the stored costs placed under the SalesPrice keys.
        switch (marketProfitIndex) {
            case 0://输入预估利润
                params.put("marketProfitMode", "2");
                params.put("preAnnualProfit", estimatedProfitEdit.getText().toString().trim());
                break;
            case 1://输入新产品预估信息
                params.put("marketProfitMode", "1");
                params.put("preSalesPrice", unitPrice);
                params.put("preUnitCost", cost);
                params.put("preAnnuaSales", salesVolume);
                break;
            case 2://输入技术改造预估信息
                params.put("marketProfitMode", "0");
                params.put("beforeCommondityPrice", beforeUnitPrice);
                params.put("afterCommondityPrice", afterUnitPrice);
                params.put("beforeSalesPrice", beforeCost);
                params.put("afterSalesPrice", afterCost);
                params.put("beforeAnnuaSales", beforeSalesVolume);
                params.put("afterAnnuaSales", afterSalesVolume);
                break;
        }
        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().calculateYuqiUrl);
        request.setParams(params);
        request.setResponseClass(CalculateYuqiResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int taskId, KyException error, Bundle extras) {
                // The loading indicator is dismissed before the result is examined, on success and
                // failure alike.
                cancelLoading();
                if (taskId == 1) {
                    CalculateYuqiResponse result = (CalculateYuqiResponse) request.getResponse();
                    // The listener gets the trimmed technical name as read when the request
                    // completes, together with the response data; nothing is delivered when the
                    // response, its data or the listener is null.
                    if (result != null && result.data != null && callback != null) {
                        callback.onYuqiCalculated(technicalNameEdit.getText().toString().trim(), result.data);
                    }
                } else {
                    showNetworkError(taskId, error);
                }
            }
        });
        startTask(thread);
        trackThread(thread);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the new-product activity and 2 from the technical reform
        // activity, both started in onClick; a result that is not RESULT_OK, has no data or has
        // another code returns early and leaves the stored values and tip text unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            // getStringExtra returns null for an absent key, so a missing extra stores null, which
            // TextUtils.isEmpty treats as empty in validateInput.
            unitPrice = data.getStringExtra("unitPrice");
            cost = data.getStringExtra("cost");
            salesVolume = data.getStringExtra("salesVolume");
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2 && data != null) {
            beforeUnitPrice = data.getStringExtra("beforeUnitPrice");
            afterUnitPrice = data.getStringExtra("afterUnitPrice");
            beforeCost = data.getStringExtra("beforeCost");
            afterCost = data.getStringExtra("afterCost");
            beforeSalesVolume = data.getStringExtra("beforeSalesVolume");
            afterSalesVolume = data.getStringExtra("afterSalesVolume");
        } else {
            return;
        }
        // Reached only after one of the two result branches has stored values.
        estimatedProfitTipView.setText(getString(R.string.already_input));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host activity does not implement
        // YuqiListener, so any activity hosting this fragment must implement it.
        callback = (YuqiListener) activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_industry_type://弹出具体分类选择框
                // With no categories yet, a click requests them instead of opening the picker, and
                // a later click opens it once loaded. The picker opens only while both the row
                // count and the first-level id count are under three, and otherwise the click does
                // nothing.
                if (categoryOneList != null && categoryOneList.size() > 0) {
                    if (industryTypeItemLayout.getChildCount() < 3 && selectedCategoryOneIds.size() < 3) {
                        showIndustryPicker();
                    }
                } else {
                    loadCategories();
                }
                break;
            case R.id.ll_technology_maturity://弹出技术成熟度选择框
                showTechnologyMaturityPicker();
                break;
            case R.id.ll_technical_form://弹出技术形态选择框
                showTechnicalFormPicker();
                break;
            case R.id.ll_market_competition://弹出市场竞争情况选择框
                showMarketCompetitionPicker();
                break;
            case R.id.ll_transfer_mode://弹出转让方式选择框
                showTransferModePicker();
                break;
            case R.id.ll_transfer_region://弹出转让区域选择框
                // With no provinces yet, a click requests them instead of opening the picker.
                if (provinceList != null && provinceList.size() > 0) {
                    showTransferRegionPicker();
                } else {
                    loadProvinces();
                }
                break;
            case R.id.ll_market_profit://弹出市场利润选择框
                showMarketProfitPicker();
                break;
            case R.id.ll_estimated_profit://预估利润
                // A profit mode must be picked first; mode 0 does nothing here, since its value is
                // typed into the visible edit box.
                if (marketProfitIndex == -1) {
                    ToastUtil.show(getActivity(), R.string.please_select_market_profit_tip);
                    return;
                }
                if (marketProfitIndex == 1) {//输入新产品预估信息
                    Intent newProjectIntent = new Intent();
                    newProjectIntent.setClass(getActivity(), NewProjectDevActivity.class);
                    // Stored new-product values are added as extras when unitPrice is set, and the
                    // activity's result comes back through onActivityResult under request code 1.
                    if (!TextUtils.isEmpty(unitPrice)) {
                        newProjectIntent.putExtra("unitPrice", unitPrice);
                    }
                    if (!TextUtils.isEmpty(unitPrice)) {
                        newProjectIntent.putExtra("cost", cost);
                    }
                    if (!TextUtils.isEmpty(unitPrice)) {
                        newProjectIntent.putExtra("salesVolume", salesVolume);
                    }
                    startActivityForResult(newProjectIntent, 1);
                } else if (marketProfitIndex == 2) {//输入开改项目预估信息
                    Intent tecReformIntent = new Intent();
                    tecReformIntent.setClass(getActivity(), TecReformProjectActivity.class);
                    // Each before and after value is added only when non-empty, and the activity's
                    // result comes back under request code 2.
                    if (!TextUtils.isEmpty(beforeUnitPrice)) {
                        tecReformIntent.putExtra("beforeUnitPrice", beforeUnitPrice);
                    }
                    if (!TextUtils.isEmpty(afterUnitPrice)) {
                        tecReformIntent.putExtra("afterUnitPrice", afterUnitPrice);
                    }
                    if (!TextUtils.isEmpty(beforeCost)) {
                        tecReformIntent.putExtra("beforeCost", beforeCost);
                    }
                    if (!TextUtils.isEmpty(afterCost)) {
                        tecReformIntent.putExtra("afterCost", afterCost);
                    }
                    if (!TextUtils.isEmpty(beforeSalesVolume)) {
                        tecReformIntent.putExtra("beforeSalesVolume", beforeSalesVolume);
                    }
                    if (!TextUtils.isEmpty(afterSalesVolume)) {
                        tecReformIntent.putExtra("afterSalesVolume", afterSalesVolume);
                    }
                    startActivityForResult(tecReformIntent, 2);
                }

                break;
            case R.id.tv_look_explain://查看说明
                showExplainDialog();
                break;
            case R.id.tv_submit://提交
                // submitAssessment reads transferRegionIndex and the profit fields directly, so it
                // runs only after validateInput has confirmed they are set.
                if (validateInput()) {
                    submitAssessment();
                }
                break;
        }
    }
}
