/*
 * Robolectric test of P2PEngine's port bindings. After init, five serial numbers each get a port
 * from queryBindedPort, with -1 meaning no port. The test expects a sixth serial number to take
 * the binding of the one used longest ago, while the one just looked up stays bound.
 */
package com.example.dhcommonlib.p2pClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class P2PEngineTest {

    @After
    public void tearDown() {
        // Undoes each test's init on the shared singleton.
        P2PComponentImpl.getInstance().exit();
    }

    @Test
    public void sixthDeviceTakesTheLinkOfTheLeastRecentlyUsedOne() throws Exception {
        assertTrue(P2PComponentImpl.getInstance().init("p2p.invalid", 8800, null, null));
        P2PEngine engine = new P2PEngine("p2p.invalid", 8800);
        int first = -1;
        for (int i = 0; i < 5; i++) {
            int port = engine.queryBindedPort("SN" + i);
            assertNotEquals(-1, port);
            if (i == 0) {
                first = port;
            }
            // The short sleeps give each use its own moment, so the order of use is unambiguous.
            Thread.sleep(5);
        }
        // SN0 is used again, so SN1 is now the one used longest ago
        assertEquals(first, engine.getBindedPort("SN0"));
        Thread.sleep(5);

        assertNotEquals(-1, engine.queryBindedPort("SN5"));
        assertEquals(-1, engine.getBindedPort("SN1"));
        assertEquals(first, engine.getBindedPort("SN0"));
    }
}
