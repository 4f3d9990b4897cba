// Stand-in for the Bukkit API, written for this project.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin
{
	private final PluginDescriptionFile description = new PluginDescriptionFile(getResource("plugin.yml"));
	private boolean enabled;

	public Server getServer() { return Bukkit.getServer(); }

	public PluginDescriptionFile getDescription() { return description; }

	public InputStream getResource(String filename) { return getClass().getClassLoader().getResourceAsStream(filename); }

	public File getDataFolder() { return new File("plugins", description.getName()); }

	// Copies a resource of the jar into the data folder, keeping an existing file unless asked to replace it
	public void saveResource(String path, boolean replace)
	{
		File file = new File(getDataFolder(), path);
		// Returns silently here, while Bukkit logs a warning that the file already exists.
		if (file.exists() && !replace) return;
		file.getParentFile().mkdirs();
		try (InputStream in = getResource(path))
		{
			// A missing resource throws NullPointerException here, where Bukkit throws
			// IllegalArgumentException.
			Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			getLogger().severe("Could not save " + file + ": " + e);
		}
	}

	public void saveDefaultConfig() { saveResource("config.yml", false); }

	public boolean isEnabled() { return enabled; }

	// Calls onEnable or onDisable
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	public Logger getLogger() { return Logger.getLogger(description.getName()); }

	public void onEnable() {}

	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
