// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScannerOptions (see BarcodeScanning), written from
// the app's calls: the barcode formats (ML Kit's codes) a scanner reports.
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions {
    final int[] formats;

    private BarcodeScannerOptions(int[] formats) {
        this.formats = formats;
    }

    public static class Builder {
        private int[] formats = {0};

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats = new int[moreFormats.length + 1];
            formats[0] = format;
            System.arraycopy(moreFormats, 0, formats, 1, moreFormats.length);
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
