/*
 * Shows and edits the signed-in user's profile: each resume fetches the user record and fills the
 * name, nickname, gender, pay-password row label and avatar. The avatar can be changed from the
 * camera (request 99, then crop as 97, then upload) or the album (98, then upload directly);
 * camera, crop and upload share one file at imageUri. Gender is chosen on a wheel whose settled
 * entry is kept in the wheel's tag and sent to the server on OK. The showLoading flag toggles one
 * overlay, so each request's start and finish calls must pair. isSubmiting blocks avatar actions
 * while a gender change is in flight.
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
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.util.Base64;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity22 extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private Button back, ok_gender, cancel_gender, exit;
    private TextView title, cancel_avater, camera, album;
    private TextView nickName, name, gender, setOrchangePayPWDTV;
    private RelativeLayout nickNameLayout, nameLayout, genderLayout, modifyPwdLayout, modifyEmailLayout, avaterLayout, fingerRL;
    private RelativeLayout setOrchangePayPWDRL, avaterModifyLayout, layoutLoading;
    private LinearLayout genderSelectLayout;
    private boolean showLoading = false;
    private ProgressBar avaterLoading;
    private ImageView avater;
    private SinhaPipeClient httpClient;
    private SinhaPipeMethod httpMethod;
    private boolean isSubmiting = false;
    private String sex, user_id;

    private AbstractWheel selectGender;
    private SelectGenderAdapter genderAdapter;
    private JSONArray jsonSex;
    private boolean scrolling = false;
    private Uri imageUri;
    private String str_gender = "";
    private String phoneStr = "";

    private boolean isSetPayPWD = false;

    /**
     * Empty body; permission results are handled in onRequestPermissionsResult.
     */
    public void OnRequestPermissionsResultCallback() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info);


        initUI();
    }


    private void initUI() {
        setOrchangePayPWDRL = (RelativeLayout) findViewById(R.id.user_info_changepaypwd_layout);
        setOrchangePayPWDRL.setOnClickListener(this);
        setOrchangePayPWDTV = (TextView) findViewById(R.id.user_info_changepaypwd_tv);
        fingerRL = (RelativeLayout) findViewById(R.id.user_info_finger_layout);
        fingerRL.setOnClickListener(this);//点击设置或编辑指纹
        httpClient = new SinhaPipeClient();

        // One fixed file in external storage. The camera writes the photo here, the crop screen
        // writes its output here, and request 97 decodes and uploads from here, so each new
        // capture overwrites the last.
        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "goldshop.jpg"));


        layoutLoading = (RelativeLayout) findViewById(R.id.loading);

        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);

        title = (TextView) findViewById(R.id.include_title_text);
        title.setText(getString(R.string.user_info_title_text));

        avaterLayout = (RelativeLayout) findViewById(R.id.user_info_user_avater_layout);
        avaterLayout.setOnClickListener(this);

        avater = (ImageView) findViewById(R.id.user_info_user_avater_img);
        avaterLoading = (ProgressBar) findViewById(R.id.user_info_user_avater_progress);


        avaterModifyLayout = (RelativeLayout) findViewById(R.id.user_info_select_avatar_layout);
        camera = (TextView) findViewById(R.id.user_info_select_avatar_carema_button);
        camera.setOnClickListener(this);

        album = (TextView) findViewById(R.id.user_info_select_avatar_thumb_button);
        album.setOnClickListener(this);

        cancel_avater = (TextView) findViewById(R.id.user_info_select_avatar_cancel_text);
        cancel_avater.setOnClickListener(this);

        //昵称
        nickNameLayout = (RelativeLayout) findViewById(R.id.user_info_user_nickName_layout);
        nickNameLayout.setOnClickListener(this);

        nickName = (TextView) findViewById(R.id.user_info_user_nickName);

        // 姓名
        nameLayout = (RelativeLayout) findViewById(R.id.user_info_user_name_layout);
        nameLayout.setOnClickListener(this);

        name = (TextView) findViewById(R.id.user_info_user_name);

        // 性别
        genderLayout = (RelativeLayout) findViewById(R.id.user_info_user_gender_layout);
        genderLayout.setOnClickListener(this);

        gender = (TextView) findViewById(R.id.user_info_user_gender);
        genderSelectLayout = (LinearLayout) findViewById(R.id.user_info_select_gender_layout);
        ok_gender = (Button) findViewById(R.id.user_info_select_gender_ok_button);
        ok_gender.setOnClickListener(this);//选择性别点击确定

        cancel_gender = (Button) findViewById(R.id.user_info_select_gender_cancel_button);
        cancel_gender.setOnClickListener(this);

        // 修改  密码
        modifyPwdLayout = (RelativeLayout) findViewById(R.id.user_info_modify_pwd);
        modifyPwdLayout.setOnClickListener(this);
        //修改邮箱
        modifyEmailLayout = (RelativeLayout) findViewById(R.id.user_info_modify_email);
        modifyEmailLayout.setOnClickListener(this);

        //退出
        exit = (Button) findViewById(R.id.user_info_exit);
        exit.setOnClickListener(this);

        selectGender = (AbstractWheel) findViewById(R.id.user_info_select_gender_view);

        // If Utils.getGenders() is not valid JSON, jsonSex stays null after the stack trace is
        // printed.
        try {
            jsonSex = new JSONArray(Utils.getGenders());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        genderAdapter = new SelectGenderAdapter(this);
        try {
            // Three wheel entries: index 0 is the "选择性别" prompt, which OK rejects, then "男" at 1
            // and "女" at 2. If parsing failed, regions would keep the empty array from its field
            // initializer and the wheel would show nothing.
            genderAdapter.regions = new JSONArray("[{\"name\":\"" + "选择性别" + "\"},{\"name\":\"" + "男" + "\"},{\"name\":\"" + "女" + "\"}]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        selectGender.setViewAdapter(genderAdapter);
        // The tag is written only when a scroll settles, so it holds the settled entry's name, not
        // a passing one. For example, stopping on index 2 sets the tag to "女".
        selectGender.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                scrolling = false;
                selectGender.setTag(genderAdapter.regions.optJSONObject(selectGender.getCurrentItem()).optString("name", ""));
            }
        });
        // Covers changes that happen without a scroll gesture. During a scroll it is skipped, and
        // onScrollingFinished writes the final value instead.
        selectGender.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    selectGender.setTag(genderAdapter.regions.optJSONObject(newValue).optString("name", ""));
                }
            }
        });


    }


    /**
     * Reloading here also refreshes the screen after returning from the nickname, pay-password or
     * email screens. The fingerprint check likewise runs on every resume.
     */
    @Override
    protected void onResume() {//在 onCreate、onStart 或 onRestart 之后执行
        super.onResume();
        loadUserInfo();
        // Devices without fingerprint support lose the fingerprint row. An unsecured device or one
        // with no enrolled fingerprint only gets a toast. The authentication callbacks have empty
        // bodies, so nothing happens on them.
        FingerprintUtil.callFingerPrint(new FingerprintUtil.OnCallBackListenr() {

            AlertDialog dialog;

            @Override
            public void onSupportFailed() {
                fingerRL.setVisibility(View.GONE);
            }

            @Override
            public void onInsecurity() {
                showToast("当前设备未处于安全保护中");
            }

            @Override
            public void onEnrollFailed() {
                showToast("请到设置中设置指纹");
            }

            @Override
            public void onAuthenticationStart() {

            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {

            }

            @Override
            public void onAuthenticationFailed() {
            }
        });
    }

    /**
     * Used by the fingerprint callbacks, which give a literal text instead of a string resource.
     */
    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds the five text views before posting the first message. The handler indexes tv on each
     * message, so the array must be filled first. Resetting postion starts the highlight at tv[0].
     */
    private void initView(View view) {
        postion = 0;
        tv[0] = (TextView) view.findViewById(R.id.tv_1);
        tv[1] = (TextView) view.findViewById(R.id.tv_2);
        tv[2] = (TextView) view.findViewById(R.id.tv_3);
        tv[3] = (TextView) view.findViewById(R.id.tv_4);
        tv[4] = (TextView) view.findViewById(R.id.tv_5);
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Without a network this returns without a toast or the overlay. With one, the overlay toggles
     * on here, and the callback's showLoading() toggles it back off whether the request succeeds
     * or fails.
     */
    private void loadUserInfo() {
        if (Utils.CheckNetwork()) {
            showLoading();

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("opt", "all"));
            // Each request configures its own client instance with the "opt=all" parameter.
            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/passport/getuser/", nameValuePairs, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String errMSG, Object result) {
                    showLoading();
                    if (errMSG == null) {
                        loadUserInfo((String) result);
                    } else {
                        // Maps the failure to a message: timeout, data-fetch failure, otherwise
                        // the generic system error.
                        int i = R.string.dialog_system_error_content;
                        if (errMSG == SinhaPipeClient.ERR_TIME_OUT) i = R.string.dialog_network_error_timeout;
                        else if (errMSG == SinhaPipeClient.ERR_GET_ERR) i = R.string.dialog_network_error_getdata;
                        Utils.ShowToast(UserInfoActivity22.this, i);
                    }
                }
            }).start();
        }
    }

    /**
     * A null result is ignored, and malformed JSON only prints a stack trace. Success needs status
     * "1" and a "user" object; anything else shows the server's errormsg in a dialog.
     */
    private void loadUserInfo(String result) {
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optString("status", "").equals("1") && jsonObject.optJSONObject("user") != null) {
                    JSONObject user = jsonObject.optJSONObject("user");//拿到了数据
                    // "header" is a path relative to the site root, and it is appended to the base
                    // address.
                    String url = "https://www.goldshop.example/" + user.optString("header", "");

                    //头像过期处理
                    DiskCacheUtils.removeFromCache(url, Welvenix.imageLoader.getDiscCache());
                    // Evicting this URL from both caches makes the loader download the image
                    // again. The path can stay the same after an upload while the image behind it
                    // changes.
                    MemoryCacheUtils.removeFromCache(url, Welvenix.imageLoader.getMemoryCache());
                    Welvenix.imageLoader.displayImage(url, avater, Welvenix.avatarLoaderOptions, new ImageLoadingListener() {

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
                                    // The downloaded bitmap replaces what the loader set, redrawn
                                    // with a corner radius of 30.
                                    avater.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap, 30.0f));
                                    avaterLoading.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    avaterLoading.setVisibility(View.GONE);
                                }
                            }

                    );
                    name.setText(user.optString("name", ""));
                    String face = user.optString("sex", "");
                    // Server codes: "2" shows "男" and "1" shows "女". Any other value leaves the
                    // label as it was.
                    if (face.equals("2")) {
                        gender.setText("男");

                    } else if (face.equals("1")) {
                        gender.setText("女");
                    }

                    //昵称
                    nickName.setText(user.optString("nickname", ""));

                    // Passed on to the pay-password screens. It is empty when the record has no
                    // "phone" key.
                    phoneStr = user.optString("phone");

                    String ifpaypwd = user.optString("ifpaypwd");//用户是否已设置支付密码
                    // Only an exact "0" counts as not set. A missing key reads as "" and is
                    // treated as already set, which selects the change-password screen on click.
                    if (ifpaypwd.equals("0")) {
                        isSetPayPWD = false;
                        setOrchangePayPWDTV.setText(R.string.shezhizhifumima);
                    } else {
                        isSetPayPWD = true;
                        setOrchangePayPWDTV.setText(R.string.xiugaizhifumima);
                    }


                } else {
                    Utils.Dialog(this, getString(R.string.dialog_login_result_err), jsonObject.optString("errormsg", ""));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the crop screen with the source path and the shared output path under request 97. For
     * a camera photo, source and output are the same file.
     */
    private void modifyAvatar(final String path) {
        Intent intent = new Intent();
        intent.setClass(this, ClipImage.class);
        intent.putExtra("path", path);
        intent.putExtra("output", imageUri.getPath());
        startActivityForResult(intent, 97);
    }

    /**
     * Reads the whole file into memory in 1000-byte chunks, so a 2500-byte file is read as 1000,
     * 1000 and 500 bytes before read returns -1. It then Base64-encodes the bytes and sends them
     * as a JPEG data URI under "image". An IOException from opening or reading reaches the caller,
     * and then no overlay or request happens. Without a network, the file is not read and only a
     * toast appears.
     */
    private void uploadAvatar(final Bitmap bitmap, String path) throws IOException {
        if (Utils.CheckNetwork()) {
            Map<String, String> paramsMap = new HashMap<>();

            File file = new File(path);
            FileInputStream fin = new FileInputStream(file);
            ByteArrayOutputStream outputStr = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1000];
            int len;
            while ((len = fin.read(buffer)) != -1) {
                outputStr.write(buffer, 0, len);
            }
            fin.close();
            outputStr.close();
            byte[] bytes = outputStr.toByteArray();

            String textBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);

            // Toggled on only after the file is fully read, so a read failure leaves the overlay
            // state unchanged. The callback toggles it off.
            showLoading();

            paramsMap.put("image", "data:image/jpeg;base64," + textBase64);

            OKHttpManager.getInstance().uploadImg(1, null, "https://www.goldshop.example/api/account/OCRBankcard", paramsMap, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String errMSG, Object result) {
                    showLoading();
                }
            });
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * On status "1", stores the returned url as the member's header, persists the member info and
     * drops every cached image. It then reloads the profile so the new avatar is fetched fresh.
     * Any other status, null or malformed JSON changes nothing.
     */
    private void uploadAvatar(String result) {
        Utils.Log(result);
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optString("status", "").equals("1")) {
                    Welvenix.memberInfo.put("header", jsonObject.optString("url", ""));
                    Welvenix.APP.setConfig(Welvenix.memberInfo.toString());
                    String url = "https://www.goldshop.example/" + Welvenix.memberInfo.optString("header", "");
                    DiskCacheUtils.removeFromCache(url, Welvenix.imageLoader.getDiskCache());
                    MemoryCacheUtils.removeFromCache(url, Welvenix.imageLoader.getMemoryCache());
                    Welvenix.imageLoader.clearDiskCache();
                    Welvenix.imageLoader.clearMemoryCache();
                    loadUserInfo();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request codes: 99 is the camera, which then goes to the crop screen; 97 is the crop result,
     * which is uploaded; 98 is an album pick, which is uploaded as is. Results other than
     * RESULT_OK are ignored in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 97: {
                if (resultCode == RESULT_OK) {
                    // The local bitmap is shown at once as a preview, before the upload finishes.
                    // If the file cannot be decoded, decodeFile returns null and the image view is
                    // cleared.
                    Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());
                    try {
                        uploadAvatar(bitmap, imageUri.getPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    avater.setImageBitmap(bitmap);

                }
            }
            break;
            case 98: {
                if (resultCode == RESULT_OK) {
                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column. If there is no cursor or no row, nothing is uploaded. The cursor is
                    // closed in both cases.
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String picturePath = cursor.getString(column_index);
                        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                        try {
                            uploadAvatar(bitmap, picturePath);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        avater.setImageBitmap(bitmap);

                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            break;
            case 99: {
                // The camera has already written its photo to imageUri through EXTRA_OUTPUT, so
                // only the path is handed on.
                if (resultCode == RESULT_OK) {
                /*跳转到图片裁切界面*/
                    modifyAvatar(imageUri.getPath());
                }
            }
            break;

        }
    }


    /**
     * sex must be set before this call, which onClick does from the wheel choice. isSubmiting
     * stays true until the callback runs, and during that time the avatar, camera and album
     * actions show a busy dialog instead.
     */
    private void modifyGender() {
        if (Utils.CheckNetwork()) {
            isSubmiting = true;
            showLoading();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("sex", sex));
            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/Passport/EditUser/", nameValuePairs, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String errMSG, Object result) {
                    showLoading();
                    isSubmiting = false;
                    if (errMSG == null) {
                        modifyGender((String) result);

                    } else {
                        int i = R.string.dialog_system_error_content;
                        if (errMSG == SinhaPipeClient.ERR_TIME_OUT) i = R.string.dialog_network_error_timeout;
                        else if (errMSG == SinhaPipeClient.ERR_GET_ERR) i = R.string.dialog_network_error_getdata;
                        Utils.ShowToast(UserInfoActivity22.this, i);
                    }
                }
            }).start();
        } else
            Utils.ShowToast(this, R.string.dialog_network_check_content);
    }

    /**
     * The gender label changes only after the server confirms with status "1", and then shows
     * str_gender chosen in onClick. On any other status the server's errormsg appears in a dialog.
     */
    private void modifyGender(String result) {
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optString("status", "").equals("1")) {
                    Utils.ShowToast(this, jsonObject.optString("errormsg"));
                    gender.setText(str_gender);
                } else {
                    Utils.Dialog(this, getString(R.string.dialog_normal_title), jsonObject.optString("errormsg", ""));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 1 is the one used by the avatar and camera clicks. An empty grant array means
     * the request was interrupted. Only the first entry, matching the first requested permission,
     * is checked. A grant does not reopen the sheet, so the user has to tap again.
     */
    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode) {
            case 1:
                if (grantResults.length == 0) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "获得权限", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, "权限被拒绝，不能进行拍摄", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Each branch compares the clicked view by identity, so a click matches only the branch for
     * its own view.
     */
    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        }
        if (v == fingerRL) {
            goActivity(FingerSet.class);
        }

        // The target screen depends on isSetPayPWD from the last profile load. Both targets
        // receive the phone number.
        if (v == setOrchangePayPWDRL) {
            Intent intent;
            if (isSetPayPWD) {
                intent = new Intent(this, ChangePayPwd.class);
                intent.putExtra("phoneStr", phoneStr);
            } else {
                intent = new Intent(this, SetPayPassword.class);
                intent.putExtra("phoneStr", phoneStr);
            }
            startActivity(intent);
        }

        // Opening the picker sheet needs both camera and storage permission. If either is missing,
        // the request goes out and the sheet stays closed.
        if (v == avaterLayout) {
            //权限
            if (isSubmiting) {
                Utils.Dialog(this,
                        getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.MOUNT_UNMOUNT_FILESYSTEMS", Manifest.permission.CAMERA}, 1);
            } else {
                avaterModifyLayout.setVisibility(View.VISIBLE);
            }
        }
        // Camera and album close the sheet with performClick on cancel_avater.
        if (v == cancel_avater) {
            avaterModifyLayout.setVisibility(View.GONE);
        }

        if (v == camera) {
            if (isSubmiting) {
                Utils.Dialog(this,
                        getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.MOUNT_UNMOUNT_FILESYSTEMS", Manifest.permission.CAMERA}, 1);
            } else {
                // The photo goes to imageUri instead of being returned in the result intent, and
                // request 99 then picks it up from there.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, 99);

            }

            // This runs on every branch, so the sheet also closes when a busy dialog or permission
            // prompt appears instead of the camera.
            cancel_avater.performClick();
        }
        if (v == album) {
            if (isSubmiting) {
                Utils.Dialog(this,
                        getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
            } else {
                // The album pick has no permission check of its own; it is reached from the sheet,
                // which is only shown once both permissions are held.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 98);
            }
            cancel_avater.performClick();
        }
        if (v == nickNameLayout) {
            //昵称修改
            Intent intent = new Intent(this, ModifyNickNameActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("nickname", nickName.getText().toString());
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // Tapping the gender row toggles the wheel panel: a second tap closes it without
        // submitting.
        if (v == genderLayout) {
            if (genderSelectLayout.getVisibility() == View.VISIBLE) {
                genderSelectLayout.setVisibility(View.GONE);
            } else {
                genderSelectLayout.setVisibility(View.VISIBLE);
            }

        }
        // The tag stays null until the wheel first settles, so OK does nothing before then, nor
        // while the wheel rests on the prompt entry.
        if (v == ok_gender && !TextUtils.isEmpty((String) selectGender.getTag()) && !"选择性别".equals(selectGender.getTag())) {
            // Kept until the server replies, then shown by modifyGender(String).
            str_gender = selectGender.getTag().toString();



            // Only 男 and 女 get here, and each maps to its sex code.
            if (str_gender.equals("男")) {
                sex = "2";
            } else if (str_gender.equals("女")) {
                sex = "1";
            }
            modifyGender();
            genderSelectLayout.setVisibility(View.GONE);
        }
        if (v == cancel_gender) {
            genderSelectLayout.setVisibility(View.GONE);
        }
        if (v == modifyPwdLayout) {
            //跳转到 修改密码
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            startActivity(intent);

        }
        if (v == modifyEmailLayout) {
            startActivity(new Intent(this, AuthenticEmail.class));
        }
        if (v == exit) {

            // Clears the session state held in Welvenix before logging out. The back button's
            // click then finishes the screen.
            Welvenix.cookies = null;
            Welvenix.memberInfo = null;
            Welvenix.APP.Logout();

            back.performClick();

        }
    }

    /**
     * Flips the overlay and its flag together. For example, from false, animView gets true and the
     * flag becomes true; the next call passes false and resets the flag. Calls must pair so the
     * overlay ends hidden.
     */
    private void showLoading() {

        Utils.animView(layoutLoading, !showLoading);
        showLoading = !showLoading;

    }

    /**
     * Each region is a JSON object whose "name" is both the displayed text and the value written
     * into the wheel's tag.
     */
    private class SelectGenderAdapter extends AbstractWheelTextAdapter {

        JSONArray regions = new JSONArray();

        protected SelectGenderAdapter(Context context) {
            super(context, R.layout.select_custom_layout, AbstractWheelTextAdapter.NO_RESOURCE);
        }

        @Override
        public int getItemsCount() {
            return regions.length();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            JSONObject region = regions.optJSONObject(index);
            View view = super.getItem(index, convertView, parent);
            ((TextView) view.findViewById(R.id.select_custom_text)).setText(region.optString("name", ""));
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "";
        }
    }

    /**
     * Each handled message posts the next one, so the cycle keeps running once initView starts it.
     * For example, postion 7 gives index 2, which highlights tv[2] and clears tv[1]. When postion
     * is 10, index 0 clears tv[4] to wrap around.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Moves the highlight one step along the five text views every 100 ms
                int index = postion % 5;
                if (index == 0) {
                    tv[4].setBackground(null);
                    tv[index].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                } else {

                    tv[index].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    tv[index - 1].setBackground(null);
                }
                postion++;
                handler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };
    /**
     * Filled by initView. The handler reads all five entries.
     */
    TextView[] tv = new TextView[5];

    /**
     * Counts handled steps and is only used modulo 5 to pick the highlighted view.
     */
    private int postion = 0;
}
