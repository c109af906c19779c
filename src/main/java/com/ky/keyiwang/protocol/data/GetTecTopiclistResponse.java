/*
 * Response carrying a list of TecTopicInfo entries in data; the list is null until it is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.TecTopicInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetTecTopiclistResponse extends BaseResponse {
    
        public ArrayList<TecTopicInfo> data;
}
