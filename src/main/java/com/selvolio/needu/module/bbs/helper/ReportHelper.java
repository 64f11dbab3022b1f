/*
 * Opens ReportActivity for one piece of content. It passes the content's id as a string and a
 * ContentType code saying what kind of content it is. Most entry points turn their id into a
 * string and go through reportWithSource; reportCard builds its own intent so it can add a
 * category id.
 */
package com.selvolio.needu.module.bbs.helper;

import android.content.Context;
import android.content.Intent;

import com.selvolio.needu.module.common.config.ContentType;
import com.selvolio.needu.module.common.ui.ReportActivity;

public class ReportHelper {

    public static void reportUser(Context context, int uid) {
        // Numeric ids become strings so ReportActivity always reads one extra type; e.g. uid 42 is
        // sent as "42".
        reportWithSource(context, "" +uid, ContentType.user.code);
    }

    public static void reportUserWithRef(Context context, int uid, String refId) {
        reportWithSource(context, "" + uid, ContentType.user.code);
    }

    public static void reportBbs(Context context, int bbsId, String refId) {
        reportWithSource(context, "" + bbsId, ContentType.bbs.code);
    }

    public static void reportCircle(Context context, String circleId) {
        reportWithSource(context, circleId, ContentType.circle.code);
    }

    public static void reportRoom(Context context, String roomId) {
        reportWithSource(context, roomId, ContentType.room.code);
    }

    /**
     * Same two extras as reportWithSource plus the card category id under its own key.
     */
    public static void reportCard(Context context, String refId, int cateId) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("INTENT_REPORT_REF_ID", refId);
        intent.putExtra("INTENT_REPORT_SOURCE", ContentType.card.code);
        intent.putExtra("INTENT_REPORT_CARD_CATE_ID", cateId);
        context.startActivity(intent);
    }

    /**
     * These extra keys must match the ones ReportActivity reads.
     */
    public static void reportWithSource(Context context, String refId, int source) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("INTENT_REPORT_REF_ID", refId);
        intent.putExtra("INTENT_REPORT_SOURCE", source);
        context.startActivity(intent);
    }
}
