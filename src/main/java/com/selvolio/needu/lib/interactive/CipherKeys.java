/*
 * Two int seeds and two 32-byte arrays kept as shared static constants.
 */
package com.selvolio.needu.lib.interactive;

public class CipherKeys {
	
	/**
	 * 密钥种子A
	 */
	public static final int seedA = 378994944;
	
	/**
	 * 密钥种子B
	 */
	public static final int seedB = 679705758;
	
	/**
	 * 加密字节A
	 */
	public static final byte[] cipherBytesA = new byte[32];
	
	/**
	 * 加密字节B
	 */
	public static final byte[] cipherBytesB = new byte[32];
}
