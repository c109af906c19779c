/*
 * Response whose data groups HomePageContentInfo entries into three lists: tecTransfer,
 * specialService and productSolutions.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.HomePageContentInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetHomePageContentResponse extends BaseResponse {

    public HomePageContent data;

    /**
     * This is a non-static inner class, so an instance needs an enclosing response to be created;
     * its three lists are null until they are assigned.
     */
    public class HomePageContent extends BaseData {
        public ArrayList<HomePageContentInfo> tecTransfer;
        public ArrayList<HomePageContentInfo> specialService;
        public ArrayList<HomePageContentInfo> productSolutions;

    }

}
