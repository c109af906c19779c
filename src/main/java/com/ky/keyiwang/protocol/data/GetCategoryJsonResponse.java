/*
 * Response carrying a list of CategoryInfo entries in data; the list is null until it is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.CategoryInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetCategoryJsonResponse extends BaseResponse {
    
        public ArrayList<CategoryInfo> data;
}
