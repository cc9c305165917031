package local.wurmqol.bsbgauge;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class WindowGaugeTest {

    private static String[] titles;

    @BeforeClass
    public static void startWithWindows() throws Throwable {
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
}
