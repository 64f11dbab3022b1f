/*
 * Static helpers for the app's stored identifiers, account and token values, soft keyboard
 * control, view sizing, and HTML-with-emoji text building. Most view-sizing methods read
 * AppInitializer.getInstance().screenWidth and write into the view's existing LayoutParams, so the
 * view must already have params. A few static fields carry state between calls: signCache and the
 * "sign" file back getSignKey, channel caches the APK channel, and the USE_SIGN_KEY file plus the
 * "userInstallAppTime" store entry hold the install time. recordInstallTime should run before
 * getInstallTime is relied on, since getInstallTime only reads and falls back without saving
 * anything. Text parsing turns ten-character \U tokens into image spans or placeholder text and
 * recolours links.
 */
package com.selvolio.needu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.model.WeToastBuilder;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.Dict;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.bbs.model.TopicInfo;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.chat.ui.fragment.ChatFragment;
import com.selvolio.needu.module.common.config.PhoneRom;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.FaceMap;
import com.selvolio.needu.module.common.model.FaceMapNew;
import com.selvolio.needu.module.common.model.PhotoImage;
import com.selvolio.needu.module.common.model.ReplaceTag;
import com.selvolio.needu.module.common.widget.ImageSpanAlignCenter;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.common.widget.NoUnderLineSpan;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.user.model.Hobby;
import com.selvolio.needu.module.user.ui.BindPhoneActivity;
import com.selvolio.needu.module.user.ui.BindPhoneDone;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommonUtils {
	/**
	 * Name of the file in ImageUtil.getSystemSignPath() that keeps the install time, written
	 * through saveSignFile.
	 */
	public final static String USE_SIGN_KEY = "venus_use_sign";
	/**
	 * In-memory copy of the device sign; getSignKey writes it back to the sign file when the file
	 * has gone empty, and refreshes it from the file otherwise.
	 */
	private static String signCache = "";
	/**
	 * Shared generator used by getRandomImageUrl.
	 */
	private static Random random = new Random();
	/**
	 * Pool that getRandomImageUrl picks from uniformly.
	 */
	private static String[] sampleImageUrls = {"http://p3.ifengimg.com/a/2016_27/ddc3db1ebf86178_size48_w630_h840.jpg",
			"http://www.sinaimg.cn/dy/slidenews/4_img/2015_29/704_1682472_212401.jpg",
			"http://img5.cache.netease.com/photo/0003/2014-01-10/9I927M3600AJ0003.jpg",
			"http://n.sinaimg.cn/ent/transform/20151203/A9NF-fxmifzc0762836.png",
			"http://img1.gtimg.com/1/172/17213/1721342_1200x1000_0.jpg",
			"http://www.sinaimg.cn/dy/slidenews/4_img/2014_02/704_1200549_976671.jpg",
			"http://vpic.video.qq.com/31142566/y0015i0weum_ori_1.jpg",
			"https://gss0.baidu.com/-vo3dSag_xI4khGko9WTAnF6hhy/zhidao/pic/item/377adab44aed2e733627e24d8501a18b86d6fa81.jpg",
			"http://n.sinaimg.cn/ent/transform/20170510/bzDe-fyeyqem2783360.jpg",
			"http://img2.c.yinyuetai.com/artist/fan/150812/0/-M-0e9a280baa1d87f73e7d91db57cffa22_0x0.jpg",
			"http://img.mshishang.com/pics/2017/0709/20170709042323876.jpeg"};
	/**
	 * Input filter that caps the edited text at maxLength chars and never lets a cut split a
	 * surrogate pair.
	 */
	public static class LengthLimitFilter implements InputFilter {
        private final int maxLength;
        public LengthLimitFilter(int maxLength) {
            this.maxLength = maxLength;
        }
        /**
         * Returns "" to reject the insert, null to accept source as is, or a prefix of source that
         * just fits. remain is the room left once the replaced range [dstart, dend) is gone: with
         * maxLength 10, dest length 8 and nothing selected, remain is 2, so a 5-char paste keeps
         * only its first 2 chars.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int destLength = dest.length();

            int remain = maxLength - (destLength - (dend - dstart));
            // With no room left the whole insert is rejected.
            if (remain <= 0 || source.equals(" ")) {
                return "";
            } else if (remain >= end - start) {
                return null;
            } else {
                // keep is an end index into source: start plus the room left.
                int keep = remain + start;
                // If the last kept char is the first half of a surrogate pair it is dropped too,
                // so the pair is not split; when that leaves nothing, "" is returned.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }
	/**
	 * Keeps the first-known install time: an existing value in the USE_SIGN_KEY file wins;
	 * otherwise the package's firstInstallTime, or the current time if package info can't be read,
	 * is written to that file. Either way the value is copied into the "userInstallAppTime" entry
	 * that getInstallTime reads first.
	 */
	public static void recordInstallTime(){
		String installTime = FileUtil.readText(ImageUtil.getSystemSignPath() + File.separator + USE_SIGN_KEY);
		if (TextUtils.isEmpty(installTime)){
			PackageInfo packageInfo = getPackageInfo2();
			if (packageInfo != null){
				installTime = packageInfo.firstInstallTime + "";
			}else {
				installTime = System.currentTimeMillis() + "";
			}
			saveSignFile(USE_SIGN_KEY, installTime);
		}
		MmkvUtils.putString3("userInstallAppTime", installTime);
	}
	/**
	 * Returns the install time as a decimal millisecond string, trying the stored copy, then the
	 * sign file, then firstInstallTime, then the current time; it saves nothing, and values found
	 * in storage are trimmed.
	 */
	public static String getInstallTime(){
		String installTime = MmkvUtils.getString3("userInstallAppTime", "");

		if (!TextUtils.isEmpty(installTime)) {
			return installTime.trim();
		}else{
			installTime = FileUtil.readText(ImageUtil.getSystemSignPath() + File.separator + USE_SIGN_KEY);
			if (!TextUtils.isEmpty(installTime)) {
				return installTime.trim();
			}else{
				PackageInfo packageInfo = getPackageInfo2();
				if (packageInfo != null){
					return packageInfo.firstInstallTime + "";
				}else{
					return System.currentTimeMillis() + "";
				}
			}
		}
	}
	/**
	 * 获取登录用户的用户ID
	 * @return
	 */
	public static String getLoginUid(){
		// The uid saved under "login_info"/"user_uid" is preferred; only when that is empty does
		// the session's uid apply.
		String uid = DictStore.getInstance().getValue("login_info", "user_uid", "");
		if(TextUtils.isEmpty(uid)){
			uid = UserSession.getUidString();
		}
		return uid;
	}
	/**
	 * 获取登录用户的登录帐号
	 * @return
	 */
	public static String[] getLoginAccount(){
		// Returns {account, password}; both are "" when no "login_info" dict exists.
		Dict loginDict = DictStore.getInstance().getDict("login_info");
		String account = loginDict == null ? "" : loginDict.get("user_account");
		String password = loginDict == null ? "" : loginDict.get("user_password");
		return new String[]{account, password};
	}

	/**
	 *支持时间参数的Toast显示
	 * @param msg
	 * @param duration
	 */
	public static void showToastFor(String msg, int duration){
		// Every toast from these helpers gets a y offset of 100 dp converted to pixels for the
		// application's display.
		AppInitializer.getInstance().showToast(WeToastBuilder.build().setMessage(msg).setDuration(duration)
				.setyOffset(ViewUtils.dpToPx(AppInitializer.getInstance().getApplication(), 100)));

	}
	public static void showToast(String msg){
		// Passes duration 1 through to showToastFor.
		showToastFor(msg, 1);
	}
	public static void showToastRes(@StringRes int resId){
		String msg = AppInitializer.getInstance().getApplication().getString(resId);
	   // Nothing is shown for an empty resource string.
	   if(!TextUtils.isEmpty(msg)){
		   showToast(msg);
	   }
	}

	/**
	 * 获取缩略图提交url参数
	 * @param type
	 * @param width
	 * @param height
	 * @return
	 */
	public static String buildThumbnailQuery(int type, int width, int height){
		// Builds an imageView2 query suffix for appending to an image URL, e.g. type 1, width 200,
		// height 300 gives "?imageView2/1/w/200/h/300".
		return "?imageView2/" + type + "/w/" + width + "/h/" + height;
	}
	/**
	 * dp 2 px
	 * @param context
	 * @param dp
	 * @return
	 */
	@Deprecated
	public static int dpToPx(Context context, float dp) {
		return ViewUtils.dpToPx(context, dp);
	}

	/**
	 * 	px to dp
	 * @param c
	 * @param px
	 * @return
	 */
	public static int pxToDp(Context c, float px) {
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to nearest: 101 px at density 2 gives 50.5 + 0.5 =
		// 51 dp.
		return (int) (px / dm.density + 0.5f);
	}

	/**
	 * 	字符串截取
	 * @param string
	 * @param length
	 * @return
	 */
	public static String truncateText(String string, int length){
		// Null or empty input is returned unchanged; a length at or above the text length keeps it
		// whole.
		if(TextUtils.isEmpty(string)){
			return string;
		}
		return string.length() > length ? string.substring(0, length) : string;
	}

	/**
	 * 判断email是否有效
	 * @param email
	 * @return true:有效  false:无效
	 */
	public final static boolean isEmailValid(String email){
		// The pattern is compiled on each call; email must not be null, since Pattern.matcher
		// throws NullPointerException for null.
		Pattern pattern = Pattern.compile("^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * 判断phone是否有效
	 * @param phone
	 * @return
	 */
	public final static boolean isPhoneValid(String phone){
		// Accepts exactly 11 digits starting with 1; spaces, dashes or a leading + make it fail.
		Pattern pattern = Pattern.compile("^1[0-9][0-9]{9}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	/**
	 * 自动弹出键盘
	 * @param a
	 */
	public static void showKeyboard(Activity a){
		// With no view given, the keyboard opens for the activity's current focus, if any.
		showKeyboardOnActivity(a, (View)null);
	}

	/**
	 * 弹出键盘
	 * @param v
	 */
	public static void showKeyboardForView(Context c, View v){
		((InputMethodManager)c.getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
	}

	/**
	 *
	 * @param a 键盘显示所在的Activity实例
	 */
	public static void showKeyboardOnActivity(Activity a, View v){
		// A null activity is a no-op.
		if(a == null){
			return;
		}
		//自动弹出键盘
		InputMethodManager imm = (InputMethodManager)a.getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// An explicit view is asked for with flags 0; otherwise the focused view gets
		// SHOW_IMPLICIT, and with no focused view nothing happens.
		if(v != null){
			//弹出键盘
			imm.showSoftInput(v, 0);
		}else if(a.getCurrentFocus() != null){
			//弹出键盘
			imm.showSoftInput(a.getCurrentFocus(),InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 弹出软键盘
	 * @param c 上下文信息
	 */
	public static void toggleKeyboard(Context c) {
		//弹出键盘
		InputMethodManager imm = (InputMethodManager)c.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Toggles, so it hides the keyboard when it is already showing, passing HIDE_NOT_ALWAYS as
		// the hide flag.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏键盘
	 * @param view 隐藏键盘所在的View
	 */
	public static void hideKeyboard(View view){
		// Uses the application context, so any attached view works; the token comes from that
		// view's window.
		Context context = AppInitializer.getInstance().getApplication();
		InputMethodManager imm = (InputMethodManager)context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 隐藏键盘
	 * @param a 隐藏键盘所在的Activity
	 */
	public static void hideKeyboard(Activity a){
		hideKeyboardInActivity(a);
	}

	public static void hideKeyboardInActivity(Activity a){
		hideKeyboardInActivityView(a, (View)null);
	}

	/**
	 * 隐藏键盘
	 * @param a 隐藏键盘所在的Activity
	 */
	public static void hideKeyboardInActivityView(Activity a, View v){
		// A null activity is a no-op.
		if(a == null){
			return;
		}
		InputMethodManager imm = (InputMethodManager)a.getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The given view's window token is used when present; otherwise the decor view's token,
		// which covers whichever field has focus in that window.
		if(v != null){
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}else if(a.getWindow() != null && a.getWindow().getDecorView() != null){
			imm.hideSoftInputFromWindow(a.getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * Day of month on which each month's sign changes, indexed by month - 1; days before it belong
	 * to the previous sign.
	 */
	private static final int[] constellationEndDays = {
			20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22
	};

	/**
	 * Names begin with the sign that spans the year boundary, so index m - 1 is the sign that ends
	 * in month m and index m % 12 the one that starts in it.
	 */
	public static final String[] constellationNames = {
			"摩羯座", "水瓶座", "双鱼座",
			"白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座"};


	/**
	 * 根据阳历的月份和日期，获取对应的星座
	 * @param month 阳历月份
	 * @param day 阳历日期
	 * @return
	 */
	public static String getZodiacSign(int month, int day){
		// month runs 1 to 12. Example: month 1, day 25 is not below 20, so index 1 % 12 = 1 is
		// chosen; month 12, day 22 is not below 22, giving index 12 % 12 = 0, which wraps to the
		// first name.
		return day < constellationEndDays[month -1] ?
				constellationNames[month - 1] : constellationNames[month % 12];
	}

	/**
	 * 根据生日计算年龄
	 * @param dateString 格式：yyyy-MM-dd
	 * @return
	 */
	public static String getAgeFromBirthday(String dateString){
		// Empty input gives "", and so does text that doesn't parse as yyyy-MM-dd.
		if(TextUtils.isEmpty(dateString)){
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date birthDay = null;
		try {
			birthDay = format.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		Calendar cal = Calendar.getInstance();

		if (cal.before(birthDay)) {
			throw new IllegalArgumentException(
					"The birthDay is before Now.It's unbelievable!");
		}

		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH);
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH);
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

		// Starts from the year difference and subtracts one if this year's birthday hasn't come
		// yet: born on day 15 of a month, checked on day 14 of that month 24 years later, gives 24
		// and then 23.
		int age = yearNow - yearBirth;

		// Calendar months are zero-based but are only compared with each other here, so the offset
		// has no effect.
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
						if(dayOfMonthNow < dayOfMonthBirth){
							age --;
						}
			}else{
				age--;
			}
		}
		return String.valueOf(age);
	}


	/**
	 * 判断当前网络是否连接
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A missing connectivity service counts as offline.
		if (mgr == null) {
			return false;
		}
		NetworkInfo info = mgr.getActiveNetworkInfo();

		// A connecting network also counts as connected.
		if (info != null && info.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 检测wifi是否连接
	 *
	 * @param context
	 * @return true 已连接 false 未连接
	 */
	public static boolean isWifiConnected(Context context) {
		if(context == null){
			return true;
		}
		ConnectivityManager connMngr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMngr.getActiveNetworkInfo();
		// Only the active network's type is checked, so Wi-Fi that is up but not the active
		// network gives false.
		if (null != networkInfo
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 *
	 * @return PackageInfo
	 */
	public static PackageInfo getPackageInfo2(){
		// Stays null when the package manager can't find the app's own package.
		PackageInfo pinfo = null;
		try {
			pinfo = AppInitializer.getInstance().getApplication().getPackageManager().getPackageInfo(AppInitializer.getInstance().getApplication().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pinfo;
	}

	/**
	 * 系统包名
	 * @return
	 */
	public static String getPackageName2(){
		return AppInitializer.getInstance().getApplication().getPackageName();
	}

	/**
	 * The app's code at the server, as in the "coscp" update type and user agent.
	 */
	public static String getAppId(){
		return "coscp";
	}

	public static String getPackageName(){
		return AppInitializer.getInstance().getApplication().getPackageName();
	}

	/**
	 * The signing certificate, as its MD5.
	 */
	public static String getCert(){
		return getSignatureHash();
	}

	/**
	 * 获取签名MD5
	 * @return
	 */
	public static String getSignatureHash(){
		try{
			PackageInfo info = AppInitializer.getInstance().getApplication().getPackageManager().getPackageInfo(AppInitializer.getInstance().getApplication().getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signing certificate is hashed; any failure, such as an empty
			// signatures array, gives "".
			return CodecUtil.md5Hex(info.signatures[0].toByteArray());
		}catch (Exception e){
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Cached channel; only a non-empty result is stored, so when the APK has no channel entry each
	 * call scans it again.
	 */
	private static String channel;
	/**
	 * Entry-name prefix searched for under META-INF/ in the APK.
	 */
	private static String channelMetaPrefix = "CERTWM_";
	public static String getChannel(Context context, String defValue) {
		// Checked first so the zip scan runs once per process after a channel has been found.
		if (!TextUtils.isEmpty(channel)) {
			return channel;
		}
		channel = readChannelFromApk(context, channelMetaPrefix);
		if (!TextUtils.isEmpty(channel)) {
			return channel;
		}
		// defValue is returned without being cached.
		return defValue;
	}
	/**
	 * 从apk中获取版本信息
	 * @param context
	 * @param metaPrefix
	 * @return
	 */
	private static String readChannelFromApk(Context context, String metaPrefix){
		// Starts empty so a failed or fruitless scan ends in the "" return below.
		String channelNumber = "";
		//从apk包中获取
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		//注意这里：默认放在meta-inf/里， 所以需要再拼接一下
		String key = "META-INF/" + metaPrefix;
		ZipFile zipfile = null;
		try {
			// Opens the installed APK file itself and walks its entries in zip order, taking the
			// first whose name starts with META-INF/ plus the prefix.
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith(key)) {
					channelNumber = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The channel is everything after the first underscore: "META-INF/CERTWM_abc_1" splits
		// with first token "META-INF/CERTWM", so "abc_1" is returned. With no match the split
		// yields one empty token and "" is returned.
		String[] split = channelNumber.split("_");
		if(split==null || split.length<2){
			return "";
		}
		return channelNumber.substring(split[0].length()+1);
	}


	/**
	 * 获取View的底边y坐标值
	 * @param v
	 * @return
	 */
	public static int getViewBottom(View v){
		return v.getBottom();
	}


	/**
	 * 分析Html表情字符串并显示
	 *
	 * @param context
	 * @param htmlString
	 * @return
	 */
	public static SpannableStringBuilder parseHtmlWithFacesDefaultColor(Context context, String htmlString, boolean isUseText){
		return parseHtmlWithFaces(context, htmlString, isUseText, R.color.link_bg);
	}
	/**
	 * 分析Html表情字符串并显示
	 *
	 * @param context
	 * @param htmlString
	 * @return
	 */
	public static SpannableStringBuilder parseHtmlWithFaces(Context context,
															String htmlString, boolean isUseText, int linkColorResId) {
		// Null or empty input gives an empty builder rather than null.
		if (TextUtils.isEmpty(htmlString)) {
			return new SpannableStringBuilder("");
		}
		// Headings are stripped by HtmlUtils.removeHeadings before parsing; newlines then become
		// <br/> because Html.fromHtml collapses raw line breaks into spaces.
		String needShow = com.melvevan.libs.util.HtmlUtils.removeHeadings(htmlString);
		needShow = needShow.replace("\n", "<br/>");

		SpannableStringBuilder text = null;

		// FROM_HTML_MODE_COMPACT exists only from API 24; older versions use the one-argument
		// form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			text = new SpannableStringBuilder(Html.fromHtml(needShow, Html.FROM_HTML_MODE_COMPACT));
		} else {
			text = new SpannableStringBuilder(Html.fromHtml(needShow));
		}

		List<ReplaceTag> replaceTags = new ArrayList<ReplaceTag>();
		// Matches a backslash, U and eight more non-space chars; the lazy group takes one char per
		// repetition, so a match spans ten chars.
		Pattern hexPattern = Pattern.compile("\\\\U(\\S+?){" + 8 + "}");
		Matcher matcher = hexPattern.matcher(text);
		String mTmpStr;
		String mHexStr;
		int start;
		int end;

		// 获取本地表情
		while (matcher.find()) {
			mHexStr = matcher.group(0);
			start = matcher.start();
			end = matcher.end();
			// Only ten-char matches are handled; the matcher runs over the built text, so start
			// and end are offsets into it.
			if (end - start == 10) {
				if(start < 0){
					continue;
				}
				if(!isUseText){
					// 新的表情解析

					Map<String, FaceMapNew.FaceInfo> newFaces = FaceMapNew.getFaceMapByKey(3);
					LinkedHashMap<String, String[]> mFaces = FaceMap.getEmoji();

					// Lookup tries FaceMapNew's set 3 first, which yields a bitmap loaded from a
					// file path, then FaceMap.getEmoji, which yields a resource id.
					mTmpStr = mHexStr;
					if (newFaces.containsKey(mTmpStr)) {

						String filepath = newFaces.get(mTmpStr).getFilepath();
						Bitmap bitmap = FileUtil.loadBitmap(context, filepath);

						// The drawable is sized to the bitmap's intrinsic size and drawn over the
						// token, whose text stays in the builder under the span.
						Drawable blipDrawable = new BitmapDrawable(bitmap);

						blipDrawable.setBounds(0, 0,
								blipDrawable.getIntrinsicWidth(),
								blipDrawable.getIntrinsicHeight());
						text.setSpan(new ImageSpanAlignCenter(blipDrawable), start,
								end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						continue;
					} else if (mFaces.containsKey(mTmpStr)) {
						// strs[1] must hold a decimal resource id, or parseInt throws.
						String[] strs = mFaces.get(mTmpStr);
						int key = Integer.parseInt(strs[1]);

						text.setSpan(new ImageSpanAlignCenter(context, key), start, end,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						continue;
					}

					// Unknown tokens are queued for replacement with the R.string.im_emotion text
					// rather than edited now, since changing the text length mid-scan would shift
					// the offsets of later matches.
					ReplaceTag replaceTag = new ReplaceTag();
					replaceTag.setStart(start);
					replaceTag.setEnd(end);
					replaceTag.setReplace(context.getString(R.string.im_emotion));
					replaceTags.add(replaceTag);
				}else{
					// In text mode no images are made: known tokens become "[description]" and
					// unknown ones the im_emotion text.
					String replaceString = FaceMapNew.getDescriptionByFaceKey(3, mHexStr);

					if (TextUtils.isEmpty(replaceString)) {
						replaceString = context.getString(R.string.im_emotion);
					} else {
						replaceString = "[" + replaceString + "]";
					}
					ReplaceTag replaceTag = new ReplaceTag();
					replaceTag.setStart(start);
					replaceTag.setEnd(end);
					replaceTag.setReplace(replaceString);
					replaceTags.add(replaceTag);
				}
			}
		}


		if (!replaceTags.isEmpty()) {
			// Replacements run from the last to the first so each edit only shifts text after it,
			// leaving the stored offsets of earlier tags valid.
			for (int i = replaceTags.size() - 1; i >= 0; i--) {
				ReplaceTag replaceTag = replaceTags.get(i);
				text.replace(replaceTag.getStart(), replaceTag.getEnd(),
						replaceTag.getReplace());
			}
		}
		replaceTags.clear();



		/* 填充链接的颜色 */
		URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
		// Each URLSpan is swapped for a MyUrlSpan with the same URL, plus a NoUnderLineSpan and a
		// colour span over the same range.
		int color = ContextCompat.getColor(context, linkColorResId);
		for (int i = 0, len = spans.length; i < len; i++) {
			URLSpan urlSpan = spans[i];
			MyUrlSpan mLinkSpan = new MyUrlSpan(urlSpan.getURL());

			int s1 = text.getSpanStart(urlSpan);
			int s2 = text.getSpanEnd(urlSpan);
			// Skips spans no longer attached to the text.
			if(s1 < 0 || s2 < 0){
				continue;
			}
			// The original span is removed first so the range keeps a single link span.
			text.removeSpan(spans[i]);
			text.setSpan(mLinkSpan, s1, s2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			NoUnderLineSpan underLineSpan = new NoUnderLineSpan();
			text.setSpan(underLineSpan, s1, s2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			ForegroundColorSpan span1 = new ForegroundColorSpan(
					color);
			text.setSpan(span1, s1, s2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return text;
	}
	/**
	 * 解析Html并以自定义颜色显示链接
	 * @param htmlString
	 * @param hexColor
	 * @return
	 */
	public static SpannableStringBuilder parseHtmlWithLinkColor(String htmlString, int hexColor){
		if (TextUtils.isEmpty(htmlString)) {
			return new SpannableStringBuilder("");
		}
		String needShow = com.melvevan.libs.util.HtmlUtils.removeHeadings(htmlString);
		needShow = needShow.replace("\n", "<br/>");
		// Same link recolouring as parseHtmlWithFaces, but with a ready colour int, no emoji
		// handling and always the one-argument Html.fromHtml.
		SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(needShow));
		/* 填充链接的颜色 */
		URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
		// A null span array counts as empty.
		int s_count = spans==null?0:spans.length;
		for (int i = 0; i < s_count; i++) {
			URLSpan urlSpan = spans[i];
			MyUrlSpan mLinkSpan = new MyUrlSpan(urlSpan.getURL());
			int s1 = text.getSpanStart(urlSpan);
			int s2 = text.getSpanEnd(urlSpan);
			if(s1 < 0 || s2 < 0){
				continue;
			}
			text.removeSpan(spans[i]);
			text.setSpan(mLinkSpan, s1, s2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			NoUnderLineSpan underLineSpan = new NoUnderLineSpan();
			text.setSpan(underLineSpan, s1, s2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan span1 = new ForegroundColorSpan(
					hexColor);
			text.setSpan(span1, s1, s2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}
	/**
	 * Converts \U emoji tokens in plain text to image spans or "[表情]", applying the same two-map
	 * lookup as parseHtmlWithFaces. When isUpload is true, null is returned if no token matched
	 * either face map.
	 */
	public static SpannableStringBuilder parseFaceEmojiText(Context context, String  text, boolean isUpload) {

		SpannableStringBuilder ssb = new SpannableStringBuilder(text);

		Pattern hexPattern = Pattern.compile("\\\\U(\\S+?){" + 8 + "}");
		Matcher matcher = hexPattern.matcher(ssb);
		String mTmpStr;
		String mHexStr;
		int start;
		int end;
		// Set only when isUpload is true and some token resolves to an image.
		boolean isEmptyImage = false;
		List<ReplaceTag> replaceTags = new ArrayList<ReplaceTag>();
		// 获取本地表情
		while (matcher.find()) {
			mHexStr = matcher.group(0);
			start = matcher.start();
			end = matcher.end();
			if (end - start == 10) {
				if(start < 0){
					continue;
				}
				// 新的表情解析
				Map<String, FaceMapNew.FaceInfo> newFaces = FaceMapNew
						.getFaceMapByKey(3);
				LinkedHashMap<String, String[]> mFaces = FaceMap
						.getEmoji();
				mTmpStr = mHexStr;
				if (newFaces.containsKey(mTmpStr)) {
					if (isUpload) {
						isEmptyImage = true;
					}

					String filepath = newFaces.get(mTmpStr).getFilepath();
					Bitmap bitmap = FileUtil.loadBitmap(context, filepath);
					Drawable blipDrawable = new BitmapDrawable(bitmap);
					blipDrawable.setBounds(0, 0,
							blipDrawable.getIntrinsicWidth(),
							blipDrawable.getIntrinsicHeight());
					ssb.setSpan(new ImageSpanAlignCenter(blipDrawable), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					continue;
				} else if (mFaces.containsKey(mTmpStr)) {
					if (isUpload) {
						isEmptyImage = true;
					}
					String[] strs = mFaces.get(mTmpStr);
					int key = Integer.parseInt(strs[1]);

					ssb.setSpan(new ImageSpanAlignCenter(context, key), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					continue;
				}
				ReplaceTag replaceTag = new ReplaceTag();
				replaceTag.setStart(start);
				replaceTag.setEnd(end);
				replaceTag.setReplace("[表情]");
				replaceTags.add(replaceTag);

			}
		}
		// Applied from the end backwards so earlier stored offsets stay valid.
		for (int i = replaceTags.size() - 1; i >= 0; i--) {
			ReplaceTag replaceTag = replaceTags.get(i);
			ssb.replace(replaceTag.getStart(), replaceTag.getEnd(), replaceTag.getReplace());
		}
		if (isUpload && !isEmptyImage) {
			return null;
		}
		return ssb;
	}
	/**
	 * 在字符末尾追加图片
	 *
	 * @param content
	 * @param imgResId
	 * @return
	 */
	public static SpannableStringBuilder appendImageSpan(Context context, String content, int imgResId) {
		// Empty or null content gives an empty builder.
		if (TextUtils.isEmpty(content)) {
			return new SpannableStringBuilder("");
		}
		String needShow = content.replace("\n", "<br/>");
		SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(needShow));
		// A trailing space is appended as the char the image span covers, so the image shows after
		// the text.
		text.append(" ");
		int start = text.length() - 1;
		text.setSpan(new ImageSpanAlignCenter(context, imgResId), start, start + 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}


	/**
	 * 在关键字处追加图片
	 *
	 * @param content
	 * @param keyword
	 * @param imgResId
	 * @return
	 */
	public static SpannableStringBuilder appendImageSpanAtKeyword(Context context, String content, String keyword, int imgResId) {
		if (TextUtils.isEmpty(content)) {
			return new SpannableStringBuilder("");
		}

		// The image is drawn over the first occurrence of keyword; when keyword is absent, a space
		// is appended and used instead.
		int start = content.indexOf(keyword);
		if(start < 0){
			content = content + " ";
			start = content.length() - 1;
			keyword = " ";
		}
		int end = start + keyword.length();

		SpannableStringBuilder text = new SpannableStringBuilder(content);
		text.setSpan(new ImageSpanAlignCenter(context, imgResId), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}


	/**
	 * Shared parser for formatDateString, using yyyy-MM-dd HH:mm:ss in the device locale.
	 */
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	public static String formatTimestamp(long time) {
		// Delegates to DateTimeUtils.getFriendlyTime with epoch milliseconds.
		return com.selvolio.needu.common.util.DateTimeUtils.getFriendlyTime(time);
	}

	public static String formatDateString(String dateTimeString) {
		try {
			if (!TextUtils.isEmpty(dateTimeString)) {
				// Empty input or text that doesn't parse gives "".
				return formatTimestamp(dateTimeFormat.parse(dateTimeString)
						.getTime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 格式化时长
	 * @param duration 单位：s
	 * @return
	 */
	public static String formatDuration(int duration){
		// Splits seconds into h/m/s: 3725 gives "01:02:05" and 125 gives "02:05"; hours don't
		// wrap, so 90000 gives "25:00:00".
		int second = duration % 60;
		int minute = (duration / 60) % 60;
		int hour = duration / 3600;
		if(hour > 0){
			return String.format("%02d:%02d:%02d", hour, minute, second);
		}else{
			return String.format("%02d:%02d", minute, second);
		}
	}

	public static String formatDurationMillis(long duration){
		// The sub-second remainder is dropped: 1999 ms formats as "00:01".
		return formatDuration((int)(duration / 1000));
	}

	/**
	 * Works on the copy that toCharArray returns, so the input string is untouched; chars outside
	 * 32 to 126 pass through.
	 */
	public static String toFullWidth(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// A space becomes the ideographic space U+3000 (12288). Other chars from 33 to 126 move by
			// 65248 into the fullwidth forms, so 'A' (65) becomes 'Ａ' (65313).
			if (c[i] == 32) {
				c[i] = (char) 12288;
				continue;
			}
			if (c[i] > 32 && c[i] < 127)
				c[i] = (char) (c[i] + 65248);
		}
		return new String(c);
	}

	/**
	 * 删除EditText中光标之前的一个表情或一个字符
	 *
	 * @param editText
	 */
	public static void deleteLastFaceToken(EditText editText) {
		// Deletes the ten chars before the cursor when they form an emoji token, otherwise one
		// char; a cursor at 0 or no selection (-1) does nothing.
		int selectionEnd = editText.getSelectionEnd();
		if (selectionEnd <= 0) {
			return;
		}
		int start;
		Editable editable = editText.getText();
		if (selectionEnd > 9) {
			start = selectionEnd - 10;
			CharSequence cchar = editable.subSequence(start, selectionEnd);
			// The pattern needs a backslash followed by nine non-space chars, the ten-char \U
			// token form; anything else falls back to deleting one char.
			if (!Pattern.matches("\\\\(\\S+?){9}", cchar)) {
				start = selectionEnd - 1;
			}
		} else {
			// With nine or fewer chars before the cursor there is no room for a token.
			start = selectionEnd - 1;
		}
		editable.delete(start, selectionEnd);
	}

	/**
	 * list集合里数据用逗号隔开
	 *
	 * @return
	 */
	public static String joinList(List<?> mList) {
		// Joins each element's toString with commas and no spaces, so [1, 2, 3] gives "1,2,3"; a
		// null or empty list gives "".
		StringBuffer sb = new StringBuffer();
		int size = 0;
		if (mList != null && mList.size() > 0) {
			size = mList.size();
			for (int i = 0; i < size; i++) {
				if (i == size - 1) {
					sb.append(mList.get(i).toString());
				} else {
					sb.append(mList.get(i).toString());
					sb.append(",");
				}
			}
		}
		return new String(sb);
	}

	/** 将文件转成base64 字符串 */
	public static String fileToBase64(String path) {
		// Any failure, including a missing file, ends with "" returned.
		String base64 = "";
		FileInputStream in = null;
		try {
			File file = new File(path);
			in = new FileInputStream(file);
			// 创建一个Buffer字符串
			byte[] buffer = new byte[(int) file.length()];
			// 将文件内容写入字符串
			in.read(buffer);
			in.close();
			// NO_WRAP keeps the result on one line.
			base64 = Base64.encodeToString(buffer, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		return base64;
	}

	/**
	 * 将BASE64字符串恢复为文件
	 * 
	 * @param base64
	 *            base64格式的数据
	 * @param path
	 *            输出保存的文件
	 */
	public static void base64ToFile(String base64, String path) {
		FileOutputStream out = null;
		try {
			File file = null;
			// 创建文件目录
			String filePath = path;
			// DEFAULT decoding also accepts line-wrapped input.
			byte[] bs = Base64.decode(base64, Base64.DEFAULT);
			file = new File(filePath);
			// 取得文件夹的路径
			String directorypath = filePath.substring(0,
					filePath.lastIndexOf(File.separator));
			// Missing parent folders are created; a path with no separator makes the substring
			// call throw, which the catch logs, and nothing is written.
			File dir = new File(directorypath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			if (!file.exists()) {
				file.delete();
			}
			// createNewFile leaves an existing file in place, and the stream then overwrites its
			// contents.
			file.createNewFile();
			out = new FileOutputStream(filePath);
			out.write(bs);
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * URL编码
	 * 
	 * @param str
	 * @return
	 */
	public static String urlEncode(String str) {
		// Null or empty gives "", and so does any encoding failure.
		if (str == null || str.equals("")) {
			return "";
		} else {
			try {
				String temp = new String(str.getBytes(), Charset.forName("UTF-8"));
				// Form encoding: a space becomes "+", so "a b&c" gives "a+b%26c".
				return URLEncoder.encode(temp, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	/**
	 * URL解码
	 * 
	 * @param str
	 * @return
	 */
	public static String urlDecode(String str) {
		if (str == null || str.equals("")) {
			return "";
		} else {
			try {
				String temp = new String(str.getBytes(), Charset.forName("UTF-8"));
				// "+" decodes to a space; a malformed % escape throws IllegalArgumentException,
				// which gives "".
				return URLDecoder.decode(temp, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	/**
	 * 到一个TextView设置下划线
	 * 
	 * @param tv
	 */
	public static void underlineText(TextView tv) {
		// Takes plain text, so spans already on the TextView are dropped, then underlines all of
		// it.
		String str = tv.getText().toString();
		SpannableString str_span = new SpannableString(str);
		str_span.setSpan(new UnderlineSpan(), 0, str_span.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(str_span);
	}
	/**
	 * 根据packageName判断应用是否存在
	 * @param context 上下文
	 * @param packageName 包名(例如:com.dodo.test)
	 * @return true:存在  false:不存在
	 */
	public static boolean isPackageInstalled(Context context, String packageName){
		PackageManager pm = context.getPackageManager();
		// Scans every visible installed package; the name match ignores case.
		List<PackageInfo> pkgs = pm.getInstalledPackages(0);
		for(int i=0; i<pkgs.size(); i++){
			if(pkgs.get(i).packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(View parent, int viewId){
		// Caches children in a SparseArray kept as the parent's tag, so that tag must hold nothing
		// else or the cast fails.
		SparseArray<View> viewHolder = (SparseArray<View>) parent.getTag();
		if(viewHolder == null){
			viewHolder = new SparseArray<View>();
			parent.setTag(viewHolder);
		}
		View child = viewHolder.get(viewId);
		// A lookup that finds nothing stores null, so the next call searches again.
		if(child == null){
			child = parent.findViewById(viewId);
			viewHolder.put(viewId, child);
		}
		return (T) child;
	}

	/**
	 * 设置Grid的Item大小的工具方法
	 * @param context
	 * @param view 子条目视图 - Item的外部容器
	 */
	public static void setGridItemSize(Context context, View view){
		int screenWidth = AppInitializer.getInstance()
				.screenWidth;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Example: screen width 1080 gives height (1080 - 50) / 3 = 343.
		params.width = screenWidth;
		params.height = (params.width - 50) / 3; //根据Item的宽度计算Item高度

		view.requestLayout();
	}

	/**
	 * 设置宽度为屏幕宽度的2/3
	 * @param context
	 * @param view 子条目视图 - Item的外部容器
	 */
	public static void setViewWidthTwoThirds(Context context, View view){
		int screenWidth = AppInitializer.getInstance()
				.screenWidth;
		// Example: 1080 gives 720.
		view.getLayoutParams().width = screenWidth * 2 / 3;
		view.requestLayout();
	}
	/**
	 * 设置View的宽高为屏幕宽度4/7(正方形)
	 * @param context
	 * @param view 子条目视图 - Item的外部容器
	 */
	public static void setSquareViewSize(Context context, View view){
		int screenWidth = AppInitializer.getInstance()
				.screenWidth;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Example: 1080 * 4 / 7 = 617 for both sides.
		params.width = screenWidth  * 4 / 7;
		params.height = params.width;
		view.requestLayout();
	}
	/**
	 * 设置View的宽高为屏幕宽度7/10
	 * @param context
	 * @param view 子条目视图 - Item的外部容器
	 */
	public static void setViewAspectSevenTenths(Context context, View view){
		int screenWidth = AppInitializer.getInstance()
				.screenWidth;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = screenWidth;
		// Example: 1080 wide gives 756 high.
		params.height = screenWidth  * 7 / 10;
		view.requestLayout();
	}
	/**
	 * 设置Home大图的宽高
	 * @param context
	 * @param view
	 */
	public static void setBannerViewSize(Context context, View view){
		int screenWidth = AppInitializer.getInstance()
				.screenWidth;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = screenWidth;
		// Same numbers as setViewAspectSevenTenths: 1080 wide, 756 high.
		params.height = screenWidth  * 7 / 10;
		view.requestLayout();
	}


	public static void setImageGridSize(Context context, View view){
		int screenWidth = AppInitializer.getInstance()
				.screenWidth;
		ViewGroup.LayoutParams Lp = view.getLayoutParams();
		// Two columns with 15 px taken out and a 4:3 shape: 1080 gives width 532 and height 399.
		Lp.width = (screenWidth - 15) / 2;
		Lp.height = (int)(Lp.width  * 3f/4f);

		view.requestLayout();
	}

	/**
	 * 设置Item的布局
	 * @param context 上下文对象
	 * @param view 子条目视图 - Item的外部容器
	 * @param step 不为零表示分列
	 */
	public static int[] setColumnLayout(Context context, View view, int step){
		return setColumnLayoutWithLimit(context, view, step, false);
	}
	/**
	 * 设置Item的布局
	 * @param context 上下文对象
	 * @param view 子条目视图 - Item的外部容器
	 * @param step 不为零表示分列
	 */
	public static int[] setColumnLayoutWithLimit(Context context, View view, int step, boolean limit){
		int screenWidth = AppInitializer.getInstance()
				.screenWidth;
		ViewGroup.LayoutParams Lp = view.getLayoutParams();

		// step <= 0 means full width; steps above 4 are held at a quarter of the screen unless
		// limit is true. On 1080: step 3 gives 360, step 5 gives 270, or 216 with limit.
		if(step > 0){
			if(step<=4||limit) {
				Lp.width = screenWidth / step;
			}else{
				Lp.width = screenWidth / 4;
			}
		}else{
			Lp.width = screenWidth;
		}
		// Height is WRAP_CONTENT, so the returned pair is {width, -2} and callers must not read
		// the second value as pixels.
		Lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(Lp);
		return new int[]{Lp.width, Lp.height};
	}

	/**
	 * 设置Item的布局
	 * @param context 上下文对象
	 * @param view 子条目视图 - Item的外部容器
	 * @param step 不为零表示分列
	 */
	public static void setDividerLayout(Context context, View view, int step){
		setDividerLayoutWithLimit(context, view, step, false);
	}
	/**
	 * 设置Item的布局
	 * @param context 上下文对象
	 * @param view 子条目视图 - Item的外部容器
	 * @param step 不为零表示分列
	 */
	public static void setDividerLayoutWithLimit(Context context, View view, int step, boolean limit){
		int screenWidth = AppInitializer.getInstance()
				.screenWidth;
		ViewGroup.LayoutParams Lp = view.getLayoutParams();

		// Width follows the same rule as setColumnLayoutWithLimit.
		if(step > 0){
			if(step <=4 || limit) {
				Lp.width = screenWidth / step;
			}else{
				Lp.width = screenWidth / 4;
			}
		}else{
			Lp.width = screenWidth;
		}
		// A fixed 6 px line, not scaled by density.
		Lp.height =6;
		view.setLayoutParams(Lp);
	}

	public static void setSquareGridItemSize(Context context, View view){
		int screenWidth = AppInitializer.getInstance()
				.screenWidth;
		ViewGroup.LayoutParams Lp = view.getLayoutParams();
		// Four columns with 25 px taken out: 1080 gives 263 px squares.
		Lp.width = (screenWidth - 25) / 4;
		Lp.height = Lp.width;

		view.requestLayout();
	}

	public static void setViewAspectSixTenths(View view){
		int screenWidth = AppInitializer.getInstance()
				.screenWidth;
		ViewGroup.LayoutParams Lp = view.getLayoutParams();
		Lp.width = screenWidth;
		// Example: 1080 gives 648.
		Lp.height = Lp.width * 6 / 10;

		view.requestLayout();
	}

	public static void limitViewHeightThreeQuarters(Context context, final View view){
		final int screenWidth = AppInitializer.getInstance()
				.screenWidth;
		final ViewGroup.LayoutParams Lp = view.getLayoutParams();
		// Width is half the screen; the height cap waits until the view has been measured.
		Lp.width = screenWidth / 2;
		final ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener removes itself, so the cap is checked before the first draw only.
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				// Example: on 1080 the cap is 810; a shorter view keeps its own height.
				if(view.getMeasuredHeight() > screenWidth * 3 / 4){
					Lp.height = screenWidth * 3 / 4;
				}

				return true;
			}
		});

		view.requestLayout();
	}

	/**
	 * 设置View的宽度为屏幕宽度8/10
	 * @param context
	 * @param view 子条目视图 - Item的外部容器
	 */
	public static void setViewWidthFourFifths(Context context, View view){
		int screenWidth = AppInitializer.getInstance()
				.screenWidth;
		// Example: 1080 gives 864.
		view.getLayoutParams().width = screenWidth * 8 / 10;
		view.requestLayout();
	}
	/**
	 * 宽度为屏幕宽度7/10
	 * @param context
	 * @param view
	 */
	public static void setViewWidthSevenTenths(Context context, View view){
		int screenWidth = AppInitializer.getInstance()
				.screenWidth;
		// Example: 1080 gives 756.
		view.getLayoutParams().width = screenWidth * 7 / 10;
		view.requestLayout();

	}

	/**
	 * 参数签名
	 * @param param
	 *            所有参数
	 * @param keys
	 *            剔除不参与签名的字段
	 * @param saltZone
	 *            未使用，签名固定使用内置盐值
	 * @return
	 */
	public static String signParams(Map<String, ?> param, List<String> keys, String saltZone){
		try {
			StringBuilder sb = new StringBuilder();
			// Copies the keys so removing excluded ones never changes the caller's map.
			List<String> ns = new ArrayList<String>(param.size());
			ns.addAll(param.keySet());
			if(keys != null && keys.size()>0){
				for (String k : keys) {
					ns.remove(k);
				}
			}
			// Sorting the names makes the result independent of the map's iteration order.
			Collections.sort(ns);
			for (String n : ns) {
				// Only values are appended, with no keys or separators, so {b=2, a=1} gives "12"
				// before the salt; a null value appends "null".
				sb.append(param.get(n));
			}
			saltZone = "YOUR_SIGN_SALT";
			sb.append(saltZone);
			// SHA-1 of the joined string rendered by CodecUtil.bytesToHex; any exception gives "".
			return CodecUtil.bytesToHex(CodecUtil.sha1(sb.toString()), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 参数签名
	 * @param param
	 *            所有参数
	 * @param keys
	 *            剔除不参与签名的字段
	 * @param securityKey
	 *            盐值
	 * @return
	 */
	public static String signParamsWithSecret(Map<String, ?> param, List<String> keys, String securityKey){
		try {
			StringBuilder sb = new StringBuilder();
			List<String> ns = new ArrayList<String>(param.size());
			ns.addAll(param.keySet());
			if(keys != null && keys.size()>0){
				for (String k : keys) {
					ns.remove(k);
				}
			}
			// Same ordering and concatenation as signParams.
			Collections.sort(ns);
			for (String n : ns) {
				sb.append(param.get(n));
			}
			// The caller's securityKey is the salt here; a null key appends "null".
			sb.append(securityKey);
			return CodecUtil.bytesToHex(
					CodecUtil.sha1(sb.toString()), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * 文本超出限制长度或者整条被审核之后的文本截取
	 * @param string
	 * @param length
	 * @return
	 */
	public static String limitTextLength(String string, int length){
		// Same behaviour as truncateText.
		if(TextUtils.isEmpty(string)){
			return string;
		}
		return string.length() > length ? string.substring(0, length) : string;
	}

	public static String getAndroidTag(){
		// Example: "we_android_6.7.1.0.0".
		return "we_android_" + getAppVersion();
	}

	public static String getLoversRefreshKey(){
		// The key includes the session uid, so each account gets its own key.
		return "REFRESH_LOVERS_TIME_" + UserSession.getUidString();
	}
	public static String getSweetsRefreshKey(){
		return "REFRESH_SWEETS_TIME_" + UserSession.getUidString();
	}
	public static String getCirclesRefreshKey(){
		return "REFRESH_CIRCLES_TIME_" + UserSession.getUidString();
	}

	/**
	 * 获取保存的访问令牌
	 * @return
	 */
	public static String getTokenValue(){
		try {
			// Read from group "http" under key "token_"; any exception gives "".
			return DictStore.getInstance().getValue("http", getTokenPrefix(), "");
		}catch (Exception e){
			return "";
		}
	}

	public static String getTokenPrefix(){
		return "token_";
	}

	/**
	 * 获取访问令牌过期时间
	 * @return
	 */
	public static long getTokenExpireTime(){
		try {
			// A missing value parses from "0"; any exception gives 0.
			String expireTime = DictStore.getInstance().getValue("http", getTokenExpireKey(), "0");
			return NumberParser.getInstance().parseLong(expireTime);
		}catch (Exception e){
			return 0;
		}
	}


	public static String getTokenExpireKey(){
		return "token_expire";
	}

	/**
	 * 保存访问令牌
	 * @param token
	 * @param expire
	 */
	public static void saveToken(String token, long expire){
		// Token and expiry are written as two separate entries in group "http".
		DictStore.getInstance().putValue("http", getTokenPrefix(), token);
		DictStore.getInstance().putValue("http", getTokenExpireKey(), expire + "");
	}

	public static void saveRequestSession(){
		// Stores the current time formatted by DateTimeUtils.getDateFormat() under a key that
		// includes the uid.
		String session = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis());
		MmkvUtils.putString3("requestSession_" + UserSession.getUidString(), session);
	}

	public static String getRequestSession(){
		return MmkvUtils.getString3("requestSession_" + UserSession.getUidString(), "");
	}

	public static String getUserAgent(){
		// Joins brand, model and OS release, then device id, sign key and app version; calling it
		// can create the sign file through getSignKey.
		return "coscp_" + android.os.Build.BRAND+" "+android.os.Build.MODEL+":"+android.os.Build.VERSION.RELEASE +":"+ getDeviceId2() + ":" + getSignKey() +"_" + getAppVersion();
	}

	public static String getDeviceName(){
		return Build.BRAND + " " + Build.MODEL;
	}

	public static PhoneRom getPhoneRom(){
		return RomUtil.getRomType();
	}

	/**
	 * 按系统类型返回开启录音权限的提示
	 * @return
	 */
	public static String getRecordPermissionTip(){
		// Picks one of three ROM-specific texts or a default text, each with the app name
		// inserted.
		PhoneRom rom = getPhoneRom();
		if(rom.equals(PhoneRom.miui)){
			return "\u68c0\u6d4b\u5230\u5f55\u97f3\u5931\u8d25\uff0c\u8bf7\u5c1d\u8bd5\u6309\u4ee5\u4e0b\u8def\u5f84\u5f00\u542f\u5f55\u97f3\u6743\u9650\uff1b\n\n\u684c\u9762\u2192\u5b89\u5168\u4e2d\u5fc3\u2192\u6388\u6743\u7ba1\u7406\u2192\u5e94\u7528\u6743\u9650\u7ba1\u7406\u2192\u5e94\u7528\u7ba1\u7406\u2192"
					+ AppInitializer.getInstance().getApplication().getResources().getString(R.string.app_name)
					+ "\u2192\u5f55\u97f3\u2192\u5141\u8bb8";
		}
		if(rom.equals(PhoneRom.flyme)){
			return "\u68c0\u6d4b\u5230\u5f55\u97f3\u5931\u8d25\uff0c\u8bf7\u5c1d\u8bd5\u6309\u4ee5\u4e0b\u8def\u5f84\u5f00\u542f\u5f55\u97f3\u6743\u9650\uff1b\n\n\u684c\u9762\u2192\u5b89\u5168\u4e2d\u5fc3\u2192\u6743\u9650\u7ba1\u7406\u2192\u4e0b\u65b9\u53f3\u4fa7\u6309\u94ae\u2192"
					+ AppInitializer.getInstance().getApplication().getResources().getString(R.string.app_name)
					+ "\u2192\u901a\u8bdd\u53ca\u672c\u5730\u5f55\u97f3\u2192\u5141\u8bb8";
		}
		if(rom.equals(PhoneRom.emui)){
			return "\u68c0\u6d4b\u5230\u5f55\u97f3\u5931\u8d25\uff0c\u8bf7\u5c1d\u8bd5\u6309\u4ee5\u4e0b\u8def\u5f84\u5f00\u542f\u5f55\u97f3\u6743\u9650\uff1b\n\n\u684c\u9762\u2192\u624b\u673a\u7ba1\u5bb6\u2192\u6743\u9650\u7ba1\u7406\u2192\u5e94\u7528\u7a0b\u5e8f\u2192"
					+ AppInitializer.getInstance().getApplication().getResources().getString(R.string.app_name)
					+ "\u2192\u5f55\u97f3\u2192\u5141\u8bb8";
		}
		return "\u68c0\u6d4b\u5230\u5f55\u97f3\u5931\u8d25\uff0c\u8bf7\u5c1d\u8bd5\u6309\u4ee5\u4e0b\u8def\u5f84\u5f00\u542f\u5f55\u97f3\u6743\u9650\uff1b\n\n\u8bbe\u7f6e\u2192\u5b89\u5168\u2192\u6743\u9650\u7ba1\u7406\u2192"
				+ AppInitializer.getInstance().getApplication().getResources().getString(R.string.app_name)
				+ "\u2192\u5f55\u97f3\u2192\u5141\u8bb8";
	}

	public static String getAppVersion() {
		return "6.7.1.0.0";
	}

	public static String getSdkVersion() {
		return "1.7.1.0.0";
	}

	public static int getProtocolVersion() {
		return 29;
	}

	public static int getBuildNumber() {
		return 194;
	}

	public static String getAppKey() {
		return "YOUR_APP_KEY";
	}

	public static String getImVersion() {
		return "we_android_im_1.0";
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/**获取自定义签名
	 * @return
	 */
	public static String getSignKey(){
		// Returns a per-install random id kept in the "sign" file of the sign directory. The file
		// wins when it has content and refreshes signCache; if it is empty, a cached value is
		// written back; if both are empty, a new UUID's MD5, or the UUID itself when hashing gives
		// nothing, is cached and saved.
		String signPath = ImageUtil.getSystemSignPath();
		String signCacheName = signPath + File.separator + "sign";

		File file = new File(signPath);
		String sign = "";
		try {
			// Creates the sign directory first so later writes have somewhere to go.
			if (!file.exists()) {
				file.mkdirs();
			}
			if (FileUtil.fileExists(signCacheName)) {
				sign = FileUtil.readText(signCacheName);
			}

			if(TextUtils.isEmpty(sign) && !TextUtils.isEmpty(signCache)){
				sign = signCache;
				saveSignFile("sign", signCache);
			}else if(TextUtils.isEmpty(sign) && TextUtils.isEmpty(signCache)){
				String uid = generateUuid();
				sign = md5Of(uid);
				if(TextUtils.isEmpty(sign)){
					sign = uid;
				}
				signCache = sign;
				saveSignFile("sign", signCache);
			}else{
				signCache = sign;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exceptions above are only logged, so whatever sign holds at that point is still trimmed
		// and passed through NumberParser.normalize.
		sign = sign.trim();
		sign = NumberParser.getInstance().normalize(sign);
		return sign;
	}

	/**
	 * Writes txt to the named file in the sign directory; empty text writes nothing yet reports
	 * success, and an exception reports false.
	 */
	private static boolean saveSignFile(String name, String txt){
		boolean result = false;
		try {
			String signPath = ImageUtil.getSystemSignPath();
			String signCacheName = signPath + File.separator + name;
			File file = new File(signPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			if(!TextUtils.isEmpty(txt)){
				result = FileUtil.writeText(txt, signCacheName, true);
			}else {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isRegisteredToday(){
		// No current user means false.
		if(UserSession.currentUser == null){
			return false;
		}

		String time = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), UserSession.currentUser.getRegister_time());
		String current = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis());

		// True when both times format to the same text under DateTimeUtils.getDateFormat().
		return TextUtils.equals(time, current);

	}
	public static boolean isInstalledToday(){
		String time = getInstallTime();
		String current = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis());

		// The install time is parsed from its millisecond string and compared the same way as in
		// isRegisteredToday.
		return TextUtils.equals(DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), NumberParser.getInstance().parseLong(time)), current);
	}
	/**
	 * @return UUID
	 */
	private static String generateUuid() {
		return UUID.randomUUID().toString();
	}
	/**
	 * @return
	 * md5
	 */
	private static String md5Of(String str) {
		return CodecUtil.md5Hex(str);
	}

	public static String buildVerifyUrl(String tag, String type, String uid){
		String verUrl = AppConstants.ApiConfig.WEB_HOST;
		// t is the current time in ms, so calls a millisecond apart yield different URLs.
		return verUrl + "?type=" + tag + "&uid=" + type + "&verType=" + uid + "&t=" + System.currentTimeMillis();
	}

	/**
	 * @param context
	 * @param strVal
	 * Toast复制的原文
	 */
	public static void copyToClipboard(Context context, String strVal){
		copyToClipboardWithToast(context, strVal, null);
	}

	/**
	 * @param context
	 * @param strVal
	 * @param toast
	 * Toast显示自定义文字
	 */
	public static void copyToClipboardWithToast(Context context, String strVal, String toast){
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The plain text replaces the primary clip, with no label.
		ClipData clipData = ClipData.newPlainText(null, strVal);
		clipboard.setPrimaryClip(clipData);
		// With no custom text, the default message is shown.
		showToast(TextUtils.isEmpty(toast) ? "复制成功" : toast);
	}

	/**
	 * 设置网格项宽度
	 * @param context 上下文信息
	 * @param view
	 * @param step 分列：一排显示多少个
	 */
	public static void setGridItemWidth(Context context, View view, int step) {
		int screenWidth = AppInitializer.getInstance()
				.screenWidth;
		ViewGroup.LayoutParams Lp = view.getLayoutParams();
		// The divisor doubles the step, or triples it above 6: on 1080, step 4 gives 135 px and
		// step 8 gives 45 px; step must not be 0.
		Lp.width = screenWidth /(step>6?(step*3):(step*2)) ;
		// A thin bar 3 dp tall.
		Lp.height = dpToPx(context, 3);
		view.requestLayout();
	}

	/**
	 * @param list
	 * 排除Sk类型的话题
	 */
	public static void removeSkTopics(List<TopicInfo> list){
		if(list == null){
			return;
		}
		// Removes in place through the iterator, so the list must support removal.
		Iterator<TopicInfo> si = list.iterator();
		while(si.hasNext()){
			String topicCode = si.next().getType();
			// The match is exact and case-sensitive on the type string.
			if(TextUtils.equals("sk", topicCode)){
				si.remove();
			}
		}
	}
	/**
	 * @return "/"
	 */
	public static String joinWithSeparator(Object... list) {
		if(list == null || list.length == 0){
			return "";
		}else{
			StringBuilder b = new StringBuilder();
			int count = list.length;
			Object object = null;
			for (int i = 0; i < list.length; i++) {
				object = list[i];
				if (i == count - 1) {
					b.append(object);
				} else {
					// Uses File.separator, "/" on Android, so ("a", 1) gives "a/1"; null items are
					// appended as "null".
					b.append(object).append(File.separator);
				}
			}
			return b.toString();
		}
	}

	/**
	 * 通过PrintStream获取异常信息字符串
	 * @param tr 异常实例
	 * @return 异常信息字符串
	 */
	public static String getStackTraceText(Throwable tr) {
		String result = "";
		PrintStream ps = null;
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			ps = new PrintStream(out);
			tr.printStackTrace(ps);
			// Decodes the bytes with the platform default charset.
			result = new String(out.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 去除列表中的重复项，空列表返回null
	 * @param list
	 * @return
	 */
	public static List<? extends Object> removeDuplicates(List<? extends Object> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		// Keeps the first occurrence of each element by equals/hashCode and removes later ones in
		// place; the returned list is the same object, and a list without Iterator.remove throws.
		Set<Object> seen = new HashSet<>();
		Iterator<? extends Object> iterator = list.iterator();
		while (iterator.hasNext()) {
			Object item = iterator.next();
			if (seen.contains(item)) {
				iterator.remove();
				continue;
			}
			seen.add(item);
		}
		return list;
	}

	public static String getRandomImageUrl() {
		// nextInt(length) gives an index from 0 to length - 1.
		return sampleImageUrls[random.nextInt(sampleImageUrls.length)];
	}

	/**
	 * 生成指定长度的随机数字串，至少包含两个数字
	 * @param length
	 * @return
	 */
	public static String randomDigits(int length) {
		int size = "123456789".length();
		boolean retry = true;
		String result;
		do {
			result = "";
			int digitCount = 0;
			for (int i = 0; i < length; i++) {
				// Math.random is below 1, so index stays within 0 to 8 and '0' is never picked.
				int index = (int) Math.floor(Math.random() * size);
				char ch = "123456789".charAt(index);
				if ('0' <= ch && ch <= '9') {
					digitCount++;
				}
				result = result + "123456789".charAt(index);
			}
			if (digitCount >= 2) {
				retry = false;
			}
		} while (retry);
		return result;
	}

	/**
	 * 超过1000时以k为单位显示
	 * @param count
	 * @return
	 */
	public static int dip2px(Context context, float dp) {
		// Forwards to the deprecated dpToPx, which calls ViewUtils.dpToPx.
		return dpToPx(context, dp);
	}

	public static String formatCount(int count) {
		// Same as formatCountK.
		return formatCountK(count);
	}

	/**
	 * The IM client version, sent as the resource of an IM room login.
	 */
	public static String getImSdkVersion() {
		return getSdkVersion();
	}

	/**
	 * A dialog's content is four fifths of the screen wide.
	 */
	public static void adjustViewSize(Context context, ViewGroup view) {
		// A null view is ignored; a view without params gets new MATCH_PARENT by WRAP_CONTENT
		// params before the width is set.
		if (view == null) return;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Example: 1080 gives 864.
		params.width = AppInitializer.screenWidth * 4 / 5;
		view.setLayoutParams(params);
	}

	public static void hideSoftInput(Activity activity) {
		hideKeyboardInActivity(activity);
	}

	public static void showSoftInput(Context context, EditText editText) {
		if (editText == null) return;
		// Focus is requested first so the keyboard attaches to this field.
		editText.requestFocus();
		showKeyboardForView(context, editText);
	}

	public static String formatCountK(int count) {
		// Counts below 1000, including negatives, are returned as plain numbers.
		if (count < 1000) {
			return "" + count;
		}
		String value = String.format(Locale.getDefault(), "%.1f", (float) count / 1000);
		// One decimal with a trailing ".0" removed: 1234 gives "1.2k" and 1000 gives "1k".
		return (value.endsWith(".0") ? value.substring(0, value.length() - 2) : value) + "k";
	}

	public static String getCurrentChannel(){
		// Returns the process name from AppInitializer.getProcessName.
		return AppInitializer.getProcessName(AppInitializer.getInstance().getApplication());
	}

	/**
	 * 获取打印在一个字符串中的异常信息
	 * @param tr 异常实例
	 * @return 异常信息字符串
	 */
	public final static String getStackTraceString(Throwable tr) {
		// Same output as getStackTraceText, but through a StringWriter, so no charset step.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		return sw.getBuffer().toString();
	}

	public static String loadCityJson(Context context){
		String jsonFileName = "city.json";
		// Looks for a saved copy in the "ext" folder built by ImageUtil.buildFilePath.
		String localPath = ImageUtil.buildFilePath(jsonFileName, new String[]{"ext"});
		String content = FileUtil.readText(localPath);
		if(TextUtils.isEmpty(content)) {
			content = FileUtil.readAssetText(context, jsonFileName);
			// With no saved copy, the bundled asset's text is returned and the local path is
			// handed to ConfigUtil.fetchCityList.
			ConfigUtil.fetchCityList(localPath);
		}
		return content;
	}

	/**
	 * 兑换绑定手机号码界面
	 * @param context
	 * @param mobile
	 * @return
	 */
	public static Intent buildBindPhoneIntent(Context context, String mobile){
		Intent intent = null;
		// No mobile opens BindPhoneActivity; a known mobile opens BindPhoneDone with it under
		// "num_str".
		if (TextUtils.isEmpty(mobile)) {
			intent = new Intent(context ,
					BindPhoneActivity.class);
		} else {
			intent = new Intent(context ,
					BindPhoneDone.class);
			intent.putExtra("num_str", mobile);
		}
		return intent;
	}
	/**
	 * @param source
	 * Image转PhotoImage
	 */
	public static List<PhotoImage> toPhotoImages(final List<Image> source){
		// Null gives null; each Image is wrapped in its own PhotoImage, keeping order.
		if(source == null){
			return null;
		}
		List<PhotoImage> target = new ArrayList<>();
		for (Image image : source) {
			PhotoImage photoImage = new PhotoImage();
			photoImage.setImage(image);
			target.add(photoImage);
		}
		return target;
	}

	/**
	 * 设置TextView爱好的内容
	 */
	public static List<Hobby> setHobbyText(TextView tv, String mHobby) {
		String[] hobbys = null;
		// Expects comma-joined "id:name" entries and a non-null mHobby; text without a comma is
		// one entry, and empty text leaves hobbys null.
		if (mHobby.indexOf(",") >= 0) {
			hobbys = mHobby.split(",");
		}
		if (null == hobbys && !TextUtils.isEmpty(mHobby)) {
			hobbys = new String[] { mHobby };
		}
		if (hobbys != null) {
			StringBuilder b = new StringBuilder();
			List<Hobby> hs = new ArrayList<>();
			for (int i = 0; i < hobbys.length; i++) {
				// Each entry needs a colon and a numeric id, or the index access or
				// Integer.valueOf throws.
				String[] keyAndValue = hobbys[i].split(":");
				// Every name gets three leading spaces, and a newline goes before the 4th, 7th and
				// later groups of three: "1:a,2:b,3:c,4:d" shows "   a   b   c\n   d".
				if (i != 0 && (i % 3 == 0)) {
					b.append("\n");
					b.append("   ");
					b.append(keyAndValue[1]);
				} else {
					b.append("   ");
					b.append(keyAndValue[1]);
				}
				Hobby h = new Hobby();
				h.setHobby_id(Integer.valueOf(keyAndValue[0]));
				h.setName(keyAndValue[1]);
				hs.add(h);
			}
			tv.setText(b.toString());
			return hs;
		} else {
			tv.setText("");
			return null;
		}
	}

	/**
	 * 将生活爱好对象转换显示值
	 * @param hobbies
	 * @return
	 */
	public static String joinHobbyNames(List<Hobby> hobbies){

		StringBuilder b = new StringBuilder();
		// A null list gives ""; the layout matches setHobbyText.
		int count = hobbies == null ? 0 : hobbies.size();
		Hobby h = null;
		for (int i = 0; i < count; i++) {
			h = hobbies.get(i);
			if (i != 0 && (i % 3 == 0)) {
				b.append("\n");
				b.append("   ");
				b.append(h.getName());
			} else {
				b.append("   ");
				b.append(h.getName());
			}
		}
		return b.toString();
	}

	/**
	 * 将生活爱好对象转换为参数字符串
	 * @param hobbies
	 * @return
	 */
	public static String joinHobbyIds(List<Hobby> hobbies){
		if(hobbies == null || hobbies.size() == 0){
			return "";
		}

		StringBuilder b = new StringBuilder();
		for(Hobby h : hobbies){
			b.append(h.getHobby_id());
			b.append(",");
		}
		// Drops the trailing comma: ids 1, 2, 3 give "1,2,3".
		return b.substring(0, b.length() - 1);
	}

	/**
	 * 将字典值转换为参数字符串
	 * @param hobby
	 * @return
	 */
	public static String extractHobbyIds(String hobby){
		if(TextUtils.isEmpty(hobby)){
			return "";
		}
		String[] hobbys = null;
		if (hobby.indexOf(",") >= 0) {
			hobbys = hobby.split(",");
		}
		if (null == hobbys && !TextUtils.isEmpty(hobby)) {
			hobbys = new String[] { hobby };
		}

		if(hobbys != null){
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < hobbys.length; i++) {
				// Keeps the part before the first colon of each entry: "1:a,2:b" gives "1,2".
				String[] keyAndValue = hobbys[i].split(":");
				b.append(keyAndValue[0]);
				b.append(",");
			}
			if(b.length() == 0){
				return "";
			}else{
				return b.subSequence(0, b.length() - 1).toString();
			}
		}
		return "";
	}

	public static String readGameJson(){
		String jsonFileName = "game.json";

		// game.json lives in the same "ext" folder as the city list.
		String localPath = ImageUtil.buildFilePath(jsonFileName, new String[]{"ext"});
		return FileUtil.readText(localPath);
	}

	public static long getGameJsonTime(){
		String jsonFileName = "game.json";

		String localPath = ImageUtil.buildFilePath(jsonFileName, new String[]{"ext"});
		// Last-modified time as FileUtil.getLastModified reports it.
		return FileUtil.getLastModified(localPath);
	}

	public static void saveGameJson(Map<Integer, String> gameMap){
		// A null or empty map leaves the file untouched.
		if(gameMap == null || gameMap.size() == 0){
			return;
		}
		String jsonFileName = "game.json";

		String localPath = ImageUtil.buildFilePath(jsonFileName, new String[]{"ext"});
		// Turns the map into a fastjson JSONObject by serializing it and parsing the text back.
		JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(gameMap));
		FileUtil.writeJson(jsonObject, localPath, true);
	}

	public static boolean isRoomMicEnabled(){
		// Defaults to enabled when nothing is stored.
		return MmkvUtils.getBoolean3("roomMic", true);
	}

	public static void setRoomMicEnabled(boolean enabled){
		MmkvUtils.putBoolean3("roomMic", enabled);
	}

    /**
	 * 获取文件uri
	 * @param context
	 * @param file
	 * @return
	 */
	public static Uri getFileUri(Context context, File file) {
		Uri data;
		// From API 24 a content URI from FileProvider is used; the authority must match a provider
		// declared in the manifest and the file must lie in its configured paths, or getUriForFile
		// throws IllegalArgumentException.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String authority = "com.selvolio.NeedU.fileprovider";
			data = FileProvider.getUriForFile(context, authority, file);
		} else {
			data = Uri.fromFile(file);
		}
		return data;
	}

    /**
	 * 是否为 Android 4.4 或 5.0
    * @return
    */
    public static boolean isKitKatOrLollipop(){
    	// Exact matches only: API 19 or API 21, not API 20 or 22.
    	return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT ||
    	        Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
    }

	public static String getImageSavedTip(){
	    return "图片已保存 （相册 -> we）";
    }

    public static String getVideoSavedTip(){
	    return "视频已保存 (相册)";
    }

	public static boolean isAspectRatioTall(float width, float height){
		// Float division, so width 0 gives infinity, true for a positive height, rather than an
		// exception; 400 by 1100 gives 2.75, which counts as tall.
		return height / width > 2.5f;
	}

	public static boolean isSupportedType(int type){
		return type == 0 || type == 1 || type == 41 || type == 43 || type == 46 || type == 48 || type == 210 || type == 3;
	}

	@SuppressLint("MissingPermission")
	public static String getImei(){
		try {
			// A cached IMEI in roomState wins; otherwise the telephony service is asked, and any
			// exception, such as a SecurityException without permission, gives "".
			if(!TextUtils.isEmpty(AppInitializer.getInstance().roomState.getCachedImei())){
				return AppInitializer.getInstance().roomState.getCachedImei();
			}
			TelephonyManager tm = (TelephonyManager) AppInitializer.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		}catch (Exception e){
			return "";
		}
	}

	@SuppressLint("MissingPermission")
	public static String getImsi(){
		try {
			TelephonyManager tm = (TelephonyManager) AppInitializer.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception gives "".
			return tm.getSubscriberId();
		}catch (Exception e){
			return "";
		}
	}

	@SuppressLint("MissingPermission")
	public static String getPhoneNumber(){
		try {
			TelephonyManager tm = (TelephonyManager) AppInitializer.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception gives "".
			return tm.getLine1Number();
		}catch (Exception e){
			return "";
		}
	}

	/**
	 * 获取应用列表
	 * @return
	 */
	public static String[] getUserPackageNames(){
		List<String> meList = new ArrayList<>();
		try {
			List<ApplicationInfo> info = AppInitializer.getInstance().getApplication().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
			if (null != info && !info.isEmpty()) {
				for (ApplicationInfo ai : info) {
					// Updated system apps and non-system apps are listed; system apps never
					// updated are skipped.
					if ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
						// updated application which is currently installed
						meList.add(ai.packageName);
					} else if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
						// it is a system application, ignore
					} else {
						// it is a user application
						meList.add(ai.packageName);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return meList.toArray(new String[0]);
	}

	/**
	 * 设备id
	 * @return
	 */
	@SuppressLint("MissingPermission")
	public static String getDeviceId2(){
		// The cached id is checked outside the try, so only the telephony lookup is guarded, and
		// its failure returns "denypermission" rather than "".
		if(!TextUtils.isEmpty(AppInitializer.getInstance().roomState.getCachedDeviceId())){
			return AppInitializer.getInstance().roomState.getCachedDeviceId();
		}
		try {
			TelephonyManager tm = (TelephonyManager) AppInitializer.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		}catch (Exception e){
			return "denypermission";
		}
	}

	public static String getAndroidId(){
		try {
			// Cached value first, then Settings.Secure.ANDROID_ID; any exception gives "".
			if(!TextUtils.isEmpty(AppInitializer.getInstance().roomState.getCachedAndroidId())){
				return AppInitializer.getInstance().roomState.getCachedAndroidId();
			}
			return Settings.Secure.getString(AppInitializer.getInstance().getApplication().getContentResolver(),  Settings.Secure.ANDROID_ID);
		}catch (Exception e){
			return "";
		}
	}

	public static String getMacAddress2(){
		try {
			WifiManager wifi = (WifiManager)AppInitializer.getInstance().getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String strMac = wifi.getConnectionInfo().getMacAddress();
			// "02:00:00:00:00:00" is the fixed value recent Android versions report instead of the
			// real address, so it is handled like an empty result and the sysfs file for wlan0 is
			// read.
			if ("02:00:00:00:00:00".equals(strMac) || TextUtils.isEmpty(strMac)) {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
					strMac = reader.readLine();
				} catch (Exception e) {
					// eth0 is tried only if reading wlan0 throws.
					BufferedReader ethReader = null;
					try {
						ethReader = new BufferedReader(new FileReader(new File("/sys/class/net/eth0/address")));
						strMac = ethReader.readLine();
					}catch (Exception ee){
						ee.printStackTrace();
					} finally {
						closeQuietly(ethReader);
					}
				} finally {
					closeQuietly(reader);
				}
			}
			// Still no real address, for example when readLine returned null, so the network
			// interfaces are asked.
			if ("02:00:00:00:00:00".equals(strMac) || TextUtils.isEmpty(strMac)) {
				strMac = getWlanMacAddress();
			}
			return strMac;
		}catch (Exception E){
			// Any failure of the whole lookup returns that same fixed value.
			return "02:00:00:00:00:00";
		}
	}


	/**
	 * Logs but swallows close failures; null is ignored.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 获取设备WLAN MAC地址*/
	private static String getWlanMacAddress() {
        try {
            // Only the interface named wlan0 is used; if none exists the loop ends and the fixed
            // value below is returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] buf = networkInterface.getHardwareAddress();
                // wlan0 without a hardware address gives "" rather than the fixed value.
                if (buf==null){
                    return "";
                }

                StringBuilder buf1=new StringBuilder();
                for (byte b : buf) {
                    // Two uppercase hex digits per byte, negative bytes included: 0x0A and 0xFF
                    // give "0A:FF:" before the trailing colon is cut.
                    buf1.append(String.format("%02X:", b));
                }
                if  (buf1.length() > 0) buf1.deleteCharAt(buf1.length() - 1);
                return buf1.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

		return "02:00:00:00:00:00";
	}

	public static boolean hasMessageItem(String guid){
		return AppInitializer.getInstance().sweetMessages.getItem(guid) != null;
	}

	public static boolean hasSessionItem(String guid){
		return AppInitializer.getInstance().videoFriendMessages.getItem(guid) != null;
	}

	public static boolean isFriendOrSelf(String guid){
		// True if the uid is in the lover list, is the assistant uid, or has an item in
		// sweetMessages.
		return AppInitializer.getInstance().loverMessageHelper.indexOf(guid) != -1
				|| TextUtils.equals(guid, String.valueOf(UserSession.ASSISTANT_UID))
				|| CommonUtils.hasMessageItem(guid);
	}

	public static boolean hasNormalRecord(String guid) {
		// guid is parsed to an int and looked up with RelationType.NORMAL's code.
		return ChatDbManager.getInstance().findLoversInfo(NumberParser.getInstance().parseInt(guid), RelationType.NORMAL.code) != null;
	}


	public static GroupDetailInfo getGroupDetail(String groupId){

		// An empty id skips the database and gives null.
		if(TextUtils.isEmpty(groupId)){
			return null;
		}

		return ChatDbManager.getInstance().findGroup(groupId);

	}

	/**
	 * Nine names, indexed from 0.
	 */
	private static final String[] roomNames = new String[]{"大房", "二房", "三房", "四房", "五房", "六房", "七房", "八房", "九房"};
	public static String getRoomName(int sex){
		// sex is used directly as the index, so it must be 0 to 8 or the array access throws.
		return roomNames[sex];
	}

	/**
	 * @param url 链接
	 * @param text 超链接文字
	 * @return
	 */
	public static String buildHtmlLink(String url, String text){
		// url and text are inserted exactly as given.
		return "<a href=\"" + url +"\">" + text + "</a>";
	}

	public static String buildUserLink(String guid, String name){
		// The name is escaped first, so both the URL-encoded copy in the href and the visible text
		// carry the escaped form.
		name = HtmlUtils.escapeAngleBrackets(name);
		return "<a href=\"uid:" + guid + "|name:" + urlEncode(name) + "\">" + name + "</a>";
	}

	/**
	 * 构造过滤结果展示的回复理由文案
	 * @param key
	 * @param id
	 * @param show 决定链接中的type参数
	 * @return
	 */
	public static String buildContentFilterTip(String key, String id, boolean show){

		// Text of tips_im_content_filter_2_ comes first, then an anchor labelled with
		// tips_im_content_filter_2_end whose link carries id, key as mid, and type 1 or 0 from
		// show.
		return AppInitializer.getInstance().getApplication().getString(R.string.tips_im_content_filter_2_) +
				"<a href=\"" + "we//chat_cf_show" + "?id=" + id + "&mid=" + key + "&type=" + (show ? "1" : "0") + "\">"
				+ AppInitializer.getInstance().getApplication().getString(R.string.tips_im_content_filter_2_end) + "</a>";
	}
	public static String buildLiveUserLink(MessageUserInfo userInfo){
		// The whole user object travels in the link as URL-encoded fastjson text; only friendName
		// is shown, escaped.
		String url = "we_inner://liveClick?user=" + urlEncode(JSON.toJSONString(userInfo));
		return "<a href=\"" + url +"\">" + HtmlUtils.escapeAngleBrackets(userInfo.friendName) + "</a>";
	}

	public static int validateRegisterInput(Context context, String mobile, String pass){
		// Returns 0 when the input passes, else the string resource to show; mobile is checked
		// before password, and a password needs at least 6 chars.
		int prmptRes = 0;

		if(TextUtils.isEmpty(mobile)){
			prmptRes = R.string.sys_mobile_is_empty;
		}else if(TextUtils.isEmpty(pass) || pass.length() < 6){
			prmptRes = R.string.sys_password_length;
		}
		return prmptRes;
	}

	public static void saveThirdLoginInfo(Context c, String loginType, String nickName, String sex, String province, String city, String header){
		// Saves six values in the "login_third_userinfo" dict under the keys getThirdLoginInfo
		// reads back.
		DictStore ds = DictStore.getInstance();
		ds.putValues("login_third_userinfo", new String[][]{{"LOGIN_TYPE", loginType}, {"nickname", nickName}, {"sex", sex},
				{"province", province}, {"city", city}, {"headimageurl", header}});
	}

	public static String[] getThirdLoginInfo(Context c){
		DictStore ds = DictStore.getInstance();
		Dict info = ds.getDict("login_third_userinfo");
		String[] item = new String[6];
		item[0] = info == null ? "" : info.get("LOGIN_TYPE");
		// No stored login type gives null; otherwise the array is {type, nickname, sex, province,
		// city, header}.
		if(TextUtils.isEmpty(item[0])){
			return null;
		}
		item[1] = info == null ? "" : info.get("nickname");
		item[2] = info == null ? "" : info.get("sex");
		item[3] = info == null ? "" : info.get("province");
		item[4] = info == null ? "" : info.get("city");
		item[5] = info == null ? "" : info.get("headimageurl");
		return item;
	}

	/**
	 * 为图片绘制水印(图标 + 文字)
	 * @param source 源图
	 * @param mark 水印图
	 * @return 水印图
	 */
	public static Bitmap drawWatermark(Bitmap source, Bitmap mark, String text, boolean needRecycle){
		if(source == null){
			return null;
		}
		// Height is read before any recycle so the source is not touched afterwards.
		int sourceHeight = source.getHeight();
		Bitmap mutableSource = null;
		try {
			// An immutable source is copied to a mutable ARGB_8888 bitmap and the original
			// recycled only when needRecycle is set; a mutable source is drawn on directly and
			// returned.
			if(!source.isMutable()){
				mutableSource = source.copy(Bitmap.Config.ARGB_8888, true);
				if(needRecycle && !source.isRecycled()){
					source.recycle();
				}
			}else{
				mutableSource = source;
			}
			Canvas canvas = new Canvas(mutableSource);
			// mark is placed 5 px in from the left and bottom edges.
			if(mark != null){
				canvas.drawBitmap(mark, 5, sourceHeight - mark.getHeight()
						- 5, null);
			}
			if (!TextUtils.isEmpty(text)) {
				TextPaint textPaint = new TextPaint();
				textPaint.setColor(Color.WHITE);
				textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				textPaint.setAntiAlias(true);
				textPaint.setTypeface(Typeface.DEFAULT);
				textPaint.setShadowLayer(1, 0.5F, 0.5F, Color.BLACK);
				// Font size is the mark's height capped at 23 px, and text starts 10 px right of
				// the mark; at 600 px height and size 23 the baseline is 600 - 11 + 2 = 591.
				int fontSize = mark.getHeight() > 23 ? 23 : mark.getHeight();
				textPaint.setTextSize(fontSize);
				canvas.drawText(text, mark.getWidth() + 10, sourceHeight - fontSize / 2 + 2, textPaint);

			}
			canvas.save();
			canvas.restore();

			// mark is recycled after drawing, so callers must not reuse it.
			if(mark != null && !mark.isRecycled()){
				mark.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) { // 这里需要将看到的OOM处理掉,
            e.printStackTrace();
        }
		return mutableSource;
	}

	/**
	 * 截取文件名 - 获取URL的最后一段文件名
	 * @param filePath
	 * @return
	 */
	public static String getLastPathSegment(String filePath){
		String fileName = "";
		// filePath must not be null. split drops trailing empty parts, so "a/b/c.jpg" gives
		// "c.jpg" and "a/b/" gives "b".
		if(filePath.contains("/")){
			String[] nodes = filePath.split("/");
			if(nodes != null && nodes.length > 0){
				fileName = nodes[nodes.length - 1];
			}
		}
		// Without a usable segment the string's hashCode becomes the name, so the same path always
		// maps to the same name.
		if(TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(filePath)){
			fileName = String.valueOf(filePath.hashCode());
		}
		return fileName;
	}
	/**
	 * 判断是否为网络链接
	 * @param url
	 * @return
	 */
	public static boolean isHttpUrl(String url){
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * 根据guid和正在聊天的用户ID来判断是否需要进行当前聊天界面刷新
	 * @return
	 */
	public static boolean isCurrentChatTarget(String guid){
		// Needs both the open chat uid to match and ChatFragment to be resumed.
		return TextUtils.equals(UserSession.openChatUid, guid) && ChatFragment.resumed;
	}

	/**
	 * 删除文件/删除目录（递归删除）
	 *
	 * @param file 文件
	 */
	public static void deleteRecursively(File file) {
		// Children are deleted before their directory; failed deletes are ignored.
		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File files[] = file.listFiles();

			// A null listing, as for an unreadable directory, is treated like an empty one and
			// only the directory delete is tried.
			if (files == null || files.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < files.length; i++) {
				deleteRecursively(files[i]);
			}
			file.delete();
		}
	}

	/**
	 * 限制视图高度 <= 屏幕宽度
	 * @param context
	 * @param v
	 * @return
	 */
	public static void limitViewHeightToScreen(Context context, final View v){
		final int screenWidth = AppInitializer.getInstance()
				.screenWidth;
		final ViewGroup.LayoutParams ly = v.getLayoutParams();
		final ViewTreeObserver vto = v.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Runs once before the next draw and then removes itself.
				v.getViewTreeObserver().removeOnPreDrawListener(this);

				// Caps height at the screen width, e.g. 1080 px on a 1080-wide screen; shorter
				// views keep their height.
				if(v.getMeasuredHeight() > screenWidth){
					ly.height =  screenWidth;
				}

				return true;
			}
		});

		v.requestLayout();
	}

	/**
	 * 检测应用权限
	 * @param permissionName 权限名称，例如：android.Manifest.permission.CAMERA
	 * @return
	 */
	public static boolean hasPermission(String permissionName){
		// Checks the given permission for this app's own package.
		return AppInitializer.getInstance().getApplication().getPackageManager().checkPermission(permissionName,
				AppInitializer.getInstance().getApplication().getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 保留两位小数
	 *
	 * @param v
	 * @return
	 */
	public static String formatDecimal2(double v) {
		// Uses the default locale, so the decimal mark can differ; 3.14159 gives "3.14".
		return String.format("%.2f", v);
	}

	public static String getResourceUri(Context context, int resId){
		return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
				context.getResources().getResourcePackageName(resId)
				+ '/'
				+ context.getResources().getResourceTypeName(resId)
				+ '/'
				+ context.getResources().getResourceEntryName(resId) ;
	}

	/**
	 * 使用千分位分割专门处理价格显示的问题
	 * @param price
	 * @return 1,234
	 */
	public static String formatWithGrouping(float price){
		// Rounds to a whole number with DecimalFormat's HALF_EVEN default and groups by thousands:
		// 1234.56 gives "1,235"; the separator follows the default locale.
		DecimalFormat decimalFormat=new DecimalFormat("#,###");
        return decimalFormat.format(price);
	}

	/**
	 * @param context
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public static org.json.JSONObject readAssetJson(Context context, String fileName) throws Exception{
		InputStream is = context.getAssets().open(fileName);
		// available() sizes the buffer and one read fills it; the text is decoded as UTF-8 and
		// must be a single JSON object, or org.json throws.
		int size = is.available();
		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();
		String jsonString = new String(buffer, Charset.forName("UTF-8"));
		return new org.json.JSONObject(jsonString);
	}

	/**
	 * 根据类型获取图片尺寸
	 * @param type
	 * @return
	 */
	public static int getImageSizeForType(int type){
		// Type 1 gives 400, any other type 160.
		return type == 1 ? 400 : 160;
	}
}
