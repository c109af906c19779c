/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * Account and profile area: SMS codes, login by password, code or third-party account,
 * registration, mobile binding and change, password reset and change, the IM token, and the
 * profile (base info, user info, more info). State lives in Store; codes are printed on the
 * console as "[sms] <mobile> <code>" and readable through Store.lastCode(mobile).
 *
 * Reply codes the app acts on: 1 success; -99 unknown userId (logs out); passwordLoginUrl -4
 * frozen account, -5 locked after 5 wrong passwords; codeLoginUrl 3 unknown mobile with
 * data.encry_mobile; thirdLoginUrl 2 unknown third-party account, -2 known one without a mobile
 * (with data = the login info), -3 frozen account. Every other failure is 0 with msg.
 */
package com.ky.stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class AccountApi {

    /** OrgTypes codes a user identity may take. */
    static final List<Integer> IDENTITIES = Arrays.asList(100, 200, 301, 302, 303, 304, 305);
    /**
     * The OrgTypes code of each unit identity BaseInfoActivity sends (index = its code: 1 企业,
     * 2 高校, 3 科研院所, 4 服务机构, 7 其他); 0 where it sends none.
     */
    static final int[] BASE_INFO_IDENTITIES = {0, 200, 301, 302, 305, 0, 0, 305};
    static final List<String> THIRD_TYPES = Arrays.asList("qq", "wechat", "weibo");
    static final int MAX_PASSWORD_FAILURES = 5;

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    private AccountApi() {
    }

    public static void register(ApiServer server, final Store store) {
        // ---- codes
        Handler send = req -> sendCode(store, req);
        server.register("sendCodeUrl", send);
        server.register("sendCaptchaUrl", send);
        server.register("sendCheckCodeUrl", send);
        server.register("sendSmsUrl", send);
        // checkCodeUrl: the app asks it for a code (mobile, isreg=3); with a captcha it checks one.
        server.register("checkCodeUrl", req -> req.has("captcha") ? verifyCaptcha(store, req) : sendCode(store, req));
        server.register("verifyCaptchaUrl", req -> verifyCaptcha(store, req));
        server.register("resetPasswordStep1Url", req -> resetPasswordStep1(store, req));
        server.register("checkThirdMobileUrl", req -> checkThirdMobile(store, req));

        // ---- login
        server.register("passwordLoginUrl", req -> passwordLogin(store, req));
        server.register("codeLoginUrl", req -> codeLogin(store, req));
        server.register("thirdLoginUrl", req -> thirdLogin(store, req));
        Handler nim = req -> nimUser(store, req);
        server.register("nimUserUrl", nim);
        server.register("getNimUserUrl", nim);

        // ---- registration
        server.register("registerUrl", req -> registerByEncryMobile(store, req));
        server.register("mobileRegisterUrl", req -> mobileRegister(store, req));
        server.register("thirdRegisterUrl", req -> thirdRegister(store, req));
        server.register("thirdBindMobileUrl", req -> thirdBindMobile(store, req));

        // ---- password and mobile
        server.register("resetPasswordUrl", req -> resetPassword(store, req));
        server.register("forgetPasswordUrl", req -> forgetPassword(store, req));
        server.register("changePasswordUrl", req -> changePassword(store, req));
        server.register("bindMobileUrl", req -> bindMobile(store, req));
        server.register("changeMobileUrl", req -> changeMobile(store, req));
        server.register("changeMobileByPasswordUrl", req -> changeMobileByPassword(store, req));

        // ---- profile
        server.register("getUserBaseInfoUrl", req -> store.requireUser(req.userId()).toUserBaseInfo());
        server.register("saveUserBaseInfoUrl", req -> saveUserBaseInfo(store, req));
        Handler userInfo = req -> userInfo(store, req);
        server.register("getUserInfoUrl", userInfo);
        server.register("userInfoUrl", userInfo);
        server.register("updateInfoUrl", req -> updateInfo(store, req));
        server.register("getUserInfoMoreUrl", req -> store.requireUser(req.userId()).toMoreInfo());
        server.register("updateUserInfoMoreUrl", req -> updateUserInfoMore(store, req));
    }

    // ================================================================== codes

    /**
     * sendCodeUrl (verifyCodeType 101), sendCaptchaUrl (102/103/104), sendCheckCodeUrl (105/106),
     * sendSmsUrl (serviceType 2/3/4) and checkCodeUrl (isreg 3). Purposes that need an existing
     * account (103 forgot password, 105 current mobile, service 2, isreg 3) refuse an unknown
     * mobile; those that need a free mobile (102 registration, 106 new mobile, service 3 bind,
     * service 4 change) refuse one another account uses.
     */
    static Object sendCode(Store store, Request req) {
        String mobile = mobile(req, "mobile");
        String purpose = req.has("verifyCodeType") ? req.str("verifyCodeType")
                : req.has("serviceType") ? "service" + req.str("serviceType")
                : req.has("isreg") ? "isreg" + req.str("isreg") : "";
        User owner = store.userByMobile(mobile);
        if (Arrays.asList("103", "105", "service2", "isreg3").contains(purpose)) {
            if (owner == null) {
                throw ApiError.fail("该手机号尚未注册");
            }
            if ("105".equals(purpose) && !req.userId().isEmpty() && !owner.userId.equals(req.userId())) {
                throw ApiError.fail("请输入当前账号绑定的手机号");
            }
        } else if (Arrays.asList("102", "106", "service3", "service4").contains(purpose)) {
            if (owner != null && !owner.userId.equals(req.userId())) {
                throw ApiError.fail("102".equals(purpose) ? "该手机号已注册，请直接登录" : "该手机号已被其他账号使用");
            }
            if (owner != null && ("106".equals(purpose) || "service4".equals(purpose))) {
                throw ApiError.fail("新手机号不能与当前手机号相同");
            }
        }
        store.issueCode(mobile, purpose);
        req.setMessage("验证码已发送");
        return null;
    }

    /**
     * verifyCaptchaUrl: checks the code. isDel=false keeps it for the next step, which sends it
     * again; otherwise it is used up and the mobile counts as verified for resetPasswordUrl (b).
     */
    static Object verifyCaptcha(Store store, Request req) {
        String mobile = mobile(req, "mobile");
        boolean keep = "false".equalsIgnoreCase(req.str("isDel"));
        store.verifyCode(mobile, req.str("captcha"), !keep);
        if (!keep) {
            store.markVerified(mobile);
        }
        req.setMessage("验证成功");
        return null;
    }

    /** resetPasswordStep1Url: checks the code of a registered mobile and issues encry_user_id. */
    static Object resetPasswordStep1(Store store, Request req) {
        String mobile = mobile(req, "mobile");
        User u = store.userByMobile(mobile);
        if (u == null) {
            throw ApiError.fail("该手机号尚未注册");
        }
        if ("105".equals(req.str("verifyCodeType")) && !req.userId().isEmpty()
                && !u.userId.equals(req.userId())) {
            throw ApiError.fail("请输入当前账号绑定的手机号");
        }
        store.verifyCode(mobile, req.str("captcha"), true);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("encry_user_id", store.issueEncryUserId(u.userId));
        req.setMessage("验证成功");
        return data;
    }

    /** checkThirdMobileUrl: refuses a mobile whose account already has another id of that platform. */
    static Object checkThirdMobile(Store store, Request req) {
        String mobile = mobile(req, "mobile");
        String type = thirdType(req.str("thirdType"));
        User u = store.userByMobile(mobile);
        if (u != null && u.third.containsKey(type)) {
            throw ApiError.fail("该手机号已绑定其他" + thirdName(type) + "账号");
        }
        return null;
    }

    // ================================================================== login

    static Object passwordLogin(Store store, Request req) {
        String mobile = mobile(req, "mobile");
        String password = raw(req, "password");
        if (password.isEmpty()) {
            throw ApiError.fail("请输入密码");
        }
        User u = store.userByMobile(mobile);
        if (u == null) {
            throw ApiError.fail("该手机号尚未注册，请使用验证码登录完成注册");
        }
        if (u.frozen) {
            throw new ApiError(-4, "您的账号已被冻结，请联系客服");
        }
        if (store.loginFailures(mobile) >= MAX_PASSWORD_FAILURES) {
            throw new ApiError(-5, "密码错误次数过多，账号已锁定，请使用验证码登录或联系客服");
        }
        if (!u.hasPassword()) {
            throw ApiError.fail("该账号尚未设置密码，请使用验证码登录");
        }
        if (!u.password.equals(password)) {
            int n = store.recordLoginFailure(mobile);
            if (n >= MAX_PASSWORD_FAILURES) {
                throw new ApiError(-5, "密码错误次数过多，账号已锁定，请使用验证码登录或联系客服");
            }
            throw ApiError.fail("手机号或密码错误，还可尝试" + (MAX_PASSWORD_FAILURES - n) + "次");
        }
        store.clearLoginFailures(mobile);
        req.setMessage("登录成功");
        return u.toLoginInfo();
    }

    /** codeLoginUrl: an unknown mobile gets code 3 with data.encry_mobile for registerUrl. */
    static Object codeLogin(Store store, Request req) {
        String mobile = mobile(req, "mobile");
        store.verifyCode(mobile, req.str("captcha"), true);
        User u = store.userByMobile(mobile);
        if (u == null) {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("encry_mobile", store.issueEncryMobile(mobile));
            throw new ApiError(3, "该手机号尚未注册，请完善注册信息", data);
        }
        if (u.frozen) {
            throw new ApiError(-4, "您的账号已被冻结，请联系客服");
        }
        store.clearLoginFailures(mobile);
        req.setMessage("登录成功");
        return u.toLoginInfo();
    }

    /** thirdLoginUrl: 2 unknown account, -2 known without a mobile (data = login info), -3 frozen. */
    static Object thirdLogin(Store store, Request req) {
        String type = thirdType(req.str("thirdType"));
        String thirdId = req.require("thirdId", "第三方授权失败，请重试");
        User u = store.userByThird(type, thirdId);
        if (u == null) {
            throw new ApiError(2, "该" + thirdName(type) + "账号尚未注册，请完善注册信息");
        }
        if (u.frozen) {
            throw new ApiError(-3, "您的账号已被冻结，请联系客服");
        }
        if (!u.hasMobile()) {
            throw new ApiError(-2, "请绑定手机号", u.toLoginInfo());
        }
        req.setMessage("登录成功");
        return u.toLoginInfo();
    }

    /** nimUserUrl / getNimUserUrl: the caller's IM token, issued once per account. */
    static Object nimUser(Store store, Request req) {
        User u = store.requireUser(req.userId());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("accid", u.userId);
        data.put("token", store.imToken(u.userId));
        return data;
    }

    // ================================================================== registration

    /** registerUrl: type 1, after code login returned 3; the mobile comes from encryMobile. */
    static Object registerByEncryMobile(Store store, Request req) {
        int identity = identity(req);
        String name = req.require("userName", "请输入名称");
        String mobile = store.takeEncryMobile(req.str("encryMobile"));
        if (mobile == null) {
            throw ApiError.fail("注册信息已失效，请重新获取验证码登录");
        }
        if (store.userByMobile(mobile) != null) {
            throw ApiError.fail("该手机号已注册，请直接登录");
        }
        User u = newUser(identity, name, mobile, req);
        store.addUser(u);
        req.setMessage("注册成功");
        return u.toLoginInfo();
    }

    /** mobileRegisterUrl: type 4, mobile + code (102), optional password. */
    static Object mobileRegister(Store store, Request req) {
        int identity = identity(req);
        String name = req.require("nickName", "请输入名称");
        String mobile = mobile(req, "mobile");
        if (store.userByMobile(mobile) != null) {
            throw ApiError.fail("该手机号已注册，请直接登录");
        }
        String password = raw(req, "password");
        if (!password.isEmpty()) {
            checkPassword(password);
            String confirm = req.param("comfirmPassword");
            if (confirm != null && !confirm.equals(password)) {
                throw ApiError.fail("两次输入的密码不一致");
            }
        }
        store.verifyCode(mobile, req.str("captcha"), true);
        User u = newUser(identity, name, mobile, req);
        u.password = password;
        store.addUser(u);
        req.setMessage("注册成功");
        return u.toLoginInfo();
    }

    /**
     * thirdRegisterUrl: type 2, a new third-party account with a mobile and code (104). A mobile
     * that already has an account gets the platform id bound to that account.
     */
    static Object thirdRegister(Store store, Request req) {
        String type = thirdType(req.str("thirdType"));
        String thirdId = req.require("thirdId", "第三方授权失败，请重试");
        if (store.userByThird(type, thirdId) != null) {
            throw ApiError.fail("该" + thirdName(type) + "账号已注册，请直接登录");
        }
        String mobile = mobile(req, "mobile");
        User owner = store.userByMobile(mobile);
        if (owner != null && owner.third.containsKey(type)) {
            throw ApiError.fail("该手机号已绑定其他" + thirdName(type) + "账号");
        }
        int identity = owner != null ? owner.userIdentity : identity(req);
        String name = req.str("userName", "nickName");
        if (owner == null && name.isEmpty()) {
            throw ApiError.fail("请输入名称");
        }
        store.verifyCode(mobile, req.str("captcha"), true);
        User u = owner;
        if (u == null) {
            u = newUser(identity, name, mobile, req);
            u.sex = req.intParam("sex", 0);
            u.facePhoto = req.str("facePhoto");
            store.addUser(u);
        } else if (u.facePhoto.isEmpty()) {
            u.facePhoto = req.str("facePhoto");
        }
        u.third.put(type, thirdId);
        req.setMessage("注册成功");
        return u.toLoginInfo();
    }

    /**
     * thirdBindMobileUrl: type 3, binds a mobile (code 104) to a third-party account (key "third").
     * If the mobile already has an account, the platform id moves to that account.
     */
    static Object thirdBindMobile(Store store, Request req) {
        String type = thirdType(req.str("third", "thirdType"));
        String thirdId = req.require("thirdId", "第三方授权失败，请重试");
        String mobile = mobile(req, "mobile");
        User thirdUser = store.userByThird(type, thirdId);
        User owner = store.userByMobile(mobile);
        if (owner != null && owner != thirdUser && owner.third.containsKey(type)) {
            throw ApiError.fail("该手机号已绑定其他" + thirdName(type) + "账号");
        }
        store.verifyCode(mobile, req.str("captcha"), true);
        User u;
        if (owner != null) {
            if (thirdUser != null && thirdUser != owner) {
                thirdUser.third.remove(type);
            }
            owner.third.put(type, thirdId);
            u = owner;
        } else if (thirdUser != null) {
            thirdUser.mobile = mobile;
            u = thirdUser;
        } else {
            u = newUser(User.PERSON, "用户" + mobile.substring(7), mobile, req);
            u.third.put(type, thirdId);
            store.addUser(u);
        }
        req.setMessage("绑定成功");
        return u.toLoginInfo();
    }

    private static User newUser(int identity, String name, String mobile, Request req) {
        User u = new User();
        u.userIdentity = identity;
        u.userName = name;
        if (identity > User.PERSON) {
            u.companyName = name;
            u.contactMobile = mobile;
        }
        u.mobile = mobile;
        return u;
    }

    // ================================================================== password

    /**
     * resetPasswordUrl, three variants: (a) encryUserId + password (after resetPasswordStep1Url);
     * (c) mobile + captcha + newPassword; (b) mobile + password after verifyCaptchaUrl.
     */
    static Object resetPassword(Store store, Request req) {
        User u;
        String password;
        if (req.has("encryUserId")) {
            password = raw(req, "password");
            checkPassword(password);
            String userId = store.takeEncryUserId(req.str("encryUserId"));
            u = store.userById(userId);
            if (u == null) {
                throw ApiError.fail("验证已失效，请重新验证手机号");
            }
        } else if (req.has("captcha")) {
            String mobile = mobile(req, "mobile");
            password = raw(req, "newPassword", "password");
            checkPassword(password);
            u = registered(store, mobile);
            store.verifyCode(mobile, req.str("captcha"), true);
        } else {
            String mobile = mobile(req, "mobile");
            password = raw(req, "password", "newPassword");
            checkPassword(password);
            u = registered(store, mobile);
            if (!store.takeVerified(mobile)) {
                throw ApiError.fail("请先验证手机号");
            }
        }
        setPassword(store, u, password);
        req.setMessage("密码设置成功");
        return null;
    }

    /** forgetPasswordUrl: mobile + code (serviceType 2) + newPwd. */
    static Object forgetPassword(Store store, Request req) {
        String mobile = mobile(req, "mobile");
        String password = raw(req, "newPwd", "newPassword", "password");
        checkPassword(password);
        User u = registered(store, mobile);
        store.verifyCode(mobile, req.str("captcha"), true);
        setPassword(store, u, password);
        req.setMessage("密码设置成功");
        return null;
    }

    /** changePasswordUrl: oldPwd/newPwd or oldPassword/newPassword for the caller. */
    static Object changePassword(Store store, Request req) {
        User u = store.requireUser(req.userId());
        String oldPassword = raw(req, "oldPwd", "oldPassword");
        String newPassword = raw(req, "newPwd", "newPassword");
        if (u.hasPassword() && !u.password.equals(oldPassword)) {
            throw ApiError.fail("原密码错误");
        }
        checkPassword(newPassword);
        setPassword(store, u, newPassword);
        req.setMessage("密码修改成功");
        return null;
    }

    private static void setPassword(Store store, User u, String password) {
        u.password = password;
        if (u.hasMobile()) {
            store.clearLoginFailures(u.mobile);
        }
    }

    // ================================================================== mobile

    /** bindMobileUrl: binds a mobile (code, serviceType 3) to the caller. */
    static Object bindMobile(Store store, Request req) {
        User u = store.requireUser(req.userId());
        String mobile = mobile(req, "mobile");
        if (store.isMobileTaken(mobile, u.userId)) {
            throw ApiError.fail("该手机号已被其他账号绑定");
        }
        store.verifyCode(mobile, req.str("captcha"), true);
        u.mobile = mobile;
        req.setMessage("绑定成功");
        return bindInfo(u, "手机号绑定成功");
    }

    /**
     * changeMobileUrl: (a) newMobile + captcha + password for the caller; (b) mobile + captcha
     * (106) + encryUserId from resetPasswordStep1Url (105).
     */
    static Object changeMobile(Store store, Request req) {
        if (req.has("newMobile")) {
            User u = store.requireUser(req.userId());
            return changeMobileWithPassword(store, req, u, mobile(req, "newMobile"));
        }
        String mobile = mobile(req, "mobile");
        store.verifyCode(mobile, req.str("captcha"), false);
        User u = store.userById(store.takeEncryUserId(req.str("encryUserId")));
        if (u == null) {
            throw ApiError.fail("验证已失效，请重新验证原手机号");
        }
        if (!req.userId().isEmpty() && !u.userId.equals(req.userId())) {
            throw ApiError.fail("验证信息与当前账号不符");
        }
        checkNewMobile(store, u, mobile);
        store.verifyCode(mobile, req.str("captcha"), true);
        u.mobile = mobile;
        req.setMessage("手机号修改成功");
        return bindInfo(u, "手机号修改成功");
    }

    /** changeMobileByPasswordUrl: mobile (new) + captcha (106) + password for the caller. */
    static Object changeMobileByPassword(Store store, Request req) {
        User u = store.requireUser(req.userId());
        return changeMobileWithPassword(store, req, u, mobile(req, "mobile"));
    }

    private static Object changeMobileWithPassword(Store store, Request req, User u, String mobile) {
        if (!u.hasPassword()) {
            throw ApiError.fail("该账号尚未设置密码，请通过原手机号验证修改");
        }
        if (!u.password.equals(raw(req, "password"))) {
            throw ApiError.fail("密码错误");
        }
        checkNewMobile(store, u, mobile);
        store.verifyCode(mobile, req.str("captcha"), true);
        u.mobile = mobile;
        req.setMessage("手机号修改成功");
        return bindInfo(u, "手机号修改成功");
    }

    private static void checkNewMobile(Store store, User u, String mobile) {
        if (mobile.equals(u.mobile)) {
            throw ApiError.fail("新手机号不能与当前手机号相同");
        }
        if (store.isMobileTaken(mobile, u.userId)) {
            throw ApiError.fail("该手机号已被其他账号使用");
        }
    }

    /** ThirdBindMobileFirstResponse.ThirdBindMobileFirstInfo. */
    private static Object bindInfo(User u, String tip) {
        Map<String, Object> one = new LinkedHashMap<String, Object>();
        one.put("userId", u.userId);
        one.put("hasWxUid", u.third.containsKey("wechat") ? 1 : 0);
        one.put("useras", Integer.parseInt(u.useras()));
        List<Object> userData = new ArrayList<Object>();
        userData.add(one);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("thirdUserId", u.userId);
        m.put("isBinded", 1);
        m.put("tip", tip);
        m.put("userData", userData);
        return m;
    }

    // ================================================================== profile

    /** saveUserBaseInfoUrl: person (userIdentity 100) or organisation fields; read by getUserBaseInfoUrl. */
    static Object saveUserBaseInfo(Store store, Request req) {
        User u = store.requireUser(req.userId());
        int identity = req.intParam("userIdentity", u.userIdentity);
        if (!IDENTITIES.contains(identity)) {
            throw ApiError.fail("用户身份不正确");
        }
        u.userIdentity = identity;
        if (identity == User.PERSON) {
            if (req.param("facePhoto") != null) {
                u.facePhoto = req.str("facePhoto");
            }
            if (req.has("userName")) {
                u.userName = req.str("userName");
            }
            if (req.param("position") != null) {
                u.position = req.str("position");
            }
        } else {
            if (req.param("facePhoto") != null) {
                u.logo = req.str("facePhoto");
            }
            if (req.param("contactName") != null) {
                u.contactName = req.str("contactName");
            }
            if (req.param("contactPosition") != null) {
                u.position = req.str("contactPosition");
            }
            if (req.param("mobile") != null) {
                u.contactMobile = req.str("mobile");
            }
        }
        if (req.has("companyName")) {
            u.companyName = req.str("companyName");
        }
        if (req.param("province") != null) {
            u.province = req.str("province");
            u.city = req.str("city");
            u.area = req.str("area");
        }
        if (req.param("address") != null) {
            u.address = req.str("address");
        }
        if (req.param("industryType1") != null) {
            u.industry1 = req.str("industryType1");
            u.industry2 = req.str("industryType2");
            u.industry3 = req.str("industryType3");
            u.industry4 = req.str("industryType4");
        }
        if (req.param("email") != null) {
            u.email = req.str("email");
        }
        if (req.param("summary") != null) {
            u.descript = req.str("summary");
        }
        if (req.param("tel") != null) {
            u.telephone = req.str("tel");
        }
        if (req.has("capabilityTag")) {
            u.fields = req.str("capabilityTag");
        }
        req.setMessage("保存成功");
        return null;
    }

    /** getUserInfoUrl / userInfoUrl: the account named by userName, else the caller. */
    static Object userInfo(Store store, Request req) {
        User u = store.userByName(req.str("userName", "username"));
        if (u == null) {
            if (req.has("userName") || req.has("username")) {
                throw ApiError.fail("用户不存在");
            }
            u = store.requireUser(req.userId());
        }
        String token = u.userId.equals(req.userId()) ? store.imToken(u.userId) : "";
        return u.toBaseInfo(token);
    }

    /** updateInfoUrl: the base-info form; read back by getUserInfoUrl. The mobile is not changed here. */
    static Object updateInfo(Store store, Request req) {
        User u = store.requireUser(req.userId());
        if (req.param("province") != null) {
            u.province = req.str("province");
            u.city = req.str("city");
            u.area = req.str("area");
        }
        if (req.has("userasUnit")) {
            int code = req.intParam("userasUnit", u.userIdentity);
            int identity = code;
            if (code >= 0 && code < BASE_INFO_IDENTITIES.length) {
                identity = BASE_INFO_IDENTITIES[code];
            }
            if (!IDENTITIES.contains(identity)) {
                throw ApiError.fail("用户身份不正确");
            }
            u.userIdentity = identity;
            u.unitIdentity = identity == code ? 0 : code;
        }
        if (req.has("trueName")) {
            u.userName = req.str("trueName");
        }
        if (req.has("sex")) {
            u.sex = req.intParam("sex", u.sex);
        }
        if (req.param("contactName") != null) {
            u.contactName = req.str("contactName");
        }
        if (req.param("unit") != null) {
            u.unit = req.str("unit");
            if (u.isOrg() && !u.unit.isEmpty()) {
                u.companyName = u.unit;
            }
        }
        if (req.param("email") != null) {
            u.email = req.str("email");
        }
        if (req.has("facePhoto")) {
            if (u.isOrg()) {
                u.logo = req.str("facePhoto");
            } else {
                u.facePhoto = req.str("facePhoto");
            }
        }
        req.setMessage("保存成功");
        return null;
    }

    /** updateUserInfoMoreUrl: person (education, college, unit, post) or organisation (scope, tecPersonCount). */
    static Object updateUserInfoMore(Store store, Request req) {
        User u = store.requireUser(req.userId());
        if (req.has("education")) {
            u.education = req.intParam("education", u.education);
        }
        if (req.param("college") != null) {
            u.college = req.str("college");
        }
        if (req.param("unit") != null) {
            u.unit = req.str("unit");
        }
        if (req.param("post") != null) {
            u.title = req.str("post");
            u.post = u.title;
        }
        if (req.has("scope")) {
            u.scope = req.str("scope");
            u.unitScale = digits(u.scope, u.unitScale);
        }
        if (req.has("tecPersonCount")) {
            u.tecPersonCount = digits(req.str("tecPersonCount"), u.tecPersonCount);
        }
        if (req.param("subject") != null) {
            u.subject = req.str("subject");
        }
        if (req.param("goodAubility") != null) {
            u.field = req.str("goodAubility");
        }
        req.setMessage("保存成功");
        return null;
    }

    // ================================================================== helpers

    /** The trimmed mobile under key, checked to be 11 digits starting with 1. */
    static String mobile(Request req, String key) {
        String m = req.str(key);
        if (m.isEmpty()) {
            throw ApiError.fail("请输入手机号");
        }
        if (!MOBILE.matcher(m).matches()) {
            throw ApiError.fail("手机号格式不正确");
        }
        return m;
    }

    /** A password as sent (not trimmed) from the first key present, or "". */
    static String raw(Request req, String... keys) {
        for (String k : keys) {
            String v = req.param(k);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    static void checkPassword(String password) {
        if (password.isEmpty()) {
            throw ApiError.fail("请输入密码");
        }
        if (password.length() < 6 || password.length() > 16) {
            throw ApiError.fail("密码长度为6-16位");
        }
    }

    private static User registered(Store store, String mobile) {
        User u = store.userByMobile(mobile);
        if (u == null) {
            throw ApiError.fail("该手机号尚未注册");
        }
        return u;
    }

    private static int identity(Request req) {
        int identity = req.intParam("userIdentity", User.PERSON);
        if (!IDENTITIES.contains(identity)) {
            throw ApiError.fail("请选择用户身份");
        }
        return identity;
    }

    private static String thirdType(String type) {
        if (!THIRD_TYPES.contains(type)) {
            throw ApiError.fail("不支持的第三方登录方式");
        }
        return type;
    }

    private static String thirdName(String type) {
        return "qq".equals(type) ? "QQ" : "wechat".equals(type) ? "微信" : "微博";
    }

    private static int digits(String s, int def) {
        String d = s == null ? "" : s.replaceAll("[^0-9]", "");
        if (d.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(d);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
