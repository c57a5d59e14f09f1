/*
 * Checks that CalvotoLogger lines reach LogWrapper's file under Documents/HGSLogFiles only while
 * LogWrapper.LOGGER_ENABLE_LOG is set, and that ScanTimeoutTask calls its listener once after its
 * interval, even when started twice, and never once stopped.
 */
package co.calvoto.visionHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import co.calvoto.visionHome.core.CalvotoLogger;
import co.calvoto.visionHome.core.scan.ScanTimeoutTask;
import co.calvoto.visionHome.util.LogWrapper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 19 and 20: the file log and the one-shot timer. */
@RunWith(RobolectricTestRunner.class)
public class LogAndTimerTest {

    @After
    public void logOff() {
        // The flag is static, so each test turns it off again and no other test finds logging on.
        LogWrapper.LOGGER_ENABLE_LOG = false;
    }

    private static File[] logFiles() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "HGSLogFiles");
        File[] files = dir.listFiles();
        // listFiles gives null when the folder does not exist yet, which counts as no files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void sdkLinesLandInTheFileLogOnlyWhileItIsOn() throws Exception {
        LogWrapper.create();
        CalvotoLogger.i("line while off");
        // With the flag off, neither create nor a logged line makes a file.
        assertEquals(0, logFiles().length);

        LogWrapper.LOGGER_ENABLE_LOG = true;
        LogWrapper.create();
        CalvotoLogger.e("first line");
        CalvotoLogger.d("second line");
        File[] files = logFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d+\\.txt"));
        String text = new String(Files.readAllBytes(files[0].toPath()));
        // Each line is a bracketed timestamp, a space, the message and a newline, in the order
        // logged.
        assertTrue(text, text.matches("(?s)\\[[-0-9 :.]+] first line\n\\[[-0-9 :.]+] second line\n"));

        LogWrapper.LOGGER_ENABLE_LOG = false;
        CalvotoLogger.w("line after");
        // Turning the flag off leaves the file exactly as it was.
        assertEquals(text, new String(Files.readAllBytes(files[0].toPath())));
    }

    @Test
    public void timeoutFiresOnceAfterTheInterval() throws Exception {
        AtomicInteger fired = new AtomicInteger();
        CountDownLatch latch = new CountDownLatch(1);
        // An interval of 1 gives at least 1000 ms before the listener runs, as the assert at 906
        // requires.
        ScanTimeoutTask task = new ScanTimeoutTask(1);
        task.setOnUpdateListener(() -> {
            fired.incrementAndGet();
            latch.countDown();
        });
        long start = System.currentTimeMillis();
        task.start();
        // A second start must not add a second firing.
        task.start();
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        assertTrue(System.currentTimeMillis() - start >= 1000);
        // Leaves 300 ms for any second firing to show up in the count.
        Thread.sleep(300);
        assertEquals(1, fired.get());
    }

    @Test
    public void stoppedTimeoutNeverFires() throws Exception {
        AtomicInteger fired = new AtomicInteger();
        ScanTimeoutTask task = new ScanTimeoutTask(1);
        task.setOnUpdateListener(fired::incrementAndGet);
        task.start();
        task.stop();
        // 1300 ms passes the 1 s interval with some slack before the count is checked.
        Thread.sleep(1300);
        assertEquals(0, fired.get());
    }
}
