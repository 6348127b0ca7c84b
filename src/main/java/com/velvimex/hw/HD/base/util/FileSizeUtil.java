/*
 * Measures a file or a directory tree in bytes and converts byte counts to two-decimal values or
 * strings in bytes, KB, MB or GB, using 1024-based units. getFileSize chooses recursive directory
 * summing or single-file measurement, then passes the total to convertSize with the unit code. A
 * measurement error is printed and leaves the total at 0. A path that does not exist is created as
 * an empty file and counts as 0.
 */
package com.velvimex.hw.HD.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class FileSizeUtil {

	public static double getFileSize(String path, int sizeType) {
		long blockSize = 0;
		File file = new File(path);
		try {
			if (file.isDirectory()) {
				// If an exception occurs, blockSize stays 0, because the assignment never
				// completes and partial sums are lost.
				blockSize = getDirectorySize(file);
			} else {
				blockSize = getSingleFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertSize(blockSize, sizeType);
	}

	private static long getDirectorySize(File f) throws IOException {
		long size = 0;
		// listFiles returns null when the listing fails, and such a directory then counts as 0.
		File flist[] = f.listFiles();
		if (flist != null) {
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getDirectorySize(flist[i]);
				} else {
					size = size + getSingleFileSize(flist[i]);
				}
			}
		}
		return size;
	}

	private static long getSingleFileSize(File f) throws IOException {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			// The stream is opened and closed only around reading the length. Opening throws for
			// unreadable files, and that exception propagates up to getFileSize.
			fis = new FileInputStream(f);
			size = f.length();
			fis.close();
		} else {
			f.createNewFile();
		}
		return size;
	}

	/**
	 * convert size to double for display
	 */
	private static double convertSize(long s, int sizeType) {
		double dResult = 0;
		LogUtil.logVerbose("FileSizeUtil111", "=======fileS=====" + s);
		LogUtil.logVerbose("FileSizeUtil111", "=====sizeType=======" + sizeType);
		DecimalFormat df = new DecimalFormat("#.00");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		// Forcing '.' keeps the formatted text parseable by Double.valueOf in locales that use a
		// decimal comma.
		symbols.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(symbols);

		BigDecimal b1 = new BigDecimal(s);

		// Unit codes are 1 for bytes, 2 for KB, 3 for MB and 4 for GB; any other code returns 0.
		switch (sizeType) {
		case 1: // bytes
			LogUtil.logVerbose("FileSizeUtil111", "============" + s);
			LogUtil.logVerbose("FileSizeUtil111", "============" + (double) s);
			LogUtil.logVerbose("FileSizeUtil111", "============" + df.format((double) s));
			// Bytes come back as the whole count at scale 2; for example, 1536 gives 1536.0.
			dResult = b1.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
			break;
		case 2: // KB
			// Rounds to two decimals with the '#.00' pattern, which uses HALF_EVEN by default. For
			// example, 1536 / 1024 = 1.5 formats as 1.50 and parses back to 1.5.
			dResult = Double.valueOf(df.format((double) s / 1024));
			break;
		case 3: // MB
			dResult = Double.valueOf(df.format((double) s / (1024 * 1024)));
			break;
		case 4: // GB
			dResult = Double.valueOf(df.format((double) s / (1024 * 1024 * 1024)));
			break;
		default:
			break;
		}
		return dResult;
	}

	public static String formatFileSize(long s) {
		String fileSizeString = "";
		DecimalFormat df = new DecimalFormat("#.00");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(symbols);

		// Zero returns an empty string. Otherwise the unit is chosen by size, and no unit suffix
		// is appended.
		if (s != 0) {
			if (s < 1024) {
				fileSizeString = new BigDecimal(s).setScale(2, BigDecimal.ROUND_DOWN).toString()
						+ "";
			} else if (s < 1024 * 1024) {
				// Integer division truncates before scaling, so 1536 bytes gives 1.00, not 1.50.
				fileSizeString = new BigDecimal(s / 1024).setScale(2, BigDecimal.ROUND_DOWN)
						.toString() + "";
			} else if (s < 1024 * 1024 * 1024) {
				fileSizeString = new BigDecimal(s / (1024 * 1024)).setScale(2,
						BigDecimal.ROUND_DOWN).toString()
						+ "";
			} else {
				fileSizeString = new BigDecimal(s / (1024 * 1024 * 1024)).setScale(2,
						BigDecimal.ROUND_DOWN).toString()
						+ "";
			}
		}
		return fileSizeString;
	}

	public static double toMegabytes(long s) {
		double retSize = new BigDecimal((double) s / (1024 * 1024)).setScale(2,
				BigDecimal.ROUND_DOWN).doubleValue();
		// Sizes of 10485 bytes or fewer round down to 0 and are reported as the floor value 0.01.
		if (retSize <= 0) {
			retSize = 0.01;
		}
		return retSize;
	}
}
