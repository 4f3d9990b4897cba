/*
 * Listens for item despawns and, when the config enables it, returns the despawning stack's amount
 * to that item's shop stock, keyed as "typeId:data".
 */
package me.bw.finiteglobalshop;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemDespawnEvent;

public class EventListener implements Listener
{
	// Adds despawning shop items back to the shop's stock when addDespawningItemsToShop is true
	@EventHandler
	public void onItemDespawn(ItemDespawnEvent event)
	{
		if (!FiniteGlobalShop.config.getBoolean("addDespawningItemsToShop", false) || !Shop.isInShop(event.getEntity().getItemStack())) return;
		
		String item = event.getEntity().getItemStack().getData().getItemTypeId() + ":" + event.getEntity().getItemStack().getData().getData();
		
		int stock = Shop.getStock(item);
		// Negative stocks stay unchanged; e.g. a stock of 5 with a despawning stack of 3 becomes
		// 8.
		if (stock >= 0) stock += Math.max(0, event.getEntity().getItemStack().getAmount());
		Shop.setStock(item, stock);
	}
}
