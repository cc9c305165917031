/*
 * Stand-in for the game client's start, the example's game part: creates the HUD and calls its
 * init as the game does, adds the windows that its arguments describe, lets the mod's sweep tick
 * three times, then prints each window's title, one a line. One argument a window:
 * container:<title>:<items>, items being comma-separated weights in kg where 2/1 is a 2 kg item
 * holding a 1 kg item, or list:<title>:<weights>, the weights of the list's rows.
 */
package com.wurmonline.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.wurmonline.client.game.inventory.InventoryMetaItem;
import com.wurmonline.client.renderer.gui.HeadsUpDisplay;
import com.wurmonline.client.renderer.gui.InventoryContainerWindow;
import com.wurmonline.client.renderer.gui.InventoryTreeList;
import com.wurmonline.client.renderer.gui.InventoryTreeListItem;
import com.wurmonline.client.renderer.gui.ItemListWindow;
import com.wurmonline.client.renderer.gui.TitledWindow;

public class ClientMain {

    /** The container's own weight, which its gauge leaves out. */
    private static final float CONTAINER_OWN_WEIGHT = 10f;

    public static void main(String[] args) throws InterruptedException {
        HeadsUpDisplay hud = new HeadsUpDisplay();
        hud.init(1024, 768);
        List<TitledWindow> windows = new ArrayList<>();
        for (String arg : args) {
            windows.add(window(arg));
        }
        hud.getComponents().addAll(windows);
        Thread.sleep(1500);
        for (TitledWindow window : windows) {
            System.out.println(window.getTitle());
        }
    }

    private static TitledWindow window(String arg) {
        int first = arg.indexOf(':');
        int last = arg.lastIndexOf(':');
        String kind = arg.substring(0, first);
        String title = arg.substring(first + 1, last);
        String itemText = arg.substring(last + 1);
        String[] items = itemText.isEmpty() ? new String[0] : itemText.split(",");
        if (kind.equals("list")) {
            Map<Long, InventoryTreeListItem> rows = new HashMap<>();
            for (int i = 0; i < items.length; i++) {
                rows.put((long) i, new InventoryTreeListItem(new InventoryMetaItem(Float.parseFloat(items[i]))));
            }
            return new ItemListWindow(title, new InventoryTreeList(rows));
        }
        if (!kind.equals("container")) {
            throw new IllegalArgumentException("not container:<title>:<items> or list:<title>:<weights>: " + arg);
        }
        InventoryMetaItem root = new InventoryMetaItem(CONTAINER_OWN_WEIGHT);
        for (String chain : items) {
            InventoryMetaItem holder = root;
            for (String weight : chain.split("/")) {
                InventoryMetaItem item = new InventoryMetaItem(Float.parseFloat(weight));
                holder.getChildren().add(item);
                holder = item;
            }
        }
        return new InventoryContainerWindow(title, new InventoryTreeListItem(root));
    }
}
