// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Fired when a player stops damaging a block before it breaks. */
public class BlockDamageAbortEvent extends Event {

    private final Player player;
    private final Block block;

    public BlockDamageAbortEvent(Player player, Block block) {
        this.player = player;
        this.block = block;
    }

    public Player getPlayer() { return player; }
    public Block getBlock() { return block; }
}
