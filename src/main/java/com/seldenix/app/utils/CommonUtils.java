/*
 * Static helpers with no shared state: read a bracketed value from a fixed HTTP endpoint, round a
 * Double to two decimals, render milliseconds as hours, minutes and seconds, and pick a random
 * delay.
 */
package com.seldenix.app.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

public class CommonUtils {
	
	public static String ip = "";
	
	/**
	 * Lines are joined without separators, and the text between the first "[" and the first "]" is
	 * returned; a non-200 response, a body without "[" before "]", or an IOException gives null.
	 */
	public static String fetchPublicIp() {
		String httpUrl = "http://ip-service.example/ip.php";
		HttpURLConnection conn = null;
		try {
			URL url = new URL(httpUrl);
			conn = (HttpURLConnection) url.openConnection();
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				BufferedReader bufferReader = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));
				StringBuilder result = new StringBuilder();
				String line;
				while ((line = bufferReader.readLine()) != null)
					result.append(line);
				inputStream.close();
				int start = result.indexOf("[");
				int end = result.indexOf("]");
				return start < 0 || end < start ? null : result.substring(start+1, end);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This runs on every path, including the non-200 fall-through to return null.
			if (conn != null) conn.disconnect();
		}
		return null;
	}
	
	public static double roundToTwoDecimals(Double val) {
		// US symbols force a '.' separator so that parseDouble can read the text back; for
		// example, 3.14159 formats as "3.14" and returns 3.14.
		DecimalFormat   df=new   DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.parseDouble(df.format(val));
	}
	
	public static String formatDuration(long millis) {
		// Each unit takes what the larger units leave: 3725000 ms gives 1 hour, then (3725000 -
		// 3600000) / 60000 = 2 minutes, then 5 seconds, formatted as "1时2分5秒".
		long hours = millis / 3600000;
	    long minutes = (millis - hours * 60 * 60 * 1000) / 60000;
	    long seconds = (millis - hours * 60 * 60 * 1000 - minutes * 60*1000) / 1000;
	    // 秒大于60的特殊处理
        if (seconds > 60 || seconds == 60) {
            seconds = seconds % 60;
            minutes = minutes + seconds / 60;
        }
        // 大于60分钟的特殊处理
        if (minutes > 60 || minutes == 60) {
            minutes = minutes % 60;
            hours = hours + minutes / 60;
        }
        return  hours + "时" + minutes + "分" + seconds + "秒";
	}
	
	public static int randomInterval() {
        int min = 50;
        int max = 2000;
        Random random = new Random();
        // nextInt(1950) yields 0..1949, so the result lies in 50..1999 inclusive.
        int s = random.nextInt(max - min) + min;
        return s;
    }

}
