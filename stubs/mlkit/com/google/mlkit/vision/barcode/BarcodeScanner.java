// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanner (its detector needs ML Kit's on-device
// runtime, which this host lacks), written from the app's calls: finds the barcodes in one frame.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public interface BarcodeScanner {
    Task<List<Barcode>> process(InputImage image);

    void close();
}
