/* Replacement for ML Kit barcode scanning (needs Play services, not here): decodes the bitmap with ZXing. */
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Finds every code in the image on a worker thread; the task's listeners run on the main thread. */
public class BarcodeScanner {
    private static final Executor WORKER = Executors.newSingleThreadExecutor();

    BarcodeScanner() {
    }

    public Task<List<Barcode>> process(InputImage image) {
        return Tasks.call(WORKER, () -> decode(image.getBitmapInternal()));
    }

    /** Nothing is held per client here: the worker thread is shared. */
    public void close() {
    }

    private static List<Barcode> decode(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        Result[] results;
        try {
            // Several codes of every format ZXing reads can come back, but each Barcode lacks the
            // format and parsed value type that ML Kit results carry.
            results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(binary, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (NotFoundException e) {
            return Collections.emptyList();
        }
        List<Barcode> barcodes = new ArrayList<>();
        for (Result result : results) {
            ResultPoint[] resultPoints = result.getResultPoints();
            Point[] corners = new Point[resultPoints.length];
            // The box and corners come from ZXing's result points, which for many formats are
            // finder or line points rather than the code's four corners as in ML Kit.
            Rect box = null;
            for (int i = 0; i < resultPoints.length; i++) {
                corners[i] = new Point(Math.round(resultPoints[i].getX()), Math.round(resultPoints[i].getY()));
                if (box == null) {
                    box = new Rect(corners[i].x, corners[i].y, corners[i].x, corners[i].y);
                } else {
                    box.union(corners[i].x, corners[i].y);
                }
            }
            barcodes.add(new Barcode(result.getText(), box, corners));
        }
        return barcodes;
    }
}
