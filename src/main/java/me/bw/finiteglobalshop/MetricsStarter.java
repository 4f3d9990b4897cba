package me.bw.finiteglobalshop;

import org.bstats.bukkit.Metrics;
import org.bukkit.plugin.Plugin;

public class MetricsStarter
{
	// The id that bStats.org gives this plugin when it is registered there; 0 until then
	public static final int BSTATS_SERVICE_ID = 0;
	
	public static void start(Plugin plugin)
	{
		new Metrics(plugin, BSTATS_SERVICE_ID);
	}
}
