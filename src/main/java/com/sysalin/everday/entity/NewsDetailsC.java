/*
 * Mutable holder that pairs an HTML string with four int counters, each with a getter and setter,
 * all printed by toString. Setters store values unchecked, so a negative count or a null string
 * passes through unchanged.
 */
package com.sysalin.everday.entity;

public class NewsDetailsC {
	/**
	 * The HTML is kept as raw text; nothing here escapes or parses it.
	 */
	private String html_str;
	/**
	 * The counters are primitives and read as 0 until set.
	 */
	private int news_details_zf_num;
	private int news_details_pl_num;
	private int news_details_sc_num;
	private int news_details_dz_num;

	public String getHtml_str() {
		return html_str;
	}

	public void setHtml_str(String html_str) {
		this.html_str = html_str;
	}

	public int getNews_details_zf_num() {
		return news_details_zf_num;
	}

	public void setNews_details_zf_num(int news_details_zf_num) {
		this.news_details_zf_num = news_details_zf_num;
	}

	public int getNews_details_pl_num() {
		return news_details_pl_num;
	}

	public void setNews_details_pl_num(int news_details_pl_num) {
		this.news_details_pl_num = news_details_pl_num;
	}

	public int getNews_details_sc_num() {
		return news_details_sc_num;
	}

	public void setNews_details_sc_num(int news_details_sc_num) {
		this.news_details_sc_num = news_details_sc_num;
	}

	public int getNews_details_dz_num() {
		return news_details_dz_num;
	}

	public void setNews_details_dz_num(int news_details_dz_num) {
		this.news_details_dz_num = news_details_dz_num;
	}

	@Override
	public String toString() {
		return "NewsDetailsC [html_str=" + html_str + ", news_details_zf_num="
				+ news_details_zf_num + ", news_details_pl_num="
				+ news_details_pl_num + ", news_details_sc_num="
				+ news_details_sc_num + ", news_details_dz_num="
				+ news_details_dz_num + "]";
	}

}
