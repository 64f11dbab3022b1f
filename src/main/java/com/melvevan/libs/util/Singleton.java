/*
 * Pairs a private constructor with a holder class whose instance is created lazily when the holder
 * is first loaded.
 */
package com.melvevan.libs.util;

/**
 * 单例模式
 * */
public class Singleton {
  private Singleton(){}

  private static class Holder{
      private final static Singleton instance=new Singleton();
  }
}
