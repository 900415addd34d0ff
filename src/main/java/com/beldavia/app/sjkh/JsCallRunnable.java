/*
 * Runnable that builds a JavaScript call string with two fixed string arguments and passes it to
 * MainActivity.callJSFunc.
 */
package com.beldavia.app.sjkh;

/**
 * 执行JavaScript
 * 
 */
final class JsCallRunnable implements Runnable {
	final MainActivity activity;

	/** JavaScript */
	private final String script;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            MainActivity
	 * @param script
	 *            JavaScript
	 */
	JsCallRunnable(MainActivity activity, String script) {
		this.activity = activity;
		this.script = script;
	}

	@Override
	public final void run() {
		String functionStr = "checkVersion('3','20180801')";
		// A null or empty script keeps the checkVersion default; otherwise the script becomes the
		// function name, so "foo" gives foo('3','20180801').
		if (null != this.script && !"".equals(this.script)) {
			functionStr = this.script+ "('3','20180801')";
		}

		activity.callJSFunc(functionStr);
	}
}
