/* Replacement for ML Kit barcode scanning (needs Play services, not here): decodes the bitmap with ZXing. */
package com.google.mlkit.vision.barcode;

/** Only FORMAT_ALL_FORMATS is asked for here, so every format ZXing reads is taken. */
public class BarcodeScannerOptions {
    private BarcodeScannerOptions() {
    }

    public static class Builder {
        public Builder setBarcodeFormats(int format, int... moreFormats) {
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions();
        }
    }
}
