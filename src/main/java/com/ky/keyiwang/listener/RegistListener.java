/*
 * Callbacks that each pass a UserRegistTempInfo, one for each of the create2, submit, verify,
 * approve and reject steps.
 */
package com.ky.keyiwang.listener;

import com.ky.keyiwang.protocol.data.mode.UserRegistTempInfo;

public interface RegistListener {
    void onCreate2(UserRegistTempInfo info);
    void onSubmit(UserRegistTempInfo info);

    void onVerify(UserRegistTempInfo info);

    void onApprove(UserRegistTempInfo info);

    void onReject(UserRegistTempInfo info);
}
