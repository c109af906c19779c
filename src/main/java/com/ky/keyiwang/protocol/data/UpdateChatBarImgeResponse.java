/*
 * Response with a static nested payload holding one String field, facephoto, which stays null
 * until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**返回的图片地址
 */
public class UpdateChatBarImgeResponse extends BaseResponse {

    private static final long serialVersionUID = -5359759098250224569L;

    public UpdateChatBarImge data;

    public static class UpdateChatBarImge extends BaseData {
        public String facephoto;
    }
}
