package com.selvolio.needu.common.util;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lenient parsing and formatting of the numbers, ids and phone numbers that arrive as text: a
 * value that does not parse gives 0 (or null for the *OrNull/Color members), never an exception.
 */
public class NumberParser {
    private static final NumberParser instance = new NumberParser();
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static NumberParser getInstance() {
        return instance;
    }

    public int parseInt(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public long parseLong(String value) {
        if (TextUtils.isEmpty(value)) return 0L;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    public Integer parseIntOrNull(String value) {
        if (TextUtils.isEmpty(value)) return null;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int parse(String value) {
        return parseInt(value);
    }

    public int toInt(String value) {
        return parseInt(value);
    }

    public int toNumber(String value) {
        return parseInt(value);
    }

    public int parseNumber(String value) {
        return parseInt(value);
    }

    public int parseId(String value) {
        return parseInt(value);
    }

    public int parseIndex(String value) {
        return parseInt(value);
    }

    /** The number in a group id such as "circle123". */
    public int parseCircleId(String groupId) {
        return groupId == null ? 0 : parseInt(groupId.replaceAll("[^0-9]", ""));
    }

    /** Milliseconds from a time in seconds, in milliseconds or as "yyyy-MM-dd HH:mm:ss". */
    public long parseTimestamp(String value) {
        if (TextUtils.isEmpty(value)) return 0L;
        if (isNumber(value)) {
            long time = parseLong(value);
            return time < 100000000000L ? time * 1000 : time;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(value.trim()).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    public int parseUid(String value) {
        return parseInt(value);
    }

    /** The uid in a jid such as "123" or "123@host". */
    public int parseJidUid(String jid) {
        if (jid == null) return 0;
        int at = jid.indexOf('@');
        return parseInt(at == -1 ? jid : jid.substring(0, at));
    }

    public int getFriendStatus(String jid) {
        return parseJidUid(jid);
    }

    public int countOf(String value) {
        return parseInt(value);
    }

    public int getGiftValue(String giftBean) {
        return parseInt(giftBean);
    }

    public long toLong(String value) {
        return parseLong(value);
    }

    public boolean isNumber(String value) {
        if (TextUtils.isEmpty(value)) return false;
        try {
            Double.parseDouble(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isNumeric(String value) {
        return !TextUtils.isEmpty(value) && value.matches("\\d+");
    }

    public JSONObject toJsonObject(String value) {
        try {
            return TextUtils.isEmpty(value) ? new JSONObject() : JSON.parseObject(value);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public String toJsonString(JSONObject json) {
        return json == null ? "" : json.toJSONString();
    }

    /** The given group of the first match of pattern in text, or "". */
    public String findGroup(Pattern pattern, String text, int group) {
        if (text == null) return "";
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group(group) : "";
    }

    public static boolean isJson(String value) {
        if (TextUtils.isEmpty(value)) return false;
        try {
            JSON.parse(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A colour such as "#ff0000", or null when there is none or it does not parse. */
    public Integer parseColor(String value) {
        if (TextUtils.isEmpty(value)) return null;
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (Exception e) {
            return null;
        }
    }

    /** "+86" or "86" gives 86. */
    public int getCountryCallingCode(String countryCode) {
        return countryCode == null ? 0 : parseInt(countryCode.replaceAll("[^0-9]", ""));
    }

    public boolean isPhoneValid(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public boolean contains(int[] values, int value) {
        if (values == null) return false;
        for (int v : values) {
            if (v == value) return true;
        }
        return false;
    }

    public int[] combine(int[] first, int[] second) {
        int[] a = first == null ? new int[0] : first;
        int[] b = second == null ? new int[0] : second;
        int[] all = new int[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    public String[] split(String value, String separator) {
        if (value == null) return new String[0];
        return value.split(Pattern.quote(separator));
    }

    public String join(List<String> values, String separator) {
        return values == null ? "" : TextUtils.join(separator, values);
    }

    /** The query parameters of a url or of a bare "a=1&b=2". */
    public Map<String, String> parseUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) return params;
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /** Characters start..end-1 become '*': mask("13812345678", 3, 6) gives "138***45678". */
    public String mask(String value, int start, int end) {
        if (value == null) return "";
        if (start < 0 || start >= value.length()) return value;
        end = Math.min(end, value.length());
        StringBuilder sb = new StringBuilder(value);
        for (int i = start; i < end; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    public String maskPhone(String phone, int start, int end) {
        return mask(phone, start, end);
    }

    public String maskMiddle(String phone, int start, int end) {
        return mask(phone, start, end);
    }

    public String maskDigits(String phone, int start, int end) {
        return mask(phone, start, end);
    }

    /** Collapses runs of blank lines into one line break. */
    public String normalize(String text) {
        return text == null ? "" : text.replaceAll("(\\r?\\n\\s*)+", "\n");
    }

    /** Text as shown: the HTML entities of the server turned back into characters. */
    public String convert(String text) {
        if (text == null) return "";
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    public String format(double value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }

    public String format(double value) {
        return format(value, "0.00");
    }

    public String formatDecimal(double value) {
        return format(value, "0.00");
    }

    /** 1500 gives "1.5k"; below 1000 the number as it is. */
    public String formatCount(int count) {
        return CommonUtils.formatCountK(count);
    }

    /** A size in bytes as "3.2M" or "512K". */
    public String formatSize(long bytes) {
        if (bytes >= 1024 * 1024) {
            return format(bytes / 1024.0 / 1024.0, "0.0") + "M";
        }
        return format(bytes / 1024.0, "0") + "K";
    }

    public void disableCopyPaste(EditText editText) {
        ViewUtils.disableCopyPaste(editText);
    }

    /** Emoji input fields: copy and paste would break the emoji spans. */
    public void bind(EditText editText) {
        ViewUtils.disableCopyPaste(editText);
    }

    /** Shows the soft keyboard whenever the field gains focus. */
    public void attachKeyboard(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
