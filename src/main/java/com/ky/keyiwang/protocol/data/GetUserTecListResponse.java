/*
 * Response whose data splits listings into three lists, tec, service and dev, each with its own
 * record type. Every record carries an int id, a userId, a descript text and a minPrice and
 * maxPrice pair. Tec records also carry a list of TransferInfo price and name pairs.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetUserTecListResponse extends BaseResponse {
    public UserTecList data;

    public static class UserTecList extends BaseData {
        /**
         * All three lists are null until assigned, unlike the lists in FameInfoListReponse, so
         * readers need a null check.
         */
        public ArrayList<UserTecTopInfo> tec;
        public ArrayList<UserServiceTopInfo> service;
        public ArrayList<UserDevTopInfo> dev;


    }

    public static class UserTecTopInfo extends BaseData {

        public int id;
        public String tecName;
        public String descript;
        public String trade;
        public String patentType; //专利类型
        public String mature; //成熟度
        /**
         * A record can hold several transfer options, each a TransferInfo with its price as text.
         */
        public ArrayList<TransferInfo> transfer; //交易方式
        /**
         * Nothing here checks that minPrice is at most maxPrice. A float keeps only about seven
         * significant digits, so large prices lose precision.
         */
        public float minPrice;
        public float maxPrice;
        public boolean isMall;
        public int zanCount;

        public String userId;
        public String showName ;
    }

    public static class UserServiceTopInfo extends BaseData {
        public int id;
        public String trueName;
        public String trade;
        public String title;
        public String category;
        public String descript;
        public String unit ;
        public float minPrice;
        public float maxPrice;
        public String userId;
    }

    public static class UserDevTopInfo extends BaseData {
        public int id;
        public String title;
        public String trade;
        public String descript;
        public String devType; //设备类型
        public float minPrice;
        public float maxPrice;
        public String userId;
        public String showName ;
    }
    public static class TransferInfo extends BaseData{

        public String price;
        public String name;
    }

}
