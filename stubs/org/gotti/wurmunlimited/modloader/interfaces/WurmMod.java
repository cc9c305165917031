/* Stand-in for the client mod loader's marker interface of a mod. */
package org.gotti.wurmunlimited.modloader.interfaces;

public interface WurmMod {
}
