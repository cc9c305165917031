/* Stand-in for the game client's window of an open container: its root item holds the contents. */
package com.wurmonline.client.renderer.gui;

public class InventoryContainerWindow extends TitledWindow {

    private final InventoryTreeListItem rootItem;

    public InventoryContainerWindow(String title, InventoryTreeListItem rootItem) {
        super(title);
        this.rootItem = rootItem;
    }
}
