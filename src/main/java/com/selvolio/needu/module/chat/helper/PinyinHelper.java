package com.selvolio.needu.module.chat.helper;

public class PinyinHelper {
   private net.a.a.a.b_2 format = new net.a.a.a.b_2();

   public PinyinHelper() {
      this.format.a(net.a.a.a.c_2.b);
   }

   // Latin letters are returned as they are; other characters go through the pinyin lookup
   public String getInitial(String text, String defaultInitial) {
      String[] pinyinInitial = null;

      try {
         char c = text.charAt(0);

         if(c >= 65 && c <= 90 || c >= 97 && c <= 122) {
            return String.valueOf(c);
         }

         pinyinInitial = net.a.a.e_2.a(c, this.format);
      } catch (net.a.a.a.a.a_2 e) {
         e.printStackTrace();
      }

      if (pinyinInitial == null) {
         return defaultInitial;
      }

      return pinyinInitial[0];
   }
}
