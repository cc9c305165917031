/*
 * Starts the example once with 100 container windows whose titles carry 8,000 extra characters,
 * then checks the diagnostic log it leaves: the per-tick component dump stops at 60, each window's
 * first sighting is logged and echoed once, and a log grown past 1 MB has been moved to the .old
 * file.
 */
package local.wurmqol.bsbgauge;

import static local.wurmqol.bsbgauge.ExampleRun.LOG;
import static local.wurmqol.bsbgauge.ExampleRun.OLD_LOG;
import static local.wurmqol.bsbgauge.ExampleRun.count;
import static local.wurmqol.bsbgauge.ExampleRun.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class DiagnosticsTest {

    /** Windows whose long titles take the log past 1 MB, but not 2 MB, within one sweep tick. */
    private static final int WINDOWS = 100;
    /**
     * 8,000 'x' characters; the asserted lines alone, 60 dumped titles and 100 sightings, come to
     * about 1.28 MB.
     */
    private static final String LONG = new String(new char[8_000]).replace('\0', 'x');
    private static String console;

    @BeforeClass
    public static void startWithManyWindows() throws Throwable {
        String[] args = new String[WINDOWS];
        for (int i = 0; i < WINDOWS; i++) {
            // One 1 kg item per window, logged as totalWeightKg=1.0; the title holds no colon, so
            // the first and last colons split the argument cleanly.
            args[i] = "container:W" + i + LONG + ":1";
        }
        console = ExampleRun.start(args);
    }

    @Test
    public void logDumpsTheComponentsUpTo60AndEachWindowsFirstSighting() throws Exception {
        String log = read(OLD_LOG) + read(LOG);
        assertTrue(log.contains("BsbGauge: sweep tick, top-level components=" + WINDOWS));
        // Numbering starts at 1, so entry [60] is W59.
        assertTrue(log.contains("BsbGauge:   [60] InventoryContainerWindow title='W59" + LONG + "'"));
        assertTrue(log.contains("BsbGauge:   ... capped at 60"));
        assertFalse(log.contains("[61]"));
        assertTrue(log.contains("BsbGauge: container window seen, class=InventoryContainerWindow title='W99" + LONG
            + "' totalWeightKg=1.0 itemsSummed=-1"));
        assertEquals("each window is echoed to the console once", WINDOWS, count(console, "container window seen"));
    }

    @Test
    public void logPast1MbIsMovedToOld() throws Exception {
        assertTrue(read(OLD_LOG).startsWith("BsbGauge: loaded"));
        assertTrue(OLD_LOG.length() > 1_000_000);
        assertTrue(LOG.length() > 0);
        assertTrue(LOG.length() < 1_000_000);
    }
}
