// Stand-in for the Bukkit API, written for this project.
package org.bukkit.inventory;

import org.bukkit.material.MaterialData;

public class ItemStack
{
	private final MaterialData data;
	private int amount;

	public ItemStack(int type, int amount, short damage)
	{
		data = new MaterialData(type, (byte) damage);
		this.amount = amount;
	}

	public ItemStack(ItemStack stack) { this(stack.data.getItemTypeId(), stack.amount, stack.data.getData()); }

	public MaterialData getData() { return data; }

	public int getAmount() { return amount; }

	public void setAmount(int amount) { this.amount = amount; }

	/**
	 * Always false here, unlike Bukkit, which reports whether the stack has meta.
	 */
	public boolean hasItemMeta() { return false; }

	public boolean isSimilar(ItemStack stack) { return stack.data.getItemTypeId() == data.getItemTypeId() && stack.data.getData() == data.getData(); }

	public String toString() { return data.getItemTypeId() + ":" + data.getData() + " x " + amount; }
}
