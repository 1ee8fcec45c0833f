/*
 * Launches a scanning activity and turns its result code and data into a QRResult.
 */
package app.qr;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.contract.ActivityResultContract;

import app.qrcode.mapper.ConfigMapper;
import app.qrcode.mapper.ResultMapper;

import scanoptions.BarcodeOptions;

public final class QRScanContract extends ActivityResultContract<BarcodeOptions, QRResult> {
    private final Class targetActivity;

    public QRScanContract(Class target) {
        Intrinsics.checkNotNullParameter(target, "target");
        this.targetActivity = target;
    }

    @Override
    public Intent createIntent(Context context, BarcodeOptions config) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent(context, this.targetActivity);
        // A null config still writes the quickie-config key, but with a null value.
        intent.putExtra("quickie-config", config != null ? ConfigMapper.toExtra(config) : null);
        return intent;
    }

    /**
     * Maps result codes as follows. -1 (RESULT_OK) gives a Success parsed from the intent, and 0
     * (RESULT_CANCELED) gives Cancelled. 2 gives Empty, and 3 gives an Error built from the
     * intent. Any other code, such as 5, yields an Error whose message is Unknown activity result
     * code 5.
     */
    @Override
    public QRResult parseResult(int resultCode, Intent intent) {
        if (resultCode != -1) {
            return resultCode != 0 ? resultCode != 2 ? resultCode != 3 ? new QRResult.Error(new IllegalStateException("Unknown activity result code " + resultCode)) : new QRResult.Error(ResultMapper.toException(intent)) : QRResult.Empty.INSTANCE : QRResult.Cancelled.INSTANCE;
        }
        return new QRResult.Success(ResultMapper.toParsedResult(intent));
    }
}
