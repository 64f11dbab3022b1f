/*
 * Wraps the list of RequestMatchingInfo candidates. user_list is public, and the getter returns it
 * as stored, which is null until set.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;
import java.util.List;

public class RequestMatchingResponse implements Serializable
{

    private static final long serialVersionUID = 1L;

    public List<RequestMatchingInfo> user_list;

    public List<RequestMatchingInfo> getUser_list()
    {
        return user_list;
    }

    public void setUser_list(List<RequestMatchingInfo> user_list)
    {
        this.user_list = user_list;
    }

}
