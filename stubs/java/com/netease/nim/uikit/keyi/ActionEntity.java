// Stand-in for the customised NIM UIKit (com.netease.nim.uikit.keyi.ActionEntity): the business item
// (a technology, demand or fair action) a chat is opened about.
package com.netease.nim.uikit.keyi;

import java.io.Serializable;

public class ActionEntity implements Serializable {
    public String channelcode;
    public String fromuser;
    public String touser;
    public String infoid;
    public String otherid;
    public String title;
    public String actionTitle;
    public int typecode;
    public int actionType;
}
