/*
 * Flat record for one topic in a list, mixing text fields, int counters and int-coded flags, with
 * a list of ContentData blocks for its body.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.ContentData;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**话题列表数据信息
 */
public class TribeTopicData extends BaseData {
    public int browseSum;
    public ArrayList<ContentData> content;
    public String createTime;
    public int id;
    /**
     * isCream, isTop and isVote are ints rather than booleans, so callers compare them to a
     * number; an unset flag reads 0.
     */
    public int isCream;
    public int isTop;
    public int isVote;
    public String knumber;
    public String name;
    public int praise;
    public int replySum;
    public String showName;
    public String title;
    /**
     * Separate from id above; both are ints and nothing here relates them.
     */
    public int topicId;
    public int tribe;
    public String tribeName;
    public String userId;
    public int voteUsers;
}
