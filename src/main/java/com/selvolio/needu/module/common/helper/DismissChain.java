/*
 * Links items into a chain in which dismissing one shows the next. dismiss logs, runs the
 * subclass's onDismiss, then calls show on the successor set by setNext, if there is one.
 */
package com.selvolio.needu.module.common.helper;

import com.selvolio.needu.common.util.CcpLogHelper;

public abstract class DismissChain {

    private DismissChain next;

    public void setNext(DismissChain chain){
        next = chain;
    }

    public void dismiss(){
        CcpLogHelper.error("wx","dismiss");
        onDismiss();
        dismissNext();
    }

    public void dismissNext(){
        if(next!=null){
            next.show();
        }
    }

    public abstract void show();
    public abstract void onDismiss();
}
