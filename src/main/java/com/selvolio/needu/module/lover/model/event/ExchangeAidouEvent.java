package com.selvolio.needu.module.lover.model.event;

import java.io.Serializable;

/**
 * 爱豆兑换事件
 *
 */
public class ExchangeAidouEvent implements
    Serializable {

}
