/* Stand-in for the client mod loader's interface of a mod that the loader initialises. */
package org.gotti.wurmunlimited.modloader.interfaces;

public interface Initable {
    void init();
}
