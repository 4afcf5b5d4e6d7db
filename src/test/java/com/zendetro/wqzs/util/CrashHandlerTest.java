package com.zendetro.wqzs.util;

import android.os.Environment;
import android.os.Looper;

import com.zendetro.wqzs.AppScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsLoggedAndTheLogReachesTheServer() throws Exception {
        AppScreen.signedIn("13900000002", "Route@5566b");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // On a device the platform's own handler is there before MapApplication installs CrashHandler;
        // the host has none, so give CrashHandler one to hand on to (else it ends the process).
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        int before = StubServer.records("file").size();

        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Looper.getMainLooper().getThread(), new IllegalStateException("crash-log-test"));

        String log = new String(Files.readAllBytes(CrashHandler.logFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("IllegalStateException: crash-log-test"));
        AppScreen.waitFor(() -> StubServer.records("file").size() > before);
        List<Map<String, Object>> files = StubServer.records("file");
        Map<String, Object> received = files.get(files.size() - 1);
        assertEquals(CrashHandler.logFile.getName(), received.get("fileName"));
        try (InputStream in = new URL(StubServer.start() + received.get("filePath")).openStream()) {
            assertTrue(new String(readAll(in), StandardCharsets.UTF_8).contains("crash-log-test"));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
