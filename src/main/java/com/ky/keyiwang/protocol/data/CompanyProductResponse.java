/*
 * Response wrapper adding a list of CompanyProduct entries, null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.CompanyProduct;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class CompanyProductResponse extends BaseResponse{

	public ArrayList<CompanyProduct> data;
}
