/*
 * Finds a one-character index initial for a string. A Latin first letter is returned as is, and
 * other characters are looked up through pinyin4j in lowercase.
 */
package com.selvolio.needu.module.chat.helper;

public class PinyinHelper {
   private net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();

   public PinyinHelper() {
      this.format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
   }

   // Latin letters are returned as they are; other characters go through the pinyin lookup
   public String getInitial(String text, String defaultInitial) {
      String[] pinyinInitial = null;

      try {
         // An empty string falls back to defaultInitial.
         if (text.length() == 0) {
            return defaultInitial;
         }

         char c = text.charAt(0);

         // These are ASCII A–Z (65–90) and a–z (97–122). Their case is kept, while pinyin initials
         // are always lowercase.
         if(c >= 65 && c <= 90 || c >= 97 && c <= 122) {
            return String.valueOf(c);
         }

         // pinyin4j returns null for characters without a reading, such as digits, which leads to
         // defaultInitial. For a character with several readings, only the first one is used.
         pinyinInitial = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, this.format);
      } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
         e.printStackTrace();
      }

      if (pinyinInitial == null) {
         return defaultInitial;
      }

      return pinyinInitial[0].substring(0, 1);
   }
}
