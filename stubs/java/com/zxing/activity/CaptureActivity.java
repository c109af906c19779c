// Stand-in for the app's embedded QR scanner (com.zxing.activity.CaptureActivity). There is no camera
// here: it decodes a QR code (or other barcode) from an image file, named by the intent extra
// EXTRA_IMAGE or else the system property "capture.image", with ZXing core, and finishes with
// RESULT_OK and the text under EXTRA_SCAN_RESULT, or RESULT_CANCELED when nothing decodes.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

    /** Value of the "from" extra when the offline action screens start the scanner. */
    public static final int FROM_OFFLINE_ACTION = 1;
    /** Result extra: the decoded text. */
    public static final String EXTRA_SCAN_RESULT = "scan_result";
    /** Intent extra: path of the image to decode. */
    public static final String EXTRA_IMAGE = "image";

    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_IMAGE);
        if (TextUtils.isEmpty(path)) {
            path = System.getProperty("capture.image");
        }
        String text = TextUtils.isEmpty(path) ? null : decode(path);
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_SCAN_RESULT, text);
            data.putExtra("from", getIntent().getIntExtra("from", 0));
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /** The text of the barcode in the image at path, or null. */
    static String decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
