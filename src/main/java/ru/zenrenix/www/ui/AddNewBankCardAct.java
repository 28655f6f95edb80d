/*
 * Screen for adding a bank card: the user fills contact and card fields, optionally accepts an
 * agreement, and the add button stores a BankCard in the shared BankCardStorage. Listeners are
 * wired in setControl, while update recomputes the add button's enabled state and the agreement
 * row from the PayGate settings. In web-form mode the card rows are hidden and only phone and
 * email go into the stored card. Clicks from the button, the checkbox and the two agreement labels
 * all pass through the single onClick dispatcher.
 */
package ru.zenrenix.www.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import ru.zenrenix.www.PayGate.PayGateAPI;
import ru.zenrenix.www.PayGate.PayGateSettings;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.BankCard.BankCard;
import ru.zenrenix.www.Storage.BankCard.BankCardStorage;
import ru.zenrenix.www.misc.CardNumberInputWatcher;

public class AddNewBankCardAct extends CommonAct implements View.OnClickListener {
    /**
     * Starts the screen from the given activity, returning false instead of throwing when the
     * activity cannot be resolved.
     */
    public static boolean show(Activity activity) {
        try {
            Intent i = new Intent(activity, AddNewBankCardAct.class);
            activity.startActivity(i);

            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.add_new_bank_card);

        setControl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Controls and settings are reapplied on every resume, so returning from the agreement
        // screen refreshes the button state.
        setControl();
        update();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_new_card:
                setResult();
                break;
            case R.id.tv_goto_agreement:
                AgreementTextAct.showCardAgreementText(this);
                break;
            // The label is a separate view, so tapping it toggles the checkbox by hand; update
            // then re-evaluates the button.
            case R.id.tv_assent_agreement:
                changeCheckBoxAssentOffer();
                update();
                break;
            // The checkbox has already toggled itself by the time this click arrives, so only
            // update is needed.
            case R.id.cb_assent_agreement:
                update();
                break;
        }
    }

    private void setControl() {

        ((EditText) findViewById(R.id.et_card)).addTextChangedListener(new CardNumberInputWatcher());
        EditText etDate = (EditText) findViewById(R.id.et_date);
        EditText etCvv = (EditText) findViewById(R.id.et_cvv);

        // In web-form mode the card number, owner, expiry date and CVV rows are hidden, and
        // setResult leaves their values out of the stored card.
        if(PayGateAPI.getSettings().isWebForm()){
            setViewVisibility(R.id.tr_owner, false);
            setViewVisibility(R.id.tr_date, false);
            setViewVisibility(R.id.tr_card, false);
            setViewVisibility(R.id.tr_cvv, false);

        }
        findViewById(R.id.btn_add_new_card).setOnClickListener(this);
        findViewById(R.id.cb_assent_agreement).setOnClickListener(this);
        findViewById(R.id.tv_assent_agreement).setOnClickListener(this);
        findViewById(R.id.tv_goto_agreement).setOnClickListener(this);
    }

    private void changeCheckBoxAssentOffer() {
        CheckBox cbAssentOffer = (CheckBox) findViewById(R.id.cb_assent_agreement);
        cbAssentOffer.setChecked(!cbAssentOffer.isChecked());
    }

    private void update() {
        PayGateSettings settings = PayGateAPI.getSettings();
        boolean isUseAgreement = settings.isUseAgreement();
        CheckBox btnCheckAssentOffer = ((CheckBox) findViewById(R.id.cb_assent_agreement));
        View btnPayment = findViewById(R.id.btn_add_new_card);
        // The button is enabled when no agreement is required or the box is ticked. With
        // isUseAgreement true and the box unticked it is disabled; with isUseAgreement false it is
        // enabled whatever the box shows.
        btnPayment.setEnabled(!isUseAgreement || btnCheckAssentOffer.isChecked());

        setViewVisibility(R.id.tr_agreement, isUseAgreement);
        if(isUseAgreement){
            TextView tvGotoAgreement = (TextView) findViewById(R.id.tv_goto_agreement);
            String buff = settings.getAgreementName();
            SpannableString spanString = new SpannableString(buff);
            // Underlining the full name marks the label as the link that opens the agreement text
            // in onClick.
            spanString.setSpan(new UnderlineSpan(), 0, buff.length(), 0);
            tvGotoAgreement.setText(spanString);
        }
    }

    private void setResult(){
        EditText etPhone = (EditText) findViewById(R.id.et_phone);
        EditText etEmail = (EditText) findViewById(R.id.et_email);
        EditText etCard = (EditText) findViewById(R.id.et_card);
        EditText etOwner = (EditText) findViewById(R.id.et_owner);
        EditText etDate = (EditText) findViewById(R.id.et_date);
        EditText etCVV = (EditText) findViewById(R.id.et_cvv);

        BankCard bankCard;
        // Web-form mode uses the two-argument constructor with only phone and email; otherwise all
        // six field values are passed.
        if (PayGateAPI.getSettings().isWebForm()){
            bankCard = new BankCard(etPhone.getText(), etEmail.getText());
        } else {
            bankCard = new BankCard(etPhone.getText(), etEmail.getText(),
                    etCard.getText(), etOwner.getText(), etDate.getText(), etCVV.getText());
        }
        // The card is added to the shared storage instance, and the screen stays open afterwards.
        BankCardStorage.getInstance().addBankCards(bankCard);
    }
}
