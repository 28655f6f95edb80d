/*
 * Shows the card agreement. On resume it puts up a spinner and asks the PayGate settings to
 * refresh the agreement text, and the result comes back to the activity's Handler. The handler
 * opens the text as a URI when it looks like a web address, renders it as HTML in the WebView
 * otherwise, and closes the screen when it is empty. Other screens open it through
 * showCardAgreementText, which passes the agreement type as an intent extra.
 */
package ru.zenrenix.www.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.PayGate.PayGateAPI;
import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.Logger;

public class AgreementTextAct extends CommonAct {
    private ProgressDialog indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_info);
    }

    private boolean isWebAddress(String address){
        if (!TextUtils.isEmpty(address)) {
            return address.regionMatches(true, 0, "http", 0, 4);
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialog();
        if (getIntent() != null && getIntent().getExtras() != null) {
            // A missing type defaults to cart_agreement (0), the only type that triggers a
            // request.
            int type = getIntent().getExtras().getInt("type", AgreementTypeEnum.cart_agreement.number);
            if (type == AgreementTypeEnum.cart_agreement.number){
                PayGateAPI.getSettings().updateCardAgreementText(this, handler);
            }
        } else {
            finish();
        }
    }

    private void showLoadingDialog() {
        indicator = new ProgressDialog(this);
        indicator.setMessage(getResources().getString(R.string.s_load_settings));
        indicator.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling the spinner, for example with the back key, finishes the activity instead of
        // leaving an empty page.
        indicator.setOnCancelListener(dialog -> finish());
        indicator.show();
    }

    private void closeLoadingDialog() {
        if (indicator != null) {
            try {
                indicator.dismiss();
            } catch (IllegalArgumentException e) {
                Logger.error(e);
            }

            indicator = null;
        }
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.getData() != null) {
                // The agreement text or address arrives under the "val1" key of the message data.
                String textAgreement = msg.getData().getString("val1");
                closeLoadingDialog();
                if (isWebAddress(textAgreement)) {
                    Core.openUri(AgreementTextAct.this, textAgreement);
                    finish();
                } else {
                    if (!TextUtils.isEmpty(textAgreement)) {
                        WebView webView = (WebView) findViewById(R.id.webView);
                        webView.loadDataWithBaseURL(null, textAgreement, "text/html", "en_US", null);
                    } else {
                        finish();
                    }
                }
            }
        }
    };

    public static void showCardAgreementText(Context context) {
        show(context, AgreementTypeEnum.cart_agreement.number);
    }

    private static void show(Context context, int type) {
        try {
            Intent i = new Intent(context, AgreementTextAct.class);
            // Reorder-to-front brings a running instance forward instead of stacking a new one,
            // and its onResume then reloads the text.
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.putExtra("type", type);
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Logger.error(e);
        }
    }

    private enum AgreementTypeEnum{
        cart_agreement(0);

        private int number;
        AgreementTypeEnum(int i) {
            this.number = i;
        }
    }
}
