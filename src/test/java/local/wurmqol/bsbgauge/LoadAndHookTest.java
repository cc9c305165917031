/*
 * Seeds the log with an earlier session, starts the example with no windows, and checks that the
 * earlier log moves to the .old file and the new one opens with the loaded line, also echoed to
 * the console; it then inits a second HUD to check that the hook still runs the original init and
 * starts no second sweep.
 */
package local.wurmqol.bsbgauge;

import static local.wurmqol.bsbgauge.ExampleRun.LOG;
import static local.wurmqol.bsbgauge.ExampleRun.OLD_LOG;
import static local.wurmqol.bsbgauge.ExampleRun.count;
import static local.wurmqol.bsbgauge.ExampleRun.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.gotti.wurmunlimited.modloader.classhooks.HookManager;
import org.junit.BeforeClass;
import org.junit.Test;

public class LoadAndHookTest {

    private static final String LOADED = "BsbGauge: loaded, registering HeadsUpDisplay.init(II)V hook";
    private static String console;

    @BeforeClass
    public static void startAfterAnEarlierSession() throws Throwable {
        Files.write(LOG.toPath(), "earlier session\n".getBytes());
        // No arguments means no windows, hence the components=0 tick.
        console = ExampleRun.start();
    }

    @Test
    public void loadMovesTheEarlierLogAsideAndWritesTheLoadedLine() throws Exception {
        assertEquals("earlier session\n", read(OLD_LOG));
        assertTrue(read(LOG).startsWith(LOADED));
        assertTrue(console.contains(LOADED));
    }

    @Test
    public void hudInitStartsOneSweepAndASecondInitStartsNoOther() throws Exception {
        // Only classes from the hook manager's loader carry the hook.
        Class<?> hudClass = HookManager.getInstance().getLoader().loadClass("com.wurmonline.client.renderer.gui.HeadsUpDisplay");
        Object secondHud = hudClass.getDeclaredConstructor().newInstance();
        hudClass.getMethod("init", int.class, int.class).invoke(secondHud, 800, 600);

        // Components are set only by the original init body.
        assertNotNull("the original init ran", hudClass.getMethod("getComponents").invoke(secondHud));
        // Counts live threads by name across the whole JVM.
        long sweeps = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("BsbGauge-sweep")).count();
        assertEquals(1, sweeps);
        String log = read(LOG);
        assertEquals("only the first HUD is kept", 1, count(log, "HUD init hook fired"));
        assertTrue(log.contains("sweep tick, top-level components=0"));
    }
}
