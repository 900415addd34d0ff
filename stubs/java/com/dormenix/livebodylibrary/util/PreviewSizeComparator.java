// 活体检测库 PreviewSizeComparator 的替身（stand-in）：预览尺寸按面积从大到小排序。
package com.dormenix.livebodylibrary.util;

import android.hardware.Camera;

import java.util.Comparator;

public class PreviewSizeComparator implements Comparator<Camera.Size> {

	@Override
	public int compare(Camera.Size a, Camera.Size b) {
		long areaA = (long) a.width * a.height;
		long areaB = (long) b.width * b.height;
		return areaA == areaB ? 0 : (areaA > areaB ? -1 : 1);
	}
}
