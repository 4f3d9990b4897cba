// Stand-in for the Bukkit API, written for this project.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

// A plugin's plugin.yml
@SuppressWarnings("unchecked")
public class PluginDescriptionFile
{
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream in) { yaml = new Yaml().load(in); }

	/**
	 * A missing name gives "null" here, while Bukkit rejects such a plugin.yml.
	 */
	public String getName() { return String.valueOf(yaml.get("name")); }

	public String getMain() { return String.valueOf(yaml.get("main")); }

	public String getVersion() { return String.valueOf(yaml.get("version")); }

	public Map<String, Map<String, Object>> getCommands() { return (Map<String, Map<String, Object>>) yaml.get("commands"); }
}
