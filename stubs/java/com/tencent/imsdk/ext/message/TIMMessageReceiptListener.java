// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk.ext.message;

/** Read receipts; the app only passes this type around and never implements it, so it has no method here. */
public interface TIMMessageReceiptListener {
}
