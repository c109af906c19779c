/*
 * Response wrapper listing articles typed by AllSearchResponse's nested ArticleInfo class.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class ArticleInfoResponse extends BaseResponse {
	public ArrayList<AllSearchResponse.ArticleInfo> data;
}
