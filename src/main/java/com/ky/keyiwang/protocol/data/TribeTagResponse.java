/*
 * Response carrying a list of tag entries, each with an int id, a name and an int pid.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**部落标签数据
 */

public class TribeTagResponse extends BaseResponse {

    /**
     * Fixed serialization id; if the type is serialized, changing it makes earlier serialized
     * forms unreadable.
     */
    private static final long serialVersionUID = 7366374814289949133L;
    public ArrayList<TribeTagList> data;

   /**
    * Inner (non-static) class, so a TribeTagList can only be created through an existing
    * TribeTagResponse instance.
    */
   public class TribeTagList extends BaseData {

       private static final long serialVersionUID = 8616624235340359634L;

       public int id;
       public String name;
       public int pid;
    }
}
