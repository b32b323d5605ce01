// Stand-in for the camera maker's SDK (com.mm.audiotalk.target.RTSPTalkTarget): where and how a
// talk session sends the phone's voice: the device's RTSP talk URL, encryption and key, and the
// audio format (sample rate, sample depth, packing and encoding types).
package com.mm.audiotalk.target;

public class RTSPTalkTarget {

	private String url;
	private boolean encrypt;
	private String psk;
	private int sampleRate;
	private int sampleDepth;
	private int packType;
	private int encodeType;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public int getSampleDepth() {
		return sampleDepth;
	}

	public void setSampleDepth(int sampleDepth) {
		this.sampleDepth = sampleDepth;
	}

	public void setPackType(int packType) {
		this.packType = packType;
	}

	public void setEncodeType(int encodeType) {
		this.encodeType = encodeType;
	}
}
