package com.melvevan.libs.analyze.model;

import java.util.Set;

/**
 * One report to send: the user, the environment (Env's content), the compressed statistics, and the
 * ids of the stored rows it carries, deleted once the report is accepted.
 */
public class ReportParam {

    private int uid;
    private String env;
    private String content;
    private Set<Integer> handleIds;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Set<Integer> getHandleIds() {
        return handleIds;
    }

    public void setHandleIds(Set<Integer> handleIds) {
        this.handleIds = handleIds;
    }
}
