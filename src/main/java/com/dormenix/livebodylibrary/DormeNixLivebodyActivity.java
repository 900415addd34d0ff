/*
 * Runs a timed front-camera liveness check and returns its verdict to the calling activity. After
 * a four-second countdown sets readyToDetect, a preview frame that arrives while no check is
 * running goes to a worker thread. The worker encodes the frame, sends it with the caller's
 * credentials and the last token, and tallies the server's verdicts. A verdict, a 20-second
 * timeout or the close button ends the session, through handleDetectResult or a cancelled result.
 * The detecting flag plus a join keep one worker at a time, and mainHandler carries worker and
 * timer outcomes back to the main thread.
 */
package com.dormenix.livebodylibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormenix.livebodylibrary.dialog.TimeoutDialog;
import com.dormenix.livebodylibrary.model.DetectErrorHelper;
import com.dormenix.livebodylibrary.model.DetectResult;
import com.dormenix.livebodylibrary.util.ApiClient;
import com.dormenix.livebodylibrary.util.CameraUtils;
import com.dormenix.livebodylibrary.util.Logger;
import com.dormenix.livebodylibrary.util.PreviewSizeComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class DormeNixLivebodyActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {


    private String username;// 用户名
    private String password;// 密码
    private TextView titleView;
    TickTimer countDownTimer;
    private TextView countTimeTextView;

    private final int MSG_TICK = 10;//text 显示
    private final int MSG_FINISH = 11;
    private FrameLayout frameLayout;

    private ImageButton closeButton;
    private SurfaceView surfaceView;
    private Camera camera;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private Handler mainHandler;
    private float previewRatio;//预览大小 和 屏幕宽的比例
    private int screenWidth;
    private int previewWidth, previewHeight;

    /**
     * Set only by the countdown's MSG_FINISH; until then onPreviewFrame ignores every frame.
     */
    private volatile boolean readyToDetect;

    private Timer timer;
    /**
     * Set in onPreviewFrame before a worker starts, and cleared at the end of DetectRunnable.run
     * or by startPreview; volatile so the worker's reset is seen by the frame callback.
     */
    private volatile boolean detecting;

    /**
     * The last started worker; joinDetectThread waits on it before a new one is created.
     */
    private Thread detectThread;
    /**
     * Taken from each parsed response and sent with the next request, so each request carries the
     * token the previous reply returned; null for the first request and cleared in onDestroy.
     */
    private String token = null;
    /**
     * Frames judged alive; attemptCount below counts frames whose code was 0, -1 or 1, and other
     * codes are not counted.
     */
    private int successCount;
    private int attemptCount;
    /**
     * Replaced by each parsed response's guid and returned in the result intent; stays empty if no
     * response was parsed.
     */
    private String guid = "";

    private TextView stateTextView;

    /**
     * Sampled once in onPostCreate; when false, workers skip the request, so no verdict arrives
     * and only the timeout or close button ends the session.
     */
    private boolean networkConnected;
    /**
     * Sets RESULT_OK for every verdict; the verdict itself is in detectResultCode, and
     * errorMessage is filled only for code 2. Both image extras refer to test.jpg in the app's
     * files directory as it is at this moment.
     */
    public void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("errorMessage", resultCode == 2 ? detectErrorHelper.getErrorMessage() : "");
        //人脸识别 通过错误码
        intent.putExtra("detectResultCode", resultCode);
        intent.putExtra("guid", guid);
        //人脸图片路径和base64字符串
        intent.putExtra("imagePath",getApplicationContext().getFilesDir().getAbsolutePath() + "/test.jpg");
        intent.putExtra("imageBase64", readFileAsBase64(getApplicationContext().getFilesDir().getAbsolutePath() + "/test.jpg"));
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * Reads the whole file into a buffer sized from its length and encodes it with Base64.DEFAULT,
     * which inserts line breaks. Any failure returns the literal text "File Exception", so
     * receivers cannot assume the extra is valid Base64.
     */
    private String readFileAsBase64(String abspath) {
        File file = new File(abspath);
        byte buffer[] = null;
        try {
            FileInputStream in = new FileInputStream(file);
            int len = (int) file.length();
            buffer = new byte[len];
            in.read(buffer);
            in.close();
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "File Exception";
        }
    }
    /**
     * Requested together when CAMERA is missing; onRequestPermissionsResult judges only
     * grantResults[0], so CAMERA must stay first.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private   final int permissionRequestCode = 3;
    /**
     * Sizes the preview surface and the overlay frame identically: full screen width, a 4:3 height
     * and a top margin that centres them. On a 1080x1920 screen the height is 1080*4/3 = 1440 and
     * the top margin is (1920-1440)/2 = 240. The casts require both views to sit in a
     * RelativeLayout.
     */
    private void initViews() {
        surfaceView = findViewById(R.id.dormenix_surface);
        frameLayout = findViewById(R.id.dormenix_frame);
        countTimeTextView=findViewById(R.id.tv_counttime);
        RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        Point screenPoint = CameraUtils.getScreenSize(this);
        previewParams.width = screenPoint.x;
        previewParams.height = previewParams.width * 4 / 3;
        previewParams.topMargin = (screenPoint.y - previewParams.height) / 2;
        surfaceView.setLayoutParams(previewParams);
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        frameParams.width = CameraUtils.getScreenSize(this).x;
        frameParams.height = frameParams.width * 4 / 3;
        frameParams.topMargin = (CameraUtils.getScreenSize(this).y - frameParams.height) / 2;
        frameLayout.setLayoutParams(frameParams);
    }

    /**
     * Puts preview size and focus into one Parameters object and applies it with a single
     * setParameters. Does nothing when no camera is open.
     */
    private void configureCamera(int width, int height) {
        if (camera == null) return;

        Camera.Parameters parameters = camera.getParameters();

        setOptimalPreviewSize(parameters, width, height);
        setContinuousFocus(parameters);
        camera.setParameters(parameters);
    }

    private void setContinuousFocus(Camera.Parameters parameters) {
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();

        // Continuous-picture focus is set only when the device lists it; otherwise the current
        // focus mode stays.
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
    }

    /**
     * The size comes from CameraUtils.getOptimalPreviewSize over the list sorted by
     * PreviewSizeComparator; the surface width and height are only logged. The chosen size also
     * fixes the frame dimensions the worker passes to frameToBase64.
     */
    private void setOptimalPreviewSize(Camera.Parameters parameters, int width, int height) {

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Collections.sort(sizes, new PreviewSizeComparator());
        Logger.debug( " width = " + width + "; height " + height);
        Camera.Size previewSize = CameraUtils.getOptimalPreviewSize(sizes);
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;
        Logger.debug("setOptimalPreviewSize: " + previewWidth + "----" + previewHeight);
        // Preview height over screen width: a 640x480 preview on a 1080-pixel-wide screen gives
        // 480/1080, about 0.444. screenWidth is set in onPostCreate before the surface callbacks
        // are registered.
        previewRatio = previewHeight * 1f / screenWidth;
        parameters.setPreviewSize(previewSize.width, previewSize.height);
    }
  /**
   * Drives the pre-detection countdown; its ticks and its finish go through uiHandler, whose
   * MSG_FINISH enables detection.
   */
  class TickTimer extends CountDownTimer {


        public TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            uiHandler.obtainMessage(MSG_FINISH).sendToTarget();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            Message msg=new Message();
            msg.what=MSG_TICK;
            // Whole seconds left, truncated: 2980 ms left shows "2".
            msg.obj=String.valueOf(millisUntilFinished / 1000);
            uiHandler.sendMessage(msg);
        }
    }
    /**
     * Cancels the 20-second timeout and drops it, so a pending timeout is not delivered; repeated
     * calls do nothing because the field is nulled.
     */
    private void stopTimer() {

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Runs on the main thread. Stopping the preview and the timeout first means no new frames
     * start workers and the timeout cannot follow a verdict. A code of 2 does nothing more,
     * leaving the activity open.
     */
    private void handleDetectResult(int resultCode_) {
        if (null != camera) {
            camera.stopPreview();
        }
        stopTimer();
      int resultCode= resultCode_;
        // 0：三次未通过，1：通过，3：超时，4：按2返回并附带错误信息
        switch (resultCode) {
            case 0:
                finishWithResult(resultCode);
                break;
            // Code 4 falls through into case 1 with the code changed to 2, so the caller gets 2
            // plus the helper's error message.
            case 4:
                resultCode=2;
            case 1:
                finishWithResult(resultCode);
                break;
            case 2:
                break;
            // The dialog stays up until its listener fires; the activity then closes as cancelled,
            // with no result extras.
            case 3 :
            final        TimeoutDialog timeoutDialog = new TimeoutDialog();
                timeoutDialog.show(getFragmentManager(), "timeoutDialog");
                timeoutDialog.setOnTimeoutListener(new TimeoutDialog.OnTimeoutListener() {
                    @Override
                    public void onTimeout() {
                        timeoutDialog.dismiss();
                        Log.d(TAG, "time out");
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Full brightness applies to this window only.
     */
    private void setMaxBrightness() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = 1.0f;
        getWindow().setAttributes(params);
    }

    /**
     * Matches the displayed preview to the display rotation for the chosen camera facing; this
     * changes only what is shown, not the frame bytes handed to onPreviewFrame.
     */
    private void setCameraOrientation() {
        int degree = CameraUtils.getCameraDisplayOrientation(CameraUtils.getDisplayRotation(this),
                cameraFacing);
        camera.setDisplayOrientation(degree);
    }

    /**
     * Clears detecting so the first frame after a start or restart can launch a worker, then
     * registers this activity for frames. Returns quietly when no camera is open, for example
     * before surfaceCreated has opened one.
     */
    private void startPreview() {
        if (camera == null) {
            return;
        }
        detecting = false;
        camera.startPreview();
        camera.setPreviewCallback(this);
    }

    /**
     * Blocks the calling thread until the previous worker ends; the field is cleared only after a
     * successful join of a live thread, and an interrupt returns without waiting.
     */
    private void joinDetectThread() {
        if (detectThread == null) return;

        if (detectThread.isAlive()) {
            try {
                detectThread.join();
                detectThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private DetectErrorHelper detectErrorHelper = new DetectErrorHelper();

    /**
     * Handles one frame off the main thread. It encodes the frame, sends it if the network was up,
     * updates token and guid from a parsed reply, then tallies the verdict. Only a final outcome
     * is posted to handleDetectResult.
     */
    class DetectRunnable implements Runnable {
        private byte[] frameBytes;

        public DetectRunnable(byte[] frameBytes) {
            this.frameBytes = frameBytes;
        }

        @Override
        public void run() {
            String imageBase64;
            try {
                imageBase64 = CameraUtils.frameToBase64(getApplicationContext(), frameBytes,
                        previewWidth, previewHeight);
            } catch (IOException e) {
                e.printStackTrace();
                // A frame that fails to encode is still sent, as an empty string.
                imageBase64 = "";
            }
            String miniResultStr = null;
            DetectResult detectResult = null;

            // -9 marks that there is no final outcome yet; only 0 or 1 replace it, and only those
            // are posted.
            int resultCode = -9;
            try {
                Log.d("MiniVsion", "network ---->"+networkConnected);
                if (networkConnected) {
                      miniResultStr = ApiClient.send(imageBase64, username, password, token);
                    Log.d("MiniVsion", "miniResultStr ---->"+miniResultStr);
                    if (!TextUtils.isEmpty(miniResultStr)) {

                        detectResult = CameraUtils.parseDetectResult(miniResultStr);
                        token = detectResult.getToken();
                        guid = detectResult.getGuid();
                    }else{
                        Log.d("ContentValues", "empty response." );
                    }
                } else {
                    Log.d("ContentValues", " internet not connected.");
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
            // Nothing is counted when no reply was parsed (no network, an empty reply, or a parse
            // or I/O error); the frame is just dropped.
            if (null != detectResult) {
                int detectResultCodeForMini = Integer.parseInt(detectResult.getResultCode());
             Logger.debug("resultCode --->"+detectResultCodeForMini);
                // Codes 0 and -1 count as a failed attempt and 1 as a success. Any other code
                // cancels its own increment below, so it neither counts nor ends the session.
                // Example: codes 0, 7, -1, 0 leave attemptCount at 1, 1, 2, 3, and the fourth
                // frame yields result 0.
                switch (detectResultCodeForMini) {
                    case 0:
                    case -1:
                        break;
                    case 1://DETECT_RESULT_ALIVE
                        successCount++;
                        break;
                    default:
                        attemptCount--;
                        break;
                }
                attemptCount++;
                // Result 0 needs exactly three counted attempts with no success; any single
                // success gives 1.
                if (attemptCount == 3 && successCount < 1) {
                    resultCode = 0;
                }
                if (successCount >= 1) {
                    resultCode = 1;
                }
                if (resultCode != -9) {
                    final int finalresultCode = resultCode;
                    // Posted to the main thread, because handleDetectResult touches the camera,
                    // the timer and the views.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleDetectResult(finalresultCode);
                        }
                    });
                }
            }

            // Cleared on every path, with or without a verdict, so the next preview frame can
            // start a new worker.
            detecting = false;

        }

    }



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dormenix_livebody_act);

        // Only CAMERA is checked; if it is missing, all three permissions are requested and the
        // answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (result != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
            }
        }
        stateTextView = findViewById(R.id.state_tv);
        closeButton = findViewById(R.id.close_lv);
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        titleView = findViewById(R.id.tv_title);
        // finish only schedules closing; the rest of onCreate still runs, so the views, the close
        // button and the countdown are still set up.
        if(TextUtils.isEmpty(username)||TextUtils.isEmpty(password)){
            Log.e("小视", "username or password is null" );
            finish();
        }
        initViews();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("小视", "cancel imgbutton click");
                // Stops the timeout so it cannot post after the cancelled result.
                stopTimer();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Created on the main thread, so runnables posted from the worker and the timer thread run
        // there.
        mainHandler=new Handler();
        // Four seconds of countdown, ticking each second, before readyToDetect allows detection.
        countDownTimer = new TickTimer(4000, 1000);
        countDownTimer.start();

    }


    private static final String TAG = "dormenix";

    @Override
    protected void onDestroy() {
        // Drops the token and the timer and removes posted results and timeouts, so none reach a
        // destroyed activity.
        token = null;
        stopTimer();
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only the preview stops here; the camera is released in surfaceDestroyed.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // Surface callbacks start here, so the camera is opened in surfaceCreated only after this
        // point.
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(ImageFormat.NV21);
        Point screenSize = CameraUtils.getScreenSize(this);
        screenWidth = screenSize.x;
        setMaxBrightness();
        // After 20 seconds the timer thread posts code 3 to the main thread unless stopTimer has
        // cancelled it.
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleDetectResult(3);
                    }
                });
            }
        }, 20 * 1000);
        networkConnected = CameraUtils.isNetworkAvailable(getApplicationContext());

        if (!networkConnected)
            Toast.makeText(this, "请连接网络后重试.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPreviewFrame(final byte[] bytes, Camera camera) {

        // Frames arrive on the main thread, which opened the camera in surfaceCreated, so the
        // check and set of detecting happen on one thread and two frames cannot both start
        // workers. The join waits for the previous worker, which has already cleared detecting.
        if (!detecting && bytes != null && readyToDetect) {
            detecting = true;
            joinDetectThread();
            detectThread = new Thread(new DetectRunnable(bytes));
            detectThread.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if (grantResults != null && grantResults.length != 0) {
                // Only the first result, for CAMERA, decides; its denial closes the activity,
                // while denied storage permissions are ignored.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请申请相关权限", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the preview when the activity is already finishing; startPreview itself ignores a
        // camera that is not open yet.
        if (!isFinishing()) {
            Logger.info("startPreview");
            startPreview();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
                               int width, int height) {
        // The preview is stopped before parameters change and restarted after, since the preview
        // size cannot change while previewing. Any exception, including a null camera after a
        // failed open, closes the activity as cancelled.
        if (surfaceHolder.getSurface() == null) {
            return;
        }

        try {
            camera.stopPreview();
            configureCamera(width, height);
            setCameraOrientation();
            Logger.info("surfaceChanged:send");
            startPreview();
        } catch (Exception e) {
            Log.d(TAG, "surfaceChanged--Exception" + e.getMessage());
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            camera = Camera.open(cameraFacing);
            Logger.info("open camera");
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (Exception exception) {
            Log.e(TAG, "failed to open camera" + exception.getMessage());
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // Callbacks are cleared before release and the field is nulled, so later startPreview and
        // configureCamera calls see no camera.
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.setErrorCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Created with the activity, so it handles messages on the main thread. MSG_TICK shows the
     * seconds left, and MSG_FINISH hides the count and enables detection. The what values 3, 7 and
     * 8 set the state prompt and are kept apart from MSG_TICK (10) and MSG_FINISH (11).
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TICK:
                    countTimeTextView.setText((String) msg.obj);
                    break;
                case MSG_FINISH:
                    countTimeTextView.setVisibility(View.INVISIBLE);
                    readyToDetect=true;
                    break;
                case 3:
                    stateTextView.setText("识别中 请正对取景框");
                    break;
                case 7:
                    stateTextView.setText("");
                    break;
                case 8:
                    stateTextView.setText("识别中 请保持光线良好");
                    break;
            }
        }

        ;
    };





}
