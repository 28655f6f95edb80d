/*
 * Startup screen that gates launching the core service behind two permissions. Creation checks
 * external storage access and, when it is missing, shows a prompt whose button starts the same
 * chain that runs at once when access is already granted: request storage, then check the overlay
 * permission, and post Core.startService when both pass. The permission callback, the overlay
 * settings result and the overlay dialog each continue that chain. Static flags keep its progress
 * across instances, and from the second resume onward the screen forwards to MainActivity or the
 * authorization screen.
 */
package ru.zenrenix.www.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.LocaleManager;
import ru.zenrenix.www.PaymentInfoStorage;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.DialogMsg.IDialogQuestionListener;
import ru.zenrenix.www.utils.Logger;

public class MainAct extends AppCompatActivity {
    /**
     * Request code for the storage permission dialog, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_BASE_PERMISSION = 608;

    /**
     * Overlay request codes: 10101 for the standard settings screen, 10102 and 10103 for the two
     * vendor permission editors tried by tryToStartMIIntent.
     */
    private static final int REQUEST_OVERLAY_PERMISSION_CODE = 10101;
    private static final int REQUEST_OVERLAY_PERMISSION_MIUIU_5 = REQUEST_OVERLAY_PERMISSION_CODE+1;
    private static final int REQUEST_OVERLAY_PERMISSION_MIUIU_8 = REQUEST_OVERLAY_PERMISSION_CODE+2;
    /**
     * Becomes true on the first pause; until then onResume does no routing.
     */
    private static boolean secondStart = false;
    /**
     * Set after a vendor editor launch fails; while true, vendor request codes do not start the
     * service in onActivityResult.
     */
    private static boolean badCheckPermissions = false;

    /**
     * Cleared when the user declines the overlay dialog during a check, after which
     * checkDrawOverlayPermission returns true without asking again.
     */
    private static boolean isSecondCheckPermission = true;
    /**
     * Set from the actual grant in onCreate, then used by requestPermission as an already-asked
     * flag.
     */
    private static boolean writeStoragePermissionChecked = false;

    /**
     * Clear-top reuses an existing instance by closing what is above it, and the new-task flag
     * lets a non-activity context start it.
     */
    public static void show(Context ctx) {
        Intent intent = new Intent(ctx, MainAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(Preferences.getTheme());
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.loading);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Each new instance may ask about the overlay again, even after an earlier decline.
        isSecondCheckPermission = true;

        // From Android 10 the read permission is what counts as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            writeStoragePermissionChecked = isGrantedPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        else
            writeStoragePermissionChecked = isGrantedPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        prepareConfirmSpecialPermission();
        // The prompt text, button and image are shown only while access is missing.
        findViewById(R.id.start_text).setVisibility(writeStoragePermissionChecked ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.start_btn).setVisibility(writeStoragePermissionChecked ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.start_image).setVisibility(writeStoragePermissionChecked ? View.INVISIBLE : View.VISIBLE);

        findViewById(R.id.start_btn).setOnClickListener(v -> {
            // Resetting the flag makes requestPermission show the system dialog; the button is
            // disabled so the dialog is not requested twice.
            writeStoragePermissionChecked = false;
            v.setEnabled(false);
            runCheckPermission();
        });

        if (writeStoragePermissionChecked)
            runCheckPermission();
    }

    private void applyStartImage() {
        ImageView iv = findViewById(R.id.start_image);
        iv.clearColorFilter();
        iv.setImageResource(R.drawable.ic_save_24);
        iv.setColorFilter(ContextCompat.getColor(Core.getApplication(), Preferences.getItemButtonBackgroundColor()));
    }

    private void runCheckPermission() {
        // The overlay check runs only once storage was requested earlier; payment data in the
        // launch intent is handled whatever the outcome.
        if (requestPermission(true) && checkDrawOverlayPermission(true, this)) {
            startService(getIntent().getExtras());
        }
        recvLifePayData(getIntent());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (secondStart) {
            // requestPermission(false) marks storage as handled without prompting. The
            // authorization screen opens only when Core asks for it, storage was already handled
            // and no attempt is recorded; otherwise MainActivity is brought forward while the
            // service exists and the app is not closing.
            if (!Core.showAuthAct() || !requestPermission(false) || AuthorizationAct.getTryAuth()) {
                if (Core.getTMService() != null && !Core.isClosedApp()) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            } else {
                AuthorizationAct.show(this);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Payment data is read before the new extras replace the bundle kept in Core.
        recvLifePayData(intent);

        if (intent != null && intent.getExtras() != null) {
            Core.setMainActBundle(intent.getExtras());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        secondStart = true;
    }

    protected void onStart() {
        // The activity is registered with Core before the framework's start handling runs.
        Core.setMainActivity(this);
        super.onStart();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyProcessed = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isKeyProcessed = true;
            finish();
        }

        return isKeyProcessed ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The standard settings screen starts the service whatever the user chose; vendor editor
        // results do so only if the last vendor launch succeeded.
        if (requestCode == REQUEST_OVERLAY_PERMISSION_CODE
                || (isMUIUIRequestCode(requestCode) && !badCheckPermissions)) {
            startService(getIntent().getExtras());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For the storage request the chain continues to the overlay check whatever was granted;
        // other request codes only refresh the prompt text.
        if (requestCode == REQUEST_BASE_PERMISSION && writeStoragePermissionChecked) {
            if (checkDrawOverlayPermission(true, this))
                startService(getIntent().getExtras());
        } else {
            prepareConfirmSpecialPermission();
        }
    }

    private void recvLifePayData(Intent intent) {
        // Only intents carrying a data URI are forwarded to PaymentInfoStorage.
        if (intent != null && intent.getData() != null) {
            Logger.debug("recvLifePayData " + intent.getData() + "");
            PaymentInfoStorage.responseLifePay(intent.getData());
        }
    }

    public boolean notPermission(String systemSecureFeature) {
        return ActivityCompat.checkSelfPermission(this, systemSecureFeature) !=
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The first call marks storage as handled, optionally shows the system request for write
     * access, and returns false; later calls return true at once, e.g. onCreate with access
     * granted goes straight to the overlay check.
     */
    private boolean requestPermission(boolean request) {
        if (!writeStoragePermissionChecked) {
            writeStoragePermissionChecked = true;
            String[] permissions = new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (request)
                ActivityCompat.requestPermissions(this, permissions, REQUEST_BASE_PERMISSION);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Posts the start to a handler on the calling thread, so Core.startService runs after the
     * current callback returns.
     */
    private void startService(final Bundle tArgs) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Core.startService(MainAct.this, tArgs);
            }
        };
        handler.sendEmptyMessage(0);
    }

    private static boolean isMIUI() {
        return Build.MANUFACTURER.equals("Xiaomi");
    }

    /**
     * Tries the first editor, then the second, each with its own request code; if both throw,
     * badCheckPermissions stays true and false tells the caller to open the standard settings
     * screen.
     */
    private boolean tryToStartMIIntent() {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", getPackageName());
            startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION_MIUIU_8);
            badCheckPermissions = false;
            return true;
        } catch (Exception e) {
        }

        badCheckPermissions = true;
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", getPackageName());
            startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION_MIUIU_5);
            badCheckPermissions = false;
            return true;
        } catch (Exception e) {
        }

        badCheckPermissions = true;
        return false;
    }

    public boolean allowedOverlayPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    /**
     * True when overlays are allowed or the user declined since the last onCreate; otherwise shows
     * the dialog and returns false, leaving the dialog to continue the chain.
     */
    public boolean checkDrawOverlayPermission(boolean canAsk, Context ctx) {
        if (allowedOverlayPermission()) {
            return true;
        }

        if (!isSecondCheckPermission) {
            return true;
        }

        runConfirmOverlayDialogMsg(canAsk, ctx);
        return false;
    }

    public void runConfirmOverlayDialogMsg(final boolean isCheckPermissionOnly, final Context ctx) {
        if (allowedOverlayPermission()) return;

        StringBuilder str = new StringBuilder();
        str.append(ctx.getString(R.string.screen_overlay_turned_off));
        if (isMIUI()) {
            str.append(" ");
            str.append(ctx.getString(R.string.muiui_popup_mode_turned_off));
        }

        DialogMsg dialogMsg = new DialogMsg(ctx);
        dialogMsg.setCancelableBuilder(false);
        dialogMsg.showMessageWithOkAndCancel(R.string.attention, str.toString(), R.string.btn_setting, new IDialogQuestionListener() {
            @Override
            public void onResult(boolean result) {
                // Accepting opens a vendor editor or the standard overlay screen, whose result
                // arrives in onActivityResult; declining stops further asking when
                // isCheckPermissionOnly is set and starts the service without the overlay.
                if (result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isMIUI() && tryToStartMIIntent()) {
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION_CODE);
                    }
                } else {
                    if (isCheckPermissionOnly)
                        isSecondCheckPermission = false;
                    startService(getIntent().getExtras());
                }
            }
        });
    }

    /**
     * Resets the start image and fills the prompt with the two permission explanations separated
     * by a blank line.
     */
    public void prepareConfirmSpecialPermission() {
        StringBuilder text =  new StringBuilder();
        applyStartImage();
        text.append(Core.getString(R.string.s_need_spec_permission));
        text.append("\n\n" + getString(R.string.s_need_write_storage));
        TextView startText = (TextView) findViewById(R.id.start_text);
        startText.setText(text);
    }

    private boolean isGrantedPermission(String permission) {
        return (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True for either vendor editor code, 10102 or 10103.
     */
    private boolean isMUIUIRequestCode(int requestCode) {
        return requestCode == REQUEST_OVERLAY_PERMISSION_MIUIU_8 || requestCode == REQUEST_OVERLAY_PERMISSION_MIUIU_5;
    }
}
