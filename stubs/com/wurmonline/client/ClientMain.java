/*
 * Stand-in for the game client's start, the example's game part: creates the HUD and calls its
 * init as the game does, then runs long enough for the mod's sweep to tick three times.
 */
package com.wurmonline.client;

import com.wurmonline.client.renderer.gui.HeadsUpDisplay;

public class ClientMain {

    public static void main(String[] args) throws InterruptedException {
        HeadsUpDisplay hud = new HeadsUpDisplay();
        hud.init(1024, 768);
        Thread.sleep(1500);
    }
}
