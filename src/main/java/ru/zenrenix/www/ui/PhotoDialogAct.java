/*
 * Guides the user through taking one inspection photo for a PhotoStorage task named by the "id"
 * extra. Each resume reloads the task: a valid photo is shown, a task not yet in execution opens
 * the camera, and a missing task closes the screen. remake() checks permissions, marks the task as
 * executing, and starts the camera with the task id as request code so onActivityResult can find
 * the task again. A successful capture moves the task to waiting-send and shows a preview. The
 * buttons then either flag the task for sending or retake the photo. Candidate photos get an OK
 * button instead of Send.
 */
package ru.zenrenix.www.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Method;

import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Candidate.Candidate;
import ru.zenrenix.www.Storage.Photo.PhotoStorage;
import ru.zenrenix.www.Storage.Photo.PhotoTask;
import ru.zenrenix.www.core.presentation.view.CenteredToolbar;
import ru.zenrenix.www.utils.Logger;

public class PhotoDialogAct extends CommonAct implements View.OnClickListener {
	private static final int REQUEST_PERMISSION = 102;

	private PhotoTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_dialog);
		CenteredToolbar toolbar = findViewById(R.id.photo_dialog_toolbar);
		toolbar.setSupportActionbar(this);
		toolbar.setTitle(R.string.menu_photo_inspection);
		findViewById(R.id.btn_remake).setOnClickListener(this);
		// Send and OK are mutually exclusive: candidate photos get OK, all others get Send.
		setViewVisibility(R.id.btn_send, !isCandidatePhoto());
		findViewById(R.id.btn_send).setOnClickListener(this);
		setViewVisibility(R.id.btn_ok, isCandidatePhoto());
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	private boolean isCandidatePhoto() {
		// Candidate mode needs both the preference flag and a non-null photo view list on the
		// Candidate singleton.
		return Preferences.showDriverCandidateAuth() && Candidate.INSTANCE.getTaxiPhotoViews() != null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is the task id, so the task is looked up again here. A cancelled
		// capture or an unknown id resets a found task to waiting-execution and closes the screen.
		if (findAndLoadTaskById(requestCode) && resultCode == RESULT_OK) {
			task.setWaitingSend(this);
			showTaskResult();
		} else {
			if (task != null) {
				task.setWaitingExecution();
			}
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				// OK only flags the task. Send also calls checkNeedSendTask straight away.
				task.setNeedSend();
				finish();
				break;
			case R.id.btn_remake:
				remake();
				break;
			case R.id.btn_send:
				task.setNeedSend();
				PhotoStorage.getInstance().checkNeedSendTask();
				finish();
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any denial, or an empty result array (which the platform delivers when the request is
		// interrupted), closes the screen instead of asking again.
		if (requestCode == REQUEST_PERMISSION && grantResults.length > 0 && allGranted(grantResults)) {
			remake();
		} else {
			finish();
		}
	}

	private void init() {
		// A missing id reads as 0. If no task matches, or the screen is already finishing, nothing
		// else runs.
		if (!findAndLoadTaskById(getIntent().getIntExtra("id", 0)) || isFinishing()) {
			finish();
		} else if (task.isValid()) {
			showTaskResult();
		} else if (!task.isExecution()) {
			remake();
		}
	}

	private boolean findAndLoadTaskById(int taskId) {
		// Assigns the field as a side effect, so a failed lookup also sets task to null.
		return (task = PhotoStorage.getInstance().getTaskByID(taskId)) != null;
	}

	private static boolean allGranted(int[] grantResults) {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	private void remake() {
		try {
			boolean permitted;
			// From API 29 only CAMERA is required. Older versions also need
			// WRITE_EXTERNAL_STORAGE.
			if (Build.VERSION.SDK_INT >= 29) {
				permitted = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
			} else {
				permitted = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
						ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
			}

			if (!permitted) {
				ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= 29 ? new String[]{Manifest.permission.CAMERA} :
						new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
				// The answer arrives in onRequestPermissionsResult, which calls remake() again
				// when every permission is granted.
				return;
			}

			// The task is marked before the camera opens, so a resume during capture does not
			// relaunch the camera.
			task.setExecution();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				try {
					Method method = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
					method.invoke(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, task.getUri());
			// The task id is the request code that onActivityResult reads back.
			startActivityForResult(takePictureIntent, task.getId());
		} catch (ActivityNotFoundException e) {
			Logger.error(e);
		}
	}

	private void showTaskResult() {
		setTextInTextView(R.id.tv_title, task.getName());
		// Send stays hidden while the task waits for confirmation, and also in candidate mode.
		setViewVisibility(R.id.btn_send, !task.isWaitingConfirm() && !isCandidatePhoto());
		ImageView image = findViewById(R.id.iv_photo);
		if (image != null && task.isValid()) {
			image.setImageBitmap(task.getPreviewPhoto(this));
		}
	}

	/**
	 * открывает экран фотографии для указанной задачи
	 *
	 * @param context - контекст
	 * @param id      - идентификатор задачи
	 * @return - был ли успешно открыт
	 */
	public static boolean show(Context context, int id) {
		try {
			Intent intent = new Intent(context, PhotoDialogAct.class);
			intent.putExtra("id", id);
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
