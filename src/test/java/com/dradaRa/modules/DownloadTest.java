/*
 * Checks DeviceModule.startDownload end to end against a local HTTP server on a loopback port that
 * the OS picks. The shared helper starts the server, launches the app and asks the module to
 * download a named path. It then steps the main looper until a completion or error event appears,
 * and builds the download service by hand when the library asks for it. The two tests check that a
 * served file arrives byte for byte with its events in order, and that a 404 gives one error and
 * no file.
 */
package com.dradaRa.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.dradaRa.TestApp;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Shared by the helper and the assertions: download fills it and sends it, and the first test
     * compares the saved file against it.
     */
    private final byte[] body = new byte[50000];

    /** Serves body at /f.bin (404 elsewhere), downloads file to path, returns what JS received. */
    private TestApp download(String file, File path) throws Exception {
        // The byte cast wraps, so this is a repeating 0..255 ramp (index 256 gives 0 again); an
        // offset error in the saved file would show up as a mismatch.
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        // Port 0 lets the OS choose a free port, which the URL below reads back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean ok = ex.getRequestURI().getPath().equals("/f.bin");
            // A length of -1 sends the 404 with no body; a 200 declares exactly body.length, 50000
            // bytes.
            ex.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
            if (ok) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            TestApp.launch();
            TestApp events = TestApp.listen();
            TestApp.instanceManager().getCurrentReactContext().getNativeModule(DeviceModule.class)
                    .startDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/" + file, path.getPath());
            boolean serviceUp = false;
            // The wait is bounded at 200 rounds and stops as soon as either outcome event is
            // recorded; the real sleep gives background work time, and idleFor runs what was
            // posted to the main looper.
            for (int i = 0; i < 200 && events.count("downloaderCompleted") + events.count("FileDownloaderError") == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The host's part: create the service the library started (none if still connected).
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                // The service is built once; intents started after that are ignored because the
                // first instance stays up.
                if (started != null && !serviceUp) {
                    Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 0);
                    serviceUp = true;
                }
            }
            return events;
        } finally {
            // Stopping in finally frees the port even when the launch or the module call throws.
            server.stop(0);
        }
    }

    @Test
    public void servedFileIsDownloadedToPathAndReported() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "f.bin");
        TestApp events = download("f.bin", out);
        assertEquals(events.names.toString(), 1, events.count("downloaderCompleted"));
        assertEquals(0, events.count("FileDownloaderError"));
        assertArrayEquals(body, Files.readAllBytes(out.toPath()));
        // indexOf gives -1 for a missing name, so the check below needs pending to be recorded and
        // to come before the first progress event.
        int pending = events.names.indexOf("FileDownloaderPending");
        assertTrue(events.names.toString(), pending >= 0 && pending < events.names.indexOf("downloaderProgress"));
        assertTrue(events.names.indexOf("downloaderProgress") < events.names.indexOf("downloaderCompleted"));
    }

    @Test
    public void failingUrlReportsErrorAndNoCompletion() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.bin");
        TestApp events = download("missing.bin", out);
        assertEquals(events.names.toString(), 1, events.count("FileDownloaderError"));
        assertEquals(0, events.count("downloaderCompleted"));
        // A 404 must leave no partial file at the target path.
        assertFalse(out.exists());
    }
}
