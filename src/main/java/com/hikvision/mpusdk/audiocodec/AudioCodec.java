/*
 * Holds one lazily created instance; the synchronized getInstance keeps concurrent first calls
 * from building two.
 */
package com.hikvision.mpusdk.audiocodec;

public class AudioCodec {
	private static AudioCodec mAudioCodec = null;

	private AudioCodec() {
	}

	public static synchronized AudioCodec getInstance() {
		if (mAudioCodec == null) {
			mAudioCodec = new AudioCodec();
		}
		return mAudioCodec;
	}

}
