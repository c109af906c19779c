/*
 * Carries a single String, encry_user_id, which is null until assigned. It has no other fields or
 * logic.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ResetPasswordStep1Info extends BaseData {

    public String encry_user_id;
}
