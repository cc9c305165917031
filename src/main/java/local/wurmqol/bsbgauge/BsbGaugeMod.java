/*
 * Adds a running weight total to the titles of open container windows in the game client. init
 * registers a hook on the HUD's init(II)V method; after the original runs, the hook keeps the
 * first HUD instance and starts one daemon thread. Every 500 ms that thread reflectively reads the
 * HUD's top-level components and rewrites each list or container window's title as its cached base
 * title plus a formatted weight. Diagnostics go to a log file that is rotated past about 1 MB,
 * with selected lines echoed to the console. The hook thread and the sweep thread share the static
 * hud field and the lookup sets.
 */
package local.wurmqol.bsbgauge;

import com.wurmonline.client.game.inventory.InventoryMetaItem;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.gotti.wurmunlimited.modloader.ReflectionUtil;
import org.gotti.wurmunlimited.modloader.classhooks.HookManager;
import org.gotti.wurmunlimited.modloader.classhooks.InvocationHandlerFactory;
import org.gotti.wurmunlimited.modloader.interfaces.Initable;
import org.gotti.wurmunlimited.modloader.interfaces.WurmMod;

public class BsbGaugeMod implements WurmMod, Initable {

    /**
     * Relative path with a backslash separator, resolved against the process working directory;
     * ".old" is appended to it for the single archived copy.
     */
    private static final String DIAG_PATH = "PlayerFiles\\BsbGauge_diag.log";
    private static final long MAX_DIAG_BYTES = 1_000_000L;
    /**
     * Opened lazily by log in append mode with autoflush, and reset to null by rotateIfNeeded so
     * the next log call opens a fresh file.
     */
    private static PrintWriter diag;
    /**
     * The check-and-set in startSweepIfNeeded runs under the class lock, so at most one sweep
     * thread is ever started.
     */
    private static volatile boolean sweepStarted = false;
    /**
     * Holds the first HUD passed to the hook; later HUD inits don't replace it. The sweep thread
     * reads it without locking.
     */
    private static Object hud;

    /** Caches each window's title without the weight suffix so the gauge isn't appended twice. */
    private static final Map<Object, String> baseTitles = new WeakHashMap<>();

    /**
     * The full message text is the key, so messages that embed different exception details are
     * each logged once.
     */
    private static final Set<String> loggedOnce = new HashSet<>();

    /** Windows whose first sighting has already been echoed to the console. */
    private static final Set<Object> announcedWindows = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Runs once from init, so each session starts a new live log and keeps the previous one as
     * ".old"; a missing or empty file is left alone.
     */
    private static synchronized void archiveOldDiagIfPresent() {
        try {
            File live = new File(DIAG_PATH);
            if (!live.exists() || live.length() <= 0L) return;
            File old = new File(DIAG_PATH + ".old");
            if (old.exists()) old.delete();
            live.renameTo(old);
        } catch (Throwable ignored) {}
    }

    /**
     * Called only from inside the synchronized log, which guards diag. The writer is closed and
     * nulled first so that log reopens a new file at DIAG_PATH instead of writing on into the
     * renamed one.
     */
    private static void rotateIfNeeded() {
        try {
            File live = new File(DIAG_PATH);
            if (live.exists() && live.length() > MAX_DIAG_BYTES) {
                if (diag != null) { diag.close(); diag = null; }
                File old = new File(DIAG_PATH + ".old");
                if (old.exists()) old.delete();
                live.renameTo(old);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Order is rotate, then open if needed, then write. File errors are swallowed so logging never
     * throws, and the console echo still happens when the file write fails.
     */
    private static synchronized void log(String msg, boolean alwaysConsole) {
        try {
            rotateIfNeeded();
            if (diag == null) diag = new PrintWriter(new FileWriter(DIAG_PATH, true), true);
            diag.println(msg);
            diag.flush();
        } catch (Throwable ignored) {}
        if (alwaysConsole) System.out.println(msg);
    }

    private static void log(String msg) { log(msg, false); }

    /** Logs once per distinct message — used for hot paths that would otherwise spam the file. */
    private static void logOnce(String msg) {
        boolean first;
        // Set.add returns true only for an unseen message; the write happens after this lock is
        // released, so it is never held together with log's class lock.
        synchronized (loggedOnce) {
            first = loggedOnce.add(msg);
        }
        if (first) log(msg, false);
    }

    @Override
    public void init() {
        archiveOldDiagIfPresent();
        log("BsbGauge: loaded, registering HeadsUpDisplay.init(II)V hook", true);
        try {
            HookManager.getInstance().registerHook("com.wurmonline.client.renderer.gui.HeadsUpDisplay", "init", "(II)V",
                new InvocationHandlerFactory() {
                    @Override
                    public InvocationHandler createInvocationHandler() {
                        return new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                // The original init runs first, so the HUD is set up before
                                // onHudInit sees it. A failure in onHudInit is only logged and
                                // never changes the returned result.
                                Object result = method.invoke(proxy, args);
                                try { onHudInit(proxy); } catch (Throwable t) {
                                    logOnce("BsbGauge: onHudInit failed: " + t);
                                }
                                return result;
                            }
                        };
                    }
                });
        } catch (Throwable t) {
            log("BsbGauge: FAILED to register hook: " + t, true);
        }
    }

    private synchronized void onHudInit(Object hud) {
        if (BsbGaugeMod.hud == null) {
            BsbGaugeMod.hud = hud;
            log("BsbGauge: HUD init hook fired, captured HeadsUpDisplay instance");
        }
        startSweepIfNeeded();
    }

    private static synchronized void startSweepIfNeeded() {
        if (sweepStarted) return;
        sweepStarted = true;
        Thread t = new Thread(BsbGaugeMod::sweepLoop, "BsbGauge-sweep");
        t.setDaemon(true);
        t.start();
    }

    private static void sweepLoop() {
        // Starting at -1 guarantees the component list is dumped on the first tick.
        int lastSize = -1;
        while (true) {
            try {
                if (hud != null) {
                    // Looked up on the HUD's runtime class every tick; if it is missing, the outer
                    // catch logs once and the loop keeps retrying.
                    Method getComponents = hud.getClass().getMethod("getComponents");
                    @SuppressWarnings("unchecked")
                    List<Object> comps = (List<Object>) getComponents.invoke(hud);
                    int currentSize = comps.size();
                    // The dump is written only when the count changes, so a steady HUD adds
                    // nothing to the log; if one window is swapped for another, the count stays
                    // the same and no new dump is written.
                    if (currentSize != lastSize) {
                        log("BsbGauge: sweep tick, top-level components=" + currentSize);
                        int idx = 0;
                        for (Object c : comps) {
                            // idx is incremented before the test, so entries 1 to 60 are logged
                            // and the 61st prints the cap notice.
                            if (++idx > 60) {
                                log("BsbGauge:   ... capped at 60");
                                break;
                            }
                            String title = tryGetTitle(c);
                            log("BsbGauge:   [" + idx + "] " + c.getClass().getSimpleName()
                                + (title != null ? " title='" + title + "'" : ""));
                        }
                        lastSize = currentSize;
                    }
                    // Every component is tried on every tick, whether or not a dump was written; a
                    // window that throws is logged once and does not stop the others.
                    for (Object c : comps) {
                        try {
                            tryUpdateContainer(c);
                        } catch (Throwable t) {
                            logOnce("BsbGauge: tryUpdateContainer failed for "
                                + c.getClass().getName() + ": " + t);
                        }
                    }
                }
            } catch (Throwable t) {
                logOnce("BsbGauge: sweep loop error: " + t);
            }
            // An interrupt ends the thread; any other error only waits for the next tick.
            try { Thread.sleep(500); } catch (InterruptedException e) { return; }
        }
    }

    /**
     * Gives null for components without a working getTitle, so the dump just omits the title.
     */
    private static String tryGetTitle(Object w) {
        try {
            Method getTitle = ReflectionUtil.getMethod(w.getClass(), "getTitle");
            return (String) ReflectionUtil.callPrivateMethod(w, getTitle);
        } catch (Throwable ignored) { return null; }
    }

    /**
     * Appends the total contained weight to the title of ItemListWindow and
     * InventoryContainerWindow instances; other components are ignored.
     */
    private static void tryUpdateContainer(Object w) throws Exception {
        Class<?> cls = w.getClass();
        String name = cls.getSimpleName();

        // List windows: sum the `weight` field of every entry in the component's item map.
        if ("ItemListWindow".equals(name)) {
            Field componentField = ReflectionUtil.getField(cls, "component");
            Object component = ReflectionUtil.getPrivateField(w, componentField);
            // Returns without touching the title while the component or map is not yet there; a
            // later tick tries again.
            if (component == null) return;
            Field itemsField = ReflectionUtil.getField(component.getClass(), "inventoryTreeListItems");
            Object itemsObj = ReflectionUtil.getPrivateField(component, itemsField);
            if (!(itemsObj instanceof Map)) return;
            @SuppressWarnings("unchecked")
            Map<Long, Object> items = (Map<Long, Object>) itemsObj;
            // counted includes only entries whose weight field held a Float; other entries are
            // skipped, so the total may cover part of the list.
            float total = 0f;
            int counted = 0;
            for (Object ti : items.values()) {
                if (ti == null) continue;
                try {
                    Field weightField = ReflectionUtil.getField(ti.getClass(), "weight");
                    Object v = ReflectionUtil.getPrivateField(ti, weightField);
                    if (v instanceof Float) {
                        total += (Float) v;
                        counted++;
                    }
                } catch (Throwable t) { logOnce("BsbGauge: could not read weight field on " + ti.getClass().getName() + ": " + t); }
            }
            updateTitleFor(w, cls, total, counted);
            return;
        }

        // Container windows: unwrap the root item and walk its children recursively.
        if ("InventoryContainerWindow".equals(name)) {
            Field rootField = ReflectionUtil.getField(cls, "rootItem");
            Object rootWrapper = ReflectionUtil.getPrivateField(w, rootField);
            if (rootWrapper == null) return;
            Method getItem = ReflectionUtil.getMethod(rootWrapper.getClass(), "getItem");
            InventoryMetaItem root = (InventoryMetaItem) ReflectionUtil.callPrivateMethod(rootWrapper, getItem);
            if (root == null) return;
            // The root's own weight is left out; only its descendants are summed. The -1 below
            // marks that no item count exists.
            float total = sumWeightRecursive(root);
            updateTitleFor(w, cls, total, -1);
        }
    }

    /** Sets the title to "<base> (<N>kg or Nt)" — uses the cached base title to avoid double-tagging. */
    private static void updateTitleFor(Object w, Class<?> cls, float totalKg, int countedItems) throws Exception {
        Method getTitle = ReflectionUtil.getMethod(cls, "getTitle");
        String title = (String) ReflectionUtil.callPrivateMethod(w, getTitle);
        String base = baseTitles.get(w);
        // On first sighting, any existing gauge is stripped so that a title such as "Chest
        // (12.5kg)" is cached as "Chest" and never tagged twice.
        if (base == null) {
            base = stripGauge(title);
            baseTitles.put(w, base);
            boolean first;
            synchronized (announcedWindows) {
                first = announcedWindows.add(w);
            }
            // This runs only while no base is cached for the window; the first flag decides
            // whether the line is also echoed to the console.
            log("BsbGauge: container window seen, class=" + cls.getSimpleName()
                + " title='" + base + "' totalWeightKg=" + totalKg
                + " itemsSummed=" + countedItems, first);
        }
        String newTitle = base + " (" + formatWeight(totalKg) + ")";
        // setTitle is called only when the text changes; for example, base "Chest" with 12.5 kg
        // becomes "Chest (12.5kg)".
        if (!newTitle.equals(title)) {
            Method setTitle = ReflectionUtil.getMethod(cls, "setTitle");
            ReflectionUtil.callPrivateMethod(w, setTitle, newTitle);
        }
    }

    /** Sums the weights of all descendants of the given item. */
    private static float sumWeightRecursive(InventoryMetaItem node) {
        // Adds each child's weight plus its whole subtree, depth first; if children is not a List,
        // it adds 0. A root holding A (2 kg), which holds B (1 kg), gives 3 kg.
        float sum = 0f;
        Object children = node.getChildren();
        if (children instanceof List) {
            @SuppressWarnings("unchecked")
            List<InventoryMetaItem> kids = (List<InventoryMetaItem>) children;
            for (InventoryMetaItem kid : kids) {
                sum += kid.getWeight();
                sum += sumWeightRecursive(kid);
            }
        }
        return sum;
    }

    private static String formatWeight(float kg) {
        // 1000 kg or more is shown in tonnes with two decimals (1234.5 becomes "1.23t"); below
        // that, one decimal, so 999.96 rounds to "1000.0kg". Locale.ROOT keeps the decimal point
        // that stripGauge's pattern expects.
        if (kg >= 1000f) return String.format(Locale.ROOT, "%.2ft", kg / 1000f);
        return String.format(Locale.ROOT, "%.1fkg", kg);
    }

    private static String stripGauge(String t) {
        if (t == null) return "";
        // Removes only a trailing " (N kg)" or " (N t)" group, where N is digits with an optional
        // decimal part, so "Bag (1.23t)" becomes "Bag"; null becomes an empty string.
        return t.replaceAll(" \\((\\d+(\\.\\d+)?)(kg|t)\\)$", "");
    }
}
