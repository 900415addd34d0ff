/*
 * Shows and edits the signed-in user's profile. On each resume, when the network check passes, it
 * fetches the user record, evicts and reloads the avatar image, and fills the name, nickname,
 * gender and pay-password rows. Avatar changes run as a chain of activity results: the camera
 * (request 99) or the gallery (98) yields a path, modifyAvatar sends it to ClipImage (97), and the
 * clipped file at imageUri is decoded, saved as a new JPEG, uploaded, and the profile is fetched
 * again. Gender is picked on a wheel whose tag holds the chosen label and is submitted by
 * modifyGender, while zhuxiao and the exit button clear the static session in Welvenix and leave
 * the screen. Requests share the showLoading toggle, and isSubmiting blocks avatar actions while a
 * gender or zhuxiao request is pending.
 */
package com.welvenix.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.FingerprintUtil;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.clipimage.ClipImage;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.spinnerwheel.AbstractWheel;
import com.welvenix.android.spinnerwheel.AbstractWheelTextAdapter;
import com.welvenix.android.spinnerwheel.OnWheelChangedListener;
import com.welvenix.android.spinnerwheel.OnWheelScrollListener;
import com.welvenix.android.test.OKHttpManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every row and button registered in initUI. It is also the
 * permission-result callback for the camera and storage request made with request code 1.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener ,ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Temporary JPEG written by uploadAvatar(Bitmap). Its path is what gets uploaded, and each
     * upload replaces it with a new timestamped file.
     */
    private File file;
    private LinearLayout genderSelectLayout;
    private RelativeLayout layoutLoading;

    private Button exit,back;
    private TextView title,camera,album,cancel_avater,nickName ;
    private RelativeLayout avaterLayout,nameLayout,nickNameLayout,
            avaterModifyLayout,modifyPwdLayout,modifyEmailLayout,
            genderLayout,fingerRL,zhuxiaoRL;
    private Button ok_gender,cancel_gender;
    private TextView name,gender;
    private ProgressBar avaterLoading;
    private ImageView avater;
    private Uri imageUri;
    private AbstractWheel selectGender;
    private SelectGenderAdapter genderAdapter;
    private JSONArray jsonSex;
    /**
     * showLoading mirrors whether the loading overlay is shown and is flipped by showLoading().
     * isSubmiting is true while a gender or zhuxiao request is pending. scrolling is true while
     * the gender wheel moves, so change events do not set the tag mid-scroll.
     */
    private boolean showLoading = false,isSubmiting = false,scrolling = false;
    /**
     * sex holds the code sent by modifyGender: "2" for "男" and "1" for "女". It is set in onClick
     * from the wheel tag.
     */
    private String user_id,sex;
    /**
     * Label chosen on the wheel. It is written to the gender row only after the server confirms
     * the change.
     */
    private String str_gender = "";
    private SinhaPipeClient httpClient;
    private SinhaPipeMethod httpMethod;
    /**
     * Phone number from the last profile fetch, passed to either pay-password screen. isSetPayPWD
     * decides which of the two screens the pay-password row opens.
     */
    private String phoneStr = "";
    private boolean isSetPayPWD = false;
    private TextView setOrchangePayPWDTV;
    private RelativeLayout setOrchangePayPWDRL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info);
        initUI();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }
    /**
     * Binds the views and click listeners, builds the photo target URI and sets up the gender
     * wheel. It runs once from onCreate, before any request, because later callbacks write into
     * these fields.
     */
    private void initUI() {
        setOrchangePayPWDRL = (RelativeLayout)findViewById(R.id.user_info_changepaypwd_layout);
        setOrchangePayPWDRL.setOnClickListener(this);
        setOrchangePayPWDTV = (TextView)findViewById(R.id.user_info_changepaypwd_tv);
        fingerRL = (RelativeLayout) findViewById(R.id.user_info_finger_layout);
        fingerRL.setOnClickListener(this);
        zhuxiaoRL = (RelativeLayout) findViewById(R.id.user_info_zhuxiao);
        zhuxiaoRL.setOnClickListener(this);
        httpClient = new SinhaPipeClient();
        // One fixed file on external storage is shared by the camera capture (as EXTRA_OUTPUT) and
        // by ClipImage (as its output path). The clipped image therefore overwrites the photo, and
        // request 97 reads it back from the same path.
        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "avatar_photo.jpg"));
        layoutLoading = (RelativeLayout) findViewById(R.id.loading);
        back = (Button)findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView)findViewById(R.id.include_title_text);
        title.setText(getString(R.string.user_info_title_text));

        avaterLayout = (RelativeLayout)findViewById(R.id.user_info_user_avater_layout);
        avaterLayout.setOnClickListener(this);
        avater = (ImageView)findViewById(R.id.user_info_user_avater_img);
        avaterLoading = (ProgressBar)findViewById(R.id.user_info_user_avater_progress);
        avaterModifyLayout = (RelativeLayout)findViewById(R.id.user_info_select_avatar_layout);
        camera = (TextView) findViewById(R.id.user_info_select_avatar_carema_button);
        camera.setOnClickListener(this);
        album = (TextView)findViewById(R.id.user_info_select_avatar_thumb_button);
        album.setOnClickListener(this);
        cancel_avater = (TextView) findViewById(R.id.user_info_select_avatar_cancel_text);
        cancel_avater.setOnClickListener(this);
        nickNameLayout = (RelativeLayout)findViewById(R.id.user_info_user_nickName_layout);
        nickNameLayout.setOnClickListener(this);
        nickName = (TextView)findViewById(R.id.user_info_user_nickName);
        nameLayout = (RelativeLayout)findViewById(R.id.user_info_user_name_layout);
        nameLayout.setOnClickListener(this);
        name = (TextView)findViewById(R.id.user_info_user_name);
        genderLayout = (RelativeLayout)findViewById(R.id.user_info_user_gender_layout);
        genderLayout.setOnClickListener(this);
        gender = (TextView)findViewById(R.id.user_info_user_gender);
        genderSelectLayout = (LinearLayout)findViewById(R.id.user_info_select_gender_layout);
        ok_gender = (Button)findViewById(R.id.user_info_select_gender_ok_button);
        ok_gender.setOnClickListener(this);
        cancel_gender = (Button)findViewById(R.id.user_info_select_gender_cancel_button);
        cancel_gender.setOnClickListener(this);
        modifyPwdLayout = (RelativeLayout)findViewById(R.id.user_info_modify_pwd);
        modifyPwdLayout.setOnClickListener(this);
        modifyEmailLayout = (RelativeLayout)findViewById(R.id.user_info_modify_email);
        modifyEmailLayout.setOnClickListener(this);
        exit = (Button)findViewById(R.id.user_info_exit);
        exit.setOnClickListener(this);
        selectGender =(AbstractWheel)findViewById(R.id.user_info_select_gender_view);
        try {
            jsonSex = new JSONArray(Utils.getGenders());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        genderAdapter = new SelectGenderAdapter(this);
        try {
            // Three wheel rows: index 0 is a prompt, and indexes 1 and 2 are the labels matched in
            // onClick. If parsing failed, the adapter would keep its empty array and the wheel
            // would have no rows.
            genderAdapter.regions = new JSONArray("[{\"name\":\"选择性别\"},{\"name\":\"男\"},{\"name\":\"女\"}]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        selectGender.setViewAdapter(genderAdapter);
        // The wheel's tag carries the selected label for ok_gender. While a scroll is in progress,
        // change events are ignored and the tag is set once from the item the wheel settles on.
        // For example, a fling ending at index 2 stores that row's name.
        selectGender.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }
            public void onScrollingFinished(AbstractWheel wheel) {
                scrolling = false;
                selectGender.setTag(genderAdapter.regions.optJSONObject(
                        selectGender.getCurrentItem()).optString("name", ""));
            }
        });
        // Handles changes that arrive while no scroll is in progress, so the tag still follows the
        // current item.
        selectGender.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    selectGender.setTag(genderAdapter.regions.optJSONObject(newValue).optString("name", ""));
                }
            }
        });
    }
    /**
     * Refetches the profile on every resume, so values changed in screens opened from here show on
     * return. It also reruns the fingerprint check, whose only visible effects here are hiding the
     * fingerprint row or showing a toast.
     */
    @Override
    protected void onResume(){
        super.onResume();
        loadUserInfo();
        FingerprintUtil.callFingerPrint(new FingerprintUtil.OnCallBackListenr() {
            AlertDialog dialog;
            // On devices without fingerprint support, the row that opens FingerSet is hidden. The
            // authentication callbacks below have empty bodies on this screen.
            @Override public void onSupportFailed() { fingerRL.setVisibility(View.GONE);
            }
            @Override public void onInsecurity() { showToast("当前设备未处于安全保护中");
            }
            @Override public void onEnrollFailed() { showToast("请到设置中设置指纹");
            }
            @Override public void onAuthenticationStart() {
            }
            @Override public void onAuthenticationError(int errMsgId, CharSequence errString) {
            }
            @Override public void onAuthenticationFailed() {
            }
            @Override public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            }
            @Override public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            }
        });
    }
    /**
     * Short toast used by the fingerprint callbacks.
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT ).show();
    }
    private int postion = 0 ;
    private void initView(View v){
        postion = 0;
        tv[0] = (TextView) v.findViewById(R.id.tv_1);
        tv[1] = (TextView) v.findViewById(R.id.tv_2);
        tv[2] = (TextView) v.findViewById(R.id.tv_3);
        tv[3] = (TextView) v.findViewById(R.id.tv_4);
        tv[4] = (TextView) v.findViewById(R.id.tv_5);
        handler.sendEmptyMessageDelayed(0,100);
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int a = postion %5;
                    if (a== 0) {
                        tv[4].setBackground(null);
                        tv[a].setBackgroundColor(
                                getResources().getColor(R.color.colorAccent));
                    } else {
                        tv[a].setBackgroundColor(
                                getResources().getColor(R.color.colorAccent));
                        tv[a - 1].setBackground(null);
                    }
                    postion ++;
                    handler.sendEmptyMessageDelayed(0, 100);
                    break;
            }
        }
    };
    TextView[]tv = new TextView[5];
    /**
     * Fetches the full user record (opt=all). With no network it returns silently and leaves the
     * screen as it is. showLoading() is called once here and once in the callback, so the overlay
     * shows for the request and hides when it ends, whatever the outcome.
     */
    private void loadUserInfo() {
        if (Utils.CheckNetwork()) {
            showLoading();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("opt", "all"));
            // A local client shadows the httpClient field, so each request gets its own
            // configuration.
            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get",
                    "https://www.shop.example/api/passport/getuser/",
                    params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object obj) {
                    // This second toggle hides the overlay shown before the request.
                    showLoading();
                    if (err == null) {
                        loadUserInfo((String) obj);
                    } else {
                        // Error text: the timeout constant gives the timeout message, ERR_GET_ERR
                        // gives the data-fetch message, and any other error gives the generic
                        // system message. The second assignment wins when err is ERR_GET_ERR.
                        int errStr = err == SinhaPipeClient.ERR_TIME_OUT ?
                                R.string.dialog_network_error_timeout :
                                R.string.dialog_system_error_content;
                        errStr = err == SinhaPipeClient.ERR_GET_ERR ?
                                R.string.dialog_network_error_getdata : errStr;
                        Utils.ShowToast(UserInfoActivity.this, errStr);
                    }
                }
            }).start();
        }
    }
    /**
     * Applies a profile response. A null body is ignored and malformed JSON is only logged. Only
     * status "1" with a user object updates the views; anything else shows errormsg in a dialog.
     */
    private void loadUserInfo(final String res) {
        if (res != null) {
            try {
                JSONObject obj = new JSONObject(res);
                if (obj.optString("status", "").equals("1") && obj.optJSONObject("user") != null) {
                    JSONObject user = obj.optJSONObject("user");
                    // The stored header is a relative path appended to the site root. An empty or
                    // missing header yields just the root.
                    String headerURL = "https://www.shop.example/" + user.optString("header","");
                    // Evicting the URL from both caches first makes displayImage fetch the image
                    // again. Without it, an avatar re-uploaded under the same path would be served
                    // from cache.
                    DiskCacheUtils.removeFromCache(headerURL, Welvenix.imageLoader.getDiscCache());
                    MemoryCacheUtils.removeFromCache(headerURL,Welvenix.imageLoader.getMemoryCache());
                    // The progress spinner is shown while the image loads and hidden on failure,
                    // cancel or completion.
                    Welvenix.imageLoader.displayImage(headerURL,avater, Welvenix.avatarLoaderOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            avaterLoading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            avaterLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // The view gets a rounded-corner copy of the loaded bitmap (radius
                            // argument 30), not the bitmap itself.
                            avater.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap, 30.0f));
                            avaterLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            avaterLoading.setVisibility(View.GONE);
                        }
                    });
                    name.setText(user.optString("name",""));
                    // Server codes map to labels: "2" to "男" and "1" to "女". Any other value,
                    // including a missing sex, leaves the gender row unchanged.
                    String sex = user.optString("sex", "");
                    if (sex.equals("2")) {
                        gender.setText("男");
                    } else if (sex.equals("1")) {
                        gender.setText("女");
                    }
                    nickName.setText(user.optString("nickname", ""));
                    phoneStr = user.optString("phone");
                    // Only the exact string "0" means no pay password is set. optString returns ""
                    // for a missing key, so a response without ifpaypwd is treated as set and the
                    // row opens ChangePayPwd.
                    if(user.optString("ifpaypwd").equals("0")){
                        isSetPayPWD = false;
                        setOrchangePayPWDTV.setText(R.string.shezhizhifumima);
                    }else{
                        isSetPayPWD = true;
                        setOrchangePayPWDTV.setText(R.string.xiugaizhifumima);
                    }
                } else {
                    // Responses that are not a success, including status "1" without a user
                    // object, show errormsg under the login-error title.
                    Utils.Dialog(UserInfoActivity.this,
                            getString(R.string.dialog_login_result_err),
                            obj.optString("errormsg", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Passes a source image path to ClipImage and asks it to write the result to imageUri's path.
     * The result comes back as request 97 in onActivityResult.
     */
    private void modifyAvatar(String img) {
        Intent intent = new Intent();
        intent.setClass(UserInfoActivity.this, ClipImage.class);
        intent.putExtra("path", img);
        intent.putExtra("output", imageUri.getPath());
        startActivityForResult(intent, 97);
    }
    /**
     * Saves the clipped bitmap as a JPEG at quality 100, named by the current time in
     * milliseconds, then uploads that file. No network, a null bitmap or a failed write each stop
     * with a toast and send no request.
     */
    private void uploadAvatar(Bitmap bit){
        if (Utils.CheckNetwork()) {
            if (bit != null){
                file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()+".jpg");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // compress writes the whole image into the stream. The stream is flushed and
                    // closed before the upload starts, so the file is complete on disk.
                    bit.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Utils.ShowToast(UserInfoActivity.this, R.string.dialog_system_error_content);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Utils.ShowToast(UserInfoActivity.this, R.string.dialog_system_error_content);
                    return;
                } finally {
                    Utils.closeQuietly(out);
                }
            } else {
                Utils.ShowToast(UserInfoActivity.this, R.string.dialog_system_error_content);
                return;
            }
            new HashMap<String, String>();
            String url = "https://www.shop.example/api/passport/uploadavatar/";
            // The upload callback passes obj straight to uploadAvatar(String), which ignores a
            // null body. The loading overlay is not toggled for uploads.
            OKHttpManager.getInstance().uploadImg(1,file.getPath(), url, null, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object obj) {
                    uploadAvatar((String)obj);
                }
            });
        } else {
            Utils.ShowToast(UserInfoActivity.this, R.string.dialog_network_check_content);
        }
    }
    /**
     * Handles the upload response. On status "1" the new header path goes into the static
     * memberInfo and is persisted through setConfig, the image caches are purged, and
     * loadUserInfo() fetches the profile again to show the new avatar. Any other status is ignored
     * with no message.
     */
    private void uploadAvatar(final String res) {
        Utils.Log(res);
        if (res != null) {
            try {
                JSONObject obj = new JSONObject(res);
                if (obj.optString("status", "").equals("1")) {
                    Welvenix.memberInfo.put("header", obj.optString("url", ""));
                    Welvenix.APP.setConfig(Welvenix.memberInfo.toString());
                    String headerURL = "https://www.shop.example/" + Welvenix.memberInfo.optString("header","");
                    DiskCacheUtils.removeFromCache(headerURL, Welvenix.imageLoader.getDiskCache());
                    MemoryCacheUtils.removeFromCache(headerURL,Welvenix.imageLoader.getMemoryCache());
                    // Clearing both whole caches goes beyond the single-URL eviction above, so no
                    // cached copy of any image survives.
                    Welvenix.imageLoader.clearDiskCache();
                    Welvenix.imageLoader.clearMemoryCache();
                    loadUserInfo();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes form one chain: 99 (camera) and 98 (gallery) both end in modifyAvatar,
        // which starts ClipImage as 97. Only 97 decodes and uploads.
        switch (requestCode) {
            case 97:
                // A cancelled clip changes nothing.
                if (resultCode == RESULT_OK) {
                    // Reads the clipped image back from imageUri's path. If decoding fails, bit is
                    // null, uploadAvatar rejects it with a toast and the avatar view is cleared.
                    Bitmap bit = BitmapFactory.decodeFile(imageUri.getPath());
                    uploadAvatar(bit);
                    // The local bitmap is shown at once, before the upload finishes. The profile
                    // reload after a successful upload replaces it.
                    avater.setImageBitmap(bit);
                }
                break;
            // Gallery pick: the content URI is resolved to a file path through the MediaStore DATA
            // column, and only a found row leads to clipping. The cursor is closed in both cases.
            case 98:
                if(resultCode == RESULT_OK){
                    Uri originalUri = data.getData(); // 获得图片的uri
                    String[] prj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(originalUri,prj, null, null, null);
                    // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                    if(cursor != null && cursor.moveToFirst()){
                        // 最后根据索引值获取图片路径
                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String path = cursor.getString(column_index);
                        modifyAvatar(path);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            // The camera app wrote the capture to imageUri, so that path is the source for
            // clipping.
            case 99:
                if (resultCode == RESULT_OK) {
                    modifyAvatar(imageUri.getPath());
                }
                break;
        }
    }
    /**
     * Sends the chosen sex code. isSubmiting stays true until the callback and blocks avatar
     * actions meanwhile. The overlay is toggled on here and off in the callback.
     */
    private void modifyGender() {
        if (Utils.CheckNetwork()) {
            isSubmiting = true;
            showLoading();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // sex was set in onClick just before this call, to "2" or "1".
            params.add(new BasicNameValuePair("sex", sex));
            final SinhaPipeClient httpClient = new SinhaPipeClient();

            httpClient.Config("get","https://www.shop.example/api/Passport/EditUser/",params, false);

            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object obj) {
                    showLoading();
                    isSubmiting = false;

                    if (err == null) {
                        modifyGender((String) obj);
                    } else {
                        // Same error-to-message mapping as in loadUserInfo().
                        int errStr = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        errStr = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : errStr;
                        Utils.ShowToast(UserInfoActivity.this, errStr);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(UserInfoActivity.this,R.string.dialog_network_check_content);
        }
    }

    /*
    注销
     */
    private void zhuxiao() {
        // Sends the zhuxiao request with no parameters. Like modifyGender, it holds isSubmiting
        // and toggles the overlay around the request.
        if (Utils.CheckNetwork()) {
            isSubmiting = true;
            showLoading();
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get","https://www.shop.example/api/passport/Cancellation",null, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object obj) {
                    showLoading();
                    isSubmiting = false;
                    if (err == null) {
                        JSONObject result = null;
                        try {
                            // A null body leaves result null and non-JSON is only logged; in both
                            // cases nothing further is shown.
                            result = obj == null ? null : new JSONObject((String) obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a response with status "1" shows its message, clears the static
                        // session and leaves the screen.
                        if (result != null && result.optString("status", "").equals("1")) {
                            Utils.ShowToast(UserInfoActivity.this, result.optString("errormsg"));
                            Welvenix.cookies = null;
                            Welvenix.memberInfo = null;
                            Welvenix.APP.Logout();
                            // Clicking back runs the back branch of onClick, which finishes the
                            // activity.
                            back.performClick();
                        } else if (result != null) {
                            Utils.Dialog(UserInfoActivity.this,
                                    getString(R.string.dialog_normal_title),result.optString("errormsg", ""));
                        }
                    } else {
                        int errStr = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        errStr = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : errStr;
                        Utils.ShowToast(UserInfoActivity.this, errStr);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(UserInfoActivity.this,R.string.dialog_network_check_content);
        }
    }

    /**
     * On status "1" the toast shows the server's errormsg field as the confirmation and the gender
     * row takes str_gender. Otherwise errormsg appears in a dialog. Null or malformed bodies are
     * ignored.
     */
    private void modifyGender(final String res) {
        if (res != null) {
            try {
                JSONObject obj = new JSONObject(res);
                if (obj.optString("status", "").equals("1")) {
                    Utils.ShowToast(UserInfoActivity.this, obj.optString("errormsg"));
                    gender.setText(str_gender);
                } else {
                    Utils.Dialog(UserInfoActivity.this,
                            getString(R.string.dialog_normal_title),obj.optString("errormsg", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Handles request code 1 from the avatar and camera buttons, checking only the first result,
     * which is WRITE_EXTERNAL_STORAGE. An empty array means the request was cancelled, and nothing
     * happens. A grant only shows a toast, so the user must tap again to continue; a denial offers
     * this app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length == 0) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(UserInfoActivity.this, "获得权限", Toast.LENGTH_SHORT).show();
            } else {
                // 权限被拒绝时提示用户前往应用设置页开启
                Utils.Dialog(this,
                        "提示",
                        "访问摄像头权限或存储权限被拒绝，不能进行拍摄更换头像，请在权限设置中开启。",
                        new Utils.Callback() {
                            @Override
                            public void callFinished() {
                        Intent intent = new Intent();

                        // Opens this app's details page in system settings, identified by a
                        // package: URI built from getPackageName().
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package",getPackageName(), null));

                        startActivity(intent);
                    }
                },new Utils.Callback() {
                            @Override
                            public void callFinished() {
                    }
                },null);
            }
        }
    }

    public void OnRequestPermissionsResultCallback(){
    }

    /**
     * Every branch is a separate if, not else-if, so one view can pass several checks.
     * cancel_avater goes only through the hide branch, so it always ends with the chooser hidden.
     */
    @Override
    public void onClick(final View v) {
        // The back branch finishes the activity; exit and zhuxiao also reach it through
        // performClick.
        if (v == this.back) {
            finish();
        }
        if(v == this.fingerRL){
            goActivity(FingerSet.class);
        }

        if( v == this.zhuxiaoRL ){
            zhuxiao();
        }
        // Both pay-password screens receive the phone number from the last profile fetch.
        // isSetPayPWD, derived from ifpaypwd, chooses which one opens.
        if(v==this.setOrchangePayPWDRL){
            Intent intent ;
            if(isSetPayPWD){ //修改支付密码
                intent = new Intent(this,ChangePayPwd.class);
                intent.putExtra("phoneStr",phoneStr);
            }else{ //设置支付密码
                intent = new Intent(this,SetPayPassword.class);
                intent.putExtra("phoneStr",phoneStr);
            }
            startActivity(intent);
        }



        // The chooser opens only when both camera and storage permissions are granted. Otherwise
        // the permissions are requested with code 1 and the chooser stays closed until the user
        // taps again.
        if (v == this.avaterLayout) {
            if (isSubmiting) {
                Utils.Dialog(this,
                        getString(R.string.dialog_tip),
                        getString(R.string.dialog_submiting_content));
            } else {
                if( PackageManager.PERMISSION_GRANTED
                        == ContextCompat.checkSelfPermission( this, Manifest.permission.CAMERA )
                        && PackageManager.PERMISSION_GRANTED
                        == ContextCompat.checkSelfPermission( this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {
                    avaterModifyLayout.setVisibility(View.VISIBLE);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,Manifest.permission.CAMERA },1);
                }
            }
        }
        if (v == this.cancel_avater) {
            avaterModifyLayout.setVisibility(View.GONE);
        }
        // Launches the camera with EXTRA_OUTPUT set, so the full image lands at imageUri and
        // returns as request 99. The chooser is hidden afterwards in every case, including when
        // blocked by isSubmiting or by missing permissions.
        if (v == this.camera) {
            if (isSubmiting) {
                Utils.Dialog(this,
                        getString(R.string.dialog_tip),
                        getString(R.string.dialog_submiting_content));
            } else {
                if(PackageManager.PERMISSION_GRANTED
                        == ContextCompat.checkSelfPermission( this, Manifest.permission.CAMERA )
                        && PackageManager.PERMISSION_GRANTED
                        == ContextCompat.checkSelfPermission( this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, 99);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,Manifest.permission.CAMERA },1);
                }

            }
            cancel_avater.performClick();
        }
        if (v == this.album) {
            if (isSubmiting) {
                Utils.Dialog(this,
                        getString(R.string.dialog_tip),
                        getString(R.string.dialog_submiting_content));
            } else {
                // The gallery pick returns as request 98, carrying the chosen image's content URI.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, 98);
            }
            cancel_avater.performClick();
        }


        if (v == this.nickNameLayout) {
            Intent intent = new Intent(UserInfoActivity.this,ModifyNickNameActivity.class);
            Bundle bundle = new Bundle();
            // The current nickname text is passed so the edit screen starts from it. The new value
            // appears after onResume refetches the profile.
            bundle.putString("nickname",nickName.getText().toString());
            intent.putExtras(bundle);
            startActivity(intent);
        }

        // The gender row toggles the wheel panel open and closed.
        if (v == this.genderLayout) {
            if (genderSelectLayout.getVisibility() == View.VISIBLE) {
                genderSelectLayout.setVisibility(View.GONE);
            } else {
                genderSelectLayout.setVisibility(View.VISIBLE);
            }
        }
        // Only a tag of "男" or "女" is submitted. An empty tag does nothing, and the prompt row
        // returns early with the panel left open. For example, tag "女" sets sex to "1", keeps the
        // label for display, sends the request and closes the panel.
        if (v == this.ok_gender) {
            if (!TextUtils.isEmpty((String) selectGender.getTag())) {
                String picked = selectGender.getTag().toString();
                if (picked.equals("男")) {
                    sex = "2";
                } else if (picked.equals("女")) {
                    sex = "1";
                } else {
                    return;
                }
                str_gender = picked;
                modifyGender();
                genderSelectLayout.setVisibility(View.GONE);
            }
    }
        if (v == this.cancel_gender) {
            genderSelectLayout.setVisibility(View.GONE);
        }
        if (v == this.modifyPwdLayout) {
            startActivity(new Intent(
                    UserInfoActivity.this,ResetPasswordActivity.class));
        }
        if (v == this.modifyEmailLayout) {
            startActivity(new Intent(
                    UserInfoActivity.this,AuthenticEmail.class));
        }

        // Logs out locally: clears the static cookies and member info, calls Logout, then finishes
        // through the back branch. No server request is made here.
        if (v == this.exit) {
            Welvenix.cookies = null;
            Welvenix.memberInfo = null;
            Welvenix.APP.Logout();
            this.back.performClick();
        }
    }


    /**
     * Toggles the loading overlay and flips showLoading to match, so calls must come in pairs. One
     * extra or missing call leaves the overlay inverted for every later request.
     */
    private void showLoading() {
        Utils.animView(layoutLoading, !showLoading);
        showLoading = !showLoading;
    }
    /**
     * Wheel adapter backed by a JSON array of objects with a name field. getItem fills the row's
     * own text view from that name, which is why getItemText returns an empty string.
     */
    private class SelectGenderAdapter extends AbstractWheelTextAdapter {
        /**
         * Replaced wholesale in initUI. getItemsCount reads its length each time, so the wheel has
         * one row per entry.
         */
        JSONArray regions = new JSONArray();
        protected SelectGenderAdapter(Context context) {
            super(context, R.layout.select_custom_layout, NO_RESOURCE);
        }
        @Override
        public int getItemsCount() {
            return regions.length();
        }
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            JSONObject region = regions.optJSONObject(index);
            // Reuses or inflates the row view through the superclass, then sets its text from the
            // entry's name, defaulting to empty.
            View view = super.getItem(index, cachedView, parent);
            ((TextView)view.findViewById(R.id.select_custom_text)).setText(region.optString("name", ""));
            return view;
        }
        @Override
        protected CharSequence getItemText(int index) {
            return "";
        }
    }
}
