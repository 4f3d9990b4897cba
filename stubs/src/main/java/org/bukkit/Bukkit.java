// Stand-in for the Bukkit API, written for this project.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
	static Server server;

	public static Server getServer() { return server; }
	public static CommandSender getConsoleSender() { return server.console; }
	public static BukkitScheduler getScheduler() { return server.scheduler; }
	public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	/**
	 * Fixed at false, while Bukkit reports the server's online-mode setting.
	 */
	public static boolean getOnlineMode() { return false; }
	public static String getVersion() { return "stand-in"; }
	public static String getName() { return "Stand-in server"; }
}
