package me.bw.finiteglobalshop;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigUpdater
{
	
	/**
	 * Updates the config. files as required when the plugin jar is updated
	 */
	public static void update()
	{
		YamlConfiguration conf = FiniteGlobalShop.config;
		File file = FiniteGlobalShop.configFile;
		
		// A missing key gives -1, which is treated like any unknown version.
		int saveVersion = conf.getInt("version-DoNotEdit", -1); // Returns version number of existing config
		
		// There are no breaks before case 31, so each step runs the ones after it. Any version
		// other than 29, 30 or 31, newer ones included, runs the whole chain from bx_b29.
		switch (saveVersion) // Falls through from the existing version to reach the current one
		{
			// Updating from versions older than b29
			case -1:
			default:
				bx_b29(conf, file);
			
			case 29:
				b29_b30(conf, file);
				
			case 30:
				b30_b31(conf, file);
				
			case 31:
				break; // Nothing left to update in this switch
		}
		
		// The update from b31 to b32 is always applied
		b31_b32(conf, file);
		
		// Set the version number in the config to the current version
		conf.set("version-DoNotEdit", FiniteGlobalShop.version);
		
		// Fill all new values in config with current defaults.
		conf = Methods.copyNewConfigKeys(YamlConfiguration.loadConfiguration(FiniteGlobalShop.plugin.getResource("config.yml")), conf);
		
		// Save new config to the file
		try
		{
			// Writes the merged in-memory config, replacing whatever the step methods wrote to the
			// same file.
			conf.save(FiniteGlobalShop.configFile);
		}
		catch (IOException e) {e.printStackTrace();}
		
		// copyNewConfigKeys returns the merged config, so the shared reference must be replaced
		// for the rest of the plugin to see it.
		FiniteGlobalShop.config = conf;
	}

	/**
	 * Updates the config to b32
	 */
	private static void b31_b32(YamlConfiguration conf, File file) {
		// Generates the target version of the config
		YamlConfiguration result = new YamlConfiguration();
		
		// New values
		result.set("addDespawningItemsToShop", false);
		
		try
		{
			// result holds only the new key and is written over the whole file. conf is not
			// changed here.
			result.save(file);
		}
		catch (IOException e) {e.printStackTrace();}
	}

	/**
	 * Updates the config to b31; nothing changes
	 */
	private static void b30_b31(YamlConfiguration conf, File file) {}

	/**
	 * Updates the config to b30
	 */
	private static void b29_b30(YamlConfiguration conf, File file)
	{
		// Generates the target version of the config
		YamlConfiguration result = new YamlConfiguration();
		
		// New values
		result.set("currencyDecimalPlaces", 2);
		
		// Save the new config to the file
		try
		{
			// Writes only currencyDecimalPlaces to the file. conf is left unchanged.
			result.save(file);
		}
		catch (IOException e) {e.printStackTrace();}
	}
	
	/**
	 * Updates configs older than b29 to b29
	 */
	private static void bx_b29(YamlConfiguration conf, File file)
	{
		// Generates the target version of the config
		YamlConfiguration result = new YamlConfiguration();

		// New values
		result.set("logTransactions", false);
		result.set("autoUpdate.enabled", true);
		result.set("autoUpdate.checkInterval-mins", "30");
		
		// Save the new config to the file
		try
		{
			// The file ends up holding only these three keys until update() saves the merged
			// config.
			result.save(file);
		}
		catch (IOException e) {e.printStackTrace();}
	}

}
