/*
 * A registration step where the user picks an identity type from a grid. A selection stores the
 * position and the matching org code in the UserRegistTempInfo from the arguments, creating one if
 * there was none, and shows the description part of that type's name. Next passes the object to
 * the host's RegistListener.onCreate2, and a view-state restore reselects the stored position.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.IdentityTypeAdapter;
import com.ky.keyiwang.constant.OrgTypes;
import com.ky.keyiwang.listener.RegistListener;
import com.ky.keyiwang.protocol.data.mode.UserRegistTempInfo;
import com.ky.keyiwang.view.MyGridView;

public class UserIdentityInfoFragment extends LazyBaseFragment implements View.OnClickListener {

    private RegistListener listener;
    /**
     * May be null until the first selection if the arguments held no object.
     */
    private UserRegistTempInfo registInfo;
    private String[] identityTypeNames;
    private IdentityTypeAdapter adapter;

    private TextView descriptionText;
    private MyGridView gridView;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_identity_type_layout, null, false);
        registInfo = (UserRegistTempInfo) getArguments().getSerializable("com.ky.keyiwang.object");
    }

    @Override
    protected void initView() {
        identityTypeNames = getResources().getStringArray(R.array.user_identity_type);
        descriptionText = rootView.findViewById(R.id.tv_description);
        gridView = rootView.findViewById(R.id.gv_list);
        adapter = new IdentityTypeAdapter(getActivity());
        gridView.setAdapter(adapter);
        adapter.setOnItemSelectListener(new IdentityTypeAdapter.OnItemSelectListener() {
            @Override
            public void select(int pos) {
                adapter.setSelectedIndex(pos);
                if (registInfo == null) {
                    registInfo = new UserRegistTempInfo();
                }
                registInfo.identityTypePos = pos;
                // pos indexes both the string array and OrgTypes.orgCodes, so the two must list
                // types in the same order.
                registInfo.identityType = OrgTypes.orgCodes[pos];

                // The description is the text after the full-width colon. For "X：Y" this gives
                // "Y". With no colon, indexOf is -1, so substring(0) shows the whole string.
                int startIndex = identityTypeNames[pos].indexOf("：");
                descriptionText.setText(identityTypeNames[pos].substring(startIndex + 1));
            }
        });

        rootView.findViewById(R.id.tv_next_btn).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onAttach(Activity ctx) {
        super.onAttach(ctx);
        // The host activity must implement RegistListener, or this cast throws ClassCastException.
        listener = (RegistListener) ctx;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_btn:
                if (listener != null) {
                    // registInfo can still be null here if nothing was selected and the arguments
                    // held no object.
                    listener.onCreate2(registInfo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (registInfo != null) {
            // Restores the stored selection and description, deriving the text with the same colon
            // rule as select.
            adapter.setSelectedIndex(registInfo.identityTypePos);

            int startIndex = identityTypeNames[registInfo.identityTypePos].indexOf("：");
            descriptionText.setText(identityTypeNames[registInfo.identityTypePos].substring(startIndex + 1));
        }
    }

}
