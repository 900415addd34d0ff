package com.welvenix.android.clipimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvenix.android.R;
import com.welvenix.android.Utils;

import java.io.FileOutputStream;

/**
 * Clips a picture to the frame drawn over its middle: a square for an avatar, an ID card's shape
 * when "auth" is "Y". The picture comes from the file at "path"; the clip is written as JPEG to
 * "output" (to "path" when no output is given) and the screen ends with RESULT_OK.
 */
public class ClipImage extends Activity implements View.OnClickListener {

	/** An ID card is 85.6 by 54 mm. */
	private static final float CARD_RATIO = 85.6f / 54f;

	private ImageView imageView;
	private View frame;
	private Bitmap bitmap;
	private float ratio = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_image);
		imageView = (ImageView) findViewById(R.id.clip_image_view);
		frame = findViewById(R.id.clip_image_frame);
		findViewById(R.id.clip_image_ok).setOnClickListener(this);
		findViewById(R.id.clip_image_cancel).setOnClickListener(this);
		if ("Y".equals(getIntent().getStringExtra("auth"))) {
			ratio = CARD_RATIO;
		}
		bitmap = decode(getIntent().getStringExtra("path"), 1280);
		if (bitmap == null) {
			Utils.ShowToast(this, R.string.clip_image_error);
			finish();
			return;
		}
		imageView.setImageBitmap(bitmap);
		imageView.post(new Runnable() {
			public void run() {
				int width = imageView.getWidth() * 4 / 5;
				frame.setLayoutParams(new FrameLayout.LayoutParams(width, (int) (width / ratio), android.view.Gravity.CENTER));
			}
		});
	}

	/** The picture shrunk by powers of two until its longer side is at most max. */
	private static Bitmap decode(String path, int max) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clip_image_ok) {
			String output = getIntent().getStringExtra("output");
			if (output == null) {
				output = getIntent().getStringExtra("path");
			}
			try {
				FileOutputStream out = new FileOutputStream(output);
				clip().compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				setResult(RESULT_OK);
			} catch (Exception e) {
				e.printStackTrace();
				Utils.ShowToast(this, R.string.clip_image_error);
			}
		}
		finish();
	}

	/** The part of the picture under the frame; the picture is shown whole, centred (fitCenter). */
	private Bitmap clip() {
		int vw = imageView.getWidth(), vh = imageView.getHeight();
		int bw = bitmap.getWidth(), bh = bitmap.getHeight();
		float scale = Math.min((float) vw / bw, (float) vh / bh);
		float left = (vw - bw * scale) / 2, top = (vh - bh * scale) / 2;
		int x = clamp((frame.getLeft() - imageView.getLeft() - left) / scale, bw - 1);
		int y = clamp((frame.getTop() - imageView.getTop() - top) / scale, bh - 1);
		int w = Math.max(1, Math.min(Math.round(frame.getWidth() / scale), bw - x));
		int h = Math.max(1, Math.min(Math.round(frame.getHeight() / scale), bh - y));
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

	private static int clamp(float value, int max) {
		return Math.max(0, Math.min(Math.round(value), max));
	}
}
