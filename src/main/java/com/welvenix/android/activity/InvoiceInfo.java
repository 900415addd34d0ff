/*
 * Lets the user either ask for an invoice or decline one, and passes the outcome back to the
 * screen that started it. Declining returns result code -66 with "what" set to "0". Asking opens
 * OpenInvoice with request code 11, and when that screen answers with code 22 its whole extras
 * bundle is forwarded back with code 66. The content label shown here comes from an optional
 * "fapiaoNeirongType" extra.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;

public class InvoiceInfo extends BaseActivity {

    private TextView fuwufeiTV;
    /**
     * An empty string means no content type was passed in, and it makes the service button fall
     * back to the default content.
     */
    private String fapiaoneirongTypeStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_info);

        initUI();
    }

    private void initUI() {
        findViewById(R.id.include_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.include_title_text)).setText(getString(R.string.invoice_info_title_text));

        fuwufeiTV = (TextView) findViewById(R.id.invoice_info_fuwufei_tv);
        Bundle bundle = getIntent().getExtras();

        if(bundle != null && bundle.getString("fapiaoNeirongType") != null) {
            fapiaoneirongTypeStr = bundle.getString("fapiaoNeirongType");
            fuwufeiTV.setText(fapiaoneirongTypeStr);
        }

        findViewById(R.id.invoice_info_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(InvoiceInfo.this, OpenInvoice.class);
                // Reuses the incoming extras, so everything the caller passed, including
                // fapiaoNeirongType, also reaches OpenInvoice next to "content".
                Bundle bundle = getIntent().getExtras();
                if(bundle == null) bundle = new Bundle();
                if(fapiaoneirongTypeStr.equals("")) {
                    // Without a passed-in type, OpenInvoice receives this fixed default content
                    // label.
                    bundle.putString("content","服务费");
                } else  {
                    bundle.putString("content",fapiaoneirongTypeStr);
                }


                intent.putExtras(bundle);
                startActivityForResult(intent,11);

            }
        });

        findViewById(R.id.invoice_info_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.putExtra("what","0");
                // -66 marks "no invoice" and keeps it apart from the 66 sent after a completed
                // request.
                setResult(-66,intent);
                finish();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a code 22 answer to request 11 is handled. A cancel or any other code leaves this
        // screen open. With code 22, data and its extras are expected to be non-null, and "what"
        // and "type" must be present.
        if(requestCode == 11 && resultCode == 22) {

            Intent intent = new Intent();

            Bundle bundle = data.getExtras();
            String what = bundle.getString("what");
            String type = bundle.getString("type");
            String title = bundle.getString("title");
            String content = bundle.getString("content");

            // 0不开 1 纸质 2 电子
            if(what.equals("1")) {
                String tid = bundle.getString("tid");
                String identifynum = bundle.getString("identifynum");

                if(type.equals("2")) {
                    String dop = bundle.getString("dop");
                    String bankcard = bundle.getString("bankcard");
                }

            } else {
                String email = bundle.getString("email");
            }

            // The bundle is forwarded unchanged, so the caller reads what, type, title, content
            // and the kind-specific keys straight from it.
            intent.putExtras(bundle);
            setResult(66,intent);
            finish();

        }
    }
}
