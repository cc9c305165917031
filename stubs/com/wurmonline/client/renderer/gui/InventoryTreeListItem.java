/* Stand-in for the game client's row of an item list or container: the item and its weight in kg. */
package com.wurmonline.client.renderer.gui;

import com.wurmonline.client.game.inventory.InventoryMetaItem;

public class InventoryTreeListItem {

    private final InventoryMetaItem item;
    private final float weight;

    public InventoryTreeListItem(InventoryMetaItem item) {
        this.item = item;
        this.weight = item.getWeight();
    }

    public InventoryMetaItem getItem() {
        return item;
    }
}
