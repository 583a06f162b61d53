/*
 * Produces human-readable sizes: free space on the primary external storage in 1024-based units,
 * and total device RAM from the activity manager, scaled to the largest unit whose value is above
 * 1.
 */
package com.telritec.mobile.common.helper.android;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;

@SuppressWarnings("specialannotations")
public class AndroidSystemHelper {

	@SuppressWarnings("deprecation")
	public static String getAvailableMemory() {

		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

		// Free bytes are the block size times the number of available blocks.
		long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();

		// Zero or negative space returns a bare "0" with no unit.
		if (bytesAvailable <= 0) {
			return "0";
		}

		String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
		// Picks the power of 1024, e.g. 5,368,709,120 bytes: log10 is about 9.73, divided by about
		// 3.01 gives 3.23, truncated to 3, so the result is "5 GB".
		int digitGroups = (int) (Math.log10(bytesAvailable) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(bytesAvailable / Math.pow(1024, digitGroups)) + " " + units[digitGroups];


	}

	public static String getMemorySizeHumanized(@NonNull Context context) {

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);

		DecimalFormat df = new DecimalFormat("#.##");

		// Each unit test is strictly greater than 1, e.g. 3,221,225,472 bytes gives "3 GB", but
		// exactly 1,073,741,824 bytes gives "1024 MB".
		double mb = memoryInfo.totalMem / (1024.0 * 1024);
		double gb = memoryInfo.totalMem / (1024.0 * 1024 * 1024);
		double tb = memoryInfo.totalMem / (1024.0 * 1024 * 1024 * 1024);

		if (tb > 1.0) {
			return df.format(tb).concat(" TB");
		} else if (gb > 1.0) {
			return df.format(gb).concat(" GB");
		} else if (mb > 1.0) {
			return df.format(mb).concat(" MB");
		} else if ((memoryInfo.totalMem / 1024.0) > 1.0) {
			return df.format(memoryInfo.totalMem / 1024.0).concat(" KB");
		} else {
			return df.format(memoryInfo.totalMem).concat(" Bytes");
		}
	}
}
