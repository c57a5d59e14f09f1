package co.calvoto.visionHome;

import static org.junit.Assert.assertNotNull;

import co.calvoto.visionHome.core.HGS_ClientManager;
import co.calvoto.visionHome.core.interfaces.ConnectListener;
import co.calvoto.visionHome.core.interfaces.HGS_Client;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helper: creates the client as an app does, waits for the native core to be loaded and
 * created, and records what the SDK tells its listeners (from any thread).
 */
public class Recorder implements HGSSensorListener, ConnectListener {

    /**
     * Blocking queues, because the SDK calls the listeners from its own threads while the test
     * thread waits in next().
     */
    public final BlockingQueue<SwingInfoGyro> data = new LinkedBlockingQueue<>();
    public final BlockingQueue<HGSNoti> events = new LinkedBlockingQueue<>();
    public final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
    public final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();

    @Override
    public void onReceiveData(SwingInfoGyro swing) {
        data.add(swing);
    }

    @Override
    public void onReceiveEvent(HGSNoti action) {
        events.add(action);
    }

    @Override
    public void onSendDeviceCmd(String cmd) {
        commands.add(cmd);
    }

    @Override
    public void onServiceConnected(int state) {
        states.add(state);
    }

    /**
     * A null from poll means nothing came within the timeout, which fails the test with the
     * message.
     */
    public static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        T item = queue.poll(5, TimeUnit.SECONDS);
        assertNotNull("nothing came within 5 s", item);
        return item;
    }

    public static boolean logged(String prefix) {
        // Searches the log lines Robolectric captured for the tag "VisionHome", matching by
        // prefix.
        return ShadowLog.getLogsForTag("VisionHome").stream().anyMatch(item -> item.msg.startsWith(prefix));
    }

    /** create() as an app calls it, once ReLinker's thread has created the sensor. */
    public static HGS_Client createClient() throws InterruptedException {
        HGS_Client client = HGS_ClientManager.getInstance().create(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 10_000;
        // create() returns before ReLinker's thread has made the core, so wait for its log line:
        // at most 10 s, checking every 10 ms.
        while (!logged("::::HGSCoreRegisterCallback call")) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the native core was not created");
            Thread.sleep(10);
        }
        return client;
    }

    /** The client, with this recorder as its sensor listener and connect listener. */
    public HGS_Client attachTo(HGS_Client client) {
        client.setHSGSSensorListener(this);
        client.addConnectListener(this);
        return client;
    }
}
