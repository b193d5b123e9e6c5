/*
 * Returns true only when external storage is mounted with read and write access.
 */
package com.zalrevex.street.util;

import android.os.Environment;

/** External storage check. */
public class SDFileUtils {
	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
