/* Replacement for ML Kit barcode scanning (needs Play services, not here): decodes the bitmap with ZXing. */
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {
    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        // The options are ignored, and every client shares one worker thread.
        return new BarcodeScanner();
    }
}
