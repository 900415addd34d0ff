package com.welvenix.android.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.clipimage.ClipImage;
import com.welvenix.android.pipe.SinhaMultiPartEntity;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateIDCard extends BaseActivity {
    private Button back;

    private TextView title;

    private RelativeLayout layoutLoading;

    private View checkView;

    private ImageView checkImg;

    private TextView checkText;

    private View okView;

    private ImageView okImg;

    private TextView okText;

    private LinearLayout submitLayout;

    private EditText inputName;

    private EditText inputID;

    private EditText inputDate;

    private ImageButton cardZ;

    private TextView cardZ_t;

    private ImageButton cardF;

    private TextView cardF_t;

    private Button sure;

    private RelativeLayout selectLayout;

    private TextView camera;

    private TextView thumb;

    private TextView cancel;

    private SinhaPipeClient httpClient;

    private SinhaPipeMethod httpMethod;

    InputMethodManager manager;

    private boolean isSubmiting = false;

    private boolean showLoading = false;

    private LinearLayout showLayout;

    private RelativeLayout tipLayout;

    private ImageView tipImg;

    private TextView tipText;

    private TextView showName;

    private TextView showID;

    private TextView showDate;

    private ImageView showImgZ;

    private ImageView showImgF;

    private Button submitAgain;
    
    private Uri imageUri;
    
    private int which = 0; // card image being picked: 0 = cardZ, 1 = cardF
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentic_name);
        initUI();
        loadAuthInfo();
    }

    private void initUI() {
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        httpClient = new SinhaPipeClient();
        
        // camera output and cropped image share this file, kept in the app's own storage
        imageUri = Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "welvenix.jpg"));

        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText(getString(R.string.authentic_name_title_text));

        layoutLoading = (RelativeLayout) findViewById(R.id.loading);

        checkView = (View) findViewById(R.id.authentic_name_submit_view);
        checkImg = (ImageView) findViewById(R.id.authentic_name_chek);
        checkText = (TextView) findViewById(R.id.authentic_name_chek_tip);
        okView = (View) findViewById(R.id.authentic_name_chek_view);
        okImg = (ImageView) findViewById(R.id.authentic_name_success);
        okText = (TextView) findViewById(R.id.authentic_name_success_tip);
        submitLayout = (LinearLayout) findViewById(R.id.authentic_name_submit_layout);
        inputName = (EditText) findViewById(R.id.authentic_name_input_name);
        inputID = (EditText) findViewById(R.id.authentic_name_input_id);
        inputDate = (EditText) findViewById(R.id.authentic_name_input_date);
        cardZ = (ImageButton) findViewById(R.id.authentic_name_card_z);
        cardZ.setOnClickListener(this);
        cardZ_t = (TextView) findViewById(R.id.authentic_name_card_z_tip);
        cardF = (ImageButton) findViewById(R.id.authentic_name_card_f);
        cardF.setOnClickListener(this);
        cardF_t = (TextView) findViewById(R.id.authentic_name_card_f_tip);
        sure = (Button) findViewById(R.id.authentic_name_sure);
        sure.setOnClickListener(this);
        selectLayout = (RelativeLayout) findViewById(R.id.authentic_name_select_image_layout);
        selectLayout.setOnClickListener(this);
        camera = (TextView) findViewById(R.id.authentic_name_select_image_carema);
        camera.setOnClickListener(this);
        thumb = (TextView) findViewById(R.id.authentic_name_select_image_thumb);
        thumb.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.authentic_name_select_image_cancel);
        cancel.setOnClickListener(this);

        // review progress views
        showLayout = (LinearLayout) findViewById(R.id.authentic_name_show_paogress_layout);
        tipLayout = (RelativeLayout) findViewById(R.id.authentic_name_show_tip_layout);
        tipImg = (ImageView) findViewById(R.id.authentic_name_show_tip_img);
        tipText = (TextView) findViewById(R.id.authentic_name_show_tip_text);
        showName = (TextView) findViewById(R.id.authentic_name_show_name);
        showID = (TextView) findViewById(R.id.authentic_name_show_cardID);
        showDate = (TextView) findViewById(R.id.authentic_name_show_date);
        showImgZ = (ImageView) findViewById(R.id.authentic_name_show_card_z);
        showImgF = (ImageView) findViewById(R.id.authentic_name_show_card_f);
        submitAgain = (Button) findViewById(R.id.authentic_name_show_submit_again);
        submitAgain.setOnClickListener(this);
    }

    // hides the soft keyboard when touching outside the focused EditText
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {

        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // touch inside the EditText keeps the keyboard
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void loadAuthInfo() {
        if (Utils.CheckNetwork()) {
            isSubmiting = true;
            showLoading(layoutLoading, true);

            SinhaPipeClient client = new SinhaPipeClient();
            client.Config("get", "https://www.goldshop.example/api/account/Unproveddetails", null, false);
            new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errMessage, Object result) {
                    showLoading(layoutLoading, false);
                    isSubmiting = false;
                    if (errMessage == null) {
                        loadAuthInfo((String) result);
                    } else {
                        Utils.ShowToast(AuthenticateIDCard.this, (errMessage == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                : (errMessage == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    private void loadAuthInfo(String result) {
        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.optString("status", "").equals("1")) {
                    showLayout.setVisibility(View.VISIBLE);
                    JSONObject cards = object.optJSONObject("list").optJSONObject("card");
                    // review state
                    String check_manu = cards.getString("check_manu");
                    if (check_manu.equals("1")) {
                        tipLayout.setVisibility(View.GONE);
                        checkImg.setImageResource(R.drawable.round_red);
                        checkView.setBackgroundResource(R.color.luck_gold_red);
                        checkText.setTextColor(Color.BLACK);
                        submitLayout.setVisibility(View.GONE);
                        submitAgain.setVisibility(View.GONE);
                    } else if (check_manu.equals("2")) {
                        tipLayout.setVisibility(View.VISIBLE);
                        tipImg.setImageResource(R.drawable.check_no);
                        tipText.setText("\u60a8\u672a\u901a\u8fc7\u5ba1\u6838");
                        tipText.setTextColor(Color.RED);
                        checkView.setBackgroundResource(R.color.luck_gold_red);
                        checkImg.setImageResource(R.drawable.round_red);
                        checkText.setTextColor(Color.BLACK);
                        okImg.setImageResource(R.drawable.round_red);
                        okView.setBackgroundResource(R.color.luck_gold_red);
                        okText.setTextColor(Color.BLACK);
                        okText.setText("\u8ba4\u8bc1\u5931\u8d25");
                        submitAgain.setVisibility(View.VISIBLE);
                    } else if (check_manu.equals("3")) {
                        Welvenix.APP.setAuther("1");
                        tipLayout.setVisibility(View.VISIBLE);
                        tipImg.setImageResource(R.drawable.check_ok);
                        tipText.setText("\u60a8\u5df2\u7ecf\u901a\u8fc7\u5ba1\u6838");
                        tipText.setTextColor(Color.parseColor("#72d214"));
                        checkView.setBackgroundResource(R.color.luck_gold_red);
                        checkImg.setImageResource(R.drawable.round_red);
                        checkText.setTextColor(Color.BLACK);
                        okImg.setImageResource(R.drawable.round_red);
                        okView.setBackgroundResource(R.color.luck_gold_red);
                        okText.setTextColor(Color.BLACK);
                        okText.setText("\u8ba4\u8bc1\u6210\u529f");
                        submitAgain.setVisibility(View.GONE);
                    }
                    showName.setText(cards.getString("name"));
                    showID.setText(cards.getString("idcard"));
                    showDate.setText(cards.getString("valid"));
                    String urlZ = cards.getString("zheng");
                    DiskCacheUtils.removeFromCache(urlZ, Welvenix.imageLoader.getDiscCache());
                    MemoryCacheUtils.removeFromCache(urlZ, Welvenix.imageLoader.getMemoryCache());
                    Welvenix.imageLoader.clearDiskCache();
                    Welvenix.imageLoader.clearMemoryCache();
                    Welvenix.imageLoader.displayImage(urlZ, showImgZ, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    String urlF = cards.getString("fan");
                    DiskCacheUtils.removeFromCache(urlF, Welvenix.imageLoader.getDiscCache());
                    MemoryCacheUtils.removeFromCache(urlF, Welvenix.imageLoader.getMemoryCache());
                    Welvenix.imageLoader.displayImage(urlF, showImgF, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                        
                        @Override
                        public void onLoadingStarted(String imageUri, View view)
                        {
                            
                        }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                        {
                            System.out.println("failReason="+failReason);
                            
                        }
                        
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                        {
                            
                        }
                        
                        @Override
                        public void onLoadingCancelled(String imageUri, View view)
                        {
                            
                        }
                    });
                } else if (object.optString("status", "").equals("3")) {
                    // nothing submitted yet: show the form
                    submitLayout.setVisibility(View.VISIBLE);
                } else if (object.optString("status", "").equals("0")) {
                    if (object.optString("errormsg", "").equals("\u7528\u6237\u672a\u767b\u5f55")) {
                        Utils.Dialog(this, getString(R.string.dialog_checkin_title), object.optString("errormsg", ""), null, null, new Utils.Callback() {

                            @Override
                            public void callFinished() {
                                goLogin();
                            }
                        });
                    } else {
                        Utils.Dialog(this, getString(R.string.dialog_checkin_title), object.optString("errormsg", ""));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkForm() {
        
        boolean flag = false;
        
        if (inputName.getText().toString().equals("")) {
            Utils.Dialog(this, R.string.dialog_tip, R.string.dialog_form_check_err_null_name);
        } else {
               String idCard = inputID.getText().toString();
               if (idCard.equals(""))
               {
                   Utils.Dialog(this, R.string.dialog_normal_title,
                           R.string.dialog_form_check_null_err_IDcard);
                   return flag;
               }
               else if(!Utils.isIDCard18(idCard)&&!Utils.isIDCard15(idCard))
               {
                   Utils.Dialog(this, "\u53cb\u60c5\u63d0\u793a",
                           "\u8eab\u4efd\u8bc1\u53f7\u7801\u586b\u5199\u6709\u8bef");
                   return flag;
               }

            // ID card expiry date, expected as yyyyMMdd
            String str_Date = inputDate.getText().toString();
            if (str_Date.equals("")) {
                Utils.Dialog(this, R.string.dialog_normal_title, R.string.dialog_cardID_date_error_null);
                return flag;
            }
            if (!str_Date.matches("\\d{8}")) {
                Utils.Dialog(this, "\u53cb\u60c5\u63d0\u793a", "\u65e5\u671f\u683c\u5f0f\u4e0d\u6b63\u786e");
                return flag;
            }
            System.out.println("str_Date=" + str_Date);
            String year = str_Date.substring(0, 4);
            String month = str_Date.substring(4, 6);
            String day = str_Date.substring(6, 8);
            // today's date as yyyyMMdd
            Date curday = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            String sysday = sdf.format(curday);
            sysday = sysday.replaceAll("/", "");
            String sys_year = sysday.substring(0, 4);
            String sys_month = sysday.substring(4, 6);
            String sys_day = sysday.substring(6, 8);
            // the card must not have expired yet
            if (Integer.valueOf(str_Date) <= Integer.valueOf(sysday)) {
                Utils.Dialog(this, "\u53cb\u60c5\u63d0\u793a", "\u8eab\u4efd\u8bc1\u5230\u671f\u65f6\u95f4\u4e0d\u6b63\u786e");
                return flag;
            }
            if (Integer.valueOf(month) >= 1 && Integer.valueOf(month) <= 12) {

            } else {
                Utils.Dialog(this, "\u53cb\u60c5\u63d0\u793a", "\u8eab\u4efd\u8bc1\u5230\u671f\u6708\u4efd\u4e0d\u6b63\u786e");
                return flag;
            }
            if (",1,3,5,7,8,10,12,".contains("," + Integer.valueOf(month) + ",")) {
                if (Integer.valueOf(day) >= 1 && Integer.valueOf(day) <= 31) {

                } else {
                    Utils.Dialog(this, "\u53cb\u60c5\u63d0\u793a", "\u8eab\u4efd\u8bc1\u5230\u671f\u65e5\u6570\u4e0d\u6b63\u786e");
                    return flag;
                }
            } else if (",4,6,8,9,11,".contains("," + Integer.valueOf(month) + ",")) {
                if (Integer.valueOf(day) >= 1 && Integer.valueOf(day) <= 30) {

                } else {
                    Utils.Dialog(this, "\u53cb\u60c5\u63d0\u793a", "\u8eab\u4efd\u8bc1\u5230\u671f\u65e5\u6570\u4e0d\u6b63\u786e");
                    return flag;
                }
            } else if (Integer.valueOf(month) == 2) {
                if (Integer.valueOf(year) % 4 != 0 || (Integer.valueOf(year) % 100 == 0 && Integer.valueOf(year) % 400 != 0)) {
                    if (Integer.valueOf(day) >= 1 && Integer.valueOf(day) <= 28) {

                    } else {
                        Utils.Dialog(this, "\u53cb\u60c5\u63d0\u793a", "\u8eab\u4efd\u8bc1\u5230\u671f\u65e5\u6570\u4e0d\u6b63\u786e");
                        return flag;
                    }
                } else {
                    if (Integer.valueOf(day) >= 1 && Integer.valueOf(day) <= 29) {

                    } else {
                        Utils.Dialog(this, "\u53cb\u60c5\u63d0\u793a", "\u8eab\u4efd\u8bc1\u5230\u671f\u65e5\u6570\u4e0d\u6b63\u786e");
                        return flag;
                    }
                }
            }
            flag = true;
        }
        return flag;
    }

    private void submitAuthenticRealname() {
        if (Utils.CheckNetwork()) {
            if (checkForm()) {

                isSubmiting = true;
                showLoading(layoutLoading, true);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("idcard", inputID.getText().toString()));
                params.add(new BasicNameValuePair("name", inputName.getText().toString()));
                params.add(new BasicNameValuePair("valid", inputDate.getText().toString()));
                SinhaPipeClient client = new SinhaPipeClient();
                client.Config("get", "https://www.goldshop.example/api/account/unproved/", params, false);
                new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
                    @Override
                    public void CallFinished(String errMessage, Object result) {
                        showLoading(layoutLoading, false);
                        isSubmiting = false;
                        if (errMessage == null) {
                            submitAuthenticRealname((String) result);
                        } else {
                            Utils.ShowToast(AuthenticateIDCard.this, (errMessage == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                    : (errMessage == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content);
                        }
                    }
                }).start();
            }
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    private void submitAuthenticRealname(String result) {
        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.optString("status", "").equals("1")) {
                    submitLayout.setVisibility(View.GONE);
                    // reload to show the review state
                    loadAuthInfo();
                } else if (object.optString("errormsg").equals("\u7528\u6237\u672a\u767b\u5f55")) {
                    Utils.Dialog(this, getString(R.string.dialog_tip), object.optString("errormsg", ""), null, null, new Utils.Callback() {

                        @Override
                        public void callFinished() {
                            goLogin();
                        }
                    });
                } else {
                    Utils.Dialog(this, getString(R.string.dialog_tip), object.optString("errormsg", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void modifyAvatar(String filePath)
    {
        Intent intent = new Intent();
        intent.setClass(this, ClipImage.class);
        intent.putExtra("path", filePath);
        intent.putExtra("output", imageUri.getPath());
        intent.putExtra("auth", "Y");
        startActivityForResult(intent, 97);
    }
    
    // uploads the selected card image
    private void uploadImage(Bitmap TouImg) {

        if (Utils.CheckNetwork()) {

            isSubmiting = true;
            showLoading(layoutLoading, true);

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            String str = which == 1 ? "f" : "b";
            params.add(new BasicNameValuePair("type",str));

            SinhaMultiPartEntity multipartEntity = new SinhaMultiPartEntity(null);
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            TouImg.compress(Bitmap.CompressFormat.JPEG, 80, bStream);
            ByteArrayBody byteBody = new ByteArrayBody(bStream.toByteArray(), "idcard.jpg");
            multipartEntity.addPart("btn_card", byteBody);
            httpClient.Config("upload", "https://www.goldshop.example/api/account/uploadidcard/", params, false, multipartEntity);

            httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String errMessage, Object result) {
                    showLoading(layoutLoading, false);
                    isSubmiting = false;
                    System.out.println("result= " + errMessage);
                    if (errMessage == null) {
                        uploadImage((String) result);
                    } else {
                        Utils.ShowToast(AuthenticateIDCard.this, (errMessage == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                : (errMessage == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content);
                    }
                }
            });
            httpMethod.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }
    
    private void uploadImage(String result) {
        Utils.Log(result);
        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.optString("status", "").equals("1")) {
                    
                } else if (object.optString("status").equals("0")) {
                    
                } 
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        switch (requestCode)
        {
            case 99:
                if (resultCode == RESULT_OK)
                {
                    modifyAvatar(imageUri.getPath());
                }
                break;
            case 98:
                if (resultCode == RESULT_OK)
                {
                    uri = data.getData();
                    ContentResolver resolver = getContentResolver();
                    Cursor cursor = resolver.query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        modifyAvatar(filePath);
                    }
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
                break;
            case 97:
                if (resultCode == RESULT_OK)
                {
                    Bitmap TouImg = BitmapFactory.decodeFile(imageUri.getPath());
                    uploadImage(TouImg);
                    if(which == 1)
                    {
                        cardF.setImageBitmap(TouImg);
                        cardF_t.setVisibility(View.GONE);
                    }
                    else if(which == 0)
                    {
                        cardZ.setImageBitmap(TouImg);
                        cardZ_t.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == back) {
            finish();
        }
        if (v == cardZ || v == cardF || v == selectLayout || v == cancel) {
            if(v == cardF)
            {
                which = 1;
            }
            else if(v == cardZ)
            {
                which = 0;
            }
            if (selectLayout.getVisibility() == View.VISIBLE) {
                selectLayout.setVisibility(View.GONE);
            } else {
                selectLayout.setVisibility(View.VISIBLE);
            }
        }
        if (v == camera) {
            if (isSubmiting) {
                Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, 99);
            }
            selectLayout.performClick();
        }
        if (v == thumb) {
            if (isSubmiting) {
                Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 98);
            }
            selectLayout.performClick();
        }
        if (v == sure) {
            if (isSubmiting) {
                Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
            } else {
                submitAuthenticRealname();
            }
        }
        if (v == submitAgain) {
            showLayout.setVisibility(View.GONE);
            checkImg.setImageResource(R.drawable.round_gray);
            checkText.setTextColor(Color.parseColor("#9f9f9f"));
            checkView.setBackgroundResource(R.color.text_hint);
            okImg.setImageResource(R.drawable.round_gray);
            okText.setTextColor(Color.parseColor("#9f9f9f"));
            okView.setBackgroundResource(R.color.text_hint);
            submitLayout.setVisibility(View.VISIBLE);
        }
    }
}
