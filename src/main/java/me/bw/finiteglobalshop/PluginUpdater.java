package me.bw.finiteglobalshop;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Updates come from autoUpdate.url: a text file whose first line is the newest build's number, whose second line is the address of its jar and whose third line is the jar's SHA-256 in hex
 */
public class PluginUpdater
{
	private static BukkitTask timer = null;
	
	/**
	 * Starts the automatic check every autoUpdate.checkInterval-mins minutes, where it is enabled
	 */
	public static void setup(Plugin plugin)
	{
		// Cancelling the old task first means a reload never leaves two update timers running.
		if (timer != null) timer.cancel();
		timer = null;
		if (FiniteGlobalShop.config.getBoolean("autoUpdate.enabled") && !FiniteGlobalShop.config.getString("autoUpdate.url").equals(""))
		{
			// 20 ticks a second and 60 seconds a minute, so 30 minutes gives 36000 ticks. A value
			// that is not a whole number throws here.
			long ticks = 20 * 60 * Long.parseLong(FiniteGlobalShop.config.getString("autoUpdate.checkInterval-mins"));
			// The task runs off the main thread so the download never stalls the server. The first
			// check comes after one interval, not at once.
			timer = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, () -> update(Bukkit.getConsoleSender()), ticks, ticks);
		}
	}
	
	public static void updateAsync(final CommandSender sender)
	{
		Bukkit.getScheduler().runTaskAsynchronously(FiniteGlobalShop.plugin, () -> update(sender));
	}
	
	// Downloads a newer build to plugins/update, from which the server takes it at its next start
	private static void update(CommandSender sender)
	{
		try
		{
			String url = FiniteGlobalShop.config.getString("autoUpdate.url");
			if (url.equals("")) throw new IllegalStateException("autoUpdate.url is not set in config.yml");
			int build;
			URL jar;
			String sha256;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream())))
			{
				// A latest.txt shorter than three lines makes readLine give null. The catch below
				// then reports the NullPointerException.
				build = Integer.parseInt(reader.readLine().trim());
				// A relative address is resolved against latest.txt's own, so
				// "FiniteGlobalShop.jar" means the file beside it.
				jar = new URL(new URL(url), reader.readLine().trim());
				sha256 = reader.readLine().trim();
			}
			
			// An equal build counts as up to date.
			if (build <= FiniteGlobalShop.version)
			{
				Methods.sendLang(sender, "outFgsUpdateNone", FiniteGlobalShop.plugin.getDescription().getVersion());
				return;
			}
			File file = new File("plugins" + File.separator + "update" + File.separator + "FiniteGlobalShop.jar");
			file.getParentFile().mkdirs();
			// The jar goes to a .part file first, so a broken or rejected download never sits
			// under the name the server loads.
			File part = new File(file.getPath() + ".part");
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			try (InputStream in = new DigestInputStream(jar.openStream(), digest))
			{
				Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			// BigInteger drops leading zeros, so %064x pads back to 64 digits. Signum 1 keeps the
			// hash positive.
			if (!String.format("%064x", new BigInteger(1, digest.digest())).equalsIgnoreCase(sha256))
			{
				part.delete();
				throw new SecurityException("the jar's SHA-256 differs from latest.txt's");
			}
			Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Methods.sendLang(sender, "outFgsUpdateDone", build + "");
		}
		catch (Exception e)
		{
			Methods.sendLang(sender, "errFgsUpdate", e.toString());
		}
	}
}
