// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

/** Which group and member fields to fetch; the relay has no such fields, so it holds nothing. */
public class TIMGroupSettings {
}
