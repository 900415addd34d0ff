/*
 * Shows a form for adding or editing a shipping address, with a two-wheel province/city picker,
 * and submits it to a server. The province list is parsed from Utils.getRegions when the UI is
 * built. Picking a province swaps in a fresh city adapter built from that province's "sub" array.
 * Each wheel's tag holds the currently chosen name, and those tags, not the wheel positions, feed
 * both the region text and the submitted ads_prov/ads_city values. Submission checks network and
 * form validity, posts on a SinhaPipeMethod, and in add mode hands the entered data back to the
 * caller as the activity result.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.spinnerwheel.AbstractWheel;
import com.welvenix.android.spinnerwheel.AbstractWheelTextAdapter;
import com.welvenix.android.spinnerwheel.OnWheelChangedListener;
import com.welvenix.android.spinnerwheel.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAddressActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
    private EditText inputName, inputMobile, inputZipCode, inputRegion, inputAdress;
    private Button buttonBack, buttonSubmit, viewShowRegion, buttonSelectRegionOK, buttonSelectRegionCancel, defaultButtonSubmit;
    /**
     * scrolling is shared by both wheels and tells the change listeners to wait for the
     * scroll-finished callback. isSubmiting blocks a second submit while a request is in flight.
     * isDefaulting records which submit button started the request.
     */
    private boolean scrolling = false, isSubmiting = false, isDefaulting = false;
    /**
     * Stays 0 unless the "action" extra is 1. At 1 the title switches, the address id is sent, and
     * no result intent is set on success.
     */
    private int action = 0;
    private ScrollView viewMain;
    private LinearLayout layoutModify, layoutSelectRegion;
    private AbstractWheel selectRegionProv, selectRegionCity;
    private JSONArray jsonRegions;
    private RelativeLayout layoutLoading;
    private JSONObject jsonAddress;
    private RegionProvAdapter regionProvAdapter;
    private RegionCityAdapter regionCityAdapter;
    private Bundle bundle;
    /**
     * Tracks whether the loading overlay is shown; showLoading() flips it, so every show call
     * needs exactly one matching hide call.
     */
    private boolean showLoading = false;
    private int resultCode = 0;
    /**
     * Copied from the "isModify" extra; the value "yes" selects the edit endpoint in
     * submitModifyAddress.
     */
    private String flag = "";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_address);
        initUI();
    }

    /**
     * Binds all views, then builds the region wheels, then reads the launch extras. This order
     * matters because initAddress writes to the wheel tags, so the wheels must exist before an
     * address is loaded.
     */
    private void initUI() {
        layoutLoading = (RelativeLayout) this.findViewById(R.id.loading);
        buttonBack = (Button) findViewById(R.id.include_title_back);
        buttonBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.include_title_text)).setText(this.getString(R.string.modify_address_title0_text));
        viewMain = (ScrollView) findViewById(R.id.modify_address_main_layout);
        viewMain.setOnTouchListener(this);
        layoutModify = (LinearLayout) findViewById(R.id.modify_address_form_layout);
        inputName = (EditText) findViewById(R.id.modify_address_name_input);
        inputMobile = (EditText) findViewById(R.id.modify_address_mobile_input);
        inputZipCode = (EditText) findViewById(R.id.modify_address_zipcode_input);
        inputRegion = (EditText) findViewById(R.id.modify_address_region_input);
        viewShowRegion = (Button) findViewById(R.id.modify_address_region_show);
        viewShowRegion.setOnClickListener(this);
        inputAdress = (EditText) findViewById(R.id.modify_address_address_input);
        buttonSubmit = (Button) findViewById(R.id.modify_address_submit_button);
        buttonSubmit.setOnClickListener(this);
        defaultButtonSubmit = (Button) findViewById(R.id.modify_address_default_submit_button);
        defaultButtonSubmit.setOnClickListener(this);

        layoutSelectRegion = (LinearLayout) findViewById(R.id.modify_address_select_region_layout);
        layoutSelectRegion.setOnClickListener(this);
        buttonSelectRegionCancel = (Button) findViewById(R.id.modify_address_select_region_cancel_button);
        buttonSelectRegionCancel.setOnClickListener(this);
        buttonSelectRegionOK = (Button) findViewById(R.id.modify_address_select_region_ok_button);
        buttonSelectRegionOK.setOnClickListener(this);

        // If parsing fails, jsonRegions stays null and the province adapter is given null.
        try {
            jsonRegions = new JSONArray(Utils.getRegions(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        selectRegionCity = (AbstractWheel) findViewById(R.id.modify_address_select_region_city_view);
        regionCityAdapter = new RegionCityAdapter(this);
        // The city wheel starts with a single placeholder entry so it has something to show before
        // any province is picked. Its name is the same string the OK handler rejects.
        try {
            regionCityAdapter.regions = new JSONArray("[{\"name\":\"请选择\"}]");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        selectRegionCity.setViewAdapter(regionCityAdapter);
        selectRegionCity.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                scrolling = false;
                selectRegionCity.setTag(regionCityAdapter.regions.optJSONObject(selectRegionCity.getCurrentItem()).optString("name", ""));
            }
        });
        selectRegionCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Only non-scroll changes, such as programmatic setCurrentItem, update the tag
                // here, which avoids recomputing it on every step of a scroll.
                if (!scrolling) {
                    selectRegionCity.setTag(regionCityAdapter.regions.optJSONObject(newValue).optString("name", ""));
                }
            }
        });

        selectRegionProv = (AbstractWheel) findViewById(R.id.modify_address_select_region_prov_view);
        regionProvAdapter = new RegionProvAdapter(this);
        regionProvAdapter.regions = jsonRegions;
        selectRegionProv.setViewAdapter(regionProvAdapter);
        selectRegionProv.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                scrolling = false;
                selectRegionProv.setTag(regionProvAdapter.regions.optJSONObject(selectRegionProv.getCurrentItem()).optString("name", ""));
                regionCityAdapter = new RegionCityAdapter(ModifyAddressActivity.this);
                regionCityAdapter.regions = regionProvAdapter.regions.optJSONObject(selectRegionProv.getCurrentItem()).optJSONArray("sub");
                selectRegionCity.setViewAdapter(regionCityAdapter);
                selectRegionCity.setCurrentItem(0);
                selectRegionCity.setTag(regionCityAdapter.regions.optJSONObject(0).optString("name", ""));
            }
        });
        selectRegionProv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // This branch follows the same province-to-city rebuild as onScrollingFinished,
                // but it is keyed on newValue, because the wheel's current item may not yet
                // reflect the change.
                if (!scrolling) {
                    selectRegionProv.setTag(regionProvAdapter.regions.optJSONObject(newValue).optString("name", ""));
                    regionCityAdapter = new RegionCityAdapter(ModifyAddressActivity.this);
                    regionCityAdapter.regions = regionProvAdapter.regions.optJSONObject(newValue).optJSONArray("sub");
                    selectRegionCity.setViewAdapter(regionCityAdapter);
                    selectRegionCity.setCurrentItem(0);
                    selectRegionCity.setTag(regionCityAdapter.regions.optJSONObject(0).optString("name", ""));
                }
            }
        });

        bundle = getIntent().getExtras();

        // The default-submit button always gets the highlight background, whatever the mode.
        defaultButtonSubmit.setBackgroundResource(R.drawable.button_highlight_bg);

        if (bundle != null && bundle.getInt("action") == 1) {
            action = 1;
            ((TextView) findViewById(R.id.include_title_text)).setText(this.getString(R.string.modify_address_title1_text));
        }

        // Prefills the form only when a non-empty "data" extra parses as JSON. A parse failure is
        // only printed, and the form stays blank.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("data"))) {
            try {
                jsonAddress = new JSONObject(bundle.getString("data"));
                initAddress();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (bundle != null && !TextUtils.isEmpty(bundle.getString("isModify"))) {
            flag = bundle.getString("isModify");
        }
    }

    /**
     * Sets the region text as "prov-city" and seeds both wheel tags with the stored names without
     * moving the wheels. As a result, a submit without reopening the picker resends the original
     * province and city.
     */
    private void initAddress() {
        inputName.setText(jsonAddress.optString("name", ""));
        inputMobile.setText(jsonAddress.optString("phone", ""));
        inputRegion.setText(jsonAddress.optString("ads_prov", "") + "-" + jsonAddress.optString("ads_city", ""));
        selectRegionProv.setTag(jsonAddress.optString("ads_prov", ""));
        selectRegionCity.setTag(jsonAddress.optString("ads_city", ""));
        inputAdress.setText(jsonAddress.optString("ads_street", ""));
    }

    /**
     * Each rule uses String.matches, which must cover the whole text, so the counts are character
     * lengths of 2–50, exactly 11, 2–50 and 2–255. The checks stop at the first failure, so only
     * one dialog appears. For example, a 10-character mobile number fails the second check even if
     * the address is also empty. The region field gets no focus request because it is filled by
     * the picker rather than typed.
     */
    private boolean checkModify() {
        boolean checked = true;
        Editable name = inputName.getText(), mobile = inputMobile.getText();
        Editable region = inputRegion.getText(), address = inputAdress.getText();

        if (!name.toString().matches(".{2,50}")) {
            checked = false;
            inputName.requestFocus();
            Utils.Dialog(this, this.getString(R.string.dialog_form_check_title), this.getString(R.string.dialog_form_check_err_name));
        }
        if (checked == true) {
            if (!mobile.toString().matches(".{11,11}")) {
                checked = false;
                inputMobile.requestFocus();
                Utils.Dialog(this, this.getString(R.string.dialog_form_check_title), this.getString(R.string.dialog_form_check_err_mobile));
            }
        }
        if (checked == true) {
            if (!region.toString().matches(".{2,50}")) {
                checked = false;
                Utils.Dialog(this, this.getString(R.string.dialog_form_check_title), this.getString(R.string.dialog_form_check_err_region));
            }
        }
        if (checked == true) {
            if (!address.toString().matches(".{2,255}")) {
                checked = false;
                inputAdress.requestFocus();
                Utils.Dialog(this, this.getString(R.string.dialog_form_check_title), this.getString(R.string.dialog_form_check_err_address));
            }
        }
        return checked;
    }

    /**
     * Sets isSubmiting and shows the overlay before starting the request. The callback hides the
     * overlay and clears the flag before handling the result, which keeps the overlay toggle
     * paired.
     */
    private void submitModifyAddress() {
        if (Utils.CheckNetwork()) {
            if (checkModify()) {
                isSubmiting = true;
                showLoading();
                final List<NameValuePair> postData = new ArrayList<NameValuePair>();
                // The province and city values come from the wheel tags, so they are null if
                // neither initAddress nor the picker ever set them.
                postData.add(new BasicNameValuePair("ads_prov", (String) selectRegionProv.getTag()));
                postData.add(new BasicNameValuePair("ads_city", (String) selectRegionCity.getTag()));
                postData.add(new BasicNameValuePair("ads_area", ""));
                postData.add(new BasicNameValuePair("ads_street", inputAdress.getText().toString()));
                postData.add(new BasicNameValuePair("name", inputName.getText().toString()));
                postData.add(new BasicNameValuePair("phone", inputMobile.getText().toString()));
                // The zipcode is always sent as this fixed string; the zipcode input is never
                // read.
                postData.add(new BasicNameValuePair("zipcode", "000000"));
                if (isDefaulting) {
                    postData.add(new BasicNameValuePair("default", "1"));
                } else {
                    postData.add(new BasicNameValuePair("default", "0"));
                }
                // The id is sent only in edit mode and only when an address was loaded. Without
                // it, the request carries no id.
                if (action == 1 && jsonAddress != null) {
                    postData.add(new BasicNameValuePair("id", jsonAddress.optString("id", "")));
                }
                SinhaPipeClient httpClient = new SinhaPipeClient();
                if (flag.equals("yes")) {
                    httpClient.Config("get", "https://www.goldshop.example/api/account/editaddress/", postData, false);
                } else {
                    httpClient.Config("get", "https://www.goldshop.example/api/account/changeaddress_add/", postData, false);
                }
                new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                    @Override
                    public void CallFinished(String errorMsg, Object result) {
                        showLoading();
                        isSubmiting = false;
                        if (errorMsg == null) {
                            submitModifyAddress((String) result);
                        } else {
                            // Error strings are compared by reference against the client's
                            // constants. A timeout maps to the timeout message, ERR_GET_ERR maps
                            // to the get-data message, and any other error maps to the generic
                            // system message.
                            int ErrMsg = (errorMsg == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                            ErrMsg = (errorMsg == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : ErrMsg;
                            Utils.ShowToast(ModifyAddressActivity.this, ErrMsg);
                        }
                    }
                }).start();
            }
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Only a JSON "status" of "1" counts as success. Any other status shows the server's
     * "errormsg" in a dialog, and an unparsable or null result does nothing beyond logging.
     */
    private void submitModifyAddress(String result) {
        Utils.Log(result);
        if (result != null)
            try {
                JSONObject json = new JSONObject(result);
                if (json.optString("status", "").equals("1")) {
                    isDefaulting = false;
                    // In add mode, the caller receives name, phone, the fixed zipcode and
                    // "details". Details is the region text joined directly to the street with no
                    // separator, so "A-B" plus "Road 1" gives "A-BRoad 1". The result code is the
                    // field resultCode, which stays 0.
                    if (action == 0) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.putExtra("name", inputName.getText().toString());
                        intent.putExtra("phone", inputMobile.getText().toString());
                        intent.putExtra("zipcode", "000000");
                        intent.putExtra("details", inputRegion.getText().toString() + inputAdress.getText().toString());
                        setResult(resultCode, intent);
                    }
                    // Closes the activity through the back button's click path, which calls
                    // finish().
                    buttonBack.performClick();
                } else {
                    Utils.Dialog(this, this.getString(R.string.dialog_login_result_err), json.optString("errormsg", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Each check is a separate if rather than else-if, so one click can run more than one block.
     * The OK button runs its validation and then also falls into the final block that hides the
     * picker.
     */
    @Override
    public void onClick(View v) {
        if (v == buttonBack) {
            finish();
        }
        if (v == buttonSubmit || v == defaultButtonSubmit) {
            if (isSubmiting) {
                Utils.Dialog(this, this.getString(R.string.dialog_tip), this.getString(R.string.dialog_submiting_content));
            } else {
                if (v == buttonSubmit) isDefaulting = false;
                if (v == defaultButtonSubmit) isDefaulting = true;
                submitModifyAddress();
            }
        }
        if (v == viewShowRegion) {
            layoutSelectRegion.setVisibility(View.VISIBLE);
        }
        // OK acts only when both tags are non-empty. Before any province is chosen, the province
        // tag is null, so OK just closes the picker.
        if (v == buttonSelectRegionOK && !TextUtils.isEmpty((String) selectRegionProv.getTag()) && !TextUtils.isEmpty((String) selectRegionCity.getTag())) {

            // Rejects the placeholder entry that the initial single-item city list carries.
            if (selectRegionProv.getTag().toString().equals("请选择") || selectRegionCity.getTag().toString().equals("请选择")) {
                Utils.Dialog(this, this.getString(R.string.Maijin_tip), "请选择正确的地址");
            } else {
                inputRegion.setText(selectRegionProv.getTag() + "-" + selectRegionCity.getTag());
                buttonSelectRegionCancel.performClick();
            }

        }
        // Tapping the picker's backdrop, OK or Cancel hides the picker. For OK, this happens
        // whether or not validation passed.
        if (v == layoutSelectRegion || v == buttonSelectRegionOK || v == buttonSelectRegionCancel) {
            layoutSelectRegion.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onClick(v);
        return false;
    }

    private void showLoading() {
        Utils.animView(layoutLoading, !showLoading);
        showLoading = !showLoading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, the soft keyboard is hidden if the touch lands outside the focused
        // EditText, and the event is then dispatched normally. Other actions skip the check and
        // are handed to the window first, falling back to onTouchEvent if the window does not
        // consume them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * window-relative bounds; the bounds test is strict, so a touch exactly on an edge counts as
     * outside. For example, for a field at (40,200) sized 300×60, a touch at (100,230) keeps the
     * keyboard and a touch at (100,300) hides it.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Province wheel adapter. Each row's text is set from the entry's "name" in getItem, so
     * getItemText returns an empty string; regions must be non-null, or getItemsCount fails.
     */
    private class RegionProvAdapter extends AbstractWheelTextAdapter {
        JSONArray regions = new JSONArray();

        protected RegionProvAdapter(Context context) {
            super(context, R.layout.select_custom_layout, 0);
        }

        @Override
        public int getItemsCount() {
            return regions.length();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            JSONObject obj = regions.optJSONObject(index);
            View view = super.getItem(index, convertView, parent);
            ((TextView) view.findViewById(R.id.select_custom_text)).setText(obj.optString("name", ""));
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "";
        }
    }

    /**
     * City wheel adapter, identical to the province adapter but fed from a province's "sub" array.
     * A fresh instance is created on every province change.
     */
    private class RegionCityAdapter extends AbstractWheelTextAdapter {
        JSONArray regions = new JSONArray();

        protected RegionCityAdapter(Context context) {
            super(context, R.layout.select_custom_layout, 0);
        }

        @Override
        public int getItemsCount() {
            return regions.length();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            JSONObject obj = regions.optJSONObject(index);
            View view = super.getItem(index, convertView, parent);
            ((TextView) view.findViewById(R.id.select_custom_text)).setText(obj.optString("name", ""));
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "";
        }
    }
}
