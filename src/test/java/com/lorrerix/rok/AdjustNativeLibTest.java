/*
 * Tests the AdjustNativeLib singleton by reading the lines the Adjust class logs under the tag
 * "Adjust", keeping only event lines.
 */
package com.lorrerix.rok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdjustNativeLibTest {
    /**
     * This is one shared instance, so the enabled flag carries over from test to test; each test
     * therefore sets it first.
     */
    private final AdjustNativeLib lib = AdjustNativeLib.getInstance();

    private static List<String> adjustEvents() {
        // The startsWith("event") filter drops the "started …" line logged when the application
        // starts.
        return ShadowLog.getLogsForTag("Adjust").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("event")).collect(Collectors.toList());
    }

    @Test
    public void enabledTrackingReachesAdjust() {
        lib.setEnabled(true);
        lib.trackEvent("ev7k2p", "player-1001");
        lib.trackPurchase("pu9x4q", "player-1001", "order-77", "4.99", "USD");
        assertEquals(List.of(
                "event token:ev7k2p,revenue:null,currency:null,orderId:null,callbackId:player-1001",
                "event token:pu9x4q,revenue:4.99,currency:USD,orderId:order-77,callbackId:player-1001"),
                adjustEvents());
        // The revenue text is parsed as a number, and a decimal comma such as "4,99" is rejected.
        assertThrows(NumberFormatException.class,
                () -> lib.trackPurchase("pu9x4q", "player-1001", "order-78", "4,99", "USD"));
    }

    @Test
    public void disabledTrackingSendsNothing() {
        lib.setEnabled(false);
        lib.trackEvent("ev7k2p", "player-1001");
        // While disabled, "not a number" raises nothing, so the disabled path returns before any
        // revenue is parsed.
        lib.trackPurchase("pu9x4q", "player-1001", "order-77", "not a number", "USD");
        assertEquals(List.of(), adjustEvents());
    }

    @Test
    public void metaDataIsReadFromManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("k3v9x2m7q4tp", lib.getMetaData(app, "adjust_app_token"));
        // A key the manifest does not declare gives null, not an exception.
        assertNull(lib.getMetaData(app, "missing_key"));
    }
}
