/*
 * Collects two prerequisites before the user can continue: identity verification, read from a
 * global app flag on every resume, and a receiving bank card, returned by the card-management
 * screen through onActivityResult. The next button goes to the confirmation screen only when both
 * are present. It forwards the incoming extras with the card id and idStr added, then finishes.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;

public class RequestInfo extends BaseActivity {
    private RelativeLayout loadingLayout;
    private Button back, next;
    private RelativeLayout authLayout, bankLayout;
    private TextView authInfo, bankInfo;
    private Bundle bundles;
    /**
     * Stays null until the card screen returns a card id; next refuses to proceed while it is
     * null.
     */
    private String cid = null;
    /**
     * Defaults to "0" unless the launching intent supplies an idStr extra.
     */
    private String idStr = "0";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.request_info);
            initUI();
            Bundle bundle = getIntent().getExtras();
            if(bundle != null && bundle.getString("idStr") != null){
                    idStr = bundle.getString("idStr");
            }
    }

    private void initUI(){
            loadingLayout = ((RelativeLayout)findViewById(R.id.loading));
            back = (Button)findViewById(R.id.include_title_back);
            back.setOnClickListener(this);
            ((TextView)findViewById(R.id.include_title_text)).setText(getString(R.string.request_info_title_text));
            authLayout = (RelativeLayout)findViewById(R.id.request_info_auther);
            authLayout.setOnClickListener(this);
            authInfo = (TextView)findViewById(R.id.request_info_auther_info);
            bankLayout = (RelativeLayout)findViewById(R.id.request_info_bank);
            bankLayout.setOnClickListener(this);
            bankInfo = (TextView)findViewById(R.id.request_info_bank_info);
            next = (Button)findViewById(R.id.request_info_next);
            next.setOnClickListener(this);
            bankInfo.setText("未选择");
            // The incoming extras are kept so they can be forwarded to the confirmation screen
            // with cid and idStr added.
            bundles = getIntent().getExtras();
    }

    @Override
    protected void onResume() {
            super.onResume();
            // Checked on each resume so the label updates after the user returns from the ID
            // verification screen.
            if(Welvenix.APP.isAuther()){
                    authInfo.setText("已认证");
                    authInfo.setTextColor(Color.parseColor("#19d408"));
            }else{
                    authInfo.setText("未认证");
                    authInfo.setTextColor(Color.parseColor("#999999"));
            }
    }

    @Override
    public void onClick(View v) {
            super.onClick(v);
            if(v == back){
                finish();
            }
            if(v == authLayout){
               goActivity(AuthenticateIDCard.class);
            }
            if(v == bankLayout){
                Intent intent = new Intent(RequestInfo.this, ManageBanks.class);
                Bundle bundle = new Bundle();
                // Launched with request code 1 and action "sb"; onActivityResult accepts a card
                // only for code 1 together with ManageBanks.RESULT_CARD.
                bundle.putString("action", "sb");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
            if(v == next){
                // Verification is checked before the card, so an unverified user is prompted to
                // verify even if a card is already chosen.
                if(Welvenix.APP.isAuther()){
                        if(cid != null){
                                //如果已选择银行卡则进入信息确认
                                bundles.putString("cid", cid);
                                bundles.putString("idStr", idStr);
                                goActivity(CheckInfo.class, bundles);
                                // Finishing removes this step, so backing out of the confirmation
                                // screen skips it.
                                finish();
                        }else{
                                Utils.Dialog(RequestInfo.this, getString(R.string.Maijin_tip), "请选择收款的银行卡");
                        }
                }else{
                        Utils.Dialog(RequestInfo.this, getString(R.string.Maijin_tip), "请先进行实名认证");
                }
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // When no result intent comes back, the earlier card choice and label stay as they
            // were.
            if(data != null){
                if(requestCode == 1){
                        if(resultCode == ManageBanks.RESULT_CARD){
                                cid = data.getStringExtra("cid");
                                bankInfo.setText("已选择");
                                bankInfo.setTextColor(Color.parseColor("#19d408"));
                        }
                }
            }
    }
}
