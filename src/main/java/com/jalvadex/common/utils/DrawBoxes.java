/*
 * Shows an alert picture with its detections marked. start parses the detections JSON array and
 * draws a green rectangle and class label onto a copy of the bitmap for each detection that has
 * coords. It then adds a white footer line and shows the copy. With no detections it shows the
 * original bitmap and draws no footer.
 */
package com.jalvadex.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Draws the detections of an alert picture (box and class name of each) and a footer on a copy
 * of the picture, and shows it.
 */
public class DrawBoxes {

    public void start(Context context, String bfResponse, String alarmType, Bitmap bitmap,
                      ImageView imageView, String footer, String deviceSn) {
        if (TextUtils.isEmpty(bfResponse) || bfResponse.equals("[]")) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // A Canvas needs a mutable bitmap, so drawing goes on an ARGB_8888 copy and the caller's
        // bitmap stays unchanged.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        // Text scales with the picture, e.g. 16 px for a picture 256 px tall, but never drops
        // below 10.
        float textSize = Math.max(10, copy.getHeight() / 16f);
        Paint box = new Paint();
        box.setStyle(Paint.Style.STROKE);
        box.setStrokeWidth(Math.max(2, copy.getWidth() / 100f));
        box.setColor(Color.GREEN);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.GREEN);
        text.setTextSize(textSize);

        JsonArray detections = new JsonParser().parse(bfResponse).getAsJsonArray();
        for (JsonElement element : detections) {
            JsonObject detection = element.getAsJsonObject();
            if (!detection.has("coords")) {
                continue;
            }
            JsonArray coords = detection.getAsJsonArray("coords");
            // Starts from an empty range so that the loop turns the polygon points into their
            // enclosing rectangle.
            float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = 0, bottom = 0;
            for (JsonElement point : coords) {
                float x = point.getAsJsonArray().get(0).getAsFloat();
                float y = point.getAsJsonArray().get(1).getAsFloat();
                left = Math.min(left, x);
                top = Math.min(top, y);
                right = Math.max(right, x);
                bottom = Math.max(bottom, y);
            }
            canvas.drawRect(left, top, right, bottom, box);
            // The label sits just above the box and is pushed down to one text height, so it stays
            // visible for boxes at the top edge.
            canvas.drawText(detection.get("class_name").getAsString(), left, Math.max(textSize, top - 2), text);
        }
        text.setColor(Color.WHITE);
        canvas.drawText(footer, textSize / 2, copy.getHeight() - textSize / 2, text);
        imageView.setImageBitmap(copy);
    }
}
