/*
 * Collects a phone number, an optional e-mail and, unless PayGate settings select web-form mode,
 * the card number, holder, expiry and CVV, then validates them and hands a BankCard to
 * BankCardStorage. onViewCreated binds the fields and subscribes to
 * PayGateAPI.bankCardsCreateSubject; setControl wires listeners, hides card rows in web mode and
 * clears error hints, and runs again on every onResume together with update, which builds the
 * agreement link. Pressing the add button validates with isErrorFields, disables the button and
 * calls setResult. The button stays disabled until a failed create result arrives or setControl
 * runs again.
 */
package ru.zenrenix.www.ui.fragments;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import ru.zenrenix.www.PayGate.PayGateAPI;
import ru.zenrenix.www.PayGate.PayGateSettings;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.BankCard.BankCard;
import ru.zenrenix.www.Storage.BankCard.BankCardStorage;
import ru.zenrenix.www.misc.CardDateInputWatcher;
import ru.zenrenix.www.misc.CardNumberInputWatcher;
import ru.zenrenix.www.ui.AgreementTextAct;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.view.BankCardWebAct;

public class AddNewCardFragment extends CommonFragment implements View.OnClickListener, View.OnKeyListener {

    EditText phone;                                                        // телефон
    EditText email;                                                        // e-mail
    EditText card;                                                         // номер карты
    EditText owner;                                                        // держатель карты
    EditText date;                                                         // месяц / год действия карты
    EditText cvv;                                                          // CVV-код
    Button btnAddNewCard;                                                  // кнопка добавления данных
    TextView tvAssentAgreement;                                            // текст для согласия с обработкой персональных данных
    PayGateSettings settings;                                              // настройки PayGate
    /**
     * Created in onViewCreated and disposed in onDestroy, so the create-result subscription lives
     * as long as the fragment.
     */
    CompositeDisposable compositeDisposable;                               // композит обработчиков оповещений


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_new_bank_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        phone = view.findViewById(R.id.et_phone);
        email = view.findViewById(R.id.et_email);
        card = view.findViewById(R.id.et_card);
        owner = view.findViewById(R.id.et_owner);
        date = view.findViewById(R.id.et_date);
        cvv = view.findViewById(R.id.et_cvv);
        btnAddNewCard = view.findViewById(R.id.btn_add_new_card);
        tvAssentAgreement = view.findViewById(R.id.tv_assent_agreement);

        // The back arrow id comes from ru.taxi.id2722.R rather than the app's own R, and onClick
        // compares against that same id.
        View back = view.findViewById(ru.taxi.id2722.R.id.imageViewBack);
        back.setOnClickListener(this);

        settings = PayGateAPI.getSettings();
        compositeDisposable = new CompositeDisposable();
        // Only failed create results are acted on: the add button is re-enabled so the user can
        // retry, while a success leaves it disabled. Results are observed on the main thread
        // because the handler touches views.
        compositeDisposable.add(PayGateAPI.bankCardsCreateSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((s) -> {
                    if (!s.getSuccess()) {
                        setViewEnabled(R.id.btn_add_new_card, true);
                    }
                }, (error) -> {
                    Logger.error("bankCardsCreateSubject" + error.getMessage());
                }));

        setControl();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When BankCardWebAct reports that a card was added, the form is not re-initialised and
        // the fragment returns to the menu instead.
        if (BankCardWebAct.Companion.getSuccessAddedCard()) {
            //Отсюда можно сразу идти back.

            navigateToMenu();
        } else {
            setControl();
            update();
        }
    }

    @Override
    public void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == ru.taxi.id2722.R.id.imageViewBack) {
            navigateToMenu();
        } else if (view.getId() == R.id.btn_add_new_card && !isErrorFields()) {

            // Disabling before setResult stops a second tap from adding the card twice while the
            // request is pending.
            setViewEnabled(R.id.btn_add_new_card, false);

            setResult();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // The hint is looked up with v.findViewById, which searches only v and its children; the
        // null checks skip hiding when the hint is not found there.
        switch (v.getId()) {
            case R.id.et_phone:
                if (v.findViewById(R.id.phone_error) != null)
                    v.findViewById(R.id.phone_error).setVisibility(View.INVISIBLE);
                break;
            case R.id.et_email:
                if (v.findViewById(R.id.email_error) != null)
                    v.findViewById(R.id.email_error).setVisibility(View.INVISIBLE);
                break;
            case R.id.et_card:
                if (v.findViewById(R.id.card_error) != null)
                    v.findViewById(R.id.card_error).setVisibility(View.INVISIBLE);
                break;
            case R.id.et_owner:
                if (v.findViewById(R.id.owner_error) != null)
                    v.findViewById(R.id.owner_error).setVisibility(View.INVISIBLE);
                break;
            case R.id.et_date:
                if (v.findViewById(R.id.date_error) != null)
                    v.findViewById(R.id.date_error).setVisibility(View.INVISIBLE);
                break;
            case R.id.et_cvv:
                if (v.findViewById(R.id.cvv_error) != null)
                    v.findViewById(R.id.cvv_error).setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        // Returning false leaves the key event unconsumed, so the EditText still receives the
        // typed character.
        return false;
    }

    @Override
    public void update() {
        if (settings.isUseAgreement()) {
            setViewVisibility(tvAssentAgreement, true);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the
            // agreement name would not respond.
            tvAssentAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AgreementTextAct.showCardAgreementText(getActivity());
                }
            };
            String assentText = getString(R.string.s_assent_to_offer);
            String agreementName = settings.getAgreementName();
            String totalText = assentText + " " + agreementName;
            SpannableStringBuilder spanTxt = new SpannableStringBuilder(totalText);

            spanTxt.setSpan(clickableSpan,
                    totalText.indexOf(agreementName),
                    totalText.indexOf(agreementName) + agreementName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvAssentAgreement.setText(spanTxt);

        } else {
            setViewVisibility(tvAssentAgreement, false);
        }
    }

    // корректность номера телефона

    private boolean isCorrectPhoneNumber(String number) {
        // A '+' is accepted only as the first character. Since indexOf reports only the first '+',
        // a later '+' after a leading one still passes.
        if (number.contains("+")) {
            if (number.indexOf("+") != 0) {
                return false;
            }
        }
        // The length includes any '+', so "+1234567890" (11 characters) passes and "1234567890"
        // (10) fails.
        if (number.length() < 11) {
            return false;
        }
        return true;
    }

    // убираем красные подсказки об ошибках

    private void setInvisibleErrorMessages() {
        // getView is null before the view is created or after it is destroyed, and then there is
        // nothing to hide.
        if (getView() == null)
            return;
        // All six hint views must exist in the layout; a missing one makes findViewById return
        // null here.
        getView().findViewById(R.id.phone_error).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.email_error).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.card_error).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.owner_error).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.date_error).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.cvv_error).setVisibility(View.INVISIBLE);
    }

    // есть ошибки

    private boolean isErrorFields() {

        // Hints are cleared first so that only the errors from this check remain visible.
        setInvisibleErrorMessages();

        boolean error = false;

        String sPhone = phone.getText().toString().trim();
        if (sPhone.isEmpty() || !isCorrectPhoneNumber(sPhone)) {
            setViewVisibility(R.id.phone_error, true);
            error = true;
        }
        String sEmail = email.getText().toString().trim();
        // The e-mail is optional: an empty value passes, and a non-empty one only needs to contain
        // '@'.
        if (!sEmail.isEmpty() && !sEmail.contains("@"))
        {
            setViewVisibility(R.id.email_error, true);
            error = true;
        }
        // In web-form mode the card rows are hidden, so only the phone and e-mail results count.
        if (settings.isWebForm()) {
            return error; //Нет полей для ввода карты - нет ошибок :)
        }

        // The non-short-circuit |= checks every field even after an earlier failure, so each bad
        // field shows its own hint.
        error |= isError(card, R.id.card_error, 19);
        error |= isError(owner, R.id.owner_error, 1);
        error |= isError(date, R.id.date_error, 5);
        error |= isError(cvv, R.id.cvv_error, 3);

        return error;
    }

    private boolean isError(EditText editText, int idErrorView, int lengthText) {
        String s = editText.getText().toString().trim();
        // Only a minimum length is enforced and longer input passes. For example, expiry "12/2"
        // has length 4, which is below 5 and is flagged.
        if (s.isEmpty() || s.length() < lengthText) {
            setViewVisibility(idErrorView, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs from both onViewCreated and onResume, so it also resets the button and hints each time
     * the fragment returns to the foreground.
     */
    private void setControl() {
        // скрывать подсказки об ошибках при вводе
        phone.setOnKeyListener(this);
        email.setOnKeyListener(this);
        card.setOnKeyListener(this);
        owner.setOnKeyListener(this);
        date.setOnKeyListener(this);
        cvv.setOnKeyListener(this);

        btnAddNewCard.setOnClickListener(this);

        // слушатели текста
        card.addTextChangedListener(new CardNumberInputWatcher());
        date.addTextChangedListener(new CardDateInputWatcher());

        // скрываем некоторые строки если работаем через web
        boolean cardVisibility = !settings.isWebForm();
        // The card, holder, expiry and CVV rows are shown only when card details are entered in
        // the app itself.
        setViewVisibility(R.id.tr_card, cardVisibility);
        setViewVisibility(R.id.tr_owner, cardVisibility);
        setViewVisibility(R.id.tr_date, cardVisibility);
        setViewVisibility(R.id.tr_cvv, cardVisibility);

        // кнопка активна
        setViewEnabled(R.id.btn_add_new_card, true);

        // убираем красные подсказки об ошибках
        setInvisibleErrorMessages();
    }

    /**
     * Builds the card from the raw field text: in web-form mode only phone and e-mail are passed,
     * otherwise all six fields are.
     */
    private void setResult() {
        BankCard bankCard;
        if (settings.isWebForm()) {
            bankCard = new BankCard(phone.getText(), email.getText());
        } else {
            bankCard = new BankCard(phone.getText(), email.getText(), card.getText(),
                    owner.getText(), date.getText(), cvv.getText());
        }
        BankCardStorage.getInstance().addBankCards(bankCard);

        // In web-form mode the fragment stays open, and onResume leaves once BankCardWebAct
        // reports success. Otherwise it returns to the menu right after storing the card.
        if (!settings.isWebForm()) {
            navigateToMenu();
        }
    }

    private void navigateToMenu() {
        // Only a MainActivity host can show the menu; with any other host or no activity, nothing
        // happens.
        if (getActivity() != null && getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).more();
        }
    }
}
