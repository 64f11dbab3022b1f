/*
 * Event pairing a BbsSubject with a follow state, so the receiver learns which subject changed and
 * to what state. Both values are set at construction and can be replaced through setters.
 */
package com.selvolio.needu.module.bbs.model.event;

import com.selvolio.needu.module.bbs.model.BbsSubject;

import java.io.Serializable;

public class FollowSubjectEvent implements Serializable {
    private BbsSubject mBbsSubject;
    private int followState;

    public FollowSubjectEvent(BbsSubject mBbsSubject, int followState) {
        this.mBbsSubject = mBbsSubject;
        this.followState = followState;
    }

    public BbsSubject getBbsSubject() {
        return mBbsSubject;
    }

    public void setBbsSubject(BbsSubject bbsSubject) {
        this.mBbsSubject = bbsSubject;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }
}
