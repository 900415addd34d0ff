/*
 * Runnable that, when run, calls the no-argument activityAction() on the activity held by its
 * JsBridge owner.
 */
package com.beldavia.app.sjkh;

final class ActivityActionTask implements Runnable {
	final JsBridge owner;
	private final String message;

	/**
	 * 构造函数
	 * 
	 * @param owner
	 *            所属对象
	 * @param message
	 *            消息
	 */
	ActivityActionTask(JsBridge owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void run() {
		owner.activity.activityAction();
	}
}
