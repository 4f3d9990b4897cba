// Stand-in for Vault's Permission, written for this project: a player has what the stand-in server's console granted it.
package net.milkbowl.vault.permission;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;

public class Permission
{
	private final Set<String> granted = new HashSet<>();

	// "*" grants every permission
	public void grant(Player player, String node) { granted.add(player.getName() + " " + node); }

	public boolean playerHas(Player player, String node)
	{
		return granted.contains(player.getName() + " *") || granted.contains(player.getName() + " " + node);
	}
}
