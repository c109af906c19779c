/*
 * String constants that name analytics events and pages, gathered in one class so callers share
 * the same spellings. The snake_case values are event identifiers: most end in "_pageviews" for a
 * page being viewed, and others end in "_submit", "_chat" or "_share" for a user action. The block
 * of *_LABEL fields instead holds Chinese page titles as display text, not identifiers. Every
 * field is public and static, so callers read them straight from the class. The class has no
 * methods and no logic.
 */
package com.velmetia.middleplugin.toast;

/**
 * Holds only static fields, so code reads them as EventKeys.NAME and never needs an instance.
 */
public  class EventKeys {
    // 技术资讯页面浏览
    public static  String  TEC_INFORMATION_PAGE_VIEW = "tec_information_pageviews";

    // 发布技术页面浏览
    public static  String  PUBLISH_TEC_PAGE_VIEW ="publish_tec_pageviews";

    // 点击发布技术
    public static  String  PUBLISH_TEC_SUBMIT ="publish_tec_submit";

    // 发布需求页面浏览
    public static  String  PUBLISH_DEMAND_PAGE_VIEW ="publish_demand_pageviews";

    // 点击发布需求
    public static  String  PUBLISH_DEMAND_SUBMIT ="publish_demand_submit";

    // 政策匹配页面浏览
    public static  String  POLICY_MATCH_PAGE_VIEW ="policy_match_pageviews";

    // 高企诊断页面浏览
    public static  String  HIGH_DIAGNOSIS_PAGE_VIEW ="high_diagnosis_pageviews";

    // 技术评估页面浏览
    public static  String  TEC_ASSESSMENT_PAGE_VIEW ="tec_assessment_pageviews";

    // 视频对接页面浏览
    public static  String   VIDEO_DOCKING_PAGE_VIEW="video_docking_pageviews";

    // 科技创新服务广告前缀
    public static  String  TEC_INNOVATION_SERVICE_AD_PREFIX ="tec_innovation_service_ad_";

    // 点击更多技术资讯
    public static  String  TEC_TOPIC_MORE ="tec_topic_more";

    // 点击具体技术资讯
    public static  String  TEC_TOPIC ="tec_topic";

    // 点击具体首页广告
    public static  String  HOME_AD_PREFIX ="home_ad_";

    /**
     * Unlike the keys above and below, these *_LABEL values are Chinese page titles, not
     * snake_case identifiers. Several share a stem with a *_PAGE_VIEW key further down, such as
     * TEC_LIST_PAGE_LABEL and TEC_LIST_PAGE_VIEW, so a page can be named both by its title and by
     * its event key.
     */
    public static  String TEC_LIST_PAGE_LABEL="技术列表页" ; //技术列表页
    public static  String TEC_DETAIL_PAGE_LABEL="技术详细页" ; //技术详细页
    public static  String DEMAND_LIST_PAGE_LABEL ="需求列表页"; //需求列表页
    public static  String DEMAND_DETAIL_PAGE_LABEL="需求详细页" ; //需求详细页
    public static  String EXPERT_LIST_PAGE_LABEL="专家列表页" ; //专家列表页
    public static  String EXPERT_DETAIL_PAGE_LABEL="专家详细页";  //专家详细页
    public static  String COLLEGE_LIST_PAGE_LABEL="院校列表页" ;  //院校列表页
    public static  String COLLEGE_DETAIL_PAGE_LABEL="院校详细页" ; // 院校详细页
    /**
     * Online assessment title. It is the only label without a trailing comment. It relates to the
     * page whose actions are INCOME_ASSESSMENT_SUBMIT and RESET_COST_SUBMIT below.
     */
    public static  String ONLINE_ASSESSMENT_LABEL="在线评估" ;
    /**
     * Video docking and video live each have their own list title. Their detail pages are counted
     * by separate keys: VIDEO_DOCKING_DETAIL_PAGE_VIEW and VIDEO_LIVE_DETAIL_PAGE_VIEW.
     */
    public static  String VIDEO_DOCKING_LIST_LABEL="视频对接列表"  ; // 视频对接列表
    public static  String VIDEO_LIVE_LIST_LABEL="视频直播列表"  ;  // 视频直播列表
    public static  String INFORMATION_CENTER_LIST_LABEL="资讯中心列表"  ; //资讯中心列表
    /**
     * Notice list title. The notice detail page has its own view key, NOTICE_DETAIL_PAGE_VIEW, at
     * the end of the class.
     */
    public static  String NOTICE_LIST_LABEL="通知公告列表"  ; // 通知公告列表
            // 技术列表页
    public static  String TEC_LIST_PAGE_VIEW="tec_list_pageviews"  ;   // 技术列表页
    // 换卡入口
    public static  String EXCHANGE_CARD_ENTRANCE="exchange_card_entrance"  ;
    // 技术详细页浏览
    public static  String TEC_DETAIL_PAGE_VIEW="tec_detail_pageviews"  ;
    // 发出换卡请求
    public static  String REQUEST_EXCHANGE_CARD="request_exchange_card"  ;
    // 技术详细页点击“在线沟通”
    public static  String TEC_DETAIL_CHAT="tec_detail_chat"  ;
    // 收藏卡片
    public static  String COLLECT_CARD="collect_card"  ;

    // 需求列表页
    public static  String DEMAND_LIST_PAGE_VIEW="demand_list_pageviews"  ;


    // 进入个人主页
    public static  String ENTER_INDEX="enter_index"  ;

    // 需求详情页浏览
    public static  String DEMAND_DETAIL_PAGE_VIEW="demand_detail_pageviews"  ;
    // 个人主页 点击在线沟通
    public static  String PERSONAL_INDEX_CHAT="personal_index_chat"  ;

    // 需求详细页点击“在线沟通”
    public static  String DEMAND_DETAIL_CHAT="demand_detail_chat"  ;
    // 交换卡记录入口
    public static  String EXCHANGE_CARD_RECORD="exchange_card_record"  ;
    // 专家列表页
    public static  String EXPERT_LIST_PAGE_VIEW="expert_list_pageviews"  ;

    // 换卡列表页
    public static  String CARD_LIST_PAGE_VIEW="card_list_pageviews"  ;

    // 专家详细页
    public static  String EXPERT_DETAIL_PAGE_VIEW="expert_detail_pageviews"  ;
    // 同意交换卡片
    public static  String AGREE_EXCHANGE_CARD="agree_exchange_card"  ;
    // 专家详细页点击在线沟通
    public static  String EXPERT_DETAIL_CHAT="expert_detail_chat"  ;

    // 院校列表页
    public static  String COLLEGE_LIST_PAGE_VIEW="college_list_pageviews"  ;
    // 院校详细页
    public static  String COLLEGE_DETAIL_PAGE_VIEW="college_detail_pageviews"  ;
    // 线上活动详细页
    public static  String ONLINE_ACTION_DETAIL_PAGE_VIEW="online_action_detail_pageviews"  ;

    // 线下活动详细页
    public static  String OFFLINE_ACTION_DETAIL_PAGE_VIEW="offline_action_detail_pageviews"  ;

    // 发布活动页面浏览
    public static  String PUBLISH_ACTION_PAGE_VIEW="publish_action_pageviews"  ;

    // 点击在线评估“收益评估”
    public static  String INCOME_ASSESSMENT_SUBMIT="income_assessment_submit"  ;
    // 点击在线评估“重置成本”
    public static  String RESET_COST_SUBMIT="reset_cost_submit"  ;
    // 咨询评估师
    public static  String ADVISORY_APPRAISER="advisory_appraiser"  ;

    // 视频对接详细页
    public static  String VIDEO_DOCKING_DETAIL_PAGE_VIEW="video_docking_detail_pageviews"  ;
    // 点击加入视频对接
    public static  String VIDEO_DOCKING_DETAIL_JOIN="video_docking_detail_join"  ;
    // 点击分享视频对接
    public static  String VIDEO_DOCKING_DETAIL_SHARE="video_docking_detail_share"  ;
    // 提交创建视频对接
    public static  String CREATE_VIDEO_DOCKING_SUBMIT="create_video_docking_submit"  ;
    // 视频直播详情页
    public static  String VIDEO_LIVE_DETAIL_PAGE_VIEW="video_live_detail_pageviews"  ;
    // 点击视频直播详细页“分享”
    public static  String VIDEO_LIVE_DETAIL_SHARE="video_live_detail_share"  ;


    // 通知公告详细页
    public static  String NOTICE_DETAIL_PAGE_VIEW="notice_detail_pageviews"  ;
    // 公共服务详细页
    public static  String SERVICE_DETAIL_PAGE_VIEW="service_detail_pageviews"  ;
    // 政策服务详细页
    public static  String POLICY_DETAIL_PAGE_VIEW="policy_detail_pageviews"  ;
}
