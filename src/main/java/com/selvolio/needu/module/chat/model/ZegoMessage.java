/*
 * Generic envelope for a room message with a type string, a numeric target and a typed payload,
 * read and written by Gson under the keys "type", "target" and "data". MessageType lists the type
 * strings.
 */
package com.selvolio.needu.module.chat.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ZegoMessage<T> implements Serializable {

    @SerializedName("type")
    private String type;
    @SerializedName("target")
    private long target;
    @SerializedName("data")
    private T data;

    public interface MessageType {
        String startGame = "SPY_START_GAME";// 房主开始游戏
        String chatMessage = "MSG";// 游戏过程中房间内的消息传递
        String userType = "SPY_USER_TYPE";// 游戏中告诉房主此用户的角色类型
        String word = "SPY_TERMS";// 游戏中的词语
        String speakType = "SPY_SPEAK_TYPE";// 游戏进入说话阶段
        String userSprak = "SPY_USER_SPRAK";// 游戏中哪个用户发言了
        String voteStart = "SPY_VOTE_START";// 房主抛出开始投票
        String voteResult = "SPY_VOTE_RESULT";// 投票结果
        String gameResult = "SPY_GAME_RESULT";// 比赛结果
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTarget() {
        return target;
    }

    public void setTarget(long target) {
        this.target = target;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Builds the same envelope by joining strings: getNewJson("MSG", 7, "{"a":1}") gives
     * {"type":"MSG","target":7,"data":{"a":1}}. type is placed between quotes without escaping,
     * and toJson is inserted raw, so it must already be valid JSON.
     */
    public static String getNewJson(String type, long target, String toJson) {
        String s = "{";
        String s1 = "\"type\":\"" + type + "\"";
        String s2 = ",\"target\":" + target ;
        String s3 = ",\"data\":" + toJson;
        String s4 = "}";
        return s + s1 + s2 + s3 + s4;
    }
}
