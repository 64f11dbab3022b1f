/*
 * Strips markup from strings with case-insensitive regular expressions: stripHtml removes script
 * and style blocks together with their content, then every remaining tag. removeHeadings removes
 * only heading tags and keeps their text.
 */
package com.melvevan.libs.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {

    public static String stripHtml(String html) {
        // Null or empty input returns "" before any pattern is compiled.
        if(TextUtils.isEmpty(html)) return "";

        // Script blocks are removed first so that the code inside them is not left behind as text
        // once the generic tag pattern deletes only the tags; the lazy match removes each script
        // pair separately.
        Pattern p_style = Pattern.compile("<script[^>]*?>[\\s\\S]*?<\\/script>", Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(html);
        html = m_style.replaceAll(""); // 过滤script标签
        p_style = Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>", Pattern.CASE_INSENSITIVE);
        m_style = p_style.matcher(html);
        html = m_style.replaceAll(""); // 过滤style标签

        // Removes any remaining tag but keeps the text between tags, so "<b>hi</b>" becomes "hi".
        // Entities such as &amp; are not decoded.
        Pattern p_html = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(html);
        html = m_html.replaceAll(""); // 过滤html标签

        // Trimming drops the whitespace left where leading or trailing tags were removed.
        return html.trim(); // 返回文本字符串
    }

    /**
     * A null argument is turned into "", so this overload also returns "" for null.
     */
    public static CharSequence stripHtml(CharSequence html) {
        return HtmlUtils.stripHtml(html==null?"":html.toString());
    }

    /**
     * Matches opening or closing h tags with a digit, for example "<h2 class=x>" and "</h2>",
     * while the heading text stays.
     */
    public static final String HEADING_TAG_REGEX="<\\/?h[\\d][^>]*>";//标题标签
    public static final String FONT_TAG_REGEX ="<\\/?font[^>]*>";//字体标签
    /**
     * When a failure occurs, such as null input making matcher throw, the stack trace is printed
     * and the input comes back unchanged.
     */
    public static String removeHeadings(String inputText)
    {

        try
        {
                         inputText = removeByRegex(HEADING_TAG_REGEX,inputText);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return inputText;
    }

    /**
     * Compiles the pattern again on every call and deletes every match.
     */
    private static String removeByRegex(String regex, String inputText)
    {

        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputText);
        return matcher.replaceAll("");
    }


}
