package com.jalvadex.common.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvadex.common.content.Content;
import com.jalvadex.common.network.RetrofitUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Object detection of alert pictures by the BrainFrame server, which lives on the API host.
 * A result is a JSON array of detections {class_name, extra_data {detection_confidence,
 * mask_confidence}, coords}.
 */
public class BrainFrameUtils {
    /**
     * Shared by every instance, so connections and threads are pooled once.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Used only to take network calls off the main thread.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    private final Context mContext;
    private final String mDeviceSn;

    public BrainFrameUtils(Context context, String deviceSn) {
        mContext = context;
        mDeviceSn = deviceSn;
    }

    /**
     * Downloads the picture and posts it for detection; withBoxes asks for the boxes too. The
     * caller reads and closes the response. Called on the main thread, where Android refuses
     * network, it does both on a worker thread and waits for the answer.
     */
    public Response sendBrainFrame(String imageUrl, boolean withBoxes) throws IOException {
        // On the main thread Android throws NetworkOnMainThreadException. The recursive call runs
        // on a worker thread, where this check is false and the network code below runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                // Blocks the main thread until both the download and the upload finish.
                return WORKER.submit(() -> sendBrainFrame(imageUrl, withBoxes)).get();
            } catch (InterruptedException e) {
                // An interrupted wait still surfaces as an IOException, keeping the method's
                // throws clause.
                throw new InterruptedIOException();
            } catch (ExecutionException e) {
                // the worker's own failure, as the call would have thrown it here
                Throwable cause = e.getCause();
                if (cause instanceof IOException) {
                    throw (IOException) cause;
                }
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                // Only an Error can remain here: the task's body throws IOException or unchecked
                // exceptions only.
                throw (Error) cause;
            }
        }
        byte[] image;
        // try-with-resources closes the download even when the status check throws.
        try (Response download = CLIENT.newCall(new Request.Builder().url(imageUrl).build()).execute()) {
            if (!download.isSuccessful()) {
                throw new IOException("image " + download.code());
            }
            // The whole picture is held in memory for the upload.
            image = download.body().bytes();
        }
        // Example: withBoxes true gives "<base>/brainframe/detect?boxes=true".
        Request request = new Request.Builder()
                .url(RetrofitUtils.getBaseUrl() + "/brainframe/detect?boxes=" + withBoxes)
                .post(RequestBody.create(MediaType.parse("image/jpeg"), image))
                .build();
        // Not closed here; the caller owns the response.
        return CLIENT.newCall(request).execute();
    }

    /**
     * The detections that pass the confidence rule, as a JSON array; null for no result.
     */
    public String filterResults(String bfResponse) {
        // Null or empty input gives null. Text that cannot be parsed gives "[]", because
        // detections() returns an empty array for it.
        if (TextUtils.isEmpty(bfResponse)) {
            return null;
        }
        JsonArray passed = new JsonArray();
        for (JsonElement detection : detections(bfResponse)) {
            if (className(detection.getAsJsonObject()) != null) {
                // The detection is added unchanged, so a face that passes as "No mask" keeps
                // class_name "face" in the output.
                passed.add(detection);
            }
        }
        return passed.toString();
    }

    /**
     * True when a passing detection's class is switched on for this camera.
     */
    public boolean matchResults(String bfResponse) {
        if (TextUtils.isEmpty(bfResponse)) {
            return false;
        }
        for (JsonElement detection : detections(bfResponse)) {
            String className = className(detection.getAsJsonObject());
            // Stops at the first class that is switched on. Classes with no setting never match.
            if (className != null && isOn(settingOf(className))) {
                return true;
            }
        }
        return false;
    }

    private boolean isOn(String setting) {
        // The key is deviceSn plus the setting key. A stored int 1 means on; a missing key means
        // off.
        return setting != null && (int) ADSharedPreferences.get(mContext, mDeviceSn + setting, 0) == 1;
    }

    private static String settingOf(String className) {
        // Class names match case-sensitively. "No mask" comes from className(), not from the
        // server.
        switch (className) {
            case "person":
                return Content.KEY_DETECTION_PERSON;
            case "vehicle":
                return Content.KEY_DETECTION_VEHICLE;
            case "bike":
                return Content.KEY_DETECTION_BIKE;
            case "pet":
            case "cat":
            case "dog":
            case "bird":
                return Content.KEY_DETECTION_PET;
            case "No mask":
                return Content.KEY_DETECTION_MASK;
            default:
                return null;
        }
    }

    private static JsonArray detections(String bfResponse) {
        try {
            // Anything that is not a JSON array is logged and treated as no detections.
            return new JsonParser().parse(bfResponse).getAsJsonArray();
        } catch (RuntimeException e) {
            Log.e("BrainFrameUtils", "invalid Json array", e);
            return new JsonArray();
        }
    }

    /**
     * The class of a detection that passes: faces below -0.6 mask confidence count as "No mask";
     * confidence above 0.8, or above 0.1 for bikes. Null when it does not pass.
     */
    static String className(JsonObject detection) {
        try {
            JsonObject extraData = detection.getAsJsonObject("extra_data");
            String className = detection.get("class_name").getAsString();
            // The relabel happens before the confidence check, so "No mask" faces still need a
            // confidence above 0.8.
            if (className.equals("face") && extraData.get("mask_confidence").getAsDouble() < -0.6) {
                className = "No mask";
            }
            double confidence = extraData.get("detection_confidence").getAsDouble();
            // Examples: person 0.85 passes; person 0.8 fails because the comparison is strict;
            // bike 0.15 passes.
            return confidence > 0.8 || (className.equals("bike") && confidence > 0.1) ? className : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
