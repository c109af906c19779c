/*
 * Shows three linked wheels for province, city and county, all built from one DataAddress tree.
 * The tree comes from AddressStore; when that is null or empty it is parsed with Gson from the
 * citys.json asset, and an empty list is the last resort. The city and county wheels are refilled
 * by index whenever the wheel above them settles, and updateAddress sets all three wheels from
 * names. Index lookups count only non-null entries, the same way the name lists are built, so a
 * wheel position and a data entry stay aligned even when the data holds nulls.
 */
package com.ky.keyiwang.view.citypicker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ky.keyiwang.utils.AddressStore;
import com.ky.keyiwang.view.citypicker.entity.DataAddress;
import com.ky.keyiwang.view.citypicker.entity.DataCity;
import com.ky.keyiwang.view.citypicker.entity.DataPrivince;
import com.velmetia.middleplugin.toast.AssetReader;

import java.util.ArrayList;

/**
 * 省、市、区县三列联动的地址选择器。数据先取 AddressStore，没有时读 assets 里的 citys.json。
 */
public class CityPicker extends LinearLayout {

    private ScrollerNumberPicker provincePicker;
    private ScrollerNumberPicker cityPicker;
    private ScrollerNumberPicker countyPicker;

    /**
     * Never null after init. It may be empty, and then each column shows a single blank row.
     */
    private DataAddress addressData;

    /**
     * 市、区县两列当前装的是第几个省份的数据
     */
    private int loadedPrivinceIndex = 0;

    public CityPicker(Context context) {
        super(context);
        init();
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        addressData = AddressStore.getAddress();
        if (addressData == null || addressData.size() <= 0) {
            String json = new AssetReader().readAsset(getContext(), "citys.json");
            if (!TextUtils.isEmpty(json)) {
                addressData = new Gson().fromJson(json, DataAddress.class);
            }
        }
        // Also catches a null result from Gson.
        if (addressData == null) {
            addressData = new DataAddress();
        }

        provincePicker = addColumn();
        cityPicker = addColumn();
        countyPicker = addColumn();

        // Matches loadedPrivinceIndex = 0: the first province, its first city and that city's
        // counties.
        provincePicker.setData(provinceNames());
        cityPicker.setData(cityNames(0));
        countyPicker.setData(countyNames(0, 0));

        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // 换了省份才重新装市和区县，并回到第一项
                if (id != loadedPrivinceIndex) {
                    // The index is updated before refilling. ScrollerNumberPicker can report
                    // endSelect more than once for one stop, and a repeat for the same province
                    // then leaves the city and county choices alone.
                    loadedPrivinceIndex = id;
                    cityPicker.setData(cityNames(id));
                    countyPicker.setData(countyNames(id, 0));
                }
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Each settled city reloads the counties and resets them to the first row. The
                // province index is read from the province wheel's current value.
                countyPicker.setData(countyNames(provincePicker.getValue(), id));
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
    }

    private ScrollerNumberPicker addColumn() {
        ScrollerNumberPicker picker = new ScrollerNumberPicker(getContext());
        // Zero width with weight 1 splits the row evenly between the three columns.
        addView(picker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * 选中给定的省、市、区县名称；找不到的一级选第一项。
     */
    public void updateAddress(String province, String city, String county) {
        // A missing or empty name maps to index 0, so an unknown province still shows the first
        // province's cities. Example: province found at 3 and city not found gives c = 0, and the
        // counties come from province 3's first city.
        int p = indexOf(provinceNames(), province);
        provincePicker.setDefault(p);
        // Kept equal to p so that a later province endSelect at the same index does not reload and
        // throw away the city and county chosen here.
        loadedPrivinceIndex = p;
        ArrayList<String> cities = cityNames(p);
        cityPicker.setData(cities);
        int c = indexOf(cities, city);
        // setDefault ignores an out-of-range index, which here can only happen when the list is
        // empty; setData has already selected the first row.
        cityPicker.setDefault(c);
        ArrayList<String> counties = countyNames(p, c);
        countyPicker.setData(counties);
        countyPicker.setDefault(indexOf(counties, county));
    }

    /**
     * Like the other two getters, this returns "" when its column has no data.
     */
    public String getPrivinceName() {
        return provincePicker.getSelectedText();
    }

    public String getCityName() {
        return cityPicker.getSelectedText();
    }

    public String getCountryName() {
        return countyPicker.getSelectedText();
    }

    private ArrayList<String> provinceNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (DataPrivince privince : addressData) {
            if (privince != null) {
                names.add(privince.name);
            }
        }
        return names;
    }

    /**
     * Counts only non-null provinces, so index i is the i-th name from provinceNames. Returns null
     * when the index is out of range.
     */
    private DataPrivince privinceAt(int index) {
        int i = 0;
        for (DataPrivince privince : addressData) {
            if (privince == null) {
                continue;
            }
            if (i == index) {
                return privince;
            }
            i++;
        }
        return null;
    }

    /**
     * Returns null when either index is out of range or the province has no city list; cityNames
     * and countyNames turn that null into an empty list.
     */
    private DataCity cityAt(int privinceIndex, int cityIndex) {
        DataPrivince privince = privinceAt(privinceIndex);
        if (privince == null || privince.city == null) {
            return null;
        }
        int i = 0;
        for (DataCity city : privince.city) {
            if (city == null) {
                continue;
            }
            if (i == cityIndex) {
                return city;
            }
            i++;
        }
        return null;
    }

    private ArrayList<String> cityNames(int privinceIndex) {
        ArrayList<String> names = new ArrayList<String>();
        DataPrivince privince = privinceAt(privinceIndex);
        if (privince != null && privince.city != null) {
            for (DataCity city : privince.city) {
                if (city != null) {
                    names.add(city.name);
                }
            }
        }
        return names;
    }

    private ArrayList<String> countyNames(int privinceIndex, int cityIndex) {
        ArrayList<String> names = new ArrayList<String>();
        DataCity city = cityAt(privinceIndex, cityIndex);
        if (city != null && city.area != null) {
            // Counties reuse DataCity, and a county's own area is never read.
            for (DataCity county : city.area) {
                if (county != null) {
                    names.add(county.name);
                }
            }
        }
        return names;
    }

    /**
     * An empty name, or a name not found in the list, gives 0 and never -1.
     */
    private int indexOf(ArrayList<String> list, String item) {
        if (TextUtils.isEmpty(item)) {
            return 0;
        }
        int index = list.indexOf(item);
        return index < 0 ? 0 : index;
    }
}
