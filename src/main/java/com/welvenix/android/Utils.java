package com.welvenix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers shared by every screen: toasts and dialogs, the loading overlay, number and date
 * formatting, form validators and small bitmap, keyboard and network tools.
 */
public class Utils {

	/**
	 * What a dialog button (or closing the dialog) runs.
	 */
	public interface Callback {
		void callFinished();
	}

	public static void ShowToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void ShowToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void Log(String msg) {
		android.util.Log.i("Welvenix", msg == null ? "null" : msg);
	}

	// ------------------------------------------------------------------ dialogs

	/** A message with one confirm button. */
	public static void Dialog(Context context, int title, int message) {
		Dialog(context, context.getString(title), context.getString(message));
	}

	public static void Dialog(Context context, String title, String message) {
		Dialog(context, title, message, null, null, null);
	}

	/** A message with one confirm button; the callback runs when it is confirmed or closed. */
	public static void Dialog(Context context, int title, int message, Callback done) {
		Dialog(context, context.getString(title), context.getString(message), done);
	}

	public static void Dialog(Context context, String title, String message, Callback done) {
		Dialog(context, title, message, null, null, done);
	}

	public static void Dialog(Context context, int title, int message, Callback ok, Callback cancel, Callback done) {
		Dialog(context, context.getString(title), context.getString(message), ok, cancel, done);
	}

	public static void Dialog(Context context, String title, String message, Callback ok, Callback cancel, Callback done) {
		Dialog(context, title, message, null, null, ok, cancel, done);
	}

	/**
	 * The confirm button runs ok (done when ok is null). A cancel button is shown when cancel is
	 * given and runs it. Closing the dialog with the back key runs done. Empty button texts keep
	 * the default "确定" / "取消".
	 */
	public static void Dialog(Context context, String title, String message, String cancelText, String okText,
			final Callback ok, final Callback cancel, final Callback done) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(TextUtils.isEmpty(okText) ? context.getString(R.string.utils_dialog_ok) : okText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						call(ok != null ? ok : done);
					}
				});
		if (cancel != null) {
			builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? context.getString(R.string.utils_dialog_cancel) : cancelText,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							call(cancel);
						}
					});
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				call(done);
			}
		});
		builder.show();
	}

	private static void call(Callback callback) {
		if (callback != null) {
			callback.callFinished();
		}
	}

	// ------------------------------------------------------------------ views

	/**
	 * Shows (fading in) or hides the loading overlay.
	 */
	public static void animView(View view, boolean show) {
		if (view == null) {
			return;
		}
		view.clearAnimation();
		if (show) {
			view.setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(200);
			view.startAnimation(animation);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/** The "loading more" overlay at the foot of a list. */
	public static void animView2(View view, boolean show) {
		animView(view, show);
	}

	/**
	 * Sizes a list inside a scroll view to the full height of its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	public static void setListViewHeightBasedOnChildren3(ListView listView) {
		setListViewHeightBasedOnChildren(listView);
	}

	/**
	 * Sizes a grid inside a scroll view to the full height of its rows (the first cell of each row
	 * gives the row's height).
	 */
	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(gridView.getNumColumns(), 1);
		int rows = 0;
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
			rows++;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(rows - 1, 0);
		gridView.setLayoutParams(params);
	}

	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	// ------------------------------------------------------------------ network

	public static boolean CheckNetwork() {
		ConnectivityManager cm = (ConnectivityManager) Welvenix.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The first IPv4 address of this device that is not the loopback one, "" without any.
	 */
	public static String getLocalIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// ------------------------------------------------------------------ numbers

	/**
	 * Text that is no number counts as 0. Noise of double arithmetic (2.01 * 286 =
	 * 574.8599999999999) is rounded away before the given rounding applies.
	 */
	private static String scale(String value, int places, RoundingMode mode) {
		BigDecimal number;
		try {
			number = new BigDecimal(value.trim()).setScale(8, RoundingMode.HALF_UP);
		} catch (RuntimeException e) {
			number = BigDecimal.ZERO;
		}
		return number.setScale(places, mode).toPlainString();
	}

	/** Money: rounded half up to two places, e.g. "2.345" gives "2.35". */
	public static String getDoubleFormate(String value) {
		return scale(value, 2, RoundingMode.HALF_UP);
	}

	/** Grams: rounded half up to three places. */
	public static String getDoubleFormate3(String value) {
		return scale(value, 3, RoundingMode.HALF_UP);
	}

	/** Cut to two places, e.g. "2.349" gives "2.34". */
	public static String cutDoubleFormate2(String value) {
		return scale(value, 2, RoundingMode.DOWN);
	}

	public static String cutDoubleFormate3(String value) {
		return scale(value, 3, RoundingMode.DOWN);
	}

	/** Rounded up to two places, e.g. "2.341" gives "2.35". */
	public static String xiangshangDoubleFormate2(String value) {
		return scale(value, 2, RoundingMode.CEILING);
	}

	public static String xiangshangDoubleFormate3(String value) {
		return scale(value, 3, RoundingMode.CEILING);
	}

	public static String formatString(double value) {
		return formatString(String.valueOf(value));
	}

	public static String formatString(String value) {
		return getDoubleFormate(value);
	}

	public static String formatString3(String value) {
		return getDoubleFormate3(value);
	}

	/**
	 * The bank's money amounts are in fen: "59200" gives "592.00" (yuan).
	 */
	public static String getICBCMoney(String fen) {
		return getDoubleFormate(movePoint(fen, -2));
	}

	/** A turnover in fen, shown in units of 10000 yuan: "123456789" gives "123.46" (万). */
	public static String getICBCMoney2(String fen) {
		return getDoubleFormate(movePoint(fen, -6));
	}

	/**
	 * A bank quote in fen as yuan: gold (type 1) with two places, silver (type 2) whole.
	 */
	public static String getICBCAUAG(int type, String fen) {
		return scale(movePoint(fen, -2), type == 2 ? 0 : 2, RoundingMode.HALF_UP);
	}

	/** The same for a contract name: Ag(T+D) is silver, every other contract gold. */
	public static String getICBCAUAG(String contract, String fen) {
		return getICBCAUAG(contract != null && contract.contains("Ag") ? 2 : 1, fen);
	}

	/** A price typed in yuan as the bank's fen, e.g. "380.5" gives "38050". */
	public static String setICBCAUAG(int type, String yuan) {
		return scale(movePoint(yuan, 2), 0, RoundingMode.HALF_UP);
	}

	private static String movePoint(String value, int places) {
		try {
			return new BigDecimal(value.trim()).movePointRight(places).toPlainString();
		} catch (RuntimeException e) {
			return "0";
		}
	}

	/** The whole part of an amount, e.g. "1234.56" gives 1234; no number gives 0. */
	public static int subString(String value) {
		try {
			return new BigDecimal(value.trim()).intValue();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Index of value in the array, 0 when it is not there. */
	public static int getArrayInt(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return 0;
	}

	/** The comma-led id list without that id, e.g. ",3,12" less "3" gives ",12". */
	public static String removeId(String ids, String id) {
		String s = (ids + ",").replace("," + id + ",", ",");
		return s.substring(0, s.length() - 1);
	}

	/** Whether id stands whole in the list, e.g. "12" in "3,12" but not in "3,123". */
	public static boolean containsId(String ids, String id) {
		int i = ids.indexOf(id);
		while (i >= 0 && i < ids.length()) {
			int end = i + id.length();
			if ((i == 0 || !Character.isLetterOrDigit(ids.charAt(i - 1)))
					&& (end == ids.length() || !Character.isLetterOrDigit(ids.charAt(end)))) {
				return true;
			}
			i = ids.indexOf(id, i + 1);
		}
		return false;
	}

	// ------------------------------------------------------------------ dates

	/** Seconds since 1970 as "yyyy-MM-dd HH:mm:ss". */
	public static String StringToDate(String seconds) {
		return formatDate(seconds, "yyyy-MM-dd HH:mm:ss");
	}

	/** Seconds since 1970 as "yyyy-MM-dd". */
	public static String StringToDate2(String seconds) {
		return formatDate(seconds, "yyyy-MM-dd");
	}

	public static String formatDate(String seconds) {
		return formatDate(seconds, "yyyy-MM-dd");
	}

	/** Seconds since 1970 in the pattern; text that is no number is returned as it is. */
	public static String formatDate(String seconds, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds.trim()) * 1000));
		} catch (RuntimeException e) {
			return seconds == null ? "" : seconds;
		}
	}

	/** Milliseconds since 1970 as "yyyy-MM-dd HH:mm:ss". */
	public static String convert(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** Days in the month (1-12) of the year. */
	public static int getMonthOfDay(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The years that the T+D date wheels offer: 2019 up to the given year, and at least to 2021.
	 * A year's wheel index is the year minus 2019.
	 */
	public static int[] wheelYears(int year) {
		int[] years = new int[Math.max(year, 2021) - 2019 + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = 2019 + i;
		}
		return years;
	}

	/** [{"year":"2011"}, ... up to this year] for the order filter. */
	public static String getYears() {
		JSONArray years = new JSONArray();
		for (int year = 2011; year <= Calendar.getInstance().get(Calendar.YEAR); year++) {
			years.put(entry("year", String.valueOf(year)));
		}
		return years.toString();
	}

	/** [{"month":"1"}, ... {"month":"12"}]. */
	public static String getMonth() {
		JSONArray months = new JSONArray();
		for (int month = 1; month <= 12; month++) {
			months.put(entry("month", String.valueOf(month)));
		}
		return months.toString();
	}

	/** [{"name":"男"},{"name":"女"}]. */
	public static String getGenders() {
		JSONArray genders = new JSONArray();
		genders.put(entry("name", "男"));
		genders.put(entry("name", "女"));
		return genders.toString();
	}

	private static JSONObject entry(String key, String value) {
		JSONObject object = new JSONObject();
		try {
			object.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Provinces and their cities, [{"name":..., "sub":[{"name":...}, ...]}, ...], from
	 * assets/regions.json.
	 */
	public static String getRegions(Context context) {
		try {
			InputStream in = context.getAssets().open("regions.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "[]";
		}
	}

	// ------------------------------------------------------------------ validators

	/** Digits with at most two places after the point, e.g. "12.5"; "12." and "1.234" fail. */
	public static boolean isDecimal(String text) {
		return text != null && text.matches("\\d+(\\.\\d{1,2})?");
	}

	public static boolean isInteger(String text) {
		return text != null && text.matches("-?\\d+");
	}

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0 || "null".equals(text);
	}

	/** A mainland mobile number: 11 digits starting 13-19. */
	public static boolean isMobileNO(String text) {
		return text != null && text.matches("1[3-9]\\d{9}");
	}

	public static boolean checkEmaile(String text) {
		return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * An 18-character resident ID: region, a real birth date, sequence and the ISO 7064 check
	 * character (0-9 or X).
	 */
	public static boolean isIDCard18(String id) {
		if (id == null || !id.matches("\\d{17}[\\dXx]") || !isDate(id.substring(6, 14))) {
			return false;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/** A 15-digit resident ID of the old form (two-digit birth year). */
	public static boolean isIDCard15(String id) {
		return id != null && id.matches("\\d{15}") && isDate("19" + id.substring(6, 12));
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			return format.format(format.parse(yyyyMMdd)).equals(yyyyMMdd);
		} catch (Exception e) {
			return false;
		}
	}

	// ------------------------------------------------------------------ text and bitmaps

	/** MD5 of the text as 32 lower-case hex digits. */
	public static String MD5(String text) {
		return MD5Util.md5(text);
	}

	/**
	 * The text in pinyin without tones, lower case, e.g. "张三" gives "zhangsan"; other characters
	 * are kept.
	 */
	public static String ConvToPinyin(String text) {
		if (text == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			sb.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
		}
		return sb.toString();
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** The bitmap as PNG bytes; recycles it when asked. */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/** Closes the stream if there is one; a failure to close is only logged. */
	public static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
