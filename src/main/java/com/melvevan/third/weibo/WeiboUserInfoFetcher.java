/*
 * Fetches a Weibo user's profile from users/show, turns it into the app's common user map and
 * reports the result to an AuthResultListener. fetchUserInfo stores the listener and sends the
 * GET; for a usable body it calls buildUserInfo and then onAuthComplete. An error_code field,
 * unparsable JSON or a network failure is reported as USER_INFO_RESPONSE_ERROR, which
 * WeiboManager.onAuthError turns into a uid-only login.
 */
package com.melvevan.third.weibo;

import android.text.TextUtils;

import com.melvevan.third.AuthErrorCode;
import com.melvevan.third.AuthException;
import com.melvevan.third.AuthResultListener;
import com.melvevan.third.http.Http;
import com.melvevan.third.http.client.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboUserInfoFetcher {

    /**
     * Replaced on every call and read when the reply arrives, so with overlapping calls each reply
     * goes to the latest listener.
     */
    private AuthResultListener callback;
    /**
     * Rebuilt by buildUserInfo for each successful reply and handed to the listener as is.
     */
    private Map<String, String> userInfo;

    public void fetchUserInfo(String token, final String uid, AuthResultListener callback) {
        this.callback = callback;
        Http.get(String.format(WeiboConstants.userInfoUrl, token, uid),
                new StringCallback() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has(WeiboConstants.errorCodeKey)) {
                                if (WeiboUserInfoFetcher.this.callback != null) {
                                    WeiboUserInfoFetcher.this.callback.onAuthError(new AuthException(AuthErrorCode.USER_INFO_RESPONSE_ERROR));
                                }
                            } else {
                                // The uid comes from the caller, not the response, and becomes
                                // openId.
                                buildUserInfo(uid, jsonObject);
                                if (WeiboUserInfoFetcher.this.callback != null) {
                                    WeiboUserInfoFetcher.this.callback.onAuthComplete(userInfo);
                                }
                            }
                        } catch (JSONException e) {
                            if (WeiboUserInfoFetcher.this.callback != null) {
                                WeiboUserInfoFetcher.this.callback.onAuthError(new AuthException(AuthErrorCode.USER_INFO_RESPONSE_ERROR));
                            }
                        }
                    }

                    @Override
                    public void onError(IOException e) {
                        if (WeiboUserInfoFetcher.this.callback != null) {
                            WeiboUserInfoFetcher.this.callback.onAuthError(new AuthException(AuthErrorCode.USER_INFO_RESPONSE_ERROR));
                        }
                    }
                });
    }

    private void buildUserInfo(String uid, JSONObject userInfoJson) {
        // openId is put before any field is read, so it is present even if a read below throws.
        userInfo = new HashMap<String, String>();
        userInfo.put("openId", uid);
        if (userInfoJson != null) {
            String tmp = "";
            try {


                //nickname
                tmp = userInfoJson.has(WeiboConstants.screenNameKey) ? userInfoJson.getString(WeiboConstants.screenNameKey) : "";
                userInfo.put("nickname", tmp);
                //icon
                tmp = userInfoJson.has(WeiboConstants.profileImageKey) ? userInfoJson.getString(WeiboConstants.profileImageKey) : "";
                userInfo.put("icon", tmp);
                //sex
                tmp = userInfoJson.has(WeiboConstants.genderKey) ? userInfoJson.getString(WeiboConstants.genderKey) : "";
                // Gender "m" maps to "男" and "f" to "女"; anything else, including a missing field,
                // gives an empty string.
                tmp = TextUtils.equals(tmp, "m") ? "男" : TextUtils.equals(tmp, "f") ? "女" : "";
                userInfo.put("sex", tmp);

                //province and city
                tmp = userInfoJson.has(WeiboConstants.locationKey) ? userInfoJson.getString(WeiboConstants.locationKey) : "";
                // location is expected as "province city": "Guangdong Shenzhen" gives province
                // Guangdong and city Shenzhen. An empty value, one word or three words leave both
                // empty.
                String[] arr = tmp.split(" ");
                if (arr != null && arr.length == 2) {
                    userInfo.put(WeiboConstants.provinceKey, arr[0]);
                    userInfo.put(WeiboConstants.cityKey, arr[1]);
                } else {
                    userInfo.put(WeiboConstants.provinceKey, "");
                    userInfo.put(WeiboConstants.cityKey, "");
                }

            } catch (JSONException e) {
                // Keys already put stay in the map and later ones are missing; the partial map is
                // still delivered by onAuthComplete.
                e.printStackTrace();
            }

        }
    }

}
