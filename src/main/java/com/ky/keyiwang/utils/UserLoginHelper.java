/*
 * Copies a server login record into the KeyiLoginInfo that UserUtil stores. Each null or empty
 * string becomes "", so every copied text field is non-null. A null record saves nothing.
 */
package com.ky.keyiwang.utils;

import android.text.TextUtils;

import com.ky.keyiwang.protocol.data.mode.UserLoginInfo;
import com.ky.syntask.protocol.data.mode.KeyiLoginInfo;
import com.ky.syntask.utils.UserUtil;

public class UserLoginHelper {


    public static void saveLoginInfo(UserLoginInfo data) {
        if (data != null) {
            KeyiLoginInfo mLoginInfo = new KeyiLoginInfo();

            // Identity codes above 100 map to "2" and all others to "1": 101 gives "2", while 100
            // gives "1".
            if (data.user_identity > 100) {
                mLoginInfo.useras = "2";
            } else {
                mLoginInfo.useras = "1";
            }

            // TextUtils.isEmpty treats null and "" alike, so both end up stored as "".
            if (!TextUtils.isEmpty(data.user_id)) {
                mLoginInfo.userId = data.user_id;
            } else {
                mLoginInfo.userId = "";
            }

            // The one user name fills both trueName and showName.
            if (!TextUtils.isEmpty(data.user_name)) {
                mLoginInfo.trueName = data.user_name;
                mLoginInfo.showName = data.user_name;
            } else {
                mLoginInfo.trueName = "";
                mLoginInfo.showName = "";
            }

            // The photo value is copied as given; no path or URL handling is done here.
            if (!TextUtils.isEmpty(data.face_photo)) {
                mLoginInfo.facePhoto = data.face_photo;
            } else {
                mLoginInfo.facePhoto = "";
            }
            if (!TextUtils.isEmpty(data.province)) {
                mLoginInfo.province = data.province;
            } else {
                mLoginInfo.province = "";
            }

            if (!TextUtils.isEmpty(data.city)) {
                mLoginInfo.city = data.city;
            } else {
                mLoginInfo.city = "";
            }
            if (!TextUtils.isEmpty(data.area)) {
                mLoginInfo.area = data.area;
            } else {
                mLoginInfo.area = "";
            }

            if (!TextUtils.isEmpty(data.companyname)) {
                mLoginInfo.unit = data.companyname;
            } else {
                mLoginInfo.unit = "";
            }

            if (!TextUtils.isEmpty(data.email)) {
                mLoginInfo.email = data.email;
            } else {
                mLoginInfo.email = "";
            }

            if (!TextUtils.isEmpty(data.mobile)) {
                mLoginInfo.mobile = data.mobile;
            } else {
                mLoginInfo.mobile = "";
            }

            // Only the exact value 1 counts as authorized; 0, 2 or any other value gives false.
            if (data.iscooperation == 1) {
                mLoginInfo.isAuth = true;
            } else {
                mLoginInfo.isAuth = false;
            }

            if (!TextUtils.isEmpty(data.contactname)) {
                mLoginInfo.contactName = data.contactname;
            } else {
                mLoginInfo.contactName = "";
            }
            if (!TextUtils.isEmpty(data.companyname)) {
                mLoginInfo.unit = data.companyname;
            } else {
                mLoginInfo.unit = "";
            }

            // The token is always saved as ""; no value from the record is copied into it.
            mLoginInfo.token = "";

            UserUtil.saveLoginInfo(mLoginInfo);

        }
    }

}
