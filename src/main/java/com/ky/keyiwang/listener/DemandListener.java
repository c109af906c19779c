/*
 * Callbacks that hand a PubishDemandInfo over for submitting, deleting or showing details.
 */
package com.ky.keyiwang.listener;

import com.ky.keyiwang.protocol.data.mode.PubishDemandInfo;

public interface DemandListener {
    void onSubmit(PubishDemandInfo info);
    void onDelete(PubishDemandInfo info);
    void onDetail(PubishDemandInfo info);
}
