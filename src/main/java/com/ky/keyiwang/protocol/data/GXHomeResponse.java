/*
 * Response whose only added member is data, a single GXHomeInfo payload.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.GXHomeInfo;
import com.ky.syntask.protocol.data.BaseResponse;

public class GXHomeResponse extends BaseResponse {

    public GXHomeInfo data;


}
