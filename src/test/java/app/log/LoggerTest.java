/*
 * Robolectric tests of Logger's formatted calls, read back from ShadowLog under the tag "billing".
 * They check that each "{}" is filled by the next argument in order at the right log level. A null
 * message must log nothing, and a format failure must log an error text instead of throwing.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Before
    public void clearLog() {
        // ShadowLog keeps entries across tests, so it is cleared to make each test see only its
        // own logs.
        ShadowLog.clear();
    }

    @Test
    public void formattedMessagesFillPlaceholdersInOrder() {
        Logger.logErrorFormatted("billing", "sku {} took {} ms", "noads", 12);
        Logger.logInfoFormatted("billing", "{} items", 3);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("billing");
        // Entries come back in call order, so index 0 is the error and index 1 is the info.
        assertEquals(2, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("sku noads took 12 ms", logs.get(0).msg);
        assertEquals(Log.INFO, logs.get(1).type);
        assertEquals("3 items", logs.get(1).msg);
    }

    @Test
    public void nullMessageLogsNothing() {
        // Arguments are ignored when the message is null, and no entry is written.
        Logger.logErrorFormatted("billing", null, "x");
        Logger.logInfoFormatted("billing", null);

        assertTrue(ShadowLog.getLogsForTag("billing").isEmpty());
    }

    @Test
    public void formatErrorLogsErrorTextInsteadOfThrowing() {
        // The stray percent sign makes formatting fail. The test expects a logged error text
        // starting with "log message error : " rather than an exception.
        Logger.logErrorFormatted("billing", "100% of {}", "x");

        String msg = ShadowLog.getLogsForTag("billing").get(0).msg;
        assertTrue(msg, msg.startsWith("log message error : "));
    }
}
