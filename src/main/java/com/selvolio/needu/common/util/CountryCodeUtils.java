/*
 * Loads the country calling-code list from a bundled JSON asset, and formats or validates phone
 * numbers with libphonenumber. Formatting produces E.164 text and falls back to joining the digits
 * when parsing fails. Validation returns false on any parse failure.
 */
package com.selvolio.needu.common.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import android.content.Context;
import android.text.TextUtils;

import com.selvolio.needu.module.user.model.CountryCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryCodeUtils {

    public static List<CountryCode> loadCountryCodes(Context context) {
        List<CountryCode> results = new ArrayList<>();
        try {
            // Any exception while reading or walking the asset ends the loop and returns the
            // entries parsed so far, which may be an empty list.
            JSONObject object = CommonUtils.readAssetJson(context, "country.json");
            JSONArray array = object.getJSONArray("country");
            int size = array.length();
            for (int i = 0; i < size; i++) {
                CountryCode bean = new CountryCode();
                JSONObject item = array.getJSONObject(i);
                // Each array item supplies a "cn" name and a "code" area code.
                bean.setCountry(item.getString("cn"));
                bean.setAreaCode(item.getString("code"));
                results.add(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 格式化成E164格式码段
     *
     * @param countryCode
     * @param number
     * @return
     */
    public static String formatPhoneNumber(String countryCode, String number) {
        return formatPhoneNumberChecked(countryCode, number, true);
    }

    /**
     * 格式化成E164格式码段，validate为false且为中国区号时不做转换，直接返回原值
     *
     * @param countryCode
     * @param number
     * @return
     */
    public static String formatPhoneNumberChecked(String countryCode, String number, boolean validate) {
        if (!validate) {
            // With validate false, the Chinese code, written with or without the plus sign,
            // returns the number unchanged and unformatted.
            if (TextUtils.equals(countryCode, "+86") || TextUtils.equals(countryCode, "86")) {
                return number;
            }
        }
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // Integer.parseInt accepts a leading plus sign, so "+44" and "44" resolve to the same
            // region before the number is parsed and printed as E.164.
            return phoneUtil.format(phoneUtil.parse(number, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode))), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException | NumberFormatException e) {
            e.printStackTrace();
        }
        // 解析失败时手动拼接: 去掉区号和号码中所有不是数字的字符(比如+,空格,-等),
        // 并且去掉区号打头的0
        return "+" + countryCode.replaceAll("[^0-9]", "").replaceAll("^0*", "") + number.replaceAll("[^0-9]", "");
    }

    /**
     * 校验手机号码是否正确
     *
     * @param countryCode
     * @param number
     * @return
     */
    public static boolean isValidPhoneNumber(String countryCode, String number) {
        try {
            int countryCallingCode = NumberParser.getInstance().getCountryCallingCode(countryCode);
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            if (phoneUtil.isValidNumber(phoneUtil.parse(number, phoneUtil.getRegionCodeForCountryCode(countryCallingCode)))) {
                return true;
            }
        } catch (NumberParseException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
