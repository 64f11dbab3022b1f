/*
 * Holds public int constants for SDK error codes, negative and positive, in one class with no
 * methods or state, so callers compare a reported code against them directly.
 */
package com.selvolio.needu.lib.im.message2;

/**
 * Error codes returned by the IM SDK.
 */
public class ImErrorCodes {

    public static final int CODE_MINUS_110 = -110;
    public static final int CODE_MINUS_111 = -111;
    public static final int CODE_10007 = 10007;
    public static final int CODE_6208 = 6208;
    public static final int CODE_70009 = 70009;


    public static final int CODE_6012 = 6012;
    public static final int CODE_6200 = 6200;
    public static final int CODE_20002 = 20002;
    public static final int CODE_20006 = 20006;
    public static final int CODE_10016 = 10016;


    public static final int CODE_80001 = 80001;
    public static final int CODE_6023 = 6023;
    public static final int CODE_6017 = 6017;
    public static final int CODE_6206 = 6206;
    public static final int CODE_70001 = 70001;


    public static final int CODE_70002 = 70002;
    public static final int CODE_70052 = 70052;
    /**
     * Holds the same value as CODE_70052, so a code matching one matches the other, and the two
     * cannot both label cases in one switch.
     */
    public static final int CODE_70052_ALT = 70052;
    public static final int CODE_6011 = 6011;
    public static final int CODE_6013 = 6013;


    public static final int CODE_6014 = 6014;
    public static final int CODE_20012 = 20012;
    public static final int CODE_10017 = 10017;

}
