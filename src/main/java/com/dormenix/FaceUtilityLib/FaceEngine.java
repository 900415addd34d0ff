/*
 * Wraps a native handle; release deletes it through JNI only when owned, then zeroes it, so later
 * calls, including finalize, do nothing.
 */
package com.dormenix.FaceUtilityLib;

public class FaceEngine {
  protected transient boolean owned;
  private transient long nativeHandle;

  public synchronized void release() {
    if (nativeHandle != 0) {
      if (owned) {
        owned = false;
        FaceUtilityLibJNI.delete_FaceEngine(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  @Override
  protected void finalize() {
    release();
  }

}
