/*
 * Keeps the first publishing step's form state in fields and moves it between a PubishTecInfo and
 * the views. createView takes the areas list and a starting info from the arguments, but keeps any
 * info already set through setTechInfo. initView binds the views and calls restoreInfo to fill
 * them. The picker and click handlers keep categories, isPatent, patentArea and patentType in
 * fields rather than reading them back from the views. The next button runs validate, and only
 * when every check passes does saveInfo write the fields into techInfo and hand it to the
 * callback.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.dialog.ProfessionPickerDialog;
import com.ky.keyiwang.listener.PublishTecCallback;
import com.ky.keyiwang.protocol.data.mode.PubishTecInfo;
import com.ky.keyiwang.protocol.data.mode.TecCategoryInfo;
import com.ky.keyiwang.protocol.data.mode.TecPatentInfo;
import com.ky.keyiwang.view.picker.LinkagePicker;
import com.ky.keyiwang.view.picker.OnMoreItemPickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of publishing a technology: its name, industry categories, whether it is patented
 * (with the patent's country or region, type, number, authorisation and date) and its description.
 * The host passes the patent areas under "com.ky.keyiwang.list" and any existing info under
 * "com.ky.keyiwang.object" (or through setTechInfo); the filled-in info goes back through
 * PublishTecCallback.
 */
public class PublishTecOneFragment extends LazyBaseFragment implements View.OnClickListener {
    /**
     * 专利类型，按 TecPatentInfo.patenttype 的编号 1-4 排列
     */
    private static final String[] PATENT_TYPE_NAMES = {"发明专利", "实用新型专利", "外观专利", "软件著作权"};
    /**
     * 最多可选的技术分类数
     */
    private static final int MAX_CATEGORIES = 3;

    /**
     * Set in onAttach; saveInfo calls it with no null check, so the fragment must be attached
     * before next is tapped.
     */
    private PublishTecCallback callback;
    /**
     * saveInfo writes into this object rather than a new one, so the callback receives the same
     * reference this fragment keeps.
     */
    private PubishTecInfo techInfo;
    /**
     * Set through setNeedRefresh; onResume reloads the form from techInfo once and then clears the
     * flag.
     */
    private boolean needRefresh = false;
    /**
     * Names offered by the patent area picker; it is empty unless the arguments supply a list.
     */
    private ArrayList<String> countryList = new ArrayList<String>();

    private EditText nameEdit;
    private TextView categoryText;
    private TextView patentYesText;
    private TextView patentNoText;
    private LinearLayout patentLayout;
    private TextView patentAreaText;
    private TextView patentTypeText;
    private EditText patentNoEdit;
    private CheckBox unauthorizedCheck;
    private EditText authorizeDateEdit;
    private EditText descriptEdit;

    /**
     * Working copy of the chosen categories. The picker adds one only while fewer than
     * MAX_CATEGORIES are held and skips a clsid already present; the list reaches techInfo only in
     * saveInfo.
     */
    private ArrayList<TecCategoryInfo> categories = new ArrayList<TecCategoryInfo>();
    /**
     * -1 until chosen; 1 patented, 0 not.
     */
    private int isPatent = -1;
    /**
     * Area chosen in the picker or loaded from the first patent; an empty string means none
     * chosen, which validate rejects for patented technology.
     */
    private String patentArea = "";
    /**
     * 0 until chosen, else a TecPatentInfo.patenttype code.
     */
    private int patentType = 0;

    /**
     * Created on first use and then reused, so its listener is set once; that listener reads the
     * categories field each time it fires, so it also sees the list that restoreInfo puts in place
     * later.
     */
    private ProfessionPickerDialog categoryPicker;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.publish_tec_one_layout, null, false);
        Bundle args = getArguments();
        if (args != null) {
            // Whatever is stored under this key must be an ArrayList of Strings, or the cast
            // throws ClassCastException.
            ArrayList<String> areas = (ArrayList<String>) args.getSerializable("com.ky.keyiwang.list");
            if (areas != null) {
                countryList = areas;
            }
            // Info passed through setTechInfo before the view is created wins over the argument.
            if (techInfo == null) {
                techInfo = (PubishTecInfo) args.getSerializable("com.ky.keyiwang.object");
            }
        }
        // With neither source an empty info is used; restoreInfo then reads its tecCategoryList
        // and tecPatentList without null checks.
        if (techInfo == null) {
            techInfo = new PubishTecInfo();
        }
    }

    @Override
    protected void initView() {
        nameEdit = (EditText) contentView.findViewById(R.id.et_tec_name);
        categoryText = (TextView) contentView.findViewById(R.id.tv_tec_category);
        categoryText.setOnClickListener(this);
        contentView.findViewById(R.id.tv_tec_category_clear).setOnClickListener(this);
        patentYesText = (TextView) contentView.findViewById(R.id.tv_patent_yes);
        patentYesText.setOnClickListener(this);
        patentNoText = (TextView) contentView.findViewById(R.id.tv_patent_no);
        patentNoText.setOnClickListener(this);
        patentLayout = (LinearLayout) contentView.findViewById(R.id.ll_patent_info);
        patentAreaText = (TextView) contentView.findViewById(R.id.tv_patent_area);
        patentAreaText.setOnClickListener(this);
        patentTypeText = (TextView) contentView.findViewById(R.id.tv_patent_type);
        patentTypeText.setOnClickListener(this);
        patentNoEdit = (EditText) contentView.findViewById(R.id.et_patent_no);
        unauthorizedCheck = (CheckBox) contentView.findViewById(R.id.cb_patent_unauthorized);
        authorizeDateEdit = (EditText) contentView.findViewById(R.id.et_patent_date);
        descriptEdit = (EditText) contentView.findViewById(R.id.et_tec_descript);
        contentView.findViewById(R.id.tv_next).setOnClickListener(this);
        // Must come after every findViewById above, because restoreInfo writes to all of those
        // views.
        restoreInfo();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PublishTecCallback.
        callback = (PublishTecCallback) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows techInfo again once after the host asks for it, then keeps the user's edits.
        if (needRefresh && nameEdit != null) {
            // A non-null nameEdit shows initView has run; until then the flag stays set, so the
            // reload waits for a later resume.
            restoreInfo();
            needRefresh = false;
        }
    }

    /**
     * Only swaps the reference; the form shows it if the view is not yet created, or on the next
     * onResume when setNeedRefresh(true) was also called.
     */
    public void setTechInfo(PubishTecInfo techInfo) {
        this.techInfo = techInfo;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Puts techInfo into the form.
     */
    private void restoreInfo() {
        nameEdit.setText(techInfo.tecname);
        // Copied so that picks and clears change only the form until saveInfo.
        categories = new ArrayList<TecCategoryInfo>(techInfo.tecCategoryList);
        showCategories();
        // An ispatent other than 0 or 1 leaves both choices unselected and hides the patent block,
        // and validate will then ask for a choice.
        setPatent(techInfo.ispatent);
        // Only the first patent in the list is shown in the form.
        if (!techInfo.tecPatentList.isEmpty()) {
            TecPatentInfo patent = techInfo.tecPatentList.get(0);
            patentArea = patent.patentarea == null ? "" : patent.patentarea;
            patentAreaText.setText(patentArea);
            patentType = patent.patenttype;
            // Codes 1 to 4 map to array indexes 0 to 3, so type 2 shows the second name; any other
            // code shows an empty label while patentType still holds it.
            patentTypeText.setText(patentType >= 1 && patentType <= PATENT_TYPE_NAMES.length
                    ? PATENT_TYPE_NAMES[patentType - 1] : "");
            patentNoEdit.setText(patent.patentno);
            // Only the value 1 counts as checked.
            unauthorizedCheck.setChecked(patent.unauthorized == 1);
            authorizeDateEdit.setText(patent.authorizedate);
        }
        descriptEdit.setText(techInfo.descript);
    }

    private void showCategories() {
        // Joins the names with the ideographic comma, so categories A and B show as A、B; an empty
        // list clears the text.
        StringBuilder names = new StringBuilder();
        for (TecCategoryInfo category : categories) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(category.clsname);
        }
        categoryText.setText(names.toString());
    }

    /**
     * Keeps isPatent and both selectors in step; hidden patent fields keep their values, but
     * saveInfo drops the patent list unless isPatent is 1.
     */
    private void setPatent(int value) {
        isPatent = value;
        patentYesText.setSelected(value == 1);
        patentNoText.setSelected(value == 0);
        patentLayout.setVisibility(value == 1 ? View.VISIBLE : View.GONE);
    }

    private void showCategoryPicker() {
        // With three categories already chosen, tapping shows a tip instead of opening the picker.
        if (categories.size() >= MAX_CATEGORIES) {
            ToastUtil.show(getActivity(), getString(R.string.tec_category_max_tip));
            return;
        }
        if (categoryPicker == null) {
            categoryPicker = new ProfessionPickerDialog(getActivity());
            categoryPicker.setOnPickListener(new ProfessionPickerDialog.ProfessionPickListener() {
                @Override
                public void onPicked(int firstCode, int secondCode, String firstName, String secondName) {
                    // A second-level code already in the list is ignored, so picking the same
                    // category twice adds it once.
                    for (TecCategoryInfo category : categories) {
                        if (category.clsid == secondCode) {
                            return;
                        }
                    }
                    TecCategoryInfo category = new TecCategoryInfo();
                    // The first level fills clsmid and clsmname, the second fills clsid and
                    // clsname.
                    category.clsmid = firstCode;
                    category.clsid = secondCode;
                    category.clsmname = firstName;
                    category.clsname = secondName;
                    categories.add(category);
                    showCategories();
                }
            });
        }
        categoryPicker.showAtLocation(categoryText, Gravity.BOTTOM, 0, 0);
    }

    /**
     * A one-column picker over names; the pick's index goes to the listener.
     */
    private void showPicker(final List<String> names, int selected, OnMoreItemPickListener<String> listener) {
        // Builds a new LinkagePicker on every call; its provider reports a single column, so the
        // deeper levels return null.
        LinkagePicker picker = new LinkagePicker(getActivity(), new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyOne() {
                return true;
            }

            @Override
            public boolean isOnlyTwo() {
                return false;
            }

            @Override
            public List<String> provideFirstData() {
                return names;
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                return null;
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        });
        // A negative index, such as indexOf gives for an area missing from the list or patentType
        // 0 gives after subtracting one, leaves the picker's own default row selected.
        if (selected >= 0) {
            picker.setSelectedIndex(selected);
        }
        picker.setOnMoreItemPickListener(listener);
        picker.show();
    }

    private boolean validate() {
        // The checks run in form order and stop at the first failure, so only one tip shows at a
        // time.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtil.show(getActivity(), getString(R.string.tec_name_null_tip));
            return false;
        }
        if (categories.isEmpty()) {
            ToastUtil.show(getActivity(), getString(R.string.please_select_industry_type));
            return false;
        }
        if (isPatent == -1) {
            ToastUtil.show(getActivity(), getString(R.string.tec_patent_null_tip));
            return false;
        }
        // For patented technology the area, type and number are required; the unauthorized flag
        // and the date are optional.
        if (isPatent == 1 && (TextUtils.isEmpty(patentArea) || patentType == 0
                || TextUtils.isEmpty(patentNoEdit.getText().toString().trim()))) {
            ToastUtil.show(getActivity(), getString(R.string.tec_patent_info_tip));
            return false;
        }
        if (TextUtils.isEmpty(descriptEdit.getText().toString().trim())) {
            ToastUtil.show(getActivity(), getString(R.string.tec_descript_null_tip));
            return false;
        }
        return true;
    }

    private void saveInfo() {
        // Assumes validate passed; text is trimmed, so leading and trailing spaces never reach
        // techInfo.
        techInfo.tecname = nameEdit.getText().toString().trim();
        // Clear then addAll replaces the contents in place, keeping techInfo's own list object
        // instead of sharing the form's list.
        techInfo.tecCategoryList.clear();
        techInfo.tecCategoryList.addAll(categories);
        techInfo.ispatent = isPatent;
        if (isPatent == 1) {
            // The form edits the first patent; any further ones loaded for editing are kept.
            TecPatentInfo patent = techInfo.tecPatentList.isEmpty() ? new TecPatentInfo() : techInfo.tecPatentList.get(0);
            patent.patentarea = patentArea;
            patent.patenttype = patentType;
            patent.patentno = patentNoEdit.getText().toString().trim();
            patent.unauthorized = unauthorizedCheck.isChecked() ? 1 : 0;
            patent.authorizedate = authorizeDateEdit.getText().toString().trim();
            // Added only when newly made; an existing first entry was already changed in place.
            if (techInfo.tecPatentList.isEmpty()) {
                techInfo.tecPatentList.add(patent);
            }
        } else {
            // Choosing "not patented" drops every stored patent, including ones loaded for
            // editing.
            techInfo.tecPatentList.clear();
        }
        techInfo.descript = descriptEdit.getText().toString().trim();
        // The host receives the object this fragment keeps editing, not a copy.
        callback.onStepDataReady(techInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tec_category:
                showCategoryPicker();
                break;
            case R.id.tv_tec_category_clear:
                categories.clear();
                showCategories();
                break;
            case R.id.tv_patent_yes:
                setPatent(1);
                break;
            case R.id.tv_patent_no:
                setPatent(0);
                break;
            case R.id.tv_patent_area:
                // The current area preselects its row; indexOf gives -1 for an area not in the
                // list, and showPicker ignores that.
                showPicker(countryList, countryList.indexOf(patentArea), new OnMoreItemPickListener<String>() {
                    @Override
                    public void onItemPicked(String first, String second, String third, int firstIndex,
                                             int secondIndex, int thirdIndex) {
                        patentArea = first;
                        patentAreaText.setText(first);
                    }
                });
                break;
            case R.id.tv_patent_type:
                // Copied into a fresh list on each tap, because showPicker takes a List and the
                // names are held in an array.
                List<String> types = new ArrayList<String>();
                for (String name : PATENT_TYPE_NAMES) {
                    types.add(name);
                }
                // patentType codes start at 1, so the preselected index is the code minus one, and
                // a pick at index i stores i + 1; the third row stores 3.
                showPicker(types, patentType - 1, new OnMoreItemPickListener<String>() {
                    @Override
                    public void onItemPicked(String first, String second, String third, int firstIndex,
                                             int secondIndex, int thirdIndex) {
                        patentType = firstIndex + 1;
                        patentTypeText.setText(first);
                    }
                });
                break;
            case R.id.tv_next:
                // saveInfo runs only after validate passes, so the callback never gets an info
                // missing a required field.
                if (validate()) {
                    saveInfo();
                }
                break;
            default:
                break;
        }
    }
}
