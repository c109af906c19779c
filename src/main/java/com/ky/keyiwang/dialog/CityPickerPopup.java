/*
 * Wraps a CityPicker view in a full-screen popup with province, city and country wheels. Confirm
 * reads the three current names from the picker, hands them to the registered listener and
 * dismisses. Cancel and the close area dismiss without any callback. The content view is inflated
 * before initViews, which looks up all controls in it.
 */
package com.ky.keyiwang.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.base.BasePopup;
import com.ky.keyiwang.R;
import com.ky.keyiwang.view.citypicker.CityPicker;

public class CityPickerPopup extends BasePopup {

    private CityPicker cityPicker;

    private TextView confirmView;

    private TextView cancelView;

    /**
     * Hold the names read at the last confirm. They start empty and keep their old values when the
     * popup is cancelled.
     */
    private String selectedProvince = "";

    private String selectedCity = "";

    private String selectedCountry = "";

    private RelativeLayout closeArea;

    /**
     * Optional. When it is null, confirm still dismisses the popup but reports nothing.
     */
    private OnAddressSelectedListener addressListener;

    private View contentView;

    public interface OnAddressSelectedListener {
        void onAddressSelected(String privince, String city, String country);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        addressListener = listener;
    }

    /**
     * Inflates with no parent and sets MATCH_PARENT for both size values, so the layout's own
     * background and the close area fill the screen.
     */
    public CityPickerPopup(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.citypicker_layout, null, false);
        super.setContentView(contentView);
        setAnimationStyle(R.style.citypicker_Animation);
        initViews();
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Passes straight to the picker, so call it after construction to preset the wheels before
     * showing.
     */
    public void setAddress(String province, String city, String country) {
        cityPicker.updateAddress(province, city, country);
    }

    private void initViews() {
        cityPicker = (CityPicker) contentView.findViewById(R.id.citypicker);
        confirmView = (TextView) contentView.findViewById(R.id.confirm);
        cancelView = (TextView) contentView.findViewById(R.id.cancel);
        closeArea = (RelativeLayout) contentView.findViewById(R.id.rl_close_view);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Names are read at click time from the wheels' current positions, not tracked
                // while scrolling.
                selectedProvince = cityPicker.getPrivinceName();
                selectedCity = cityPicker.getCityName();
                selectedCountry = cityPicker.getCountryName();
                if (addressListener != null) {
                    addressListener.onAddressSelected(selectedProvince, selectedCity, selectedCountry);
                }
                dismiss();
            }
        });
        // Cancel and the close area both dismiss only. The listener is not told.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
