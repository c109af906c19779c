/*
 * Renders area entries of the address selector as list rows; BaseQuickAdapter calls convert once
 * for each row it binds and passes the entry at that position.
 */
package com.ky.keyiwang.view.selector;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ky.keyiwang.R;

import java.util.List;

public class AreaAdapter extends BaseQuickAdapter<AddressBean.CityBean.AreaBean, BaseViewHolder> {

    private Context context;

    public AreaAdapter(Context context, int layoutResId, List<AddressBean.CityBean.AreaBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean.CityBean.AreaBean item) {
        helper.setText(R.id.textview, item.getLabel());

        // A true status draws the label in theme_color and false draws it in domain_word_color;
        // both colours are read through the context kept at construction.
        helper.setTextColor(R.id.textview, item.isStatus() ? context.getResources().getColor(R.color.theme_color) : context.getResources().getColor(R.color.domain_word_color));
    }
}
