/*
 * Displays the historical gold figures handed over by the launching screen, and routes taps to the
 * vault, earnings list and other screens. The four figures arrive as intent extras and are shown
 * only as a complete set. Navigation works by view id in onClick, so each clickable view registers
 * this activity as its listener in initUI.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.pipe.SinhaPipeClient;

public class LishiGold extends BaseActivity {
    private TextView title;
    private Button back;
    private final static SinhaPipeClient fragHttpClient = new SinhaPipeClient();
    private LinearLayout lookVault, suishouZhuan,lookYue;
    private RelativeLayout shouYiRL;
    private TextView myGoldTV, suishouZhuanTV, zuorishouyiTV, leijishouyiTV, goldBoxTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lishi_gold);
        initUI();
    }

    private void initUI() {
        lookVault = (LinearLayout) findViewById(R.id.four_look_vault);
        lookVault.setOnClickListener(this);
        suishouZhuan=(LinearLayout)findViewById(R.id.four_suishouzhuan_vault);
        suishouZhuan.setOnClickListener(this);
        myGoldTV = (TextView) findViewById(R.id.four_mygold_tv);
        suishouZhuanTV = (TextView) findViewById(R.id.four_suishouzhuan_tv);
        zuorishouyiTV = (TextView) findViewById(R.id.four_zuorishouyi_tv);
        leijishouyiTV = (TextView) findViewById(R.id.four_leiji_shouyi_tv);
        shouYiRL = (RelativeLayout) findViewById(R.id.four_leiji_shouyi_rl);
        shouYiRL.setOnClickListener(this);
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        // The title is fixed here; the shared title bar layout supplies the view and its back
        // button.
        title.setText("历史黄金");
        Bundle bundle = getIntent().getExtras();
        String mygold = bundle.getString("mygold");
        String suishou = bundle.getString("suishou");
        String zuori = bundle.getString("zuori");
        String leiji = bundle.getString("leiji");
        // The figures are shown only when all four extras are non-null. If even one is missing,
        // none are set and every view keeps its layout text.
        if (leiji != null && mygold != null && suishou != null && zuori != null) {
            myGoldTV.setText(mygold);
            suishouZhuanTV.setText(suishou);
            zuorishouyiTV.setText(zuori);
            leijishouyiTV.setText(leiji);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Dispatch is by view id. A clicked view whose id has no case does nothing beyond the base
        // class handling above.
        switch (view.getId()) {
            case R.id.about_version_introduce:
                goActivity(VersionIntroduce.class);
                break;
            case R.id.four_look_vault:
                //查看金库
                goActivity(MyVault.class);
                break;
            case R.id.four_leiji_shouyi_rl:
                // Tapping the cumulative earnings row opens the earnings list screen.
                goActivity(ShouYiListAt.class);
                break;
            // The suishouZhuan row opens XinfuJintiao with no extras.
            case R.id.four_suishouzhuan_vault:
                goActivity(XinfuJintiao.class);
                break;
            case R.id.include_title_back:
                // The back button in the title bar closes this screen.
                finish();
                break;
        }
    }
}
