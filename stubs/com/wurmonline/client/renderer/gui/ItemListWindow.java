/* Stand-in for the game client's window that lists items in rows. */
package com.wurmonline.client.renderer.gui;

public class ItemListWindow extends TitledWindow {

    private final InventoryTreeList component;

    public ItemListWindow(String title, InventoryTreeList component) {
        super(title);
        this.component = component;
    }
}
