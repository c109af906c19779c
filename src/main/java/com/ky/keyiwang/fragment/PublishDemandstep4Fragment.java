/*
 * Offers two follow-up actions after a demand is handled: modify it or publish a new one. Both
 * actions reopen PublishDemandActivity and finish the current activity. The modify action also
 * passes the demand and its id, both read from the fragment arguments.
 */
package com.ky.keyiwang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.publishDemand.PublishDemandActivity;
import com.ky.keyiwang.protocol.data.mode.PubishDemandInfo;

public class PublishDemandstep4Fragment extends LazyBaseFragment implements View.OnClickListener {
    private TextView modifyView;
    private TextView republishView;

    private PubishDemandInfo demandInfo;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.publish_demand_step4_layout, null, false);
        // The demand is needed only for the modify path, where it is passed on to the new
        // activity.
        demandInfo = (PubishDemandInfo) getArguments().getSerializable("com.ky.keyiwang.object");
    }

    @Override
    protected void initView() {
        modifyView = (TextView) contentView.findViewById(R.id.tv_modify);
        modifyView.setOnClickListener(this);

        republishView = (TextView) contentView.findViewById(R.id.tv_republish);
        republishView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_modify) {
            openPublishActivity(true);

        } else  if (vId == R.id.tv_republish) {
            openPublishActivity(false);
        }
    }

    /**
     * The boolean extra tells PublishDemandActivity whether a demand is attached. With true, the
     * id and the whole serialized demand are added as well.
     */
    private void openPublishActivity(boolean hasData) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PublishDemandActivity.class);
        intent.putExtra("com.ky.keyiwang.boolean", hasData);
        if (hasData) {
            intent.putExtra("id", demandInfo.id);
            intent.putExtra("com.ky.keyiwang.object", demandInfo);
        }
        startActivity(intent);
        // Finishing the current activity leaves the newly started publish screen in its place.
        getActivity().finish();
    }

}
