/*
 * Base activity for the app's screens. onCreate applies the stored theme and records theme and
 * language, and onResume restarts the screen with its extras when either preference has changed
 * since then; attachBaseContext wraps the context with the stored locale. If Core has no main
 * activity, the screen finishes and either restarts the service or exits the process. While
 * resumed, the activity registers itself with Core as the foreground activity and clears that on
 * pause. It also raises the alarm from hardware keys or a configurable button, opens the dialler
 * and dismisses the dialogs given to setAlertDialog when it finishes.
 */
package ru.zenrenix.www.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.LocaleManager;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.ui.Preferences.PreferencesFunctionalAct;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.view.ImgButton;

public class CommonAct extends AppCompatActivity {
	/**
	 * Snapshots of the theme and language taken in onCreate; checkNeedReCreateAct compares current
	 * preferences against them.
	 */
	private int theme;
	private String lang;

	/**
	 * Event time of the last Enter key-down, 0 until one arrives; a volume-up within 1000 of it
	 * raises the alarm.
	 */
	private long keyDownEnterEventTime = 0;

	/**
	 * Created lazily by the first setAlertDialog; every dialog still showing is dismissed in
	 * finish().
	 */
	private ArrayList<AlertDialog> alertDialogs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that views created afterwards use it, and the
		// snapshot is taken from the same preference so the later recreate check compares against
		// the theme actually applied.
		setTheme(Preferences.getTheme());
		getCurrentPreferences();

		super.onCreate(savedInstanceState);

		// Returning here skips only the rest of this method; subclass code placed after their
		// super.onCreate call still runs.
		if (appUnloadedFromMemory())
			return;

		// The volume keys adjust the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		if (Preferences.getNoScreenTimeout())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void setViewVisibility(int resID, boolean visibility) {
		setViewVisibility(findViewById(resID), visibility);
	}

	@SuppressWarnings("SameParameterValue")
	protected void setViewVisibility(View view, boolean visibility) {
		if (view != null)
			view.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	@SuppressWarnings("SameParameterValue")
	protected void setTextInTextView(int resID, int resIDText) {
		setTextInTextView(resID, getString(resIDText));
	}

	@SuppressWarnings("SameParameterValue")
	protected void setTextInTextView(int resID, CharSequence text) {
		View tv = findViewById(resID);
		if (tv instanceof TextView) {
			((TextView) tv).setText(text);
		}
	}

	/**
	 * Null dialogs are ignored. The same dialog can be added twice, but finish only dismisses
	 * dialogs that are still showing.
	 */
	public void setAlertDialog(AlertDialog alertDialog) {
		if (alertDialog == null)
			return;

		if (this.alertDialogs == null)
			this.alertDialogs = new ArrayList<>();

		this.alertDialogs.add(alertDialog);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The camera key raises the alarm at once, and its result decides whether the key counts as
	 * consumed. Example: Enter at event time 5000 and volume-up at 5800 gives 800 <= 1000, so the
	 * alarm fires; volume-up at 6200 gives 1200 and falls through to normal volume handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_CAMERA)
			return Core.alarm();
		else if (keyCode == KeyEvent.KEYCODE_ENTER)
			keyDownEnterEventTime = event.getEventTime();
		else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) && ((event.getEventTime() - keyDownEnterEventTime) <= 1000))
			return Core.alarm();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		Logger.info("CommonAct onPause " + this.toString());
		super.onPause();
		// Cleared after the pause so Core has no foreground activity until the next onResume sets
		// one.
		Core.setActivityOnFirstPlane(null);
	}

	@Override
	protected void onResume() {
		Logger.info("CommonAct onResume " + this.toString());
		super.onResume();

		Core.checkBannedAppList();

		// This runs before the activity registers as foreground. If a recreate happens here,
		// finish is called but the rest of onResume still runs for this instance.
		checkNeedReCreateAct();

		Core.setActivityOnFirstPlane(this);

		if (Core.needUpdateGoogleService && Preferences.isUseGoogleService()) {
			// The flag is reset before the dialog is shown, so the warning appears once each time
			// the flag is raised, not on every screen resume.
			Core.needUpdateGoogleService = false;
			showWarningNeedUpdateGoogleService();
		}
	}

	@Override
	public void finish() {
		Logger.info("CommonAct finish " + this.toString());
		super.finish();
		// Dialogs are dismissed after super.finish, and only those still on screen.
		if (alertDialogs != null && !alertDialogs.isEmpty()) {
			for (AlertDialog alertDialog: alertDialogs) {
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Переопределение для смены языка
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		// Every resource lookup in the activity then uses the locale chosen in preferences, which
		// is why a language change needs a recreate.
		super.attachBaseContext(LocaleManager.setLocale(newBase));
	}

	/**
	 * диалог предупреждения о необходимости поставить или обновить гугл сервис
	 */
	private void showWarningNeedUpdateGoogleService() {
		new DialogMsg(this).showMessageWithOkAndCancel(
				R.string.warning,
				R.string.warn_need_install_or_update_gms,
				R.string.warn_can_off_use_gs,
				R.string.s_update,
				R.string.btn_setting,
				new DialogMsg.IDialogQuestionListener() {
					@Override
					public void onResult(boolean ok) {
						// The first button opens the market page for the package in the URI. The
						// second opens PreferencesFunctionalAct.
						if (ok) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=com.google.android.gms"));
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								Logger.error(e);
							}
						}
						else {
							PreferencesFunctionalAct.show(CommonAct.this);
						}
					}
				});
	}

	/**
	 * Проверяет состояние приложения после полной выгрузки из памяти
	 * @return выгружено или нет
	 */
	private boolean appUnloadedFromMemory() {
		// A null main activity is taken to mean the process was rebuilt after being unloaded.
		if (Core.getMainActivity() == null) {
			// выгружено из памяти

			try {
				// закрываем текущую
				finish();
			} catch (NullPointerException e) {
				Logger.error(e);
			}

			// перезапускаем или рестартуем приложение
			if (Core.getTMService() != null)
				Core.getTMService().start();
			else
				System.exit(0);
			return true;
		}
		return false;
	}

	/**
	 * Blinking starts only for an enabled, visible ImgButton.
	 */
	protected void setBlinkedInImgButton(View view) {
		// добавляем, чтобы мигал, если кнопку станет неактивной, тогда она перестанет мигать.
		if (view instanceof ImgButton && view.isEnabled() && view.getVisibility() == View.VISIBLE)
			((ImgButton)view).startBlink(10);
	}

	public void configureAlarmButton() {
		configureAlarmButton((ImgButton)findViewById(R.id.alarmBtn));
	}

	/**
	 * Устанавливает кнопку Тревога
	 */
	public void configureAlarmButton(final ImgButton alarmButton) {
		// topmostView is optional. Without it, long-press mode is unavailable and a plain tap
		// raises the alarm.
		final View viewRefresh = findViewById(R.id.topmostView);
		if (alarmButton != null) {
			// видимость кнопки
			alarmButton.setEnabled(Core.getSuccessAuth());
			alarmButton.setVisibility(ServerSettings.isAccessAlarmButton() ? View.VISIBLE : View.GONE);

			if (ServerSettings.isAccessAlarmButton()) {
				// In long-press mode the click listener is removed so a single tap does nothing,
				// and the topmost view is passed to the button for its animation. In tap mode the
				// long-click listener is removed instead.
				alarmButton.setLongClickable((ServerSettings.isUseLongPressAlarm() && (viewRefresh != null)));
				if (ServerSettings.isUseLongPressAlarm() && (viewRefresh != null)) {
					alarmButton.setAnimView(viewRefresh);
					alarmButton.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							return Core.alarm();
						}
					});
					alarmButton.setOnClickListener(null);
				}
				else {
					alarmButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Core.alarm();
						}
					});
					alarmButton.setOnLongClickListener(null);
				}
			}

		}
	}

	/**
	 * Получаем параметры интерфейса из настроек
	 */
	private void getCurrentPreferences() {
		theme = Preferences.getTheme();
		lang = Preferences.getLang();
	}

	/**
	 * Проверка нужно ли создавать активити заново из-за темы или языка
	 */
	private void checkNeedReCreateAct() {
		// A difference in either theme or language triggers a recreate.
		if ((Preferences.getTheme() != theme) || !Preferences.getLang().equals(lang))
			reCreateActivity();
	}

	/**
	 * Пересоздаем активити
	 */
	protected void reCreateActivity() {
		// The new instance of the same class reads the new theme in onCreate and the new locale in
		// attachBaseContext. The extras are copied so it shows the same data. finish runs after
		// the start, so the old instance closes and its dialogs are dismissed.
		Intent intent = new Intent(getBaseContext(), this.getClass());
		Bundle b = this.getIntent().getExtras();
		if (b != null)
			intent.putExtras(b);
		this.startActivity(intent);
		finish();
	}

	/**
	 * Звонок на телефон
	 */
	public void call(String phone) {
		// Empty input, or a number that Utils reduces to empty, does nothing.
		if (TextUtils.isEmpty(phone))
			return;

		String tel = Utils.getValidNumberPhone(phone);
		if (TextUtils.isEmpty(tel))
			return;

		// The URI is the R.string.tel prefix followed by the cleaned number. ACTION_DIAL only
		// opens the dialler, and NEW_TASK is required because the intent is started from the
		// application context.
		Uri uri = Uri.parse(getString(R.string.tel) + tel);
		Intent intent = new Intent(Intent.ACTION_DIAL).setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(intent);
	}

	/**
	 * Returns false, and logs the error, instead of throwing when no activity matches the class.
	 */
	protected static boolean show(Activity activity, Class<?> cls) {
		try {
			activity.startActivity(new Intent(activity, cls));
			return true;
		} catch (ActivityNotFoundException e) {
			Logger.error(e);
			return false;
		}
	}
}
