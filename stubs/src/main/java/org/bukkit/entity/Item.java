// Stand-in for the Bukkit API, written for this project.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

// A dropped item
public interface Item
{
	ItemStack getItemStack();
}
