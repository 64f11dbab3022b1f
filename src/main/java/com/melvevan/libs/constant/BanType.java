/*
 * Three ban actions as a bare enum, without codes or labels.
 */
package com.melvevan.libs.constant;

public enum BanType {

    DEL_POST, BAN_ACCOUNT, BAN_DEVICE
}
