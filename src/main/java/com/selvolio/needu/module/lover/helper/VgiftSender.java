/*
 * Builds and sends gift, prop and vote requests to the server. Each static method fills a
 * RequestParams with an API path, the CUSTOM_HOST_I group and form fields taken from a
 * SendVgiftParams, then hands it to the RequestManager singleton. All methods except endSeries
 * wrap the reply in a JsonResponseHandler bound to the given HttpHost and forward the result to a
 * SendCallback; on failure they pass on the error code and message. Five of them read an optional
 * data.unique_id from the reply, using 0 when it is absent. The class keeps no state of its own;
 * sendSeriesVgift is the only method that writes to params, storing the server's seriesId that
 * endSeries sends later.
 */
package com.selvolio.needu.module.lover.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.model.SendVgiftParams;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

public class VgiftSender {

    /**
     * Closes a gift series using the annce, recipient, circle, gift id and seriesId held in
     * params. The caller's handler gets the raw reply directly, so no unique id extraction,
     * loading or host binding is set up here.
     */
    public static void endSeries(HttpHost httpHost, final SendVgiftParams params, JsonResponseHandler handler) {
        RequestParams paramss = new RequestParams();
        paramss.setPath("virgift.end.series").setGroup(ApiConfig.CUSTOM_HOST_I);
        // Concatenating with an empty string turns the numeric getter into its text form for the
        // form field; several methods below do the same.
        paramss.putParam("annce", params.getAnnce() + "");
        paramss.putParam("to_uid", params.getFriendUid());
        paramss.putParam("circle_id", params.getGroupId());
        paramss.putParam("vg_id", params.getSendVgiftsInfo().getVg_id() + "");
        // This is the id stored by sendSeriesVgift's success handler, or an empty string if the
        // last reply lacked one.
        paramss.putParam("seriesId", params.getSeriesId());
        RequestManager.getInstance().send(paramss, handler);
    }

    /**
     * Unlike sendVgift, the count comes from the argument and not from params.getCount().
     */
    public static void sendSeriesVgift(HttpHost httpHost, final SendVgiftParams params, int count, final SendCallback callback) {
        // Guard: the friend uid is parsed to a number, and anything below 1 (for example "0")
        // shows a toast asking the user to pick a recipient. It then returns before any request is
        // made, so the callback is never called.
        if (NumberParser.getInstance().parse(params.getFriendUid()) < 1) {
            CommonUtils.showToast("请选择赠送人");
            return;
        }
        RequestParams paramss = new RequestParams();
        paramss.setPath("virgift.send.series").setGroup(ApiConfig.CUSTOM_HOST_I);

        // The seriesId currently in params is sent, so repeated sends on the same params object
        // carry the id the previous reply stored.
        paramss.putParam("to_uid", params.getFriendUid())
                .putParam("count", count + "")
                .putParam("cost_type", params.getSendVgiftsInfo().getCost_type() + "")
                .putParam("annce", params.getAnnce() + "")
                .putParam("vg_id", params.getSendVgiftsInfo().getVg_id() + "")
                .putParam("circle_id", params.getGroupId())
                .putParam("seriesId", params.getSeriesId());

        // The source key is left out entirely when the value is null or empty, rather than sent
        // blank.
        if (!TextUtils.isEmpty(params.getSource())) {
            paramss.putParam("source", params.getSource());
        }

        // This handler is built with useLoading(false), while every other send passes true. It is
        // bound to the caller's host through useDependContext(true, httpHost).
        RequestManager.getInstance().send(paramss, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object pay) {
                // Both data and data.unique_id must be present. For example,
                // {"data":{"unique_id":42}} gives 42, while {"data":{}} or a null response gives
                // 0.
                long uniqueId = (response != null && response.containsKey("data") && response.getJSONObject("data").containsKey("unique_id")) ?
                        response.getJSONObject("data").getLongValue("unique_id") : 0;
                // A reply without data.seriesId yields an empty string, which replaces any id
                // stored before rather than keeping it.
                String seriesId = (response != null && response.containsKey("data") && response.getJSONObject("data").containsKey("seriesId")) ?
                        response.getJSONObject("data").getString("seriesId") : "";
                // The id is written before the callback runs, so the callback sees params that
                // already hold the new seriesId.
                params.setSeriesId(seriesId);
                if (callback != null) {
                    callback.onSuccess(uniqueId, params);
                }
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }
            }
        }.useLoading(false).useDependContext(true, httpHost));
    }

    /**
     * Sends one gift to several recipients in a room. buy_type is fixed at "5", and recipients go
     * in to_uids as one string.
     */
    public static void sendMicroVgift(HttpHost httpHost, final SendVgiftParams params, final SendCallback callback) {
        final SendVgiftsInfo vgifts = params.getSendVgiftsInfo();

        RequestParams paramss = new RequestParams();
        paramss.setPath("virgift.send.micro").setGroup(ApiConfig.CUSTOM_HOST_I);
        paramss.putParam("annce", params.getAnnce() + "");
        paramss.putParam("buy_type", "5");
        paramss.putParam("cost_type", vgifts.getCost_type() + "");
        paramss.putParam("count", params.getCount() + "");
        paramss.putParam("msg", params.getMessage());

        // A null or empty group id is sent as "0", so room_id is always present.
        paramss.putParam("room_id", TextUtils.isEmpty(params.getGroupId()) ? "0" : params.getGroupId());
        paramss.putParam("to_uids", params.getToUids());
        // room gifts of type 1 are identified by id instead of vg_id
        paramss.putParam("vg_id", String.valueOf(vgifts.getRoomGiftType() == 1 ? vgifts.getId() : vgifts.getVg_id()));
        // micro_uids is sent only when non-empty; otherwise the key is absent.
        if (!TextUtils.isEmpty(params.getMircoUids())) {
            paramss.putParam("micro_uids", params.getMircoUids());
        }

        RequestManager.getInstance().send(paramss, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object pay) {
                // Same extraction as the series send; a missing data or unique_id gives 0.
                long uniqueId = (response != null && response.containsKey("data") && response.getJSONObject("data").containsKey("unique_id")) ? response
                        .getJSONObject("data").getLongValue("unique_id") : 0;
                if (callback != null) {
                    callback.onSuccess(uniqueId, params);
                }
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }
            }
        }.useLoading(true).useDependContext(true, httpHost));
    }

    /**
     * Takes the uid and group id directly instead of a SendVgiftParams, and uses buy_type "2".
     */
    public static void sendLuckDrawToAll(HttpHost httpHost, int uid, String groupId, final SendCallback callback) {
        RequestParams paramss = new RequestParams();
        paramss.setPath("virgift.luckdraw.sendall").setGroup(ApiConfig.CUSTOM_HOST_I);
        paramss.putParam("buy_type", "2");
        paramss.putParam("circle_id", groupId);
        paramss.putParam("to_uid", "" + uid);
        RequestManager.getInstance().send(paramss, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object pay) {
                if (callback != null) {
                    // The reply is not read. Callbacks get -1 as the unique id and null params, so
                    // any callback shared with other methods must handle a null params.
                    callback.onSuccess(-1L, null);
                }
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }
            }
        }.useLoading(true).useDependContext(true, httpHost));
    }

    /**
     * General single-recipient send. Every field comes from params and its gift info, plus a fixed
     * "v" value of "5.0".
     */
    public static void sendVgift(HttpHost httpHost, final SendVgiftParams params, final SendCallback callback) {
        final SendVgiftsInfo vgifts = params.getSendVgiftsInfo();

        RequestParams paramss = new RequestParams();
        paramss.setPath("virgift.send").setGroup(ApiConfig.CUSTOM_HOST_I);

        paramss.putParam("to_uid", params.getFriendUid())
                .putParam("vg_id", vgifts.getVg_id() + "")
                .putParam("count", params.getCount() + "")
                .putParam("buy_type", params.getBuyType() + "")
                .putParam("annce", params.getAnnce() + "")
                .putParam("msg", params.getMessage())
                .putParam("circle_id", TextUtils.isEmpty(params.getGroupId()) ? "0" : params.getGroupId()).putParam("cost_type", vgifts.getCost_type() + "")
                .putParam("v", "5.0");

        // As in the series send, source is added only when non-empty.
        if (!TextUtils.isEmpty(params.getSource())) {
            paramss.putParam("source", params.getSource());
        }

        // receive_num is sent only for the all and roomAll gift types with a positive receive
        // count. For example, type all with 8 sends "8", type all with 0 omits the key, and any
        // other type omits it whatever the count.
        if (params.getSendGiftType() == GiftType.all.code && params.getReceiveNum() > 0) {
            paramss.putParam("receive_num", (params.getReceiveNum() + ""));
        } else if (params.getSendGiftType() == GiftType.roomAll.code && params.getReceiveNum() > 0) {
            paramss.putParam("receive_num", (params.getReceiveNum() + ""));
        }

        RequestManager.getInstance().send(paramss, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object pay) {
                long uniqueId = (response != null && response.containsKey("data") && response.getJSONObject("data").containsKey("unique_id")) ? response
                        .getJSONObject("data").getLongValue("unique_id") : 0;
                if (callback != null) {
                    callback.onSuccess(uniqueId, params);
                }
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }
            }
        }.useLoading(true).useDependContext(true, httpHost));
    }

    /**
     * Sends a prop instead of a gift, using camelCase keys (toUid, propId, num, circleId). An
     * empty group id becomes "0" as in sendVgift.
     */
    public static void sendProp(HttpHost httpHost, final SendVgiftParams params, final SendCallback callback) {
        RequestParams paramss = new RequestParams();
        paramss.setPath("virprop.send").setGroup(ApiConfig.CUSTOM_HOST_I);
        paramss.putParam("annce", params.getAnnce() + "");
        paramss.putParam("toUid", params.getFriendUid());
        paramss.putParam("propId", params.getPropId() + "");
        paramss.putParam("num", params.getCount() + "");
        paramss.putParam("circleId", TextUtils.isEmpty(params.getGroupId()) ? "0" : params.getGroupId());
        // The receiver count goes under "peoples", following the same rule as receive_num in
        // sendVgift: only for all or roomAll and only when above zero.
        if (params.getSendGiftType() == GiftType.all.code && params.getReceiveNum() > 0) {
            paramss.putParam("peoples", (params.getReceiveNum() + ""));
        } else if (params.getSendGiftType() == GiftType.roomAll.code && params.getReceiveNum() > 0) {
            paramss.putParam("peoples", (params.getReceiveNum() + ""));
        }
        RequestManager.getInstance().send(paramss, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object pay) {
                if (callback != null) {
                    // The reply body is ignored, so the unique id passed on is always 0 here.
                    callback.onSuccess(0L, params);
                }
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }
            }
        }.useLoading(true).useDependContext(true, httpHost));
    }

    /**
     * Sends a chat room vote. The fields depend on pkType, and vgiftJson is used only outside
     * pkType 1.
     */
    public static void sendChatroomVote(HttpHost httpHost, final SendVgiftParams params, String vgiftJson, final SendCallback callback) {

        final SendVgiftsInfo vgifts = params.getSendVgiftsInfo();

        RequestParams paramss = new RequestParams();
        paramss.setPath("virgift.chatroom.vote").setGroup(ApiConfig.CUSTOM_HOST_I);

        // pkType 1 sends only the mic position, room, recipient and pkType. No gift info, count,
        // message or vg_info goes out.
        if (params.getPkType() == 1) {
            paramss.putParam("micro_pos", params.getPkMicroPos() + "")
                    .putParam("room_id", params.getGroupId())
                    .putParam("to_uid", params.getFriendUid())
                    .putParam("pkType", params.getPkType() + "");
        } else {
            // For any other pkType, the full gift set is sent. When the gift info is null,
            // cost_type and vg_id are sent as empty strings. room_id goes through String.valueOf,
            // so a null group id becomes the text "null" and an empty one is not replaced by "0".
            paramss.putParam("annce", String.valueOf(params.getAnnce()))
                    .putParam("cost_type", vgifts == null? "" : String.valueOf(vgifts.getCost_type()))
                    .putParam("count", String.valueOf(params.getCount()))
                    .putParam("micro_pos", String.valueOf(params.getPkMicroPos()))
                    .putParam("room_id", String.valueOf(params.getGroupId()))
                    .putParam("scrawl_url", params.getScrawlUrl())
                    .putParam("to_uid", params.getFriendUid())
                    .putParam("vg_id", vgifts == null ? "" : String.valueOf(vgifts.getVg_id()))
                    .putParam("msg", params.getMessage())
                    .putParam("vg_info", vgiftJson)
                    .putParam("pkType", params.getPkType() + "");
        }


        RequestManager.getInstance().send(paramss, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object pay) {
                // A missing data or unique_id gives 0, as in the other gift sends.
                long uniqueId = (response != null && response.containsKey("data") && response.getJSONObject("data").containsKey("unique_id")) ? response
                        .getJSONObject("data").getLongValue("unique_id") : 0;
                if (callback != null) {
                    callback.onSuccess(uniqueId, params);
                }
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }
            }
        }.useLoading(true).useDependContext(true, httpHost));
    }

    /**
     * Sends a doodle gift, passing the gift description as the vgiftJson string in vg_info
     * together with the scrawl image URL.
     */
    public static void sendScrawlVgift(HttpHost httpHost, final SendVgiftParams params, String vgiftJson, final SendCallback callback) {

        RequestParams paramss = new RequestParams();
        paramss.setPath("virgift.scrawl.send").setGroup(ApiConfig.CUSTOM_HOST_I);

        paramss.putParam("to_uid", params.getFriendUid())
                .putParam("vg_info", vgiftJson)
                .putParam("scrawl_url", params.getScrawlUrl())
                .putParam("buy_type", params.getBuyType() + "")
                .putParam("annce", params.getAnnce() + "");

        // circle_id is attached only for the one, all, roomOne and roomAll gift types. Any other
        // type sends neither circle_id nor receive_num.
        if (params.getSendGiftType() == GiftType.one.code || params.getSendGiftType() == GiftType.all.code ||
                params.getSendGiftType() == GiftType.roomOne.code || params.getSendGiftType() == GiftType.roomAll.code) {
            paramss.putParam("circle_id", params.getGroupId());
            // Inside that branch, receive_num follows the same rule as in sendVgift: all or
            // roomAll with a positive count only.
            if (params.getSendGiftType() == GiftType.all.code && params.getReceiveNum() > 0) {
                paramss.putParam("receive_num", (params.getReceiveNum() + ""));
            } else if (params.getSendGiftType() == GiftType.roomAll.code && params.getReceiveNum() > 0) {
                paramss.putParam("receive_num", (params.getReceiveNum() + ""));
            }
        }

        RequestManager.getInstance().send(paramss, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object pay) {
                // A missing data or unique_id gives 0.
                long uniqueId = (response != null && response.containsKey("data") && response.getJSONObject("data").containsKey("unique_id")) ? response
                        .getJSONObject("data").getLongValue("unique_id") : 0;
                if (callback != null) {
                    callback.onSuccess(uniqueId, params);
                }
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }
            }
        }.useLoading(true).useDependContext(true, httpHost));
    }

    /**
     * onSuccess receives the unique id and the params used for the send. The id is the reply's
     * data.unique_id or 0, always 0 from sendProp, and -1 with null params from sendLuckDrawToAll.
     * onFailure receives the handler's error code and message unchanged.
     */
    public interface SendCallback {
        void onFailure(int errCode, String errMsg);

        void onSuccess(long uniqueId, SendVgiftParams params);
    }

    /**
     * The body is empty, so calling it does nothing beyond making sure the class is loaded.
     */
    public static void init() {
    }
}
