/*
 * Decides whether an incoming IM message was already handled, in two layers. checkDuplicate first
 * asks the chat database, through checkByKind and the session-type lookups, whether the message id
 * or unique id is already stored. If not, buildDedupKey derives a key for certain gift and lottery
 * payloads, and the shared DedupCache treats a key seen within the last minute as a duplicate. A
 * message counts as new when no layer matches, when it yields no key, or when the second layer
 * throws.
 */
package com.selvolio.needu.lib.im.dedup;

import android.text.TextUtils;

import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class MessageDedup {
    /**
     * Static and shared by every caller, so a key recorded for one message suppresses any other
     * message that yields the same key for a minute.
     */
    public static DedupCache cache = new DedupCache();

    // 这里对应已经存在的消息
    public static boolean checkDuplicate(AbstractIMMessage imMessageObject) {
        BaseMessageWrapper wrapper = imMessageObject.getData();
        // 第一层：查库判断消息是否已存在
        String msgId = "";
        // Messages with isOther set and a nonzero msgUniqueId are looked up by that unique id,
        // e.g. 12345 becomes "12345"; all others use wrapper.msgId.
        if (wrapper.isOther && wrapper.msgUniqueId != 0) {
            msgId = wrapper.msgUniqueId + "";
        } else {
            msgId = wrapper.msgId;
        }
        // The same condition is passed as isOther, so the lookup kind always matches the id chosen
        // above.
        if (checkByKind(wrapper.isOther && wrapper.msgUniqueId != 0, msgId, imMessageObject.getSessionType())) {
            return true;
        }
        // 第二层：是否礼物已经接受处理过了,形如：单聊礼物，聊天室发出的礼物
        try {
            String key = buildDedupKey(wrapper);
            if (TextUtils.isEmpty(key)) {
                return false; // 与逻辑无关的 不需要过滤
            }
            // 总体内存缓存清理
            cache.evictExpired();
            // 内存
            if (cache.contains(key)) {
                return true;
            }
            // 添加key
            cache.add(new TimedKey(key, System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //   分情况判断
    public static boolean checkByKind(boolean isOther, String msgId, int sessionType) {
        if (sessionType == 1) {
            return hasFirstKindRecord(isOther, msgId);
        } else if (sessionType == 2) {
            return hasSecondKindRecord(isOther, msgId);
        } else if (sessionType == 3) {
            return hasThirdKindRecord(isOther, msgId);
        }
        return false;
    }

    public static boolean hasFirstKindRecord(boolean isOther, String msgId) {
        return isOther ? ChatDbManager.getInstance().hasMsgUniqueId(msgId) : ChatDbManager.getInstance().hasMsgId(msgId);
    }

    public static boolean hasSecondKindRecord(boolean isOther, String msgId) {
        return isOther ? ChatDbManager.getInstance().hasGroupMsgUniqueId(msgId) : ChatDbManager.getInstance().hasGroupMsgId(msgId);
    }

    public static boolean hasThirdKindRecord(boolean isOther, String msgId) {
        return isOther ? ChatDbManager.getInstance().hasNotifyUniqueId(msgId) : ChatDbManager.getInstance().hasNotifyMsgId(msgId);
    }

    // 计算需要过滤的消息的key
    private static String buildDedupKey(BaseMessageWrapper wrapper) {
        int messageType = wrapper.messageType;
        int itemType = wrapper.itemType;
        try {
            // 个人礼物
            if (itemType == 23) {
                final Message.IMSendGift imSendGift = Message.IMSendGift.parseFrom(wrapper.imMessage.getBody());
                if (imSendGift.getUniqueId() == 0) {
                    return null;
                }
                // This key has no circle or room part, e.g. unique id 77 gives "77_c2c_gift", so
                // it depends on the unique id alone.
                return imSendGift.getUniqueId() + "_c2c_gift";
            }
            // 圈子单发礼物
            else if (itemType == 24) {
                final Message.IMCircleSendGiftSingle singleMsg = Message.IMCircleSendGiftSingle.parseFrom(wrapper.imMessage.getBody());
                if (singleMsg.getUniqueId() == 0) {
                    return null;
                }
                return singleMsg.getUniqueId() + "_circle_send_gift_" + singleMsg.getCircleId();
            }
            // 圈子一起发
            else if (itemType == 25) {
                final Message.IMCircleSendGiftAll groupMsg = Message.IMCircleSendGiftAll.parseFrom(wrapper.imMessage.getBody());
                if (groupMsg.getUniqueId() == 0) {
                    return null;
                }
                return groupMsg.getUniqueId() + "_circle_send_all_" + groupMsg.getCircleId();
            }
            // 涂鸦礼物单发
            else if (itemType == 46) {
                final Message.IMCircleSendScrawlGiftSingle singleMsg = Message.IMCircleSendScrawlGiftSingle.parseFrom(wrapper.imMessage.getBody());
                if (singleMsg.getUniqueId() == 0) {
                    return null;
                }
                return singleMsg.getUniqueId() + "_room_send_draw_gift_" + singleMsg.getCircleId();
            }
            // 涂鸦礼物一起发
            else if (itemType == 47) {
                final Message.IMCircleSendScrawlGiftAll groupMsg = Message.IMCircleSendScrawlGiftAll.parseFrom(wrapper.imMessage.getBody());
                if (groupMsg.getUniqueId() == 0) {
                    return null;
                }
                return groupMsg.getUniqueId() + "_room_send_all_draw_gift_" + groupMsg.getCircleId();
            }
            // 走马灯 IMLuckDrawNoticeMarquee
            else if (messageType == 264) {
                final Message.IMLuckDrawNoticeMarquee groupMsg = Message.IMLuckDrawNoticeMarquee.parseFrom(wrapper.imMessage.getBody());
                if (groupMsg.getUniqueId() == 0) {
                    return null;
                }
                return groupMsg.getUniqueId() + "_marque";
            }
            // 聊天室抽奖通知 IMChatRoomLuckDrawNotice
            else if (messageType == 263) {
                final Message.IMChatRoomLuckDrawNotice groupMsg = Message.IMChatRoomLuckDrawNotice.parseFrom(wrapper.imMessage.getBody());
                if (groupMsg.getUniqueId() == 0) {
                    return null;
                }
                return groupMsg.getUniqueId() + "_room_notice_" + groupMsg.getRoomId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
