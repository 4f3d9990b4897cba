// Stand-in for the Bukkit API, written for this project.
package org.bukkit.inventory;

import java.util.HashMap;

// 36 slots of at most 64 items each
public class PlayerInventory
{
	private final ItemStack[] slots = new ItemStack[36];

	public ItemStack[] getContents() { return slots.clone(); }

	// Returns, by argument index, what did not fit
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) { return move(items, true); }

	// Returns, by argument index, what was not found
	public HashMap<Integer, ItemStack> removeItem(ItemStack... items) { return move(items, false); }

	public boolean containsAtLeast(ItemStack item, int amount)
	{
		for (ItemStack slot : slots) if (slot != null && slot.isSimilar(item)) amount -= slot.getAmount();
		return amount <= 0;
	}

	private HashMap<Integer, ItemStack> move(ItemStack[] items, boolean add)
	{
		HashMap<Integer, ItemStack> rest = new HashMap<>();
		for (int i = 0; i < items.length; i++)
		{
			int amount = items[i].getAmount();
			for (int s = 0; s < slots.length && amount > 0; s++)
			{
				if (add && slots[s] == null)
				{
					slots[s] = new ItemStack(items[i]);
					slots[s].setAmount(0);
				}
				if (slots[s] == null || !slots[s].isSimilar(items[i])) continue;
				int moved = Math.min(amount, add ? 64 - slots[s].getAmount() : slots[s].getAmount());
				slots[s].setAmount(slots[s].getAmount() + (add ? moved : -moved));
				amount -= moved;
				if (slots[s].getAmount() == 0) slots[s] = null;
			}
			if (amount > 0)
			{
				rest.put(i, new ItemStack(items[i]));
				rest.get(i).setAmount(amount);
			}
		}
		return rest;
	}
}
