/*
 * Starts the example with one container and one list window, reads their titles as printed last,
 * then empties the HUD's component list to check that the mod does not keep a removed window
 * alive.
 */
package local.wurmqol.bsbgauge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import org.gotti.wurmunlimited.modloader.classhooks.HookManager;
import org.junit.BeforeClass;
import org.junit.Test;

public class WindowGaugeTest {

    private static String[] titles;

    @BeforeClass
    public static void startWithWindows() throws Throwable {
        // Container items are a 2 kg item holding 1 kg holding 0.5 kg, plus 0.25 kg: 3.75 kg,
        // shown as 3.8; the list rows make 1,000 kg.
        String[] lines = ExampleRun.start("container:Chest (12.5kg):2/1/0.5,0.25", "list:Bin:600,400").split("\n");
        titles = new String[] {lines[lines.length - 2], lines[lines.length - 1]};
    }

    @Test
    public void containerGaugeSumsNestedItemsWithoutTheRootAndReplacesAnEarlierGauge() {
        assertEquals("Chest (3.8kg)", titles[0]);
    }

    @Test
    public void listGaugeSumsTheRowsInTonnesFrom1000Kg() {
        assertEquals("Bin (1.00t)", titles[1]);
    }

    @Test
    public void closedWindowsAreLetGo() throws Exception {
        Class<?> mod = HookManager.getInstance().getLoader().loadClass("local.wurmqol.bsbgauge.BsbGaugeMod");
        Field hudField = mod.getDeclaredField("hud");
        hudField.setAccessible(true);
        Object hud = hudField.get(null);
        List<?> components = (List<?>) hud.getClass().getMethod("getComponents").invoke(hud);
        WeakReference<Object> closed = new WeakReference<>(components.get(0));
        // With the client's main returned, only the mod could still reach the window.
        components.clear();
        for (int i = 0; i < 10 && closed.get() != null; i++) {
            Thread.sleep(600);
            System.gc();
        }
        assertNull("a closed window is not kept", closed.get());
    }
}
