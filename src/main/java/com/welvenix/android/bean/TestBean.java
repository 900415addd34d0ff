/*
 * Holds one filter entry: an id, a word, two further ids and two flags, isTag and isSelect. The
 * full constructor sets all six fields. The three-argument constructor sets only filterWord and
 * the flags, leaving the three ids null. The no-argument constructor leaves every string null and
 * both flags false.
 */
package com.welvenix.android.bean;

public class TestBean {
	private String filterId;
	private String filterWord;
	
	public TestBean() {
	}

	private String filterFid;
	private String filterTid;
	private boolean isTag;
	private boolean isSelect;

	public TestBean(String filterId, String filterWord, String filterFid,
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
	 * Both flags are positional booleans, so swapping isTag and isSelect compiles but sets the
	 * wrong flag.
	 */
	public TestBean(String filterWord, boolean isTag, boolean isSelect) {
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
