/*
 * Response whose data is one ExpertInfor record: profile text, a user id and display name, a
 * photo, four share fields and a separate url field.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class GetExpertDetailResponse extends BaseResponse {

    public ExpertInfor data;

    public static class ExpertInfor extends BaseData{

        public String introduction ;
        public String place ;
        public String subject ;
        public String unit ;
        public String userId ;
        public String showName;
        public String facePhoto ;

        /**
         * The four share fields are stored independently; nothing here derives one from another or
         * from url.
         */
        public String shareTitle;
        public String shareContent;
        public String shareUrl;
        public String shareImg;
        public String url;
    }
}
