/* Stand-in for the game client's list component: its rows by item id. */
package com.wurmonline.client.renderer.gui;

import java.util.Map;

public class InventoryTreeList {

    private final Map<Long, InventoryTreeListItem> inventoryTreeListItems;

    public InventoryTreeList(Map<Long, InventoryTreeListItem> inventoryTreeListItems) {
        this.inventoryTreeListItems = inventoryTreeListItems;
    }
}
