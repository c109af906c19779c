package com.ky.keyiwang.listener;

import com.ky.keyiwang.protocol.data.mode.PubishTecInfo;

/**
 * How the steps of publishing a technology talk to their host (PublishTecActivity): a step hands
 * on the info it has filled in, and the status page asks for the flow to start again.
 */
public interface PublishTecCallback {
    /**
     * A step's data is complete; the host moves to the next step or, after the last, submits it.
     */
    void onStepDataReady(PubishTecInfo info);

    /**
     * Starts the publishing flow again: true edits the technology just submitted, false starts a
     * new one.
     */
    void onRestartRequested(boolean isEdit);
}
