// Stand-in for the device's microphone: a Robolectric shadow of android.media.MediaRecorder, registered in
// src/test/resources/robolectric.properties, so the tests and the start program both record through it. It keeps
// Robolectric's MediaRecorder states; when a recording stops, the file given to setOutputFile gets silence of the
// recorded length at the encoder's bit rate, which the app then handles as its recording.
package com.dorrevia.kehuhua.device;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
    /** bits per second when the app sets no bit rate */
    private static final int DEFAULT_BIT_RATE = 64000;

    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.elapsedRealtime();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        long millis = SystemClock.elapsedRealtime() - startedAt;
        int bitRate = getAudioEncodingBitRate() > 0 ? getAudioEncodingBitRate() : DEFAULT_BIT_RATE;
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(new byte[(int) Math.max(1, bitRate / 8 * millis / 1000)]);
        } catch (IOException e) {
            throw new IllegalStateException("stop failed: " + e.getMessage(), e);
        }
    }
}
