package com.milanix.sdk.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.milanix.sdk.error.ErrorInfo;

import java.util.ArrayList;

/**
 * Wraps a native hot-area map, exposing its image as an Android Bitmap, an image URL, an id, and
 * the list of hot-area points.
 */
public class DOHotAreaEmap {
	private native byte[] getRequestImage();

	private native String getEmapImageUrl();

	private native ArrayList<DOHotAreaPoint> getBiHotAreaPoint(ErrorInfo errorInfo);

	private native String getEmapId();

	private native String getEmapPath();

	public Bitmap requestEmapImage() {
		byte[] imageData = getRequestImage();
		// Returns null when no bytes or zero bytes come back, so decoding never runs on empty
		// input.
		if (imageData == null || imageData.length == 0) {
			return null;
		}

		// BitmapFactory.decodeByteArray itself returns null if the bytes are not a decodable
		// image, so callers must still handle null.
		return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
	}

	public String requestEmapImageUrl() {
		return getEmapImageUrl();
	}

	 public String _getEmapId() {
		 return getEmapId();
	 }

	 private String _getEmapPath() {
		 return getEmapPath();
	 }

	public ArrayList<DOHotAreaPoint> _getBiHotAreaPoint(ErrorInfo errorInfo) {
		return getBiHotAreaPoint(errorInfo);
	}

}
