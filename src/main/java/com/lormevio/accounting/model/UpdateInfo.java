package com.lormevio.accounting.model;

/**
 * A newer app version reported by the update check: the description serves as update text and
 * change log, the url as download and notice address.
 */
public class UpdateInfo {
	public final int type;
	public final String versionName;
	public final String updateDesc;
	public final String changeLog;
	public final String apkUrl;
	public final String url;

	public UpdateInfo(int type, String versionName, String desc, String url) {
		this.type = type;
		this.versionName = versionName;
		this.updateDesc = desc;
		// The one description fills both texts and the one url both addresses, so each pair always
		// holds the same value.
		this.changeLog = desc;
		this.apkUrl = url;
		this.url = url;
	}
}
