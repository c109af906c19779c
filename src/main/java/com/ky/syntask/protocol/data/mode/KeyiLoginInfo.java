/*
 * Plain field holder for the user record returned at login, with no behavior of its own.
 */
package com.ky.syntask.protocol.data.mode;

/**
 * @类说明 用户信息
 */

public class KeyiLoginInfo extends BaseData {
    public String kybUid;
    public boolean isAuth;//是否认证用户
    public String token;
    public String showName;//昵称
    public String mobile;
    public String email;
    public String userId;
    public String trueName;//用户名
    public String contactName;
    public String unit;
    public String facePhoto;
    public String useras;
    public String huanPwd;
    public String city;
    public String province;
    public String area;

}
