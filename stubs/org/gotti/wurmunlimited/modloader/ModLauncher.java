/*
 * The example's start, playing the client mod loader's part: reads the mod's descriptor
 * mods/bsbgauge.properties, loads the class that its classname= names through the hook manager's
 * loader and calls init() on it, then starts the game client stand-in's main through the same
 * loader with this program's arguments.
 */
package org.gotti.wurmunlimited.modloader;

import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

import javassist.Loader;

import org.gotti.wurmunlimited.modloader.classhooks.HookManager;
import org.gotti.wurmunlimited.modloader.interfaces.Initable;

public class ModLauncher {

    public static void main(String[] args) throws Throwable {
        Properties descriptor = new Properties();
        try (Reader in = new FileReader("mods/bsbgauge.properties")) {
            descriptor.load(in);
        }
        Loader loader = HookManager.getInstance().getLoader();
        Initable mod = (Initable) loader.loadClass(descriptor.getProperty("classname")).getDeclaredConstructor().newInstance();
        mod.init();
        loader.run("com.wurmonline.client.ClientMain", args);
    }
}
