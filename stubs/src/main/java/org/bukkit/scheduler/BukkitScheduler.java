// Stand-in for the Bukkit API, written for this project.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

// Runs tasks on a background thread; a tick is 50 ms
public class BukkitScheduler
{
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task ->
	{
		Thread thread = new Thread(task, "Scheduler");
		thread.setDaemon(true);
		return thread;
	});

	public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimerAsynchronously(plugin, task, 0, 0); }

	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return runTaskTimerAsynchronously(plugin, task, 0, 0); }

	// A period of 0 or less runs the task once
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period)
	{
		Future<?> future = period > 0 ? executor.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS)
			: executor.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
		return () -> future.cancel(false);
	}
}
