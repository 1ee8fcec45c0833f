// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanning (its detector needs ML Kit's on-device
// runtime, which this host lacks), written from the app's calls: the scanner it gives hands the decoding on to
// ZXing (com.google.zxing:core), reading a frame's luminance plane, and answers ML Kit's Barcode (the real class)
// with the value type and content ZXing's result parser finds. Frames are read as upright.
package com.google.mlkit.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanning {
    /** ZXing's formats in the order of ML Kit's format bits (1, 2, 4 ... 4096). */
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.PDF_417, BarcodeFormat.AZTEC};

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int format : options.formats) {
            for (int bit = 0; bit < FORMATS.length; bit++) {
                if ((format & (1 << bit)) != 0) formats.add(FORMATS[bit]);
            }
        }
        // ML Kit's FORMAT_ALL_FORMATS (0) sets no bit: ZXing then tries all its formats.
        if (!formats.isEmpty()) hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        return new ZxingScanner(hints);
    }

    private static final class ZxingScanner implements BarcodeScanner {
        private final Map<DecodeHintType, Object> hints;

        ZxingScanner(Map<DecodeHintType, Object> hints) {
            this.hints = hints;
        }

        @Override
        public Task<List<Barcode>> process(InputImage image) {
            // The returned task is already complete when this returns, because decoding runs on
            // the calling thread; ML Kit's task completes later, after detection in the
            // background.
            Image frame = image.getMediaImage();
            Image.Plane luma = frame.getPlanes()[0];
            ByteBuffer buffer = luma.getBuffer().duplicate();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, luma.getRowStride(),
                    frame.getHeight(), 0, 0, frame.getWidth(), frame.getHeight(), false);
            List<Barcode> barcodes = new ArrayList<>();
            try {
                // MultiFormatReader yields at most one barcode, so the list holds zero or one
                // entries, while ML Kit reports every barcode it finds in the frame.
                Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
                barcodes.add(new Barcode(new ZxingBarcode(result)));
            } catch (ReaderException e) {
                // No barcode could be read in this frame: ML Kit answers an empty list.
            }
            return Tasks.forResult(barcodes);
        }

        @Override
        public void close() {
        }
    }

    /** One ZXing result as ML Kit's barcode source: its format bit, value type, content and box. */
    private static final class ZxingBarcode implements BarcodeSource {
        private final Result result;
        private final ParsedResult parsed;

        ZxingBarcode(Result result) {
            this.result = result;
            this.parsed = ResultParser.parseResult(result);
        }

        @Override
        public int getFormat() {
            for (int bit = 0; bit < FORMATS.length; bit++) {
                if (FORMATS[bit] == result.getBarcodeFormat()) return 1 << bit;
            }
            return Barcode.FORMAT_UNKNOWN;
        }

        @Override
        public int getValueType() {
            switch (parsed.getType()) {
                case ADDRESSBOOK: return Barcode.TYPE_CONTACT_INFO;
                case EMAIL_ADDRESS: return Barcode.TYPE_EMAIL;
                case ISBN: return Barcode.TYPE_ISBN;
                case TEL: return Barcode.TYPE_PHONE;
                case PRODUCT: return Barcode.TYPE_PRODUCT;
                case SMS: return Barcode.TYPE_SMS;
                case URI: return Barcode.TYPE_URL;
                case WIFI: return Barcode.TYPE_WIFI;
                case GEO: return Barcode.TYPE_GEO;
                case CALENDAR: return Barcode.TYPE_CALENDAR_EVENT;
                case TEXT: return Barcode.TYPE_TEXT;
                default: return Barcode.TYPE_UNKNOWN;
            }
        }

        @Override
        public Rect getBoundingBox() {
            // The box only spans ZXing's result points, such as the finder centres of a QR code or
            // a line across a 1D code, so it is smaller than ML Kit's box around the whole code,
            // and it is null when there are no points.
            Rect box = null;
            for (ResultPoint point : result.getResultPoints()) {
                if (point == null) continue;
                int x = (int) point.getX();
                int y = (int) point.getY();
                if (box == null) box = new Rect(x, y, x, y);
                else box.union(x, y);
            }
            return box;
        }

        @Override
        public Point[] getCornerPoints() {
            // Always null in this stub, whereas ML Kit gives the four corners of a detected
            // barcode.
            return null;
        }

        @Override
        public Barcode.CalendarEvent getCalendarEvent() {
            // Calendar, contact and licence details are always null here even when the value type
            // names them, whereas ML Kit fills them in for those types.
            return null;
        }

        @Override
        public Barcode.ContactInfo getContactInfo() {
            return null;
        }

        @Override
        public Barcode.DriverLicense getDriverLicense() {
            return null;
        }

        @Override
        public Barcode.Email getEmail() {
            if (!(parsed instanceof EmailAddressParsedResult)) return null;
            EmailAddressParsedResult email = (EmailAddressParsedResult) parsed;
            String[] tos = email.getTos();
            return new Barcode.Email(Barcode.Email.TYPE_UNKNOWN, tos != null && tos.length > 0 ? tos[0] : null,
                    email.getSubject(), email.getBody());
        }

        @Override
        public Barcode.GeoPoint getGeoPoint() {
            if (!(parsed instanceof GeoParsedResult)) return null;
            return new Barcode.GeoPoint(((GeoParsedResult) parsed).getLatitude(), ((GeoParsedResult) parsed).getLongitude());
        }

        @Override
        public Barcode.Phone getPhone() {
            if (!(parsed instanceof TelParsedResult)) return null;
            return new Barcode.Phone(((TelParsedResult) parsed).getNumber(), Barcode.Phone.TYPE_UNKNOWN);
        }

        @Override
        public Barcode.Sms getSms() {
            if (!(parsed instanceof SMSParsedResult)) return null;
            SMSParsedResult sms = (SMSParsedResult) parsed;
            return new Barcode.Sms(sms.getBody(), sms.getNumbers()[0]);
        }

        @Override
        public Barcode.UrlBookmark getUrl() {
            if (!(parsed instanceof URIParsedResult)) return null;
            return new Barcode.UrlBookmark(((URIParsedResult) parsed).getTitle(), ((URIParsedResult) parsed).getURI());
        }

        @Override
        public Barcode.WiFi getWifi() {
            if (!(parsed instanceof WifiParsedResult)) return null;
            WifiParsedResult wifi = (WifiParsedResult) parsed;
            String type = wifi.getNetworkEncryption();
            int encryption = "WEP".equalsIgnoreCase(type) ? Barcode.WiFi.TYPE_WEP
                    : type != null && type.toUpperCase().startsWith("WPA") ? Barcode.WiFi.TYPE_WPA : Barcode.WiFi.TYPE_OPEN;
            return new Barcode.WiFi(wifi.getSsid(), wifi.getPassword(), encryption);
        }

        @Override
        public String getDisplayValue() {
            return parsed.getDisplayResult();
        }

        @Override
        public String getRawValue() {
            return result.getText();
        }

        @Override
        public byte[] getRawBytes() {
            return result.getRawBytes();
        }
    }
}
