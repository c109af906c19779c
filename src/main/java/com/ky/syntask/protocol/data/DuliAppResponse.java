/*
 * Channel list reply: the envelope's code and msg plus data, a list of channel records whose
 * fields are all strings.
 */
package com.ky.syntask.protocol.data;

import java.util.ArrayList;

/**
 * The channel (city site) list.
 */
public class DuliAppResponse extends BaseResponse {

    public ArrayList<DuliApp> data;

    public static class DuliApp {
        public String channelId;
        public String channelName;
        public String channelUserId;
        public String yunId;
        public String logo;
        public String channelPlace;
    }
}
