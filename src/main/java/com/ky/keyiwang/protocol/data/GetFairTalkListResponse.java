/*
 * Response carrying a list of conversation summaries; each holds the other party's id, name and
 * photo, the last message text, its time and an unread count.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetFairTalkListResponse extends BaseResponse {

    public ArrayList<FairTalkListInfo> data;

    public static class FairTalkListInfo extends BaseData{

        public String userId ;
        public String showName;
        public String msgText ;
        /**
         * time is text and timestamp is a long; nothing here keeps the two consistent.
         */
        public String time ;
        public long timestamp;
        public String hxId ;
        public int unreadCount ;
        public String facePhoto ;
    }

}
