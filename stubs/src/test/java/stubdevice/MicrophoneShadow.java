// Stand-in for the microphone behind android.media.MediaRecorder (a Robolectric shadow, named in
// src/test/resources/robolectric.properties): there is no microphone under the host, so what a recording
// holds when it stops is a copy of the file named by the System property wqzs.recorder.file. Unset, the
// recording stays as the app created it (empty), as from a microphone that took in nothing.
package stubdevice;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(MediaRecorder.class)
public class MicrophoneShadow extends ShadowMediaRecorder {
    /** System property naming the file that every recording made under the host turns out to be. */
    public static final String FILE_PROPERTY = "wqzs.recorder.file";

    @Override
    @Implementation
    protected void stop() {
        boolean recording = getState() == STATE_RECORDING;
        super.stop();
        String recorded = System.getProperty(FILE_PROPERTY, "");
        if (!recording || recorded.isEmpty() || getOutputPath() == null) return;
        try {
            Files.copy(new File(recorded).toPath(), new File(getOutputPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(FILE_PROPERTY + ": " + recorded, e);
        }
    }
}
