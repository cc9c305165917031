/* Stand-in for the game client's inventory item: its own weight in kg and the items it holds. */
package com.wurmonline.client.game.inventory;

import java.util.ArrayList;
import java.util.List;

public class InventoryMetaItem {

    private final float weight;
    private final List<InventoryMetaItem> children = new ArrayList<>();

    public InventoryMetaItem(float weight) {
        this.weight = weight;
    }

    public List<InventoryMetaItem> getChildren() {
        return children;
    }

    public float getWeight() {
        return weight;
    }
}
