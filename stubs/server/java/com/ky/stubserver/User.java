/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * An account with its profile, as the account and profile endpoints keep it. Seed users in
 * seed.json ("users") use these field names. The to...() methods build the reply shapes the app's
 * response classes parse (UserLoginInfo, UserBaseInfo, GetUserInfoResponse.BaseInfo, UserMoreInfo).
 */
package com.ky.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class User {

    /** Person; anything above 100 is an organisation (OrgTypes). */
    public static final int PERSON = 100;

    public String userId;
    /** Display name (person: the name; organisation: the organisation or contact name). */
    public String userName;
    public String mobile = "";
    /** Empty when the account has no password (registered by code or by a third-party login). */
    public String password = "";
    /** OrgTypes code: 100 person, 200 company, 301 college, 302 institute, 303 park, 304 government, 305 other. */
    public int userIdentity = PERSON;
    /** The unit identity code BaseInfoActivity last saved (1-4, 7); 0 = none saved. */
    public int unitIdentity;
    /** 1 = certified (isAuth). */
    public int isCooperation;
    /** true: the account is frozen and cannot log in. */
    public boolean frozen;

    public String email = "";
    public String companyName = "";
    public String contactName = "";
    public String contactMobile = "";
    public String position = "";
    public String province = "";
    public String city = "";
    public String area = "";
    public String address = "";
    public String telephone = "";
    public String descript = "";
    public String logo = "";
    public String facePhoto = "";
    /** Capability tags, as the app sends them (capabilityTag). */
    public String fields = "";
    public String industry1 = "";
    public String industry2 = "";
    public String industry3 = "";
    public String industry4 = "";
    public List<String> goodAtField = new ArrayList<String>();
    /** 0 unknown/female as the form sends it, 1 male, 2 female (third-party sex). */
    public int sex;
    public String unit = "";
    public int unitScale;
    public String ownerUnit = "";

    // "More info" (ProfessionActivity)
    public int tecPersonCount;
    public String title = "";
    public String college = "";
    public int education;
    public String field = "";
    public String subject = "";
    public String post = "";
    public String scope = "";

    /** Third-party bindings: thirdType (qq, wechat, weibo) → thirdId. */
    public Map<String, String> third = new LinkedHashMap<String, String>();
    public long createTime;

    /** "1" person, "2" organisation, as the app's useras. */
    public String useras() {
        return userIdentity > PERSON ? "2" : "1";
    }

    /** The BaseInfoActivity code of an OrgTypes code (305 is 7 其他), 0 where it has none. */
    static int unitIdentityOf(int identity) {
        for (int code = AccountApi.BASE_INFO_IDENTITIES.length - 1; code > 0; code--) {
            if (AccountApi.BASE_INFO_IDENTITIES[code] == identity) {
                return code;
            }
        }
        return 0;
    }

    public boolean isOrg() {
        return userIdentity > PERSON;
    }

    public boolean hasMobile() {
        return mobile != null && !mobile.isEmpty();
    }

    public boolean hasPassword() {
        return password != null && !password.isEmpty();
    }

    /** The name other people see. */
    public String showName() {
        if (isOrg() && notEmpty(companyName)) {
            return companyName;
        }
        return nz(userName);
    }

    /** Mobile with its middle digits hidden, e.g. 138****0001. */
    public String maskedMobile() {
        if (mobile == null || mobile.length() < 11) {
            return nz(mobile);
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** UserLoginInfo (login and register replies). */
    public Map<String, Object> toLoginInfo() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("user_id", userId);
        m.put("user_name", showName());
        m.put("user_identity", userIdentity);
        m.put("encry_mobile", maskedMobile());
        m.put("mobile", nz(mobile));
        m.put("email", nz(email));
        m.put("contactname", nz(contactName));
        m.put("companyname", nz(companyName));
        m.put("face_photo", isOrg() && notEmpty(logo) ? logo : nz(facePhoto));
        m.put("province", nz(province));
        m.put("city", nz(city));
        m.put("area", nz(area));
        m.put("iscooperation", isCooperation);
        return m;
    }

    /** UserBaseInfo (getUserBaseInfoUrl). */
    public Map<String, Object> toUserBaseInfo() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("companyname", nz(companyName));
        m.put("contactname", nz(contactName));
        m.put("truename", nz(userName));
        m.put("position", nz(position));
        m.put("province", nz(province));
        m.put("city", nz(city));
        m.put("area", nz(area));
        m.put("address", nz(address));
        m.put("email", nz(email));
        m.put("telephone", nz(telephone));
        m.put("mobile", nz(mobile));
        m.put("descript", nz(descript));
        m.put("logo", nz(logo));
        m.put("facephoto", nz(facePhoto));
        m.put("fields", nz(fields));
        m.put("industry1", nz(industry1));
        m.put("industry2", nz(industry2));
        m.put("industry3", nz(industry3));
        m.put("industry4", nz(industry4));
        m.put("userasunit", userIdentity);
        m.put("contactmobile", nz(contactMobile));
        List<Map<String, Object>> words = new ArrayList<Map<String, Object>>();
        for (String w : goodAtField) {
            Map<String, Object> one = new LinkedHashMap<String, Object>();
            one.put("word", w);
            words.add(one);
        }
        m.put("goodatfield", words);
        return m;
    }

    /** GetUserInfoResponse.BaseInfo (getUserInfoUrl, userInfoUrl). The IM token is passed in. */
    public Map<String, Object> toBaseInfo(String imToken) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("kybUid", userId);
        m.put("token", nz(imToken));
        m.put("userId", userId);
        m.put("mobile", nz(mobile));
        m.put("facePhoto", isOrg() && notEmpty(logo) ? logo : nz(facePhoto));
        m.put("isAuth", isCooperation == 1);
        m.put("useras", useras());
        m.put("groupId", "");
        m.put("huanPwd", "");
        m.put("trueName", nz(userName));
        m.put("contactName", nz(contactName));
        m.put("showName", showName());
        m.put("userasUnit", unitIdentity != 0 ? unitIdentity : unitIdentityOf(userIdentity));
        m.put("email", nz(email));
        m.put("province", nz(province));
        m.put("city", nz(city));
        m.put("area", nz(area));
        m.put("unit", isOrg() && notEmpty(companyName) ? companyName : nz(unit));
        m.put("unitScale", unitScale);
        m.put("sex", sex);
        m.put("ownerUnit", nz(ownerUnit));
        m.put("errorno", 0);
        return m;
    }

    /** GetUserInfoMoreResponse.UserMoreInfo (getUserInfoMoreUrl). */
    public Map<String, Object> toMoreInfo() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("tecPersonCount", tecPersonCount);
        m.put("title", nz(title));
        m.put("college", nz(college));
        m.put("education", education);
        m.put("field", nz(field));
        m.put("subject", nz(subject));
        m.put("unit", isOrg() && notEmpty(companyName) ? companyName : nz(unit));
        m.put("unitScale", unitScale);
        return m;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
