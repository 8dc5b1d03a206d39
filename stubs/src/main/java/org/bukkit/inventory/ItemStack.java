// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {

    private final Material type;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() { return type; }
}
