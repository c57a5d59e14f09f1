/*
 * Starts a device scan for a period in milliseconds, or stops it.
 */
package co.calvoto.visionHome.core.scan;

public interface DeviceScan {

    void start(long scanPeriod);

    void stop();
}
