// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * A message: its elements and where it belongs. On the relay its payload is
 * {"msgId":...,"uniqueId":n,"elements":[element JSON, see TIMElem],"customInt":n,"customStr":...,"online":bool};
 * a payload without "elements" (a notice the server makes itself) arrives as one custom element
 * whose data is the payload's JSON text and whose desc is its "type".
 */
public class TIMMessage {
    private static final Random RANDOM = new Random();

    final List<TIMElem> elems = new ArrayList<>();
    String msgId = UUID.randomUUID().toString();
    long uniqueId = RANDOM.nextLong() & Long.MAX_VALUE;
    String sender = "";
    long time = System.currentTimeMillis();
    boolean self = true;
    boolean read = true;
    boolean online;
    int customInt;
    String customStr = "";
    TIMMessagePriority priority = TIMMessagePriority.Normal;
    TIMConversation conversation;

    /** 0 when the element was added, 1 for a null one. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public String getSender() {
        return sender;
    }

    public boolean setSender(String sender) {
        this.sender = sender == null ? "" : sender;
        return true;
    }

    public boolean isSelf() {
        return self;
    }

    /** Seconds. */
    public long timestamp() {
        return time / 1000;
    }

    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int customInt) {
        this.customInt = customInt;
    }

    public String getCustomStr() {
        return customStr;
    }

    public void setCustomStr(String customStr) {
        this.customStr = customStr == null ? "" : customStr;
    }

    public void setPriority(TIMMessagePriority priority) {
        this.priority = priority;
    }

    /** The conversation it was sent in or came from; an Invalid one while not yet sent. */
    public TIMConversation getConversation() {
        if (conversation == null) {
            conversation = new TIMConversation(TIMConversationType.Invalid, "");
        }
        return conversation;
    }

    /** The sender as a group member (a plain member: the relay keeps no roles or name cards); null outside groups. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        if (conversation == null || conversation.getType() != TIMConversationType.Group) {
            return null;
        }
        return new TIMGroupMemberInfo(sender);
    }

    JSONObject toPayload() {
        JSONArray a = new JSONArray();
        for (TIMElem e : elems) {
            a.add(e.toJson());
        }
        return new JSONObject(true).fluentPut("msgId", msgId).fluentPut("uniqueId", uniqueId).fluentPut("elements", a)
                .fluentPut("customInt", customInt).fluentPut("customStr", customStr).fluentPut("priority", priority.name())
                .fluentPut("online", online);
    }

    /** A message of the relay ({seq, msgId, from, to|group, payload, time}) as the user me sees it. */
    static TIMMessage fromRelay(JSONObject m, String me, File dir) {
        TIMMessage msg = new TIMMessage();
        Object p = m.get("payload");
        JSONObject payload = p instanceof JSONObject ? (JSONObject) p : new JSONObject();
        JSONArray a = payload.getJSONArray("elements");
        msg.msgId = payload.getString("msgId") != null ? payload.getString("msgId") : m.getString("msgId");
        // a payload without one keeps the relay's seq, so each reading of the message has the same id
        msg.uniqueId = payload.containsKey("uniqueId") ? payload.getLongValue("uniqueId") : m.getLongValue("seq");
        msg.sender = m.getString("from") == null ? "" : m.getString("from");
        msg.self = msg.sender.equals(me);
        msg.time = m.getLongValue("time");
        msg.customInt = payload.getIntValue("customInt");
        msg.setCustomStr(payload.getString("customStr"));
        msg.online = payload.getBooleanValue("online");
        if (a == null) {
            TIMCustomElem e = new TIMCustomElem();
            e.setData(bytes(p instanceof String ? (String) p : String.valueOf(p)));
            e.setDesc(payload.getString("type"));
            msg.elems.add(e);
        }
        for (int i = 0; a != null && i < a.size(); i++) {
            msg.elems.add(TIMElem.fromJson(a.getJSONObject(i), dir, msg.msgId.replaceAll("[^A-Za-z0-9_-]", "_") + "_" + i));
        }
        return msg;
    }

    static byte[] bytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    static String text(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    static String base64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    static byte[] unbase64(String s) {
        try {
            return s == null ? null : Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static byte[] readFile(File f) {
        try {
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    static File writeFile(File dir, String name, byte[] b) {
        File f = new File(dir, name);
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
            return f;
        } catch (IOException e) {
            return null;
        }
    }

    /** The ".ext" of a file name, or "". */
    static String suffix(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
}
