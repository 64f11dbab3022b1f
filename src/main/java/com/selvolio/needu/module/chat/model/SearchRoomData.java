/*
 * Search response mapped by fastjson, with four RoomInfo lists read from the JSON keys id_result,
 * name_result, label_result and gp_result. Each list stays null when its key is missing from the
 * response.
 */
package com.selvolio.needu.module.chat.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * <h3>Description:</h3>
 * 房间搜索信息。<br>
 */

public class SearchRoomData implements Serializable {

    /**
     * 精确结果
     */
    @JSONField(name = "id_result")
    private List<RoomInfo> idResult;

    /**
     * 模糊结果
     */
    @JSONField(name = "name_result")
    private List<RoomInfo> nameResult;
    @JSONField(name = "label_result")
    private List<RoomInfo> labelResult;
    /**
     * gp_result maps to gpResult in the same way.
     */
    @JSONField(name = "gp_result")
    private List<RoomInfo> gpResult;

    public List<RoomInfo> getIdResult() {
        return idResult;
    }

    public void setIdResult(List<RoomInfo> idResult) {
        this.idResult = idResult;
    }

    public List<RoomInfo> getNameResult() {
        return nameResult;
    }

    public void setNameResult(List<RoomInfo> nameResult) {
        this.nameResult = nameResult;
    }

    public List<RoomInfo> getLabelResult() {
        return labelResult;
    }

    public void setLabelResult(List<RoomInfo> labelResult) {
        this.labelResult = labelResult;
    }

    public List<RoomInfo> getGpResult() {
        return gpResult;
    }

    public void setGpResult(List<RoomInfo> gpResult) {
        this.gpResult = gpResult;
    }
}
