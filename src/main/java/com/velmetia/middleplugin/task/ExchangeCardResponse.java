/*
 * Server response whose data field holds one card exchange, parsed as ExchangeCardInfo.
 */
package com.velmetia.middleplugin.task;

import com.ky.syntask.protocol.data.BaseResponse;
import com.velmetia.middleplugin.task.mode.ExchangeCardInfo;

/**
 * 名片交换详情 response (exchangeCardDetailUrl, agreeExchangeCardUrl).
 */
public class ExchangeCardResponse extends BaseResponse {

    public ExchangeCardInfo data;
}
