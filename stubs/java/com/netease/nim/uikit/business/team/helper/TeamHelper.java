// Stand-in for the NIM UIKit (com.netease.nim.uikit.business.team.helper.TeamHelper): names of team
// members. The in-process IM keeps no team nicknames, so a member is named by the profile.
package com.netease.nim.uikit.business.team.helper;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;

public class TeamHelper {

    /** The member's name, also for the logged-in account. */
    public static String getDisplayNameWithoutMe(String teamId, String account) {
        return UserInfoHelper.getUserName(account);
    }

    /** The member's name, "我" for the logged-in account. */
    public static String getTeamMemberDisplayName(String teamId, String account) {
        return UserInfoHelper.getUserDisplayName(account);
    }
}
