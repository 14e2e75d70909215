/*
 * Formats the current moment with a caller-supplied SimpleDateFormat pattern in the default
 * locale, such as the month-day hour:minute pattern kept here.
 */
package com.alrizo.yigangnet.widget.xin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：按格式取当前时间（下拉刷新的"最后更新时间"用）。
 */
public class AbDateUtil {

	public static final String dateFormatMDHM = "MM-dd HH:mm";

	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
	}
}
