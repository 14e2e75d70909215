// Stand-in for the pgyer SDK, which no registry serves, with only the members the app calls.
package com.pgyersdk.javabean;

/**
 * 新版本信息
 */
public class AppBean {
	private int versionCode;
	private String versionName;
	private String downloadURL;
	private String releaseNote;

	public AppBean(int versionCode, String versionName, String downloadURL, String releaseNote) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.downloadURL = downloadURL;
		this.releaseNote = releaseNote;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public String getReleaseNote() {
		return releaseNote;
	}
}
