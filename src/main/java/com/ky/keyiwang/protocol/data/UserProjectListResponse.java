/*
 * Response whose data is a list of ActionProjectData entries, the same type that
 * UserSignInfoResponse.ProjectInfo extends.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 类描述：用户项目列表
 */
public class UserProjectListResponse extends BaseResponse {

    public ArrayList<ActionProjectData> data;
}
