/*
 * Collected-card list entry with user identity, names and contact details; identityType and
 * expertType are int codes with no constants in this class, and isAuth is a boolean.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class CardCollectListInfo extends BaseData {
    public String userId;
    public String facePhoto;
    public int identityType;
    public int expertType;
    public String userName;
    public String compName;
    public String mobile;
    public String email;
    public boolean isAuth;
}
