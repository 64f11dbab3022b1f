package com.selvolio.needu.common.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text going into or out of the app's HTML snippets (names in links, user input).
 */
public class HtmlUtils {
    private static final Pattern LINK = Pattern.compile("(<a\\s[^>]*>)(.*?)(</a>)",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** Drops the tags, keeping the text: "<b>hi</b>" gives "hi". */
    public static String stripHtml(String html) {
        return com.melvevan.libs.util.HtmlUtils.stripHtml(html);
    }

    public static String stripHtml(CharSequence html) {
        return stripHtml(html == null ? "" : html.toString());
    }

    /** "<" and ">" as entities, so a name cannot open a tag. */
    public static String escapeAngleBrackets(String text) {
        if (text == null) return "";
        return text.replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The text of each link is reduced to plain text, so a user name cannot carry markup. */
    public static String sanitizeLinkNames(String html) {
        if (TextUtils.isEmpty(html)) return "";
        Matcher matcher = LINK.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String name = escapeAngleBrackets(stripHtml(matcher.group(2)));
            matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(1) + name + matcher.group(3)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
