/*
 * Carries a list of ServerProduct entries in data; the field is null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.ServerProduct;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class ServerCompanyProductResponse extends BaseResponse{
	public ArrayList<ServerProduct> data;
}
