/*
 * Three String fields, facePhoto, showName and userId, with no logic; unset fields stay null.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class LastTalkListInfo extends BaseData {

    public String facePhoto;
    public String showName;
    public String userId;

}
