// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk.ext.message;

/** Identifies a message (for revoke events, which the relay never makes). */
public class TIMMessageLocator {
}
