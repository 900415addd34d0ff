// 图片浏览库 ImageBrowserConfig 的替身（stand-in）：调用方用到的切换效果、指示器和屏幕方向选项。
package com.maning.imagebrowserlibrary.model;

public class ImageBrowserConfig {

	public enum TransformType {
		Transform_Default
	}

	public enum IndicatorType {
		Indicator_Number
	}

	public enum ScreenOrientationType {
		Screenorientation_Default
	}
}
