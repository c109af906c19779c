package com.velmetia.middleplugin.task.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 名片交换信息: one card exchange between the current user and another, with the card shown.
 * state 0 none, 1 requested, 2 exchanged; isRequestor 1 when the current user sent the request.
 */
public class ExchangeCardInfo extends BaseData {
    public int cardId;
    public int isRequestor;
    public int state;
    public String userId;
    public String userName;
    public String mobile;
    public String email;
    public String compName;
    public String facePhoto;
    /**
     * 1 person, 2 expert, 3 college.
     */
    public int identityType;
    public int expertType;
    public boolean isAuth;
    /**
     * 1 when the current user has collected this card.
     */
    public int isCollect;
}
