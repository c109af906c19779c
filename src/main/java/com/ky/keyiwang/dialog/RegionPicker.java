/*
 * Provides a two-wheel province and city picker that lives in a layout. It loads address data from
 * AddressStore, or parses the bundled citys.json when that is empty. It then flattens the data
 * into name lists and name-to-id maps. onFinishInflate builds the wheels from those lists, and
 * each finished scroll posts a message that tells the listener a selection was made. Changing the
 * province replaces the city wheel's list with that province's cities.
 */
package com.ky.keyiwang.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.velmetia.middleplugin.toast.AssetReader;
import com.ky.keyiwang.R;
import com.ky.keyiwang.utils.AddressStore;
import com.ky.keyiwang.view.citypicker.ScrollerNumberPicker;
import com.ky.keyiwang.view.citypicker.entity.DataAddress;
import com.ky.keyiwang.view.citypicker.entity.DataCity;
import com.ky.keyiwang.view.citypicker.entity.DataPrivince;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *地区选择
 *
 */
public class RegionPicker extends LinearLayout {

    private ScrollerNumberPicker provincePicker, cityPicker;

    /**
     * Index of the last finished selection. It starts at -1, so the first endSelect on either
     * wheel always counts as a change.
     */
    private int selectedProvinceIndex = -1;
    private int selectedCityIndex = -1;

    private ArrayList<String> provinceNames = new ArrayList<String>();
    /**
     * Keyed by province name. Provinces with a null city list get no entry, so a lookup for them
     * returns null.
     */
    private HashMap<String, ArrayList<String>> cityNamesByProvince = new HashMap<String, ArrayList<String>>();
    /**
     * Ids are stored as strings and parsed back by getProvinceId and getCityId. Cities share one
     * map across all provinces, so a repeated city name keeps the last id written.
     */
    private HashMap<String,String> provinceIds=new HashMap<>();
    private HashMap<String,String> cityIds=new HashMap<>();
    private String selectedProvinceName = "";
    private String selectedCityName = "";

    private Context context;
    private DataAddress addressData;

    private OnSelectingListener selectingListener;

    /**
     * Handler() binds to the creating thread's Looper, so the listener runs later on that thread,
     * not inside the scroll callback.
     */
    @SuppressLint("HandlerLeak")
    Handler selectionHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (selectingListener != null)
                    selectingListener.selected(true);
            }
        }
    };

    /**
     * <p>查找item的index.
     */
    private int indexOfItem(ArrayList<String> list, String item) {
        // A null list, an empty item or no match all give 0, so callers fall back to the first
        // entry instead of an invalid index.
        if (list == null || TextUtils.isEmpty(item)) {
            return 0;
        }
        int len = list.size();
        for (int i = 0; i < len; i++) {
            if (item.equals(list.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 取得市级编号
     */
    public int getCityId(String name){
        // For example, a stored "110" returns 110.
        return Integer.parseInt(cityIds.get(name));
    }

    public RegionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getaddressinfo();
    }

    public RegionPicker(Context context) {
        super(context);
        this.context = context;
        getaddressinfo();
    }

    /**
     * AddressStore is checked first. Only when it is null or empty is the asset read, and an
     * IndexOutOfBoundsException from the reader leaves str empty.
     */
    private void getaddressinfo() {
        addressData = AddressStore.getAddress();
        if (addressData == null || addressData.size() <= 0) {
            String str = "";
            try {
                str = new AssetReader().readAsset(context, "citys.json");
            } catch (IndexOutOfBoundsException ex) {

            }
            // A non-empty asset is parsed with Gson into DataAddress. Otherwise the store is asked
            // a second time, which may still give null, and then no lists are built.
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                addressData = gson.fromJson(str, DataAddress.class);
            } else {
                addressData = AddressStore.getAddress();
            }

        }
        // Must run before onFinishInflate, which reads provinceNames.get(0) and so needs at least
        // one province.
        getPrivinceCityCountryData();
    }

    public void setDefaultAddress(String province, String city) {

        // Does nothing until onFinishInflate has created the wheels.
        if (provincePicker == null || cityPicker == null) {
            return;
        }
        int pPos = indexOfItem(provinceNames, province);
        // The city index is looked up in the requested province's list. An unknown province gives
        // a null list, so cPos becomes 0.
        int cPos = indexOfItem(cityNamesByProvince.get(province), city);
        provincePicker.setData(provinceNames);
        // The wheel shows the cities of the province at pPos. For an unknown province that is the
        // first province, matching cPos = 0.
        cityPicker.setData(cityNamesByProvince.get(provinceNames.get(pPos)));
        provincePicker.setDefault(pPos);
        cityPicker.setDefault(cPos);
    }

    /**
     * 取得省级编号
     */
    public int getProvinceId(String name) {
        return Integer.parseInt(provinceIds.get(name));
    }

    /**
     * 取得省级名称
     */
    public String getPrivinceName() {
        // Also caches the name in a field. The text comes from the wheel's current position.
        selectedProvinceName = provincePicker.getSelectedText();
        return selectedProvinceName;
    }

    /**
     * 取得市级名称
     */
    public String getCityName() {
        selectedCityName = cityPicker.getSelectedText();
        return selectedCityName;
    }

    /**
     * <p>将省市数据提取到相应的数据集和哈希表中.
     *
     */
    public void getPrivinceCityCountryData() {
        // Each call appends to the existing lists and maps without clearing them.
        if (addressData == null) {
            return;
        }
        int s1 = addressData.size();
        for (int i1 = 0; i1 < s1; i1++) {
            DataPrivince privince = addressData.get(i1);
            // Null entries are skipped. A province with null cities still gets a name entry but no
            // id and no city list.
            if (privince == null) {
                continue;
            }
            provinceNames.add(privince.name);
            ArrayList<DataCity> citys = privince.city;
            if (citys == null) {
                continue;
            }
            int s2 = citys.size();
            ArrayList<String> cityNames = new ArrayList<String>();
            for (int i2 = 0; i2 < s2; i2++) {
                DataCity city = citys.get(i2);
                if (city == null) {
                    continue;
                }
                cityNames.add(city.name);
                // Ids are converted to strings by concatenation, so a city id of 3 is stored as
                // "3".
                cityIds.put(city.name,city.id+"");
            }
            provinceIds.put(privince.name,privince.id+"");
            cityNamesByProvince.put(privince.name, cityNames);
        }
    }

    /**
     * Only runs when the view is inflated from XML. A view built with the one-argument constructor
     * in code never creates its wheels here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the child layout into this LinearLayout, which supplies the two wheels.
        LayoutInflater.from(getContext()).inflate(R.layout.region_picker, this);
        provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
        cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
        provincePicker.setData(provinceNames);
        provincePicker.setDefault(0);
        // Shows the first province's cities to match the province default of 0.
        cityPicker.setData(cityNamesByProvince.get(provinceNames.get(0)));
        cityPicker.setDefault(0);

        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {

                if (text.equals("") || text == null)
                    return;

                // Only a different province reloads the city list, so settling on the same one
                // keeps the current city.
                if (selectedProvinceIndex != id) {
                    String selectedProvince = provincePicker.getSelectedText();
                    if (selectedProvince == null || selectedProvince.equals(""))
                        return;
                    // 重新设置市级名字集合
                    cityPicker.setData(cityNamesByProvince.get(provinceNames.get(id)));
                    // Reset to the first city, because the old index may not exist in the new
                    // province's list.
                    cityPicker.setDefault(0);
                    int lastDay = Integer.valueOf(provincePicker.getListSize());
                    if (id > lastDay) {
                        provincePicker.setDefault(lastDay - 1);
                    }
                }

                // Recorded after the reload check so the next endSelect can compare against it.
                selectedProvinceIndex = id;
                // Posting what = 1 is the only trigger for OnSelectingListener.selected.
                Message message = new Message();
                message.what = 1;
                selectionHandler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;

                if (selectedCityIndex != id) {
                    String selectedCity = provincePicker.getSelectedText();
                    if (selectedCity == null || selectedCity.equals(""))
                        return;
                    int lastDay = Integer.valueOf(cityPicker.getListSize());
                    if (id > lastDay) {
                        cityPicker.setDefault(lastDay - 1);
                    }
                }

                selectedCityIndex = id;
                Message message = new Message();
                message.what = 1;
                selectionHandler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
    }

    /**
     * The listener is told only that a selection ended, not which one. Callers read the names
     * through getPrivinceName and getCityName.
     */
    public void setOnSelectingListener(OnSelectingListener listener) {
        selectingListener = listener;
    }

    public interface OnSelectingListener {
        void selected(boolean selected);
    }
}
