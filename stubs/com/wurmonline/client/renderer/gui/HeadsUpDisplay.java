/* Stand-in for the game client's HUD: init sets up the list of its top-level components. */
package com.wurmonline.client.renderer.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HeadsUpDisplay {

    /** Read by the mod's sweep thread while the client adds to it. */
    private List<Object> components;

    public void init(int width, int height) {
        components = new CopyOnWriteArrayList<>();
    }

    public List<Object> getComponents() {
        return components;
    }
}
