/*
 * Plugs MicroEmulator into JUnit. The runner loads each test class through a fresh
 * MIDletClassLoader, so the class under test and the game classes it touches see their own copies
 * of statics. The headless emulator is built once and shared by all runners. Before a class runs,
 * the record stores are emptied and a new thread MIDlet context and Duke2 instance are installed,
 * so tests rely on this order of setup.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs a test class the way org.microemu.app.Headless runs the game: the headless device with a
 * memory record store, and the game's classes (with the test) loaded and rewritten by
 * MicroEmulator's MIDletClassLoader. Each test class gets its own loader, so its own statics, an
 * empty record store and a MIDlet instance (mwnw.duke2.Duke2, not started).
 */
public final class Emulated extends BlockJUnit4ClassRunner {
    /**
     * Created on first use by newLoader and shared by every test class in the JVM. It holds the
     * emulator set up with the memory record store.
     */
    private static Common common;
    private final MIDletClassLoader loader;

    public Emulated(final Class<?> testClass) throws Exception {
        this(testClass, newLoader(testClass));
    }

    private Emulated(final Class<?> testClass, final MIDletClassLoader loader) throws Exception {
        // JUnit runs the class as loaded by the MIDlet loader, not the one it was handed, so the
        // test's references resolve to the rewritten game classes.
        super(loader.loadClass(testClass.getName()));
        this.loader = loader;
    }

    private static MIDletClassLoader newLoader(final Class<?> testClass) throws Exception {
        if (common == null) {
            final Headless headless = new Headless();
            // Headless keeps its emulator in a private field, read here by reflection instead of
            // starting the emulator's UI.
            final Field field = Headless.class.getDeclaredField("emulator");
            field.setAccessible(true);
            common = (Common) field.get(headless);
            // "--rms memory" selects the in-memory record store manager that run later casts to
            // and clears.
            common.initParams(new ArrayList<Object>(Arrays.asList("--rms", "memory")),
                    new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        }
        final MIDletClassLoader loader = new MIDletClassLoader(Emulated.class.getClassLoader()) {
            // Classes outside "unnamed." and "mwnw." come from the parent. So does this runner and
            // anything whose name starts with it, so the static common stays one shared copy.
            public boolean classLoadByParent(final String name) {
                return !(name.startsWith("unnamed.") || name.startsWith("mwnw.")) || name.startsWith(Emulated.class.getName());
            }
        };
        // Registers the MIDlet class and the test class with this loader, so both are defined by
        // it.
        loader.addClassURL("mwnw.duke2.Duke2");
        loader.addClassURL(testClass.getName());
        return loader;
    }

    public void run(final RunNotifier notifier) {
        // Emulated resource lookups go through this class's loader, so they find the game's
        // resources.
        MIDletResourceLoader.classLoader = loader;
        ((MemoryRecordStoreManager) common.getRecordStoreManager()).deleteStores();
        final MIDletContext context = new MIDletContext();
        MIDletBridge.setThreadMIDletContext(context);
        try {
            // The MIDlet is created but startApp is not called; StartTest does that itself.
            MIDletBridge.setCurrentMIDlet((MIDlet) loader.loadClass("mwnw.duke2.Duke2").newInstance());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.run(notifier);
    }
}
