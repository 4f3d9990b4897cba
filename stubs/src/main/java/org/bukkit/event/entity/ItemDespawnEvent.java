// Stand-in for the Bukkit API, written for this project.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.Event;

/**
 * Cannot be cancelled here, unlike Bukkit's event.
 */
public class ItemDespawnEvent extends Event
{
	private final Item entity;

	public ItemDespawnEvent(Item entity) { this.entity = entity; }

	public Item getEntity() { return entity; }
}
