/*
 * Starts a local game server on a free port and asks NormalLoadGif for one path it lacks and one
 * image it serves, with the same collecting listener for both. After the wait, exactly one byte
 * array must have reached the listener. Those bytes are then written through byte2File into a
 * nested folder that doesn't exist yet, which must be created and hold the same bytes.
 */
package com.norneVio.HuaweiUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class NormalLoadGifTest {
    @Test
    public void onlyAn200AnswerReachesTheListenerAndByte2FileCreatesTheFolder() throws Exception {
        String server = "http://127.0.0.1:" + GameServer.start(0).getAddress().getPort();
        List<byte[]> got = new ArrayList<>();
        new NormalLoadGif().getPicture(server + "/missing.gif", got::add);
        new NormalLoadGif().getPicture(server + "/img/ad.png", got::add);
        // Waits about one second at most: each pass sleeps 10 ms, then runs whatever is queued on
        // the Robolectric main looper, so callbacks delivered there can run.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, got.size());

        File dir = new File(Files.createTempDirectory("gif").toFile(), "a/b");
        NormalLoadGif.byte2File(got.get(0), dir.getPath(), "ad.png");
        assertTrue(dir.isDirectory());
        assertArrayEquals(got.get(0), Files.readAllBytes(new File(dir, "ad.png").toPath()));
    }
}
