/*
 * Response holding one static nested payload with a single int counter; the counter reads 0 until
 * assigned, the same as a real zero count.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**小助手新消息提醒次数
 */
public class TribeRemindCountReposne extends BaseResponse {
    public TribeRemindCount data;

    public static class TribeRemindCount extends BaseData {
        public int remindSum;
    }
}
