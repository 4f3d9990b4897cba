// Stand-in for the Bukkit API, written for this project.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

public interface Plugin
{
	File getDataFolder();
	InputStream getResource(String filename);
	PluginDescriptionFile getDescription();
	boolean isEnabled();
	Logger getLogger();
}
