/*
 * Tracks one photo for a camera angle from capture to a chunked upload, and supplies its status
 * text, icon and preview. setExecution creates an empty image entry in MediaStore and stores its
 * Uri for the camera to fill. setWaitingSend then records the file's hash, downscales it when it
 * is larger than the server limit, and splits it into parts. The sender reads each part with
 * getNextParts and moves on with incReceivedParts. A task that is both express and plan is sent
 * twice, express first, and the progress counters cover both passes.
 */
package ru.zenrenix.www.Storage.Photo;

import android.accounts.NetworkErrorException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.TMDriverApplication;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class PhotoTask implements Serializable {

    /**
     * Angle this task belongs to; its id is the identity used by equals and getId.
     */
    CameraAngle camera;
    private TaskStatus status = TaskStatus.WaitingExecution;
    private Uri uri;
    /**
     * Utils.getHash of the file at uri, taken when sending is prepared and again after rescaling;
     * isValid compares it with the file's current hash.
     */
    String hash;

    private String exceptionText;
    /**
     * 1-based number of the part getNextParts reads next, so (receivedParts - 1) * partsSize is
     * its byte offset. Each reset puts it back to 1.
     */
    private int receivedParts;
    private int partsCount;
    /**
     * Bytes per part; 0 means the whole file goes as a single part (see getNextParts).
     */
    private int partsSize;
    private int fileSize;

    //Поля для отслеживания того, что задача плановая или экспресс.
    private boolean isPlan;
    private boolean isExpress;
    /**
     * True once the express pass no longer needs sending; getReceivedPartsForView uses it to count
     * the finished express pass.
     */
    private boolean isSuccessExpress;

    public PhotoTask(CameraAngle camera, boolean isPlan, boolean isExpress) {
        fileSize = 0;
        isSuccessExpress = false;
        clearData();
        this.camera = camera;
        setPlanAndExpress(isPlan, isExpress);
        this.receivedParts = 1;
        partsCount = partsSize = 1;
        // Leaves one part of size 0, i.e. the whole file as one part, until initPhotoFile
        // recalculates.
        partsSize = 0;
    }
    /**
     * isPlan can only be switched on here, never back off, so a later call without the plan flag
     * keeps an earlier plan request. A new express request marks the express pass as not yet done.
     */
    void setPlanAndExpress(boolean isPlan, boolean isExpress) {
        if (!this.isPlan) this.isPlan = isPlan;
        this.isExpress = isExpress;
        isSuccessExpress = !isExpress;
    }

    public String getName() {
        try {
            return camera.name;
        } catch (Exception e) {
            return Core.getString(R.string.s_unknown_angle);
        }
    }

    public String getStatusText() {
        switch (status) {
            case Sending:
                // Integer percent over both passes. For example, with 5 parts, plan and express,
                // express done and receivedParts 3: (3 + 5) * 100 / 10 = 80 %.
                return getReceivedPartsForView() * 100 / getPartsCountForView() + " %";
            case WaitingSend:
            case NeedSend:
                return Core.getString(R.string.s_waiting) + " " + Core.getString(R.string.s_wait_send);
            case WaitingConfirm:
                return Core.getString(R.string.s_waiting) + " " + Core.getString(R.string.photo_wait_confirm);
            case Exception:
                return exceptionText;
            case WaitingExecution:
            default:
                return Core.getString(R.string.s_waiting) + " " + Core.getString(R.string.s_wait_exec);
        }
    }

    public int getStatusIcon() {
        switch (status) {
            case Sending:
            case WaitingSend:
            case NeedSend:
            case Exception:
                return R.drawable.ic_send;
            case WaitingConfirm:
                return R.drawable.ic_order_minutes;
            case WaitingExecution:
            default:
                return R.drawable.ic_photo;
        }
    }

    int getPartsCount() {
        return partsCount;
    }

    int getReceivedParts() {
        return receivedParts;
    }

    //Возвращаем количество всех частей.
    public int getPartsCountForView() {
        // Plan plus express sends the file twice, so the total doubles.
        if (isPlan && isExpress) {
            return partsCount * 2;
        }
        return partsCount;
    }

    //Возвращаем количество принятых частей.
    public int getReceivedPartsForView() {
        if (isNeedSendPlanTask() && isNeedSendExpressTask()) {
            // After the express pass, the plan pass counts on top of the already finished express
            // parts.
            if(isSuccessExpress) {
                return receivedParts + partsCount;
            }
        }
        return receivedParts;
    }

    void setParts(int receivedParts, int partsCount) {
        this.receivedParts = receivedParts;
        this.partsCount = partsCount;
        // Setting parts counts from outside also marks the task as needing to send again.
        status = TaskStatus.NeedSend;
    }

    public int getId() {
        return camera.id;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isValid() {
        // Valid only when a file exists and is unchanged since its hash was recorded.
        return (uri != null) && (!TextUtils.isEmpty(hash)) && hash.equals(Utils.getHash(uri));
    }

    public void setWaitingExecution() {
        clearData();
        status = TaskStatus.WaitingExecution;
    }

    public boolean isExecution() {
        return status == TaskStatus.Execution;
    }

    public void setExecution() {
        clearData();
        status = TaskStatus.Execution;
        // Old data is cleared first, so a failed insert leaves uri null rather than the previous
        // photo's.
        uri = getNewFileUri();
    }

    void setException(Context context, Exception ex) {
        // Only the first error is kept, so a later failure does not overwrite the message or clear
        // data again.
        if (status == TaskStatus.Exception) return;
        status = TaskStatus.Exception;
        if (ex instanceof NetworkErrorException) {
            // Network errors keep uri and hash so the same photo can be resent. Missing-file and
            // NullPointerException cases below drop the photo and ask for a new one.
            exceptionText = context.getString(R.string.connection_error) + "\n" + context.getString(R.string.photo_disconnect_hint);
        } else if (ex instanceof FileNotFoundException || ex instanceof NullPointerException) {
            clearData();
            exceptionText = context.getString(R.string.s_photo_corrupted, getName()) + "\n" + context.getString(R.string.photo_need_new_photo);
        } else {
            clearData();
            exceptionText = context.getString(R.string.photo_unknown_error) + " " + context.getString(R.string.photo_need_new_photo);
        }
    }

    public void setWaitingSend(Context context) {
        // The hash must be set before initPhotoFile, whose isValid check needs it.
        hash = Utils.getHash(uri);
        receivedParts = 1;
        status = TaskStatus.WaitingSend;
        initPhotoFile(context);
    }

    public void setSending() {
        status = TaskStatus.Sending;
    }

    public void setException() {
        status = TaskStatus.Exception;
    }

    public void setWaitingConfirm() {
        status = TaskStatus.WaitingConfirm;
    }

    public void setNeedSend() {
        status = TaskStatus.NeedSend;
        receivedParts = 1;
    }

    public boolean isNeedSend() {
        return status.equals(TaskStatus.NeedSend);
    }

    public boolean isException() {
        return status.equals(TaskStatus.Exception);
    }

    public boolean isWaitingConfirm() {
        return status.equals(TaskStatus.WaitingConfirm);
    }

    public boolean isWaitingExecution() {
        return status.equals(TaskStatus.WaitingExecution);
    }

    public boolean isSending() {
        return status.equals(TaskStatus.Sending);
    }

    private void clearData() {
        receivedParts = 1;
        hash = "";
        uri = null;
    }

    private Uri getNewFileUri() {
        Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q on, the primary external volume is named explicitly; older versions
            // use the legacy external images collection.
            collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        ContentValues photoInfo = new ContentValues();
        // The current time in milliseconds in the name keeps repeated shots from sharing a display
        // name.
        photoInfo.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
        return TMDriverApplication.getInstance().getContentResolver().insert(collection, photoInfo);

    }

    //Остальные вспомогательные методы.
    boolean isNeedSendPlanTask() {
        return isPlan;
    }

    boolean isNeedSendExpressTask() {
        return isExpress;
    }

    /**
     * Ends the express pass and restarts part numbering at 1 for the plan pass.
     */
    void setSuccessExpressTask() {
        isSuccessExpress = true;
        receivedParts = 1;
    }

    boolean isNotSuccessSendExpress() {
        return !isSuccessExpress;
    }

    //Метод возвращает следующую часть для отправки.
    byte[] getNextParts() throws NullPointerException {
        // Every failure, including a zero-length part, is rethrown as NullPointerException, which
        // setException treats as a corrupted photo.
        byte[] bytes = new byte[0];

        ContentResolver resolver = TMDriverApplication.getInstance().getContentResolver();
        try (InputStream in = resolver.openInputStream(uri); BufferedInputStream bfile = new BufferedInputStream(in);
             ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r")) {
            // The size is read again on each call, so it reflects any rescaling done after
            // calcParts.
            fileSize = (int) pfd.getStatSize();

            final int position = (receivedParts - 1) * partsSize;
            int size = partsSize;
            // Cuts the last part to what is left, and with partsSize 0 takes the whole file. For
            // example, file 25000, parts 10240, receivedParts 3: position 20480, size 4520.
            if (position + partsSize > fileSize || size == 0) {
                size = fileSize - position;
            }

            bytes = new byte[size];

            //noinspection ResultOfMethodCallIgnored
            bfile.skip(position); // skips to file part (position)
            //noinspection ResultOfMethodCallIgnored
            bfile.read(bytes, 0, size); // reading bytes of the file part

            if (size == 0) {
                throw new NullPointerException("Null size parts " + receivedParts);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            throw new NullPointerException(String.valueOf(ex.getMessage()));
        }

        return bytes;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PhotoTask){
            // Tasks are equal when they share a camera angle id, whatever their photo or status.
            return this.camera.id == ((PhotoTask) obj).camera.id;
        } else {
            return super.equals(obj);
        }
    }

    boolean equalsGuid(String guid) {
        // guid must not be null; it is compared with the stored hash.
        return guid.equals(hash);
    }

    @Override
    public String toString() {
        return (camera != null ? camera.name + " " : "unknown ") + status;
    }

    private void initPhotoFile(Context context) {
        if (isValid()) {
            scale(context, ServerSettings.getMaxPhotoSize());
            // 10240-byte parts when the server setting enables them and the candidate-auth screen
            // is off. Otherwise the file is sent whole.
            if (ServerSettings.isUsePartsPhoto() && !Preferences.showDriverCandidateAuth()) {
                calcParts(10240);
            } else {
                partsCount = 1;
                partsSize = 0;
            }
        }
    }

    private void scale(Context context, float maxSize) {
        //масштабируем изображение
        int fileSize = (Utils.fileToBytea(uri)).length;
        // maxSize is scaled by 2^20, so it is taken in megabytes. The square root turns the byte
        // ratio into a per-side divisor, because pixel count grows with the square of the side.
        // For example, a 4 MB file with maxSize 1 gives k = 2, halving width and height.
        double k = Math.sqrt(fileSize / (maxSize * Math.pow(2, 20)));

        // The 1.1 margin leaves files slightly over the limit untouched.
        if (k > 1.1f) {
            byte[] image = loadScaledJpegFile(context, uri, k);
            Utils.byteToFile(uri, image);
            // The file was rewritten, so the hash is refreshed to keep isValid true.
            hash = Utils.getHash(uri);
        }
    }

    private byte[] loadScaledJpegFile(Context context, Uri uri, double k) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions, so the target size can be the original
        // divided by k.
        options.inJustDecodeBounds = true;

        ContentResolver resolver = TMDriverApplication.getInstance().getContentResolver();
        try (InputStream hasKOptions = resolver.openInputStream(uri)){
            BitmapFactory.decodeStream(hasKOptions, null, options);
        } catch (Exception ex) {
            Logger.error(ex);
            return null;
        }

        Bitmap bmp = getScaledBitmapFromFile(context, uri, (int) (options.outWidth / k), (int) (options.outHeight / k), Bitmap.Config.RGB_565);
        if (bmp == null) {return null;}
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // Compresses at JPEG quality 95. Recycling after compress frees the pixel memory
            // before the bytes are returned.
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, baos);
            bmp.recycle();
            return baos.toByteArray();
        } catch (Exception ex) {
            Logger.error(ex);
            return null;
        }
    }

    public Bitmap getPreviewPhoto(Context context) {
        return getScaledBitmapFromFile(context, uri, 512, 512, Bitmap.Config.RGB_565);
    }

    private static int getOrientation(Context context, Uri uri) {
        // Stays -1 when the orientation cannot be read; callers only rotate for values above 0.
        int rotate = -1;
        // content Uris (every one made by getNewFileUri) read the MediaStore orientation column in
        // degrees. Other Uris read EXIF tags from the file path and map them to degrees.
        if ("content".equals(uri.getScheme())) {
            final int orientationColumnIndex;
            //Для content-адресов (на всех версиях) берём ориентацию из MediaStore.
            final ContentResolver contentResolver = context.getContentResolver();
            final String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION};
            try (Cursor cursor = contentResolver.query(uri, projection, null, null, null)) {
                orientationColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
                if (cursor.moveToFirst()) {
                    rotate = cursor.getInt(orientationColumnIndex);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                ExifInterface exif = new ExifInterface(uri.getPath());
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                        rotate = 0;
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rotate;
    }

    private Bitmap getScaledBitmapFromFile(Context context, Uri uri, int dw, int dh, Bitmap.Config config) {
        Bitmap scaledBitmap = null;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        ContentResolver resolver = TMDriverApplication.getInstance().getContentResolver();

        try (InputStream hasKOptions = resolver.openInputStream(uri)){
            BitmapFactory.decodeStream(hasKOptions, null, bitmapOptions);
        } catch (Exception ex) {
            Logger.error(ex);
            return null;
        }

        bitmapOptions.inSampleSize = 1;
        if (bitmapOptions.outHeight > dh || bitmapOptions.outWidth > dw) {
            // Doubles the power-of-two sample size while both halved sides still exceed the
            // target. For example, 4000x3000 into 512x512: 2 gives 2000x1500, 4 gives 1000x750,
            // and 8 would give 500 on the width, so 4 is kept.
            while ((bitmapOptions.outHeight / (bitmapOptions.inSampleSize * 2) > dh) && (bitmapOptions.outWidth / (bitmapOptions.inSampleSize * 2) > dw)) {
                bitmapOptions.inSampleSize *= 2;
            }
        }

        bitmapOptions.inJustDecodeBounds = false;
        bitmapOptions.inPreferredConfig = config;

        try (InputStream hasKOptions = resolver.openInputStream(uri)){
            scaledBitmap = BitmapFactory.decodeStream(hasKOptions, null, bitmapOptions);
        } catch (Exception ex) {
            Logger.error(ex);
            return null;
        }

        if (scaledBitmap == null) {
            return null;
        }

        // Final fit factor, taken before rotation. Continuing the example, min(512/1000, 512/750)
        // = 0.512 gives 512x384.
        double scale = Math.min((double) dw / scaledBitmap.getWidth(), (double) dh / scaledBitmap.getHeight());

        int rotate = getOrientation(context, uri);
        if (rotate > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);

            Bitmap rotated = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(),
                    scaledBitmap.getHeight(), matrix, true);
            // createBitmap may return the same bitmap, so the source is recycled only when a new
            // one was made.
            if (!scaledBitmap.equals(rotated)) {
                scaledBitmap.recycle();
            }
            scaledBitmap = rotated;
        }
        return Bitmap.createScaledBitmap(scaledBitmap, (int) (scaledBitmap.getWidth() * scale), (int) (scaledBitmap.getHeight() * scale), true);
    }

    private void calcParts(int partsSize) {
        fileSize = 0;
        ContentResolver resolver = TMDriverApplication.getInstance().getContentResolver();
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r")) {
            // If the size cannot be read, fileSize stays 0 and one part is used.
            fileSize = (int) pfd.getStatSize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Integer division already truncates, so this is fileSize / partsSize + 1. For example,
        // 25000 bytes in 10240-byte parts gives 2 + 1 = 3 parts.
        partsCount = Math.round(fileSize / partsSize) + 1;
        this.partsSize = partsSize;
    }

    /**
     * Called after a part is accepted, so the next getNextParts reads the following offset.
     */
    void incReceivedParts() {
        receivedParts++;
    }
}
