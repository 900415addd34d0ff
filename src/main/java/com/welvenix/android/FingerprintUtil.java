package com.welvenix.android;

import android.app.KeyguardManager;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * Checks the fingerprint sensor and runs one fingerprint scan, reporting each step to the screen.
 */
public class FingerprintUtil {

	private static CancellationSignal cancellationSignal;

	public interface OnCallBackListenr {
		/** The device has no fingerprint sensor. */
		void onSupportFailed();

		/** The device has no screen lock, so fingerprints can't be used. */
		void onInsecurity();

		/** No fingerprint is enrolled. */
		void onEnrollFailed();

		void onAuthenticationStart();

		void onAuthenticationError(int errMsgId, CharSequence errString);

		void onAuthenticationFailed();

		void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

		void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);
	}

	public static void callFingerPrint(final OnCallBackListenr listener) {
		FingerprintManagerCompat manager = FingerprintManagerCompat.from(Welvenix.context);
		if (!manager.isHardwareDetected()) {
			listener.onSupportFailed();
			return;
		}
		KeyguardManager keyguard = (KeyguardManager) Welvenix.context.getSystemService(Context.KEYGUARD_SERVICE);
		if (keyguard == null || !keyguard.isKeyguardSecure()) {
			listener.onInsecurity();
			return;
		}
		if (!manager.hasEnrolledFingerprints()) {
			listener.onEnrollFailed();
			return;
		}
		listener.onAuthenticationStart();
		cancellationSignal = new CancellationSignal();
		manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errMsgId, CharSequence errString) {
				listener.onAuthenticationError(errMsgId, errString);
			}

			@Override
			public void onAuthenticationFailed() {
				listener.onAuthenticationFailed();
			}

			@Override
			public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
				listener.onAuthenticationHelp(helpMsgId, helpString);
			}

			@Override
			public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
				listener.onAuthenticationSucceeded(result);
			}
		}, null);
	}

	/** Stops the running scan. */
	public static void cancel() {
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}
}
