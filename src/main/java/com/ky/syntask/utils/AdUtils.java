/*
 * Turns a promotional link into an in-app destination and starts the matching screen. parseLink
 * tests the link for substrings in a fixed order, where the first match wins, and pulls numeric
 * ids out of the path into an ActionLink. openLink handles one fixed address specially, then calls
 * parseLink and builds an explicit Intent for the resulting type. Anything unrecognized or
 * unparsable falls back to a web view. Each activity start is wrapped, so a failure is printed
 * instead of thrown.
 */
package com.ky.syntask.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ky.syntask.R;

/**
 * 处理广告跳转
 */
public class AdUtils {


    /**
     * Matched with contains, so a link must hold the full base address plus this path to be
     * classed as the intro page.
     */
    public static final String REQUIRE_INTRO_URL = AppHolder.BASE_URL + "bbs/apppage/needsIntroduce";

    /**
     * Detail links are this prefix followed by a numeric id as the last path segment.
     */
    public static final String DETAIL_URL_PREFIX = AppHolder.BASE_URL + "bbs/apppage/needDetail/";

    /**
     * Destination kinds that parseLink can assign. TYPE_DEFAULT means the link is opened as a web
     * page.
     */
    public enum ActionType {
        TYPE_DEFAULT,
        TYPE_ARTICLE,
        TYPE_REQUIRE,
        TYPE_PROJECT,
        TYPE_DEV,
        TYPE_SERVICE,
        TYPE_TEC,
        TYPE_ACTION,
        TYPE_REQUIRE_COMPARISON, // 需求对比简介
        TYPE_REQUIRE_COMPARISON_DETAIL, // 需求对比详情
        TYPE_MULTI_VIDEO, // 线上视频
        TYPE_PUBLISH_TEC, // 发布需求
        TYPE_ASSESSMENT, // 技术评估
        TYPE_SERVICE_MALL, // 服务商城
    }

    /**
     * Parsed form of a link. Any id not found in the link stays at 0.
     */
    public static class ActionLink {
        public ActionType type;
        public int targetId;
        public int fairId;
        public int fairType;
    }

    /**
     * Expects a non-null link. The tests run in order and the first substring found decides, so a
     * link containing both mall and article/ is treated as the mall. Integer.parseInt throws
     * NumberFormatException on a non-numeric id, which openLink catches.
     */
    public static ActionLink parseLink(String link) {
        ActionLink result = new ActionLink();
        if (link.contains("mall")) {
            result.type = ActionType.TYPE_SERVICE_MALL;
            return result;
        } else if (link.contains("article/")) {
            // The id is the last path segment. If it is longer than six characters, its last six
            // are dropped, so 42abcdef gives 42 while 4212 is kept whole.
            String idStr = link.substring(link.lastIndexOf('/') + 1);
            if (idStr.length() > 6) {
                idStr = idStr.substring(0, idStr.length() - 6);
            }
            result.type = ActionType.TYPE_ARTICLE;
            // An empty segment, as with a trailing slash, leaves targetId at 0.
            if (TextUtils.isEmpty(idStr)) return result;
            result.targetId = Integer.parseInt(idStr);
            return result;
        } else if (link.contains("projectDetail/")) {
            // Everything after the last projectDetail/ must split into exactly two pieces, fair id
            // then target id. projectDetail/5/17 gives fairId 5 and targetId 17, and 5/17/ still
            // splits into two pieces. projectDetail//17 leaves fairId 0, and a single piece
            // returns with both ids at 0.
            String dataStr = link.substring(link.lastIndexOf("projectDetail/") + "projectDetail/".length());
            result.type = ActionType.TYPE_PROJECT;
            if (TextUtils.isEmpty(dataStr)) return result;
            String[] temp = dataStr.split("\\/");
            if (temp == null || temp.length != 2) return result;
            if (!TextUtils.isEmpty(temp[0])) {
                result.fairId = Integer.parseInt(temp[0]);
            }
            if (TextUtils.isEmpty(temp[1])) return result;
            result.targetId = Integer.parseInt(temp[1]);
            return result;
        } else if (link.contains("investDetail/")) {
            // Same two-piece layout as projectDetail/, but typed as a requirement.
            String dataStr = link.substring(link.lastIndexOf("investDetail/") + "investDetail/".length());
            result.type = ActionType.TYPE_REQUIRE;
            if (TextUtils.isEmpty(dataStr)) return result;
            String[] temp = dataStr.split("\\/");
            if (temp == null || temp.length != 2) return result;
            if (!TextUtils.isEmpty(temp[0])) {
                result.fairId = Integer.parseInt(temp[0]);
            }
            if (TextUtils.isEmpty(temp[1])) return result;
            result.targetId = Integer.parseInt(temp[1]);
            return result;
        } else if (link.contains("tecInfo/")) {
            // For this and the next two types, the id is the last path segment. Trailing text such
            // as 12?x=1 fails parseInt.
            String idStr = link.substring(link.lastIndexOf('/') + 1);
            result.type = ActionType.TYPE_TEC;
            if (TextUtils.isEmpty(idStr)) return result;
            result.targetId = Integer.parseInt(idStr);
            return result;
        } else if (link.contains("serviceInfo/")) {
            String idStr = link.substring(link.lastIndexOf('/') + 1);
            result.type = ActionType.TYPE_SERVICE;
            if (TextUtils.isEmpty(idStr)) return result;
            result.targetId = Integer.parseInt(idStr);
            return result;
        } else if (link.contains("devInfo/")) {
            String idStr = link.substring(link.lastIndexOf('/') + 1);
            result.type = ActionType.TYPE_DEV;
            if (TextUtils.isEmpty(idStr)) return result;
            result.targetId = Integer.parseInt(idStr);
            return result;
        } else if (link.contains("action/")) {
            // Expects action/<fairId>/<fairType>, so action/3/8 gives fairId 3 and fairType 8.
            // Fewer than two pieces leaves both at 0, and extra pieces are ignored.
            String dataStr = link.substring(link.lastIndexOf("action/") + "action/".length());
            String[] temp = dataStr.split("/");
            String idStr = ""; //0
            String typeStr = ""; //1
            if (temp.length >= 2) {
                idStr = temp[0];
                typeStr = temp[1];
            }
            result.type = ActionType.TYPE_ACTION;
            if (!TextUtils.isEmpty(typeStr)) {
                result.fairType = Integer.parseInt(typeStr);
            }
            if (!TextUtils.isEmpty(idStr)) {
                result.fairId = Integer.parseInt(idStr);
            }
            return result;
        } else if (link.contains(REQUIRE_INTRO_URL)) {
            // 本地处理
            result.type = ActionType.TYPE_REQUIRE_COMPARISON;
            return result;
        } else if (link.contains(DETAIL_URL_PREFIX)) {
            // The numeric id after the last slash of a detail link becomes targetId.
            String idStr = link.substring(link.lastIndexOf('/') + 1);
            result.type = ActionType.TYPE_REQUIRE_COMPARISON_DETAIL;
            if (TextUtils.isEmpty(idStr)) return result;
            result.targetId = Integer.parseInt(idStr);
            return result; // 需求详情 原生
        } else if (link.contains("multiVideo")) {
            // These last checks are case-sensitive substring tests anywhere in the link, including
            // its query.
            result.type = ActionType.TYPE_MULTI_VIDEO;
            return result; // 原生处理
        } else if (link.contains("tecadd")) {
            result.type = ActionType.TYPE_PUBLISH_TEC; // 发布需求
            return result; // 原生处理
        }
        else if (link.contains("assessment")) {
            result.type = ActionType.TYPE_ASSESSMENT; // 技术评估
            return result; // 原生处理
        }
        // No test matched; openLink treats this as a plain web link.
        result.type = ActionType.TYPE_DEFAULT;
        return result;
    }

    /**
     * Does nothing for a null or empty link. Every other link leads to at most one startActivity
     * attempt, and the comparison types start nothing.
     */
    public static void openLink(Context ctx, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // This one address bypasses parsing and opens a fixed patent page in the web view, titled
        // from a string resource.
        if ("http://www.portal.example/service/product_1.shtml?guanjia".equals(link)) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(ctx, "com.ky.keyiwang.activity.WebViewActivity"));
                intent.putExtra("com.ky.keyiwang.string", "http://www.portal.example/bbs/html/zhuanli/patent.html");
                intent.putExtra("title", ctx.getResources().getString(R.string.patent_apply));
                ctx.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        ActionLink actionLink;
        // A non-numeric id makes parseLink throw. The link is then shown as a web page rather than
        // dropped.
        try {
            actionLink = parseLink(link);
        } catch (NumberFormatException e) {
            actionLink = new ActionLink();
            actionLink.type = ActionType.TYPE_DEFAULT;
        }

        LogUtils.log("AdUtils===", "link=====" + link);

        // Ids other than the fair item's int are sent as strings, so an unset targetId arrives as "0".
        switch (actionLink.type) {
            case TYPE_ARTICLE:
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(ctx, "com.ky.keyiwang.activity.city.ArticleDetailActivity"));
                    intent.putExtra("com.ky.keyiwang.articleid", "" + actionLink.targetId);
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Requirement and project links open the same screen and differ only in the type
            // extra: 2 here and 1 below.
            case TYPE_REQUIRE:
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(ctx, "com.ky.keyiwang.activity.action.ActionRequireDetailActivity"));
                    intent.putExtra("com.ky.keyiwang.int", actionLink.targetId);
                    intent.putExtra("com.ky.keyiwang.fairId", "" + actionLink.fairId);
                    intent.putExtra("com.ky.keyiwang.status", 2);
                    intent.putExtra("type", 2);
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_PROJECT:
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(ctx, "com.ky.keyiwang.activity.action.ActionRequireDetailActivity"));
                    intent.putExtra("com.ky.keyiwang.int", actionLink.targetId);
                    intent.putExtra("com.ky.keyiwang.fairId", "" + actionLink.fairId);
                    intent.putExtra("com.ky.keyiwang.status", 2);
                    intent.putExtra("type", 1);
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Dev, service and tec links share one detail screen and are told apart by the tecType
            // string.
            case TYPE_DEV:
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(ctx, "com.ky.keyiwang.activity.hall.TecDetailActivity"));
                    intent.putExtra("com.ky.keyiwang.tecId", "" + actionLink.targetId);
                    intent.putExtra("com.ky.keyiwang.tecType", "dev");
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_SERVICE:
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(ctx, "com.ky.keyiwang.activity.hall.TecDetailActivity"));
                    intent.putExtra("com.ky.keyiwang.tecId", "" + actionLink.targetId);
                    intent.putExtra("com.ky.keyiwang.tecType", "service");
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_TEC:
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(ctx, "com.ky.keyiwang.activity.hall.TecDetailActivity"));
                    intent.putExtra("com.ky.keyiwang.tecId", "" + actionLink.targetId);
                    intent.putExtra("com.ky.keyiwang.tecType", "tec");
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Fair links pass status 1, where requirement and project details pass 2.
            case TYPE_ACTION:
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(ctx, "com.ky.keyiwang.activity.city.FairDetailActivity"));
                    intent.putExtra("com.ky.keyiwang.fairId", "" + actionLink.fairId);
                    intent.putExtra("com.ky.keyiwang.fairType", "" + actionLink.fairType);
                    intent.putExtra("com.ky.keyiwang.status", 1);
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Comparison links are recognized but start nothing here.
            case TYPE_REQUIRE_COMPARISON: // 需求对比 含简介页
            case TYPE_REQUIRE_COMPARISON_DETAIL: // 需求详情
                break;
            case TYPE_MULTI_VIDEO: // 多方视频
                jumpToModule(ctx, "com.velmetia.multivideo.activity.MultiVideoActivity");
                break;
            // A user who is not logged in gets the login screen instead of the publish screen.
            case TYPE_PUBLISH_TEC: // 发布需求
                if (UserUtil.isLogin()) {
                    jumpToModule(ctx, "com.ky.keyiwang.activity.publishTec.PublishTecActivity");
                } else {
                    jumpToModule(ctx, "com.ky.keyiwang.activity.login.LoginActivity");
                }
                break;
            case TYPE_ASSESSMENT: // 技术评估
                jumpToModule(ctx, "com.ky.keyiwang.activity.assessment.TecEvaluationActivity");
                break;
            case TYPE_SERVICE_MALL: // 服务商城
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(ctx, "com.ky.keyiwang.activity.city.ServiceMallActivity"));
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Unmatched and unparsable links open in the web view with the original link and an
            // empty title.
            default:
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(ctx, "com.ky.keyiwang.activity.WebViewActivity"));
                    intent.putExtra("com.ky.keyiwang.string", link);
                    intent.putExtra("title", "");
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Starts the named activity with no extras. A missing class or a failed start is printed and
     * swallowed.
     */
    private static void jumpToModule(Context context, String name) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context, name));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
