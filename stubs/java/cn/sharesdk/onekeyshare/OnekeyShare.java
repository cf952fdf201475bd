/*
 * Stand-in for ShareSDK's OnekeyShare (the share service can't be reached here).
 * Keeps what is set; show() puts the title, text and link in a dialog.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {

	private boolean ssoDisable;
	private int notificationIcon;
	private String notificationTitle;
	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;

	public void disableSSOWhenAuthorize() {
		ssoDisable = true;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	// 分享框: 标题、文本和链接
	public void show(Context context) {
		// Only title, text and url are shown and nothing is shared, unlike the library's show(),
		// which offers platforms to share to.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(text + "\n" + url)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
