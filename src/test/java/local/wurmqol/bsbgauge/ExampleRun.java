package local.wurmqol.bsbgauge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.gotti.wurmunlimited.modloader.ModLauncher;

/** Starts the example as the README's start command does, and reads what it leaves. */
final class ExampleRun {

    static final File LOG = new File("PlayerFiles\\BsbGauge_diag.log");
    static final File OLD_LOG = new File(LOG.getPath() + ".old");

    private ExampleRun() {
    }

    /** Runs the launcher with the given window arguments and returns what it printed. */
    static String start(String... args) throws Throwable {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            ModLauncher.main(args);
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
