/*
 * Represents one filter entry: an id, a display word, the two further ids filterFid and filterTid,
 * and the two flags isTag and isSelect. Each value is set by a constructor or setter and read back
 * unchanged; there is no other logic.
 */
package com.welvenix.android.bean;

public class GoldFilter {
	private String filterId;
	private String filterWord;
	private String filterFid;
	private String filterTid;
	private boolean isTag;
	private boolean isSelect;
	public GoldFilter() {
		super();
	}
	public GoldFilter(String filterId, String filterWord, String filterFid,
			String filterTid, boolean isTag, boolean isSelect) {
		super();
		this.filterId = filterId;
		this.filterWord = filterWord;
		this.filterFid = filterFid;
		this.filterTid = filterTid;
		this.isTag = isTag;
		this.isSelect = isSelect;
	}
	
	/**
	 * Builds an entry from a word and the two flags only, leaving filterId, filterFid and
	 * filterTid null.
	 */
	public GoldFilter(String filterWord, boolean isTag, boolean isSelect) {
		super();
		this.filterWord = filterWord;
		this.isTag = isTag;
		this.isSelect = isSelect;
	}
	public String getFilterId() {
		return filterId;
	}
	public void setFilterId(String filterId) {
		this.filterId = filterId;
	}
	public String getFilterWord() {
		return filterWord;
	}
	public void setFilterWord(String filterWord) {
		this.filterWord = filterWord;
	}
	public String getFilterFid() {
		return filterFid;
	}
	public void setFilterFid(String filterFid) {
		this.filterFid = filterFid;
	}
	public String getFilterTid() {
		return filterTid;
	}
	public void setFilterTid(String filterTid) {
		this.filterTid = filterTid;
	}
	/**
	 * Under JavaBeans naming, isTag and setTag expose this property as tag, and isSelect and
	 * setSelect expose select.
	 */
	public boolean isTag() {
		return isTag;
	}
	public void setTag(boolean isTag) {
		this.isTag = isTag;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
