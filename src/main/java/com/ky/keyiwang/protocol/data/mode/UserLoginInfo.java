/*
 * Carries a logged-in user's identity, contact and location data as public fields on a BaseData
 * model.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class UserLoginInfo extends BaseData{
    public String user_name;
    /**
     * As ints, user_identity and iscooperation read 0 when never set.
     */
    public int user_identity;
    public String user_id;
    public String encry_mobile;
    public String area;
    public String city;
    public String email;
    public String contactname;
    public String mobile;
    public String province;
    public int iscooperation;
    public String face_photo;
    public String companyname;
}
