/*
 * Collects the first step of a demand form (name, type, industries, introduction, tags, contact,
 * phone and unit) and hands the result to the host activity. initView binds the views, then calls
 * restoreDemandInfo to refill them from a PubishDemandInfo taken from the fragment arguments.
 * Chosen industries and tags are kept in lists, with a matching removable item view in one of two
 * wrapping layouts. The picker and dialog add to the lists and views, and each item's delete icon
 * removes from both. Tapping the next-step view runs validateInput, and only if it passes does
 * saveDemandInfo pack the lists into delimited strings and pass the object to the DemandListener
 * set in onAttach.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.dialog.InputTextDialog;
import com.ky.keyiwang.dialog.ProfessionPickerDialog;
import com.ky.keyiwang.listener.DemandListener;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.protocol.data.mode.PubishDemandInfo;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.keyiwang.view.WarpLinearLayout;
import com.ky.keyiwang.view.picker.LinkagePicker;
import com.ky.keyiwang.view.picker.OnMoreItemPickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PublishDemandstep1Fragment extends LazyBaseFragment implements View.OnClickListener {

    private EditText demandNameEdit;
    private LinearLayout industryTypeLayout;
    private WarpLinearLayout industryItemsLayout;
    private LinearLayout demandTypeLayout;
    private TextView demandTypeText;
    private EditText introEdit;
    private LinearLayout demandTagLayout;
    private WarpLinearLayout demandTagItemsLayout;
    private EditText contactEdit;
    private EditText phoneEdit;
    private EditText unitEdit;
    private TextView nextStepText;

    /**
     * Created on first use by showIndustryPopup and kept, so later taps reuse the same picker and
     * its listener.
     */
    private ProfessionPickerDialog industryPopup;
    private String[] demandTypes;
    /**
     * industryIds, industryCodes and industryNames are parallel lists, so entry i of each
     * describes the same chosen industry; saveDemandInfo reads them by shared index.
     */
    private ArrayList<String> industryIds = new ArrayList<>();
    private ArrayList<String> industryCodes = new ArrayList<>();
    private ArrayList<String> industryNames = new ArrayList<>();
    /**
     * -1 means no type chosen; otherwise a 1-based position in demandTypes, so the text shown is
     * demandTypes[demandTypeIndex - 1].
     */
    private int demandTypeIndex = -1;
    private ArrayList<String> demandTags = new ArrayList<>();

    /**
     * Set back to null when the dialog is dismissed, so each showDemandTagDialog call after a
     * dismiss builds a fresh dialog.
     */
    private InputTextDialog inputDialog;
    /**
     * The single object that restoreDemandInfo reads from and saveDemandInfo writes into and
     * passes to the listener.
     */
    private PubishDemandInfo demandInfo;

    private DemandListener listener;

    /**
     * Inflates one tag item view, shows tagName in it and appends it to the tag layout; the delete
     * icon removes the tag from demandTags and the view from the layout.
     */
    private void addDemandTagView(final String tagName) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.industry_type_item_layout, null, false);
        TextView itemNameText = itemView.findViewById(R.id.tv_industry_type_name);
        ImageView deleteImage = itemView.findViewById(R.id.iv_delete);
        itemNameText.setText(tagName);

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When FastClickGuard reports a fast repeat tap, the tap is ignored.
                if(FastClickGuard.isFastClick()) return;
                // Removes every list entry equal to tagName; the add paths skip tags already in
                // the list, so normally one entry matches.
                Iterator<String> nameIt = demandTags.iterator();
                while (nameIt.hasNext()) {
                    String name = nameIt.next();
                    if (name.equals(tagName)) {
                        nameIt.remove();
                    }
                }
                demandTagItemsLayout.removeView(itemView);
            }
        });

        demandTagItemsLayout.addView(itemView);
    }

    /**
     * Inflates the same item layout used for tags, but its delete icon removes the industry from
     * the three parallel lists: ids and codes by matching itemCode, names by matching itemName.
     */
    private void addIndustryItemView(final String itemName, final String itemCode) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.industry_type_item_layout, null, false);
        TextView itemNameText = itemView.findViewById(R.id.tv_industry_type_name);
        ImageView deleteImage = itemView.findViewById(R.id.iv_delete);
        itemNameText.setText(itemName);

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickGuard.isFastClick()) return;
                Iterator<String> idIt = industryIds.iterator();
                Iterator<String> codeIt = industryCodes.iterator();
                Iterator<String> nameIt = industryNames.iterator();
                // The iterators step together because ids, codes and names share positions. Each
                // step calls next() on idIt and nameIt once for every code.
                while (codeIt.hasNext()) {
                    String code = codeIt.next();
                    idIt.next();
                    if (code.equals(itemCode)) {
                        codeIt.remove();
                        idIt.remove();
                    }
                    String name = nameIt.next();
                    if (name.equals(itemName)) {
                        nameIt.remove();
                    }
                }
                // The view is removed after the lists, so the layout's child count, which onClick
                // uses as the limit of five, stays in step with the entries.
                industryItemsLayout.removeView(itemView);
            }
        });

        industryItemsLayout.addView(itemView);
    }

    /**
     * Checks fields in screen order and stops at the first failure, showing a toast for it. The
     * rules, on trimmed text: name 1 to 35 chars, a type chosen, at least one industry,
     * introduction 30 to 10000 chars, at most 10 tags, contact 2 to 8 chars, a valid phone, unit 4
     * to 20 chars.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(demandNameEdit.getText().toString().trim())
                || demandNameEdit.getText().toString().trim().length() <= 0
                || demandNameEdit.getText().toString().trim().length() > 35) {
            ToastUtil.show(getActivity(), getString(R.string.demand_name_tip));
            return false;
        } else if (demandTypeIndex == -1) {
            ToastUtil.show(getActivity(), getString(R.string.demand_type_tip));
            return false;
        } else if (industryCodes == null || industryCodes.size() <= 0) {
            ToastUtil.show(getActivity(), getString(R.string.please_select_industry_type));
            return false;
        } else if (TextUtils.isEmpty(introEdit.getText().toString().trim())) {
            ToastUtil.show(getActivity(), "请输入需求简介");
            return false;
        } else if(introEdit.getText().toString().trim().length() < 30 || introEdit.getText().toString().trim().length() > 10000){
            ToastUtil.show(getActivity(), "需求简介的长度为30-10000个字符");
            return false;
        } else if(demandTags != null && demandTags.size() > 10){
            ToastUtil.show(getActivity(), "最多只能添加10条关键字");
            return false;
        } else if (TextUtils.isEmpty(contactEdit.getText().toString().trim())) {
            ToastUtil.show(getActivity(), getString(R.string.contact_null_tip));
            return false;
        } else if (contactEdit.getText().toString().trim().length() < 2 || contactEdit.getText().toString().trim().length() > 8) {
            ToastUtil.show(getActivity(), getString(R.string.contact_length_tip));
            return false;
        } else if (!ValidatorUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
            return false;
        } else if (TextUtils.isEmpty(unitEdit.getText().toString().trim())) {
            ToastUtil.show(getActivity(), getString(R.string.unit_name_null_tip));
            return false;
        } else if (unitEdit.getText().toString().trim().length() < 4 || unitEdit.getText().toString().trim().length() > 20) {
            ToastUtil.show(getActivity(), getString(R.string.unit_name_length_tip));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows a single-column looping picker over demandTypes; the second- and third-level providers
     * return null because isOnlyOne is true.
     */
    private void showDemandTypePicker() {
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {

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
                return Arrays.asList(demandTypes);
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

        LinkagePicker picker = new LinkagePicker(getActivity(), provider);
        // The stored index is 1-based and the picker is 0-based, so one is subtracted: a stored 3
        // reselects picker row 2.
        if (demandTypeIndex != -1) picker.setSelectedIndex(demandTypeIndex - 1);
        picker.setCanLoop(true);
        picker.setWeightEnable(true);

        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String first, String second, String third, int firstIndex, int secondIndex, int thirdIndex) {
                // Stored 1-based so -1 stays free for no choice: picking row 0 stores 1, and
                // restoreDemandInfo later shows demandTypes[0].
                demandTypeIndex = firstIndex + 1;
                demandTypeText.setText(first);
            }
        });
        picker.show();
    }

    // 软键盘状态未设为隐藏时，收起当前焦点的软键盘
    private void hideSoftKeyboard(){
        if(getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null){
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Refills the views and lists from demandInfo. It does nothing when there is none, and each
     * text field is set only when its stored value is not empty.
     */
    private void restoreDemandInfo(){
        if(demandInfo == null) return;

        String[] hangyestrArr;
        String[] hangyesArr;

        if(!TextUtils.isEmpty(demandInfo.demandname)){
            demandNameEdit.setText(demandInfo.demandname);
        }

        // Ids, codes and names are emptied before restore so they are rebuilt only from demandInfo.
        industryIds.clear();
        industryCodes.clear();
        industryNames.clear();
        if(!TextUtils.isEmpty(demandInfo.hangyestr)
                && !TextUtils.isEmpty(demandInfo.hangyes)){
            hangyestrArr = demandInfo.hangyestr.split(",");
            // Reverses the format written by saveDemandInfo. "(12),(3)|(45),(6)" loses its
            // parentheses to become "12,3|45,6", then splits on | into "12,3" and "45,6"; each
            // piece splits on a comma into id and code. The names come from hangyestr by the same
            // index, so "A,B" gives A for (12,3) and B for (45,6).
            hangyesArr = demandInfo.hangyes.replaceAll("[()]", "").split("[|]");
            for(int i = 0; i<hangyesArr.length; i++){
                String[] codes = hangyesArr[i].split(",");
                if(!TextUtils.isEmpty(codes[0])) industryIds.add(codes[0]);
                if(!TextUtils.isEmpty(codes[1])){
                    industryCodes.add(codes[1]);
                    // The item view is created only when the entry has a code, which is also what
                    // the delete handler matches on.
                    addIndustryItemView(hangyestrArr[i], codes[1]);
                }
                industryNames.add(hangyestrArr[i]);
            }
        }

        // A stored type of 0 or less counts as unset and clears both the index and the label.
        if(demandInfo.demandtype > 0){
            demandTypeIndex = demandInfo.demandtype;
            demandTypeText.setText(demandTypes[demandInfo.demandtype - 1]);
        }else {
            demandTypeIndex = -1;
            demandTypeText.setText("");
        }

        if(!TextUtils.isEmpty(demandInfo.desc))
            introEdit.setText(Html.fromHtml(demandInfo.desc));

        if(!TextUtils.isEmpty(demandInfo.demandtag)){
            String[] tagArr = demandInfo.demandtag.split(",");
            // The existing tag list is cleared only when demandInfo has tags; with an empty
            // demandtag the current list is left as it is.
            demandTags.clear();
            for(int i=0; i<tagArr.length; i++){
                if(!TextUtils.isEmpty(tagArr[i])) {
                    demandTags.add(tagArr[i]);
                    addDemandTagView(tagArr[i]);
                }
            }
        }

        if(!TextUtils.isEmpty(demandInfo.demandcontact))
            contactEdit.setText(demandInfo.demandcontact);

        if(!TextUtils.isEmpty(demandInfo.demandcontactmobile))
            phoneEdit.setText(demandInfo.demandcontactmobile);

        if(!TextUtils.isEmpty(demandInfo.demandcompanyname))
            unitEdit.setText(demandInfo.demandcompanyname);
    }

    /**
     * Copies every field into demandInfo, creating it if absent, and sends it to the listener. It
     * is called only after validateInput passes.
     */
    private void saveDemandInfo(){
        StringBuilder hangyestrBuff = new StringBuilder();
        StringBuilder hangyesBuff = new StringBuilder();

        if(demandInfo == null) demandInfo = new PubishDemandInfo();

        demandInfo.demandname = demandNameEdit.getText().toString().trim();

        // Each entry adds a leading separator: names as ",A" and pairs as "|(12),(3)". The
        // substring calls below drop that first character, so two industries give hangyestr "A,B"
        // and hangyes "(12),(3)|(45),(6)".
        for(int i=0; i<industryCodes.size(); i++){
            hangyestrBuff.append(",").append(industryNames.get(i));
            hangyesBuff.append("|(").append(industryIds.get(i)).append("),(")
                    .append(industryCodes.get(i)).append(")");
        }
        String hangyestr = hangyestrBuff.toString();
        String hangyes = hangyesBuff.toString();
        if(!TextUtils.isEmpty(hangyestr)) hangyestr = hangyestr.substring(1, hangyestr.length());
        if(!TextUtils.isEmpty(hangyes)) hangyes = hangyes.substring(1, hangyes.length());
        demandInfo.hangyes = hangyes;
        demandInfo.hangyestr = hangyestr;

        // Without a chosen type, any demandtype already in demandInfo is kept rather than
        // overwritten.
        if(demandTypeIndex != -1) demandInfo.demandtype = demandTypeIndex;

        demandInfo.desc = introEdit.getText().toString().trim();

        StringBuilder demandTagStr = new StringBuilder();
        // Tags are joined the same way, so ["x1","y2"] becomes ",x1,y2" and then "x1,y2" after the
        // first comma is dropped.
        for(int i=0; i<demandTags.size(); i++){
            demandTagStr.append(",").append(demandTags.get(i));
        }
        String tagStr = demandTagStr.toString();
        if(!TextUtils.isEmpty(tagStr)) tagStr = tagStr.substring(1, tagStr.length());
        demandInfo.demandtag = tagStr;

        demandInfo.demandcontact = contactEdit.getText().toString().trim();

        demandInfo.demandcompanyname = unitEdit.getText().toString().trim();

        demandInfo.demandcontactmobile = phoneEdit.getText().toString().trim();

        // The listener is the host activity, cast in onAttach.
        if(listener != null){
            listener.onDetail(demandInfo);
        }
    }

    /**
     * Opens a text dialog for new tags. The result listener is attached only when the dialog is
     * created, but the dismiss listener is set on every call.
     */
    private void showDemandTagDialog(){
        if(inputDialog == null){
            inputDialog = new InputTextDialog(getActivity());
            inputDialog.setTitleText("需求标签");
            inputDialog.setHint("请输入2-10个字符");
            inputDialog.setOnInputListener(new ResultListener() {
                @Override
                public void onResult(Bundle result) {
                    // The entered text is read from the result Bundle under the key
                    // "com.ky.keyiwang.string".
                    String tag = result.getString("com.ky.keyiwang.string");

                    if(TextUtils.isEmpty(tag)
                            || tag.length() < 2
                            || tag.length() > 10){
                        ToastUtil.show(getActivity(), "需求标签的长度为2-10个字符");
                        return;
                    }

                    // This duplicate check compares the whole input, so "ab,cd" is checked as one
                    // string before it is split.
                    for(int i=0; i<demandTags.size(); i++){
                        if(tag.equals(demandTags.get(i))){
                            ToastUtil.show(getActivity(), "该关键字已添加");
                            return;
                        }
                    }

                    // Input may hold several tags separated by an ASCII or full-width comma. The
                    // 2-10 length check and the duplicate check above apply to the whole input.
                    // Each piece must be longer than one character and not already added.
                    String[] tags = tag.split("[,，]");
                    for(int i=0; i<tags.length; i++){
                        if (TextUtils.isEmpty(tags[i])) {
                            continue;
                        }
                        if (demandTags.contains(tags[i])) {
                            ToastUtil.show(getActivity(), "该关键字已添加");
                            continue;
                        }
                        // A one-character piece is rejected with its own toast, so "ab,c" adds
                        // "ab" and reports "c"; the dialog is still dismissed after all pieces are
                        // handled.
                        if(tags[i].length() > 1){
                            demandTags.add(tags[i]);
                            addDemandTagView(tags[i]);
                        }else{
                            ToastUtil.show(getActivity(), "您用逗号分隔的标签，标签的长度为2-10个字符");
                        }
                    }
                    inputDialog.dismiss();
                }

                @Override
                public void cancel() {
                    inputDialog.dismiss();
                }
            });
        }
        // Clearing the field on dismiss means a later tap does not reuse the dismissed dialog.
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                inputDialog = null;
            }
        });
        inputDialog.show();
    }

    /**
     * Opens the industry picker, anchored at the bottom-left of the industry row.
     */
    private void showIndustryPopup() {
        if (industryPopup == null) {
            industryPopup = new ProfessionPickerDialog(getActivity());
            industryPopup.setOnPickListener(new ProfessionPickerDialog.ProfessionPickListener() {
                @Override
                public void onPicked(int threeCode, int twoCode, String threeName, String twoName) {
                    // A pick with either name empty is ignored and nothing is added.
                    if (TextUtils.isEmpty(threeName)
                            || TextUtils.isEmpty(twoName)) {
                        return;
                    }

                    if (industryCodes != null && industryCodes.size() > 0) {
                        for (int i=0; i<industryCodes.size(); i++) {
                            if (TextUtils.isEmpty(industryCodes.get(i))) {
                                continue;
                            }
                            // Stored codes are decimal strings made from ints, so parsing them
                            // back gives the int compared here; empty entries are skipped so they
                            // are not parsed.
                            if (twoCode == Integer.parseInt(industryCodes.get(i))) {
                                ToastUtil.show(getActivity(), "您已添加了该行业");
                                return;
                            }
                        }
                    }

                    industryIds.add("" + threeCode);
                    industryCodes.add("" + twoCode);
                    industryNames.add("" + twoName);
                    addIndustryItemView(twoName, "" + twoCode);
                }
            });
        }
        industryPopup.showAtLocation(industryTypeLayout, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so contentView is not attached to the container here.
        contentView = inflater.inflate(R.layout.publish_demand_step1_layout, null, false);

        // The arguments are read only when demandInfo is still null, so an object already held by
        // this fragment is not replaced.
        if(demandInfo == null) demandInfo = (PubishDemandInfo) getArguments().getSerializable("com.ky.keyiwang.object");
    }

    @Override
    protected void initView() {
        demandTypes = getResources().getStringArray(R.array.demand_type);
        demandNameEdit = contentView.findViewById(R.id.et_name);
        industryTypeLayout = contentView.findViewById(R.id.ll_industry_type);
        industryTypeLayout.setOnClickListener(this);
        industryItemsLayout = contentView.findViewById(R.id.wll_industry_type_item);
        demandTypeLayout = contentView.findViewById(R.id.ll_demand_type);
        demandTypeLayout.setOnClickListener(this);
        demandTypeText = contentView.findViewById(R.id.tv_demand_type);
        introEdit = contentView.findViewById(R.id.et_introduction);
        demandTagLayout = contentView.findViewById(R.id.ll_demand_tag);
        demandTagLayout.setOnClickListener(this);
        demandTagItemsLayout = contentView.findViewById(R.id.wll_demand_tag_item);
        contactEdit = contentView.findViewById(R.id.et_contact);
        phoneEdit = contentView.findViewById(R.id.et_phone);
        unitEdit = contentView.findViewById(R.id.et_unit);
        nextStepText = contentView.findViewById(R.id.tv_next_step);
        nextStepText.setOnClickListener(this);

        // Runs after every view is bound, because restoreDemandInfo writes into them and uses
        // demandTypes.
        restoreDemandInfo();
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement DemandListener, or this cast throws ClassCastException
        // when the fragment is attached.
        listener = (DemandListener) activity;
    }

    @Override
    public void onClick(View v) {
        // Runs before every click so the keyboard does not cover the picker or dialog that
        // follows.
        hideSoftKeyboard();

        switch (v.getId()){
            case R.id.ll_industry_type:
                // Limited by the number of item views: with five industries shown, the tap does
                // nothing and no message is shown.
                if(industryItemsLayout.getChildCount() < 5) showIndustryPopup();
                break;
            case R.id.ll_demand_type:
                showDemandTypePicker();
                break;
            case R.id.ll_demand_tag:
                // With ten tag views shown the dialog is not opened; validateInput applies the
                // same limit of ten to the tag list itself.
                if(demandTagItemsLayout.getChildCount() < 10) {
                    showDemandTagDialog();
                }else{
                    ToastUtil.show(getActivity(), "最多只能添加10条关键字");
                }
                break;
            case R.id.tv_next_step:
                // The form is saved and passed on only when validation passes; a failed check has
                // already shown its message.
                if(validateInput()){
                    saveDemandInfo();
                }
                break;
        }
    }
}
