// Stand-in for the Bukkit API, written for this project.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// Values by dotted paths over nested maps
@SuppressWarnings("unchecked")
public class ConfigurationSection
{
	protected Map<String, Object> map;

	public ConfigurationSection(Map<String, Object> map) { this.map = map; }

	public Object get(String path)
	{
		Object val = map;
		for (String key : path.split("\\.")) val = val instanceof Map ? ((Map<String, Object>) val).get(key) : null;
		return val instanceof Map ? new ConfigurationSection((Map<String, Object>) val) : val;
	}

	// A null value removes the path
	public void set(String path, Object value)
	{
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for (int i = 0; i < keys.length - 1; i++)
		{
			if (!(section.get(keys[i]) instanceof Map))
			{
				if (value == null) return;
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null) section.remove(keys[keys.length - 1]);
		else section.put(keys[keys.length - 1], value);
	}

	public boolean contains(String path) { return get(path) != null; }
	/**
	 * In Bukkit, contains also counts values given by addDefault; here neither contains nor isSet
	 * does.
	 */
	public boolean isSet(String path) { return contains(path); }

	public Set<String> getKeys(boolean deep)
	{
		Set<String> keys = new LinkedHashSet<>();
		for (Map.Entry<String, Object> e : map.entrySet())
		{
			keys.add(e.getKey());
			if (deep && e.getValue() instanceof Map)
				for (String key : new ConfigurationSection((Map<String, Object>) e.getValue()).getKeys(true)) keys.add(e.getKey() + "." + key);
		}
		return keys;
	}

	public ConfigurationSection getConfigurationSection(String path)
	{
		Object val = get(path);
		return val instanceof ConfigurationSection ? (ConfigurationSection) val : null;
	}

	public String getString(String path)
	{
		Object val = get(path);
		return val == null ? null : val.toString();
	}

	public int getInt(String path) { return getInt(path, 0); }

	public int getInt(String path, int def)
	{
		Object val = get(path);
		return val instanceof Number ? ((Number) val).intValue() : def;
	}

	public double getDouble(String path)
	{
		Object val = get(path);
		return val instanceof Number ? ((Number) val).doubleValue() : 0;
	}

	public boolean getBoolean(String path) { return getBoolean(path, false); }

	public boolean getBoolean(String path, boolean def)
	{
		Object val = get(path);
		return val instanceof Boolean ? (Boolean) val : def;
	}
}
