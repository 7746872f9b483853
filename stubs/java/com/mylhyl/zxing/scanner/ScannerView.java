// Stands in for the camera QR scanner view of com.mylhyl.zxing.scanner. There is no camera here:
// frames are handed in by the host or tests through decodeFrame and decoded with zxing core.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ScannerView extends FrameLayout {
    private final TextView tip;
    private OnScannerCompletionListener listener;
    private boolean resumed;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        tip.setGravity(Gravity.CENTER);
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener l) {
        listener = l;
    }

    /** Shows the tip text at the bottom (isBottom) or the top of the view. */
    public void setDrawText(String text, boolean isBottom) {
        tip.setText(text);
        LayoutParams lp = (LayoutParams) tip.getLayoutParams();
        lp.gravity = isBottom ? Gravity.BOTTOM : Gravity.TOP;
        tip.setLayoutParams(lp);
    }

    /** Starts accepting frames. */
    public void onResume() {
        resumed = true;
    }

    /** Stops accepting frames. */
    public void onPause() {
        resumed = false;
    }

    /** The camera stand-in's input: decodes one frame while resumed and reports a found code. */
    public void decodeFrame(Bitmap frame) {
        if (!resumed || frame == null) {
            return;
        }
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
        } catch (NotFoundException e) {
            return;
        }
        // Every frame that holds a code is reported. The library's view stops decoding after a hit
        // until restartPreviewAfterDelay is called.
        if (listener != null) {
            listener.onScannerCompletion(result, ResultParser.parseResult(result), frame);
        }
    }
}
