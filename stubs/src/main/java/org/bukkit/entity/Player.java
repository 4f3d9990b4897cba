// Stand-in for the Bukkit API, written for this project.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender
{
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name) { this.name = name; }

	public String getName() { return name; }

	/**
	 * Prints to the server's out, unlike Bukkit, which messages the player.
	 */
	public void sendMessage(String message) { Bukkit.getServer().out.println("[" + name + "] " + message); }

	public PlayerInventory getInventory() { return inventory; }
}
