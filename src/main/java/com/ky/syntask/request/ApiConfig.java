/*
 * Joins one of AppHolder's base URLs with a fixed path to build each endpoint string, once, and
 * shares them through a single instance. The field initializers run when getInstance first creates
 * that instance, so AppHolder.setBaseUrls must be called before then. Later changes to the base
 * URLs are never seen, because the instance is never rebuilt. Joining adds no slash, so each base
 * must end with one: a base B gives B + "app/liveListUrl".
 */
package com.ky.syntask.request;

import com.ky.syntask.utils.AppHolder;

/**
 * The server addresses the app calls, built from AppHolder's base URLs when first asked for.
 * Each JSON endpoint is base + "app/" + its field name; web pages are base + "h5/" + their name.
 */
public class ApiConfig {

    /**
     * Created lazily and kept for the life of the process; nothing here resets it.
     */
    private static ApiConfig instance;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * instances.
     */
    public static synchronized ApiConfig getInstance() {
        if (instance == null) {
            instance = new ApiConfig();
        }
        // Returns the same object on every call after the first.
        return instance;
    }

    // webos
    public final String liveListUrl = AppHolder.WEBOS_URL + "app/liveListUrl";
    /**
     * With the keyi.server setting, AppHolder has already rewritten the base. A webos base whose
     * host starts with the label webos becomes server + "webos/", and this field becomes server +
     * "webos/app/liveDetailUrl".
     */
    public final String liveDetailUrl = AppHolder.WEBOS_URL + "app/liveDetailUrl";
    /**
     * If WEBOS_URL is still null when the instance is built, string concatenation yields
     * "nullapp/bookLiveUrl" instead of null or an error.
     */
    public final String bookLiveUrl = AppHolder.WEBOS_URL + "app/bookLiveUrl";
    public final String liveCollectUrl = AppHolder.WEBOS_URL + "app/liveCollectUrl";
    public final String sendImageTextUrl = AppHolder.WEBOS_URL + "app/sendImageTextUrl";
    public final String dockCenterListUrl = AppHolder.WEBOS_URL + "app/dockCenterListUrl";
    public final String videoDetailUrl = AppHolder.WEBOS_URL + "app/videoDetailUrl";
    public final String videoSignUpUrl = AppHolder.WEBOS_URL + "app/videoSignUpUrl";
    public final String videoCollectUrl = AppHolder.WEBOS_URL + "app/videoCollectUrl";
    public final String createVideoUrl = AppHolder.WEBOS_URL + "app/createVideoUrl";
    public final String videoSearchUrl = AppHolder.WEBOS_URL + "app/videoSearchUrl";
    public final String myVideoListUrl = AppHolder.WEBOS_URL + "app/myVideoListUrl";
    public final String videoReservationListUrl = AppHolder.WEBOS_URL + "app/videoReservationListUrl";
    /**
     * Built the same way as the fields ending in Url despite its name; its path is exactly
     * educationOptions.
     */
    public final String educationOptions = AppHolder.WEBOS_URL + "app/educationOptions";

    // api
    public final String passwordLoginUrl = AppHolder.API_URL + "app/passwordLoginUrl";
    /**
     * The path text is a literal written separately from the field name, so renaming a field keeps
     * its old path unless the string is edited too.
     */
    public final String codeLoginUrl = AppHolder.API_URL + "app/codeLoginUrl";
    public final String sendCodeUrl = AppHolder.API_URL + "app/sendCodeUrl";
    public final String thirdLoginUrl = AppHolder.API_URL + "app/thirdLoginUrl";
    public final String registerUrl = AppHolder.API_URL + "app/registerUrl";
    public final String thirdRegisterUrl = AppHolder.API_URL + "app/thirdRegisterUrl";
    public final String thirdBindMobileUrl = AppHolder.API_URL + "app/thirdBindMobileUrl";
    /**
     * registerUrl, thirdRegisterUrl and mobileRegisterUrl are three separate paths on API_URL.
     */
    public final String mobileRegisterUrl = AppHolder.API_URL + "app/mobileRegisterUrl";
    public final String checkThirdMobileUrl = AppHolder.API_URL + "app/checkThirdMobileUrl";
    public final String sendCaptchaUrl = AppHolder.API_URL + "app/sendCaptchaUrl";
    public final String verifyCaptchaUrl = AppHolder.API_URL + "app/verifyCaptchaUrl";
    public final String resetPasswordStep1Url = AppHolder.API_URL + "app/resetPasswordStep1Url";
    public final String resetPasswordUrl = AppHolder.API_URL + "app/resetPasswordUrl";
    public final String changePasswordUrl = AppHolder.API_URL + "app/changePasswordUrl";
    public final String changeMobileUrl = AppHolder.API_URL + "app/changeMobileUrl";
    public final String changeMobileByPasswordUrl = AppHolder.API_URL + "app/changeMobileByPasswordUrl";
    public final String sendCheckCodeUrl = AppHolder.API_URL + "app/sendCheckCodeUrl";
    public final String checkCodeUrl = AppHolder.API_URL + "app/checkCodeUrl";
    /**
     * sendSmsUrl, sendCodeUrl, sendCheckCodeUrl and sendCaptchaUrl are four distinct paths; the
     * field a request uses decides which one it reaches.
     */
    public final String sendSmsUrl = AppHolder.API_URL + "app/sendSmsUrl";
    public final String forgetPasswordUrl = AppHolder.API_URL + "app/forgetPasswordUrl";
    public final String bindMobileUrl = AppHolder.API_URL + "app/bindMobileUrl";
    public final String getUserBaseInfoUrl = AppHolder.API_URL + "app/getUserBaseInfoUrl";
    public final String saveUserBaseInfoUrl = AppHolder.API_URL + "app/saveUserBaseInfoUrl";
    public final String getUserInfoUrl = AppHolder.API_URL + "app/getUserInfoUrl";
    public final String updateInfoUrl = AppHolder.API_URL + "app/updateInfoUrl";
    public final String getUserInfoMoreUrl = AppHolder.API_URL + "app/getUserInfoMoreUrl";
    public final String updateUserInfoMoreUrl = AppHolder.API_URL + "app/updateUserInfoMoreUrl";
    /**
     * getUserInfoUrl, getUserInfoMoreUrl and userInfoUrl are three distinct strings on the same
     * base; similar names do not mean the same endpoint.
     */
    public final String userInfoUrl = AppHolder.API_URL + "app/userInfoUrl";
    public final String newVersionUrl = AppHolder.API_URL + "app/newVersionUrl";
    public final String checkVersionUrl = AppHolder.API_URL + "app/checkVersionUrl";
    /**
     * feedbackApiUrl is on API_URL with an app/ path, unlike feedbackUrl and feedbackPageUrl
     * below, which are the bare SERVICE_URL.
     */
    public final String feedbackApiUrl = AppHolder.API_URL + "app/feedbackApiUrl";
    public final String allPlacesUrl = AppHolder.API_URL + "app/allPlacesUrl";
    public final String loadingUrl = AppHolder.API_URL + "app/loadingUrl";
    public final String uploadImageUrl = AppHolder.API_URL + "app/uploadImageUrl";

    // interface
    public final String tecListUrl = AppHolder.INTERFACE_URL + "app/tecListUrl";
    /**
     * The interface group reads INTERFACE_URL once, at construction, so every field from
     * tecListUrl to fairExpertListUrl uses that same base value.
     */
    public final String tecDetailUrl = AppHolder.INTERFACE_URL + "app/tecDetailUrl";
    public final String devDetailUrl = AppHolder.INTERFACE_URL + "app/devDetailUrl";
    public final String serviceDetailUrl = AppHolder.INTERFACE_URL + "app/serviceDetailUrl";
    public final String tecSearchUrl = AppHolder.INTERFACE_URL + "app/tecSearchUrl";
    public final String tecCountryUrl = AppHolder.INTERFACE_URL + "app/tecCountryUrl";
    public final String tecTopicListUrl = AppHolder.INTERFACE_URL + "app/tecTopicListUrl";
    public final String insideTecListUrl = AppHolder.INTERFACE_URL + "app/insideTecListUrl";
    public final String myTecListUrl = AppHolder.INTERFACE_URL + "app/myTecListUrl";
    public final String publishTecUrl = AppHolder.INTERFACE_URL + "app/publishTecUrl";
    public final String deleteTecUrl = AppHolder.INTERFACE_URL + "app/deleteTecUrl";
    public final String resultDetailUrl = AppHolder.INTERFACE_URL + "app/resultDetailUrl";
    public final String praiseUrl = AppHolder.INTERFACE_URL + "app/praiseUrl";
    public final String collectUrl = AppHolder.INTERFACE_URL + "app/collectUrl";
    /**
     * cancelCollectUrl is its own path, not collectUrl with a flag.
     */
    public final String cancelCollectUrl = AppHolder.INTERFACE_URL + "app/cancelCollectUrl";
    public final String addCommentUrl = AppHolder.INTERFACE_URL + "app/addCommentUrl";
    public final String serviceMallListUrl = AppHolder.INTERFACE_URL + "app/serviceMallListUrl";
    public final String tecServerCompanyUrl = AppHolder.INTERFACE_URL + "app/tecServerCompanyUrl";
    public final String demandListUrl = AppHolder.INTERFACE_URL + "app/demandListUrl";
    public final String demandDetailUrl = AppHolder.INTERFACE_URL + "app/demandDetailUrl";
    /**
     * The ForInside fields are separate paths from demandListUrl, expertListUrl and
     * expertDetailUrl, not options on them.
     */
    public final String demandListForInsideUrl = AppHolder.INTERFACE_URL + "app/demandListForInsideUrl";
    public final String demandSearchUrl = AppHolder.INTERFACE_URL + "app/demandSearchUrl";
    public final String myDemandListUrl = AppHolder.INTERFACE_URL + "app/myDemandListUrl";
    public final String publishDemandUrl = AppHolder.INTERFACE_URL + "app/publishDemandUrl";
    public final String expertListUrl = AppHolder.INTERFACE_URL + "app/expertListUrl";
    public final String expertDetailUrl = AppHolder.INTERFACE_URL + "app/expertDetailUrl";
    public final String expertListForInsideUrl = AppHolder.INTERFACE_URL + "app/expertListForInsideUrl";
    public final String expertDetailForInsideUrl = AppHolder.INTERFACE_URL + "app/expertDetailForInsideUrl";
    public final String collegeListUrl = AppHolder.INTERFACE_URL + "app/collegeListUrl";
    public final String collegeLabDetailUrl = AppHolder.INTERFACE_URL + "app/collegeLabDetailUrl";
    public final String collegeDetailUrl = AppHolder.INTERFACE_URL + "app/collegeDetailUrl";
    public final String achievementListUrl = AppHolder.INTERFACE_URL + "app/achievementListUrl";
    public final String instituteListUrl = AppHolder.INTERFACE_URL + "app/instituteListUrl";
    public final String fairListUrl = AppHolder.INTERFACE_URL + "app/fairListUrl";
    public final String fairDetailUrl = AppHolder.INTERFACE_URL + "app/fairDetailUrl";
    public final String myActionListUrl = AppHolder.INTERFACE_URL + "app/myActionListUrl";
    public final String onlineActionCollegeListUrl = AppHolder.INTERFACE_URL + "app/onlineActionCollegeListUrl";
    public final String userSignInfoUrl = AppHolder.INTERFACE_URL + "app/userSignInfoUrl";
    public final String submitRegistrationUrl = AppHolder.INTERFACE_URL + "app/submitRegistrationUrl";
    public final String submitDemandUrl = AppHolder.INTERFACE_URL + "app/submitDemandUrl";
    public final String expertSignUpUrl = AppHolder.INTERFACE_URL + "app/expertSignUpUrl";
    public final String deleteDemandUrl = AppHolder.INTERFACE_URL + "app/deleteDemandUrl";
    public final String deleteProductUrl = AppHolder.INTERFACE_URL + "app/deleteProductUrl";
    /**
     * Each delete has its own path; demands, products and projects do not share one.
     */
    public final String deleteProjectUrl = AppHolder.INTERFACE_URL + "app/deleteProjectUrl";
    public final String addProductUrl = AppHolder.INTERFACE_URL + "app/addProductUrl";
    public final String addProjectUrl = AppHolder.INTERFACE_URL + "app/addProjectUrl";
    public final String addUserDemandUrl = AppHolder.INTERFACE_URL + "app/addUserDemandUrl";
    public final String projectDetailUrl = AppHolder.INTERFACE_URL + "app/projectDetailUrl";
    public final String requireDetailUrl = AppHolder.INTERFACE_URL + "app/requireDetailUrl";
    public final String projectRequireInforUrl = AppHolder.INTERFACE_URL + "app/projectRequireInforUrl";
    public final String userProjectListUrl = AppHolder.INTERFACE_URL + "app/userProjectListUrl";
    public final String joinResponseUrl = AppHolder.INTERFACE_URL + "app/joinResponseUrl";
    public final String articleDetailUrl = AppHolder.INTERFACE_URL + "app/articleDetailUrl";
    public final String articleReplyUrl = AppHolder.INTERFACE_URL + "app/articleReplyUrl";
    public final String articleReceiptUrl = AppHolder.INTERFACE_URL + "app/articleReceiptUrl";
    public final String articleCollectUrl = AppHolder.INTERFACE_URL + "app/articleCollectUrl";
    /**
     * praiseUrl and articlePraiseUrl, like collectUrl and articleCollectUrl, are different paths
     * on the same base.
     */
    public final String articlePraiseUrl = AppHolder.INTERFACE_URL + "app/articlePraiseUrl";
    public final String articleWordsReplyUrl = AppHolder.INTERFACE_URL + "app/articleWordsReplyUrl";
    public final String newsDetailUrl = AppHolder.INTERFACE_URL + "app/newsDetailUrl";
    public final String informationCentreUrl = AppHolder.INTERFACE_URL + "app/informationCentreUrl";
    /**
     * Named without the Url suffix, but it is a full endpoint string like its neighbours.
     */
    public final String jobTitleText = AppHolder.INTERFACE_URL + "app/jobTitleText";
    public final String homePageContentUrl = AppHolder.INTERFACE_URL + "app/homePageContentUrl";
    public final String keYiHomeUrl = AppHolder.INTERFACE_URL + "app/keYiHomeUrl";
    public final String searchUrl = AppHolder.INTERFACE_URL + "app/searchUrl";
    public final String actionListUrl = AppHolder.INTERFACE_URL + "app/actionListUrl";
    public final String policyListUrl = AppHolder.INTERFACE_URL + "app/policyListUrl";
    public final String providerListUrl = AppHolder.INTERFACE_URL + "app/providerListUrl";
    public final String changeActionUrl = AppHolder.INTERFACE_URL + "app/changeActionUrl";
    public final String changePolicyUrl = AppHolder.INTERFACE_URL + "app/changePolicyUrl";
    public final String getCategoryJsonUrl = AppHolder.INTERFACE_URL + "app/getCategoryJsonUrl";
    public final String getPlaceJsonUrl = AppHolder.INTERFACE_URL + "app/getPlaceJsonUrl";
    public final String calculateYuqiUrl = AppHolder.INTERFACE_URL + "app/calculateYuqiUrl";
    /**
     * The paths keep the capitals exactly as written, so calculateYuqiUrl and getYuQiDetailUrl
     * differ in case as well as in name.
     */
    public final String getYuQiDetailUrl = AppHolder.INTERFACE_URL + "app/getYuQiDetailUrl";
    public final String getResetCostDetailUrl = AppHolder.INTERFACE_URL + "app/getResetCostDetailUrl";
    public final String newestRecordUrl = AppHolder.INTERFACE_URL + "app/newestRecordUrl";
    public final String assessmentRecordUrl = AppHolder.INTERFACE_URL + "app/assessmentRecordUrl";
    public final String fairProjectListUrl = AppHolder.INTERFACE_URL + "app/fairProjectListUrl";
    public final String fairRequireListUrl = AppHolder.INTERFACE_URL + "app/fairRequireListUrl";
    public final String fairExpertListUrl = AppHolder.INTERFACE_URL + "app/fairExpertListUrl";

    // webim
    public final String nimUserUrl = AppHolder.WEBIM_URL + "app/nimUserUrl";
    /**
     * The webim group joins WEBIM_URL the same way; nimUserUrl and getNimUserUrl are distinct
     * paths.
     */
    public final String getNimUserUrl = AppHolder.WEBIM_URL + "app/getNimUserUrl";
    public final String exchangeCardUrl = AppHolder.WEBIM_URL + "app/exchangeCardUrl";
    public final String agreeExchangeCardUrl = AppHolder.WEBIM_URL + "app/agreeExchangeCardUrl";
    public final String exchangeCardDetailUrl = AppHolder.WEBIM_URL + "app/exchangeCardDetailUrl";
    public final String collectCardUrl = AppHolder.WEBIM_URL + "app/collectCardUrl";
    public final String cardCollectListUrl = AppHolder.WEBIM_URL + "app/cardCollectListUrl";
    public final String cardRecordListUrl = AppHolder.WEBIM_URL + "app/cardRecordListUrl";
    public final String localNotificationUrl = AppHolder.WEBIM_URL + "app/localNotificationUrl";
    public final String appraiseListUrl = AppHolder.WEBIM_URL + "app/appraiseListUrl";
    public final String appraiseReplyUrl = AppHolder.WEBIM_URL + "app/appraiseReplyUrl";
    public final String fairTalkListUrl = AppHolder.WEBIM_URL + "app/fairTalkListUrl";
    public final String sendFairTalkUrl = AppHolder.WEBIM_URL + "app/sendFairTalkUrl";
    public final String sendFairGiftUrl = AppHolder.WEBIM_URL + "app/sendFairGiftUrl";

    // web pages on the www site
    public final String memberProtocolUrl = AppHolder.BASE_URL + "h5/memberProtocolUrl";
    /**
     * Web pages join BASE_URL with h5/ instead of app/, so a base B gives B +
     * "h5/serviceProtocolUrl".
     */
    public final String serviceProtocolUrl = AppHolder.BASE_URL + "h5/serviceProtocolUrl";
    public final String privacyProtocolUrl = AppHolder.BASE_URL + "h5/privacyProtocolUrl";
    public final String privacyUrl = AppHolder.BASE_URL + "h5/privacyUrl";
    /**
     * privacyUrl, privacyPolicyUrl and privacyProtocolUrl are three separate pages.
     */
    public final String privacyPolicyUrl = AppHolder.BASE_URL + "h5/privacyPolicyUrl";
    public final String userAgreementUrl = AppHolder.BASE_URL + "h5/userAgreementUrl";
    public final String patentUrl = AppHolder.BASE_URL + "h5/patentUrl";
    /**
     * Ends in ?id=, so the caller appends the record's id: id 42 gives B + "h5/tecH5Url?id=42".
     * The id is added as given, with no encoding here.
     */
    public final String tecH5Url = AppHolder.BASE_URL + "h5/tecH5Url?id=";
    public final String devH5Url = AppHolder.BASE_URL + "h5/devH5Url?id=";
    /**
     * Same ?id= form as tecH5Url and devH5Url.
     */
    public final String serviceH5Url = AppHolder.BASE_URL + "h5/serviceH5Url?id=";

    // the customer-service page
    public final String serviceUrl = AppHolder.SERVICE_URL;
    /**
     * Copied from SERVICE_URL with no path added, so serviceUrl, advisoryUrl, feedbackUrl and
     * feedbackPageUrl are the same string. If SERVICE_URL is unset they are null, not the
     * "null..." text the concatenated fields get.
     */
    public final String advisoryUrl = AppHolder.SERVICE_URL;
    public final String feedbackUrl = AppHolder.SERVICE_URL;
    /**
     * Reassigning SERVICE_URL later does not change these, since they were copied when the
     * instance was built.
     */
    public final String feedbackPageUrl = AppHolder.SERVICE_URL;
}
