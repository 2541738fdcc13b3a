/*
 * Checks that the voice playback popup restores the host window's full alpha after it is
 * dismissed, and that it does not stay showing when its file cannot be read. Before each popup is
 * built, ShadowMediaPlayer is given media info for one path and an IOException for the other.
 */
package com.example.audiorecordmp3demo.view;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PlayMp3PopWindowTest {

    @Test
    public void theVoicePopupClosesAndUndimsWhenBackDismissesItOrTheFileCannotBeRead() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers a 5000 ms duration for this path before the popup's player asks for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/voice/a.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PlayMp3PopWindow playing = new PlayMp3PopWindow(host, "/sdcard/voice/a.mp3");
        playing.showPopupWindow();
        playing.dismiss(); // what the back key does to the focusable popup
        assertEquals(1.0f, host.getWindow().getAttributes().alpha, 0f);

        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/voice/gone.mp3"), new IOException("no such file"));
        PlayMp3PopWindow missing = new PlayMp3PopWindow(host, "/sdcard/voice/gone.mp3");
        missing.showPopupWindow();
        // The IOException set for this path leaves the popup closed, and the window alpha is back
        // at 1.0.
        assertFalse(missing.isShowing());
        assertEquals(1.0f, host.getWindow().getAttributes().alpha, 0f);
    }
}
