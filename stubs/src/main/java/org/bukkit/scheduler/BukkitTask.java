// Stand-in for the Bukkit API, written for this project.
package org.bukkit.scheduler;

public interface BukkitTask
{
	void cancel();
}
