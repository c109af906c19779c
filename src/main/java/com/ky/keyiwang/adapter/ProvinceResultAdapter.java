/*
 * Lays out an assessment result as alternating province names and assessed values for a plain list
 * view. updateData copies the provinces, then walks the inner ones and pairs each with the value
 * field whose number matches its index, storing everything as one flat string list; getView reads
 * that list by position and colours names and values apart. updateData does not notify the view,
 * so the caller must call notifyDataSetChanged after it.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.protocol.data.mode.IncomeAssessmentDetailInfo;
import com.ky.keyiwang.protocol.data.mode.ProvinceInfo;

import java.util.ArrayList;

public class ProvinceResultAdapter extends BaseAdapter {

    /**
     * Local copy of the caller's provinces, replaced whole on every update.
     */
    private ArrayList<ProvinceInfo> provinces = new ArrayList<ProvinceInfo>();
    /**
     * Flat display list in the order name, value, name, value.
     */
    private ArrayList<String> contents = new ArrayList<String>();
    private Context context;
    private LayoutInflater inflater;

    public ProvinceResultAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * provinceData must not be null, as addAll on it throws; a null assessment leaves contents
     * empty while provinces still take the new data.
     */
    public void updateData(IncomeAssessmentDetailInfo incomeAssessmentInfo, ArrayList<ProvinceInfo> provinceData) {
        provinces.clear();
        provinces.addAll(provinceData);
        contents.clear();
        if (incomeAssessmentInfo != null) {
            // Each province name is followed by its assessed value; first and last provinces are skipped
            for (int i = 1; i <= provinces.size() - 2; i++) {
                // With five provinces the loop runs for indexes 1 to 3 and contents becomes name1,
                // pvalue1, name2, pvalue2, name3, pvalue3, six entries; fewer than three provinces
                // add nothing.
                contents.add(provinces.get(i).name);
                // Each index selects the value field with the same number, from pvalue1 at index 1
                // to pvalue34 at index 34.
                if (i == 1) {
                    contents.add(incomeAssessmentInfo.pvalue1);
                } else if (i == 2) {
                    contents.add(incomeAssessmentInfo.pvalue2);
                } else if (i == 3) {
                    contents.add(incomeAssessmentInfo.pvalue3);
                } else if (i == 4) {
                    contents.add(incomeAssessmentInfo.pvalue4);
                } else if (i == 5) {
                    contents.add(incomeAssessmentInfo.pvalue5);
                } else if (i == 6) {
                    contents.add(incomeAssessmentInfo.pvalue6);
                } else if (i == 7) {
                    contents.add(incomeAssessmentInfo.pvalue7);
                } else if (i == 8) {
                    contents.add(incomeAssessmentInfo.pvalue8);
                } else if (i == 9) {
                    contents.add(incomeAssessmentInfo.pvalue9);
                } else if (i == 10) {
                    contents.add(incomeAssessmentInfo.pvalue10);
                } else if (i == 11) {
                    contents.add(incomeAssessmentInfo.pvalue11);
                } else if (i == 12) {
                    contents.add(incomeAssessmentInfo.pvalue12);
                } else if (i == 13) {
                    contents.add(incomeAssessmentInfo.pvalue13);
                } else if (i == 14) {
                    contents.add(incomeAssessmentInfo.pvalue14);
                } else if (i == 15) {
                    contents.add(incomeAssessmentInfo.pvalue15);
                } else if (i == 16) {
                    contents.add(incomeAssessmentInfo.pvalue16);
                } else if (i == 17) {
                    contents.add(incomeAssessmentInfo.pvalue17);
                } else if (i == 18) {
                    contents.add(incomeAssessmentInfo.pvalue18);
                } else if (i == 19) {
                    contents.add(incomeAssessmentInfo.pvalue19);
                } else if (i == 20) {
                    contents.add(incomeAssessmentInfo.pvalue20);
                } else if (i == 21) {
                    contents.add(incomeAssessmentInfo.pvalue21);
                } else if (i == 22) {
                    contents.add(incomeAssessmentInfo.pvalue22);
                } else if (i == 23) {
                    contents.add(incomeAssessmentInfo.pvalue23);
                } else if (i == 24) {
                    contents.add(incomeAssessmentInfo.pvalue24);
                } else if (i == 25) {
                    contents.add(incomeAssessmentInfo.pvalue25);
                } else if (i == 26) {
                    contents.add(incomeAssessmentInfo.pvalue26);
                } else if (i == 27) {
                    contents.add(incomeAssessmentInfo.pvalue27);
                } else if (i == 28) {
                    contents.add(incomeAssessmentInfo.pvalue28);
                } else if (i == 29) {
                    contents.add(incomeAssessmentInfo.pvalue29);
                } else if (i == 30) {
                    contents.add(incomeAssessmentInfo.pvalue30);
                } else if (i == 31) {
                    contents.add(incomeAssessmentInfo.pvalue31);
                } else if (i == 32) {
                    contents.add(incomeAssessmentInfo.pvalue32);
                } else if (i == 33) {
                    contents.add(incomeAssessmentInfo.pvalue33);
                } else if (i == 34) {
                    contents.add(incomeAssessmentInfo.pvalue34);
                }
            }
        }
    }

    public int getCount() {
        // The count is the length of the flat list, twice the number of inner provinces.
        return contents.size();
    }

    public Object getItem(int position) {
        return contents.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, since entries have no ids of their own.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ProvinceViewHolder holder;
        // A new row is inflated only when there is no view to reuse; the holder is stored in the
        // view's tag so reused rows skip the findViewById lookup.
        if (convertView == null) {
            holder = new ProvinceViewHolder();
            convertView = inflater.inflate(R.layout.assessment_province_result_item_layout, parent, false);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ProvinceViewHolder) convertView.getTag();
        }

        // Even positions hold names and odd positions hold values, so names get the background
        // colour and values get white. An empty or null entry is shown as blank text.
        String content = (String) getItem(position);
        holder.contentView.setText(TextUtils.isEmpty(content) ? "" : content);
        if (position % 2 == 0) {
            holder.contentView.setBackgroundColor(context.getResources().getColor(R.color.background));
        } else {
            holder.contentView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    /**
     * Caches the single text view of a row.
     */
    private class ProvinceViewHolder {
        private TextView contentView;
    }

}
