package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 用于存储注册信息的中转表
 */

public class UserRegistTempInfo extends BaseData{

    /**
     * 注册类型  0代表第三方注册 1代表普通注册
     * */
    public int type = 1;
    /**
     * 加密后的手机号码
     * */
    public String encryMobile = "";

    /**
     * 身份类型 服务提供商：100  资源合作者：200 内部员工：300
     * */
    public String identityType = "100";

    /**
     * 身份类型已选position
     * */
    public int identityTypePos = 0;

    /**
     * 用户名（与手机号相同）
     * */
    public String userName = "";
    /**
     * 注册手机号码or手机号码
     * */
    public String mobile = "";
    /**
     * 验证码
     * */
    public String captcha = "";
    /**
     * 第三方平台：微信、微博、QQ
     * */
    public String thirdType = "";
    /**
     * 第三方登陆用户id
     * */
    public String thirdId = "";
    /**
     * 第三方登陆用户昵称
     * */
    public String thirdName = "";
    /**
     * 第三方登陆用户头像,facePhoto
     * */
    public String thirdFacePhoto = "";
    /**
     * 第三方登陆用户性别
     * */
    public String thirdSex = "";
    /**
     * 密码
     * */
    public String password = "";
    /**
     * 加密过的用户id，用于忘记密码页
     * */
    public String encryUserId = "";
}
