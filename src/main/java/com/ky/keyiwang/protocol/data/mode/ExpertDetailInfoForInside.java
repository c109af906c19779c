/*
 * Expert detail record with profile text, share fields and two lists, one of team members and one
 * of technologies, whose elements are instances of the two inner classes below.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 类描述：    内网版--专家详情
 */
public class ExpertDetailInfoForInside extends BaseData {
    public int ID;
    public String achievement;
    public String companyname;
    public String education;
    public int experience;
    public String facephoto;
    public String place;
    public String post;
    public String research;
    public String shareContent;
    public String shareImg;
    public String shareTitle;
    public String shareUrl;
    public String subject;
    public String teamdesc;
    public ArrayList<TeamMemberInfo> teammemberlist;
    public String teamname;
    public String teamphoto;
    /**
     * teclist and teammemberlist start as null, so loops over them need a null check first.
     */
    public ArrayList<TecInfo> teclist;
    public String title;
    public String truename;
    public String university;
    public String username;


    /**
     * TecInfo and TeamMemberInfo are inner (non-static) classes, so creating one needs an
     * enclosing instance, e.g. outer.new TecInfo().
     */
    public class TecInfo extends BaseData {
        public int id;
        public String mature;
        public String tecname;
    }

    public class TeamMemberInfo extends BaseData {
        public String descript;
        public String facephoto;
        public String title;
        public String truename;
    }
}
