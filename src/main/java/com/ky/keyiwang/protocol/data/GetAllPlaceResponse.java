/*
 * Response whose data is one DataAddress object from the city picker package.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.view.citypicker.entity.DataAddress;
import com.ky.syntask.protocol.data.BaseResponse;

public class GetAllPlaceResponse extends BaseResponse {

    public DataAddress data;

}
