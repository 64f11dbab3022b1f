package com.selvolio.needu.module.lover.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The lover requests list of the request page.
 */
public class IndexLoversRequest implements Serializable {

    private ArrayList<LoversRequestInfo> list;

    public ArrayList<LoversRequestInfo> getList() {
        return list;
    }

    public void setList(ArrayList<LoversRequestInfo> list) {
        this.list = list;
    }
}
