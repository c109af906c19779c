/*
 * Response whose data wraps a second data field, a list of AllSearchResponse.TecInfo, so callers
 * read data.data. That element type follows any change in AllSearchResponse.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetUserTecWithPageResponse extends BaseResponse {


    public UserTecListInfo data;

    public static class UserTecListInfo extends BaseData{

        public ArrayList<AllSearchResponse.TecInfo> data;


    }


}
