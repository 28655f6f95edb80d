/*
 * Shows one kind of dialog per call by filling a single shared AlertDialog.Builder with a title,
 * message, items, buttons or a custom view, then displaying it through showBuilder. showBuilder
 * sets the showing flag, registers the dialog with a CommonAct host, clears the flag on dismiss,
 * and resizes the title, message, list and button text from Preferences sizes. Button and item
 * handlers report the user's choice through one of the nested listener interfaces and then call
 * close. The builder is created once and never reset, so a second show call on the same instance
 * keeps any title, buttons or view from the first call that it does not overwrite.
 */
package ru.zenrenix.www.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Calendar;

import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ui.CommonAct;
import ru.zenrenix.www.view.DialogView;

/**
 * The show methods never display this dialog itself; each one makes a separate AlertDialog through
 * builder.show() or builder.create().
 */
public class DialogMsg extends AlertDialog {
    /**
     * Context used to resolve strings, build the input widgets, reach the input method service,
     * and test whether the host is a CommonAct.
     */
    private Context activity;
    /**
     * Items left by the String[] showSpinner for showBuilder to bind with a custom row layout;
     * showBuilder sets it back to null so a later call does not rebind old items.
     */
    private String[] strings;
    /**
     * Shared by every show method; settings made on it persist across calls.
     */
    private Builder builder;
    /**
     * True from showBuilder until close runs or the shown dialog is dismissed.
     */
    private boolean show = false;

    /**
     * Окно сообщений
     *
     * @param activity - Контекст
     */
    public DialogMsg(Context activity) {
        // The Preferences theme applies to this instance and its getContext(); the builder below
        // is created from the plain context, so dialogs it makes use that context's default dialog
        // theme.
        super(activity, Preferences.getTheme());
        this.activity = activity;
        builder = new AlertDialog.Builder(this.activity);
    }

    /**
     * Открыто ли окно
     *
     * @return true - Да, иначе false
     */
    public boolean isShowing() {
        // Returns the flag kept by showBuilder and close, not the base Dialog's own state, because
        // the visible dialog is the one the builder created.
        return show;
    }

    /**
     * Affects only dialogs built after this call. showEdit, showEditWithDisablePositive and
     * showMessageWithOk force it to false, and showView and showViewWithOk force it to true, which
     * overrides whatever was set here.
     */
    public void setCancelableBuilder(boolean cancelable) {
        if (builder != null) {
            builder.setCancelable(cancelable);
        }
    }

    /**
     * Отобразить элементы списка
     *
     * @param title    - Заголовок
     * @param strings  - Элементы списка
     * @param check    - Отмеченный элемент
     * @param listener - При выборе элемента
     */
    public void showSpinner(int title, String[] strings, int check, final IDialogSpinnerListener listener) {
        builder.setTitle(activity.getString(title));
        // Tapping an item reports its index and closes the dialog whatever the listener returns.
        builder.setSingleChoiceItems(strings, check, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (listener != null) {
                    listener.onResult(true, item);
                }
                close(dialog);
            }

        });
        showBuilder();
    }

    /**
     * Отобразить список
     *
     * @param title    - Заголовок
     * @param strings  - Строки
     * @param listener - Если действие произошло, вернуть true, иначе false
     */
    public void showSpinner(String title, String[] strings, final IDialogSpinnerListener listener) {
        builder.setTitle(title);
        builder.setItems(strings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (listener != null) {
                    listener.onResult(true, item);
                }
                close(dialog);
            }

        });
        // Only a non-empty array is stored, so showBuilder swaps the list adapter for
        // tariff_type_spinner_list rows; the setItems handler above still gets matching positions
        // because the same array backs both adapters.
        if (strings.length > 0) {
            this.strings = strings;
        }
        showBuilder();
    }

    public void showSpinner(int title, ListAdapter adapter,
                            final IDialogSpinnerListener listener) {
        // Resolves the title resource and delegates to the adapter overload.
        showSpinner(activity.getString(title), adapter, listener);
    }

    public void showSpinnerWithOkCancel(String title, String[] strings, final IDialogSpinnerListener listener) {
        builder.setTitle(title);
        // A one-element array lets the anonymous item listener update the selection; it starts at
        // 0 to match the item preselected below.
        final int[] index = new int[]{0};
        builder.setSingleChoiceItems(strings, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                index[0] = item;
            }
        });
        builder.setPositiveButton(activity.getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            // close is called only when the listener returns true; with no
                            // listener the dialog closes directly.
                            if (listener.onResult(true, index[0])) {
                                close(dialog);
                            }
                        } else {
                            close(dialog);
                        }
                    }
                });
        builder.setNegativeButton(activity.getString(R.string.s_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            // Cancel reports index -1 so the caller can tell it apart from a real
                            // selection.
                            listener.onResult(false, -1);
                        }
                        close(dialog);
                    }
                });
        showBuilder();

    }

    public void showSpinner(String title, ListAdapter adapter,
                            final IDialogSpinnerListener listener) {
        builder.setTitle(title);
        // -1 means no item is preselected. Single-choice item clicks do not dismiss the dialog on
        // their own, so when the listener returns false the list stays open for another pick.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (listener != null) {
                    if (listener.onResult(true, item)) {
                        close(dialog);
                    }
                } else {
                    close(dialog);
                }
            }
        });
        showBuilder();
    }

    /**
     * Отобразить поле ввода
     *
     * @param title     - Заголовок
     * @param message   - Сообщение
     * @param text      - Текст
     * @param inputKey  - Тип - InputType
     * @param inputType - Тип - InputType
     * @param listener  - Если действие произошло, вернуть true, иначе false
     */
    private void showEdit(String title, String message, String text,
                          final int inputKey, final int inputType,
                          final IDialogEditListener listener) {
        // Builds a single EditText dialog. OK reports the field text, and Cancel reports (false,
        // null).
        setTitleAndMessage(title, message);
        final EditText inputField = new EditText(activity);
        if (!Utils.isEmpty(text)) {
            inputField.setText(text);
        }
        // The class and flag bits are ORed together. For example, TYPE_CLASS_NUMBER |
        // TYPE_NUMBER_FLAG_DECIMAL gives a numeric keyboard that accepts a decimal point.
        inputField.setInputType(inputKey | inputType);
        // With no listener, only the Cancel button is added.
        if (listener != null) {
            builder.setPositiveButton(activity.getString(R.string.btn_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            listener.onResult(true, inputField.getText().toString());
                            close(dialog);
                        }
                    });
        }

        builder.setNegativeButton(activity.getString(R.string.s_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            listener.onResult(false, null);
                        }
                        close(dialog);
                    }
                });
        builder.setView(inputField);
        // Non-cancelable, so Back or an outside touch cannot close the dialog without going
        // through a button handler.
        builder.setCancelable(false);
        showBuilder();
        // Runs after the dialog is shown so the field is attached when focus is requested.
        showSoftKeyboardOnView(inputField, activity);
    }

    /**
     * Works like showEdit but disables OK while the field is empty. The dialog is shown with
     * create() and show() instead of showBuilder, so the showing flag, CommonAct registration and
     * text resizing are not applied here.
     */
    public void showEditWithDisablePositive(String title, String message, String text, final int inputKey, final int inputType,
                                            final IDialogEditListener listener) {
        setTitleAndMessage(title, message);
        final EditText inputField = new EditText(activity);
        if (!Utils.isEmpty(text)) {
            inputField.setText(text);
        }
        inputField.setInputType(inputKey | inputType);
        if (listener != null) {
            builder.setPositiveButton(activity.getString(R.string.btn_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            listener.onResult(true, inputField.getText().toString());
                            close(dialog);
                        }
                    });
        }

        builder.setNegativeButton(activity.getString(R.string.s_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        if (listener != null) {
                            listener.onResult(false, null);
                        }
                        close(dialog);
                    }
                });
        builder.setView(inputField);
        builder.setCancelable(false);
        // create() is needed so the text watcher can reach this dialog's positive button.
        final AlertDialog dialog = builder.create();
        inputField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit: "" disables OK, and "a" enables it.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        dialog.show();
        // Buttons exist only after show(), so the initial disable comes after it. OK starts
        // disabled even when text is prefilled, because the watcher fires only on later edits.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        showSoftKeyboardOnView(inputField, activity);
    }

    /**
     * Posts focus and the keyboard request 100 ms later on the calling thread's looper, giving the
     * dialog window time to attach before the view asks for input.
     */
    private static void showSoftKeyboardOnView(final View view, final Context activity) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                view.requestFocus();
                InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }, 100);
    }

    /**
     * Отобразить поле ввода
     *
     * @param title    - Заголовок
     * @param message  - Сообщение
     * @param listener - Если действие произошло, вернуть true, иначе false
     */
    public void showEditNumDec(String title, String message, IDialogEditListener listener) {
        // Empty starting text with a numeric, decimal-capable keyboard.
        showEdit(title, message, "", InputType.TYPE_CLASS_NUMBER,
                InputType.TYPE_NUMBER_FLAG_DECIMAL, listener);
    }

    /**
     * Отобразить поле ввода
     *
     * @param title    - Заголовок
     * @param message  - Сообщение
     * @param num      - Значение в поле, его можно менять
     * @param listener - Если действие произошло, вернуть true, иначе false
     */
    public void showEditNumDec(String title, String message, String num, IDialogEditListener listener) {
        // This overload pre-fills the field and uses the phone input class with no extra flags,
        // not the decimal number class of the overload above.
        showEdit(title, message, num, InputType.TYPE_CLASS_PHONE, 0, listener);
    }

    /**
     * Отобразить поле ввода
     *
     * @param title    - Заголовок
     * @param message  - Сообщение
     * @param text     - Текст в поле, его можно менять
     * @param listener - Если действие произошло, вернуть true, иначе false
     */
    public void showEditText(String title, String message, String text, IDialogEditListener listener) {
        // Plain text input, pre-filled with the given text when it is not empty.
        showEdit(title, message, text, InputType.TYPE_CLASS_TEXT, 0, listener);
    }

    /**
     * Отобразить сообщение
     *
     * @param title    - Заголовок
     * @param message  - Сообщение
     * @param listener - Если действие произошло, вернуть true, иначе false
     */
    public void showMessageWithOkAndCancel(int title, String message, IDialogQuestionListener listener) {
        // Uses the default OK label and continues down the overload chain to the default Cancel
        // label.
        showMessageWithOkAndCancel(title, message, R.string.btn_ok, listener);
    }

    /**
     * Отобразить сообщение
     *
     * @param title    - Заголовок
     * @param message  - Сообщение
     * @param listener - Если действие произошло, вернуть true, иначе false
     */
    public void showMessageWithOkAndCancel(int title, String message, int okBtn, IDialogQuestionListener listener) {
        showMessageWithOkAndCancel(title, message, okBtn, R.string.s_cancel, listener);
    }

    /**
     * Отобразить сообщение
     *
     * @param title     - Заголовок
     * @param message   - Сообщение
     * @param okBtn     - Кнопка "Да"
     * @param cancelBtn - Кнопка "Отмена"
     * @param listener  - Если действие произошло, вернуть true, иначе false
     */
    public void showMessageWithOkAndCancel(int title, String message, int okBtn, int cancelBtn,
                                           IDialogQuestionListener listener) {
        // A resource id of 0 or less becomes an empty string. The message is passed through as is,
        // and the extra text view is null, so none is added.
        showMessageWithOkAndCancel(title > 0 ? activity.getString(title) : "",
                message,
                null,
                okBtn > 0 ? activity.getString(okBtn) : "",
                cancelBtn > 0 ? activity.getString(cancelBtn) : "",
                listener);
    }

    public void showMessageWithOkAndCancel(int title, int message, int textView, int okBtn,
                                           int cancelBtn, IDialogQuestionListener listener) {
        // A message id of 0 or less becomes null, which setTitleAndMessage skips. A textView id of
        // 0 or less also becomes null, so no extra view is added.
        showMessageWithOkAndCancel(title > 0 ? activity.getString(title) : "", message > 0 ? activity.getString(message) : null,
                textView > 0 ? activity.getString(textView) : null,
                okBtn > 0 ? activity.getString(okBtn) : "",
                cancelBtn > 0 ? activity.getString(cancelBtn) : "", listener);
    }

    /**
     * Core of the message overloads. Both buttons exist only when a listener is given; an empty
     * label, for example from a zero resource id, leaves that button hidden by AlertDialog.
     */
    private void showMessageWithOkAndCancel(String title, String message, String textView,
                                            String okBtn, String cancelBtn, final IDialogQuestionListener listener) {
        setTitleAndMessage(title, message);
        if (listener != null) {
            builder.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    listener.onResult(true);
                    close(dialog);
                }
            });

            builder.setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    listener.onResult(false);
                    close(dialog);
                }
            });
        }
        // Adds a gray TextView below the message, sized like the dialog message text, only for
        // non-empty text.
        if (textView != null && !textView.equals("")) {
            TextView tv = new TextView(activity);
            tv.setText(textView);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(
                    Preferences.getDialogMessageTextSize()));
            tv.setTextColor(activity.getResources().getColor(R.color.gray));
            builder.setView(tv);
        }
        showBuilder();
    }

    /**
     * Positive, neutral and negative buttons map one-to-one to onPositive, onNeutral and
     * onNegative, and each closes the dialog afterwards.
     */
    public void showMessageWithOkMoreAndCancel(String title, String message, String yesBtn,
                                               String moreBtn, String cancelBtn, final IDialogThreeListener listener) {
        setTitleAndMessage(title, message);
        if (listener != null) {
            builder.setPositiveButton(yesBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    listener.onPositive();
                    close(dialog);
                }
            });

            builder.setNeutralButton(moreBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    listener.onNeutral();
                    close(dialog);
                }
            });

            builder.setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    listener.onNegative();
                    close(dialog);
                }
            });
        }
        showBuilder();
    }

    /**
     * Отобразить сообщение
     *
     * @param title   - Заголовок
     * @param message - Сообщение
     */
    public void showMessageWithOk(int title, String message, final IDialogQuestionListener listener) {
        // The title must be a valid string resource because it is resolved without a > 0 check. An
        // OK button is added only when a listener is given.
        setTitleAndMessage(activity.getString(title), message);
        if (listener != null) {
            builder.setPositiveButton(activity.getString(R.string.btn_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            listener.onResult(true);
                            close(dialog);
                        }
                    });
        }
        builder.setCancelable(false);
        showBuilder();
    }

    public void showView(DialogView dialog) {
        // The dialog can be closed by Back or an outside touch because no buttons are added.
        builder.setView(dialog);
        builder.setCancelable(true);
        AlertDialog baseDialog = showBuilder();
        // Passes the shown AlertDialog to the view so the view holds a reference to the window it
        // lives in.
        dialog.setAlertDialog(baseDialog);
    }

    public void showViewWithOk(final DialogView dialog, final IDialogQuestionListener listener) {
        builder.setView(dialog);
        if (listener != null) {
            // Uses the resource-id overloads of the builder instead of resolving strings through
            // the context.
            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    listener.onResult(true);
                    close(dialog);
                }
            });

            builder.setNegativeButton(R.string.s_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    listener.onResult(false);
                    close(dialog);
                }
            });
        }

        builder.setCancelable(true);
        AlertDialog alertDialog = showBuilder();
        dialog.setAlertDialog(alertDialog);
        // AlertDialog can block the soft keyboard through these window flags. Clearing them lets
        // editable fields inside the DialogView take focus and bring up the keyboard.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    public void showDatePicker(int title, final IDialogDatePickerListener listener) {
        final DatePicker picker = new DatePicker(activity);
        Calendar c = Calendar.getInstance();
        // Starts at today's date; the null listener means date changes are read only when OK is
        // pressed.
        picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        // The empty message is skipped, so only the title is set.
        setTitleAndMessage(activity.getString(title), "");
        builder.setView(picker);

        if (listener != null) {
            builder.setPositiveButton(activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // DatePicker months are zero-based like Calendar (January is 0). Utils
                    // converts year, month and day into the int passed to the listener.
                    int selectedDate = Utils.yearMonthDay2UnitTime(picker.getYear(), picker.getMonth(),
                            picker.getDayOfMonth());
                    listener.onResult(true, selectedDate);
                    close(dialog);
                }
            });
        }
        builder.setNegativeButton(activity.getString(R.string.s_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    // Cancel reports date 0.
                    listener.onResult(false, 0);
                }
                close(dialog);
            }
        });

        showBuilder();
    }

    /**
     * The title is always replaced. A null or empty message is skipped, leaving any message
     * already on the builder.
     */
    private void setTitleAndMessage(String title, String message) {
        builder.setTitle(title);
        if (!Utils.isEmpty(message)) {
            builder.setMessage(message);
        }
    }

    /**
     * Закрыть окно
     *
     * @param dialog - Закрываемое окно
     */
    private void close(DialogInterface dialog) {
        // The flag is cleared before cancel, and cancel also triggers the dismiss listener set in
        // showBuilder.
        show = false;
        dialog.cancel();
    }

    /**
     * Отобразить окно сообщения
     */
    private AlertDialog showBuilder() {
        // Set before show so isShowing is already true while the dialog comes up.
        show = true;
        AlertDialog dialog = builder.show();
        // Covers dismissals that bypass close, such as Back or an outside touch.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                show = false;
            }
        });
        // Lets a CommonAct host keep a reference to the current dialog.
        if (activity instanceof CommonAct) {
            ((CommonAct) activity).setAlertDialog(dialog);
        }
        TextView message = dialog.findViewById(android.R.id.message);
        TextView title = dialog.findViewById(android.R.id.title);
        TextView text1 = dialog.findViewById(android.R.id.text1);
        // getListView is non-null only for item dialogs. The stored strings are rebound with the
        // custom row layout, and getContext() supplies this instance's themed context.
        if (dialog.getListView() != null) {
            if (strings != null && strings.length > 0) {
                ListAdapter adp1 = new ArrayAdapter<CharSequence>(getContext(), R.layout.tariff_type_spinner_list, strings);
                dialog.getListView().setAdapter(adp1);
                strings = null;
            }
        }

        // button1, button2 and button3 are the positive, negative and neutral buttons.
        Button btn1 = dialog.findViewById(android.R.id.button1);
        Button btn2 = dialog.findViewById(android.R.id.button2);
        Button btn3 = dialog.findViewById(android.R.id.button3);

        // getDimension returns pixels, hence COMPLEX_UNIT_PX. Each view is resized only if this
        // dialog layout contains it.
        if (message != null) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
                    Preferences.getDialogMessageTextSize()));
        }
        if (title != null) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
                    R.dimen.largest_text_app_big));
        }
        if (text1 != null) {
            text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
                    Preferences.getDialogMessageTextSize()));
        }
        if (btn1 != null) {
            btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
                    Preferences.getDialogMessageTextSize()));
        }
        if (btn2 != null) {
            btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
                    Preferences.getDialogMessageTextSize()));
        }
        if (btn3 != null) {
            btn3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
                    Preferences.getDialogMessageTextSize()));
        }
        return dialog;
    }

    /**
     * Скрыть окно сообщения
     */
    @Override
    public void hide() {
        super.hide();
    }

    /**
     * The boolean return is checked only by showSpinnerWithOkCancel and the ListAdapter
     * showSpinner, where true lets the dialog close; the other spinners ignore it.
     */
    public interface IDialogSpinnerListener {
        boolean onResult(boolean result, int index);
    }

    /**
     * value is the field text on OK and null on Cancel.
     */
    public interface IDialogEditListener {
        void onResult(boolean result, String value);
    }

    public interface IDialogQuestionListener {
        void onResult(boolean result);
    }

    /**
     * date is the Utils-converted picker date on OK and 0 on Cancel.
     */
    public interface IDialogDatePickerListener {
        void onResult(boolean result, int date);
    }

    /**
     * One callback per button of showMessageWithOkMoreAndCancel.
     */
    public interface IDialogThreeListener {
        void onPositive();

        void onNeutral();

        void onNegative();
    }
}
