// Stand-in for the Bukkit API, written for this project.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends ConfigurationSection
{
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final YamlConfigurationOptions options = new YamlConfigurationOptions();

	public YamlConfiguration() { super(new LinkedHashMap<>()); }

	// An empty configuration where the file is missing
	public static YamlConfiguration loadConfiguration(File file)
	{
		try (InputStream in = new FileInputStream(file))
		{
			return loadConfiguration(in);
		}
		catch (IOException e)
		{
			return new YamlConfiguration();
		}
	}

	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(InputStream in)
	{
		YamlConfiguration config = new YamlConfiguration();
		Object data = new Yaml().load(in);
		if (data instanceof Map) config.map = (Map<String, Object>) data;
		return config;
	}

	public void save(File file) throws IOException
	{
		if (options.copyDefaults) defaults.forEach((path, value) -> { if (!contains(path)) set(path, value); });
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), (header + new Yaml(dumper).dump(map)).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Defaults are used only by save with copyDefaults on; get, contains and the getters never
	 * fall back to them, unlike Bukkit, where they do.
	 */
	public void addDefault(String path, Object value) { defaults.put(path, value); }

	public YamlConfigurationOptions options() { return options; }
}
