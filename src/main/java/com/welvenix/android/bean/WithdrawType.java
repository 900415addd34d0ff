package com.welvenix.android.bean;

/**
 * 提取类别
 */
public class WithdrawType {

	private String id;
	private String name;
	private String url;
	private String type;
	private String source;
	private boolean selected;

	public WithdrawType(String id, String name, String url, String type, String source, boolean selected) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.type = type;
		this.source = source;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getSource() {
		return source;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
