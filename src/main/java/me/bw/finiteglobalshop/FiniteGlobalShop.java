/*
 * Runs the plugin: enabling registers the event listener, publishes the instance and version in
 * static fields, looks up the Vault permission and economy services and then calls reload. reload
 * makes sure each data file exists by copying bundled defaults, loads the YAML files into the
 * static fields that other classes read, and writes config and language back to disk. onCommand
 * handles the two reload forms itself and passes every other command on to AdminCommands or
 * Commands. Because Shop.load runs inside reload, the shop is reloaded with everything else.
 */
package me.bw.finiteglobalshop;

import java.io.File;
import java.io.IOException;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class FiniteGlobalShop extends JavaPlugin {

	public static String pluginDir = "plugins"+File.separator+"FiniteGlobalShop"+File.separator;
	public static Plugin plugin;
	public static double version;
	public static File transactionsFile = new File(pluginDir+"transactions.log");
	public static File configFile = new File(pluginDir+"config.yml");
	public static File itemsConfigFile = new File(pluginDir+"items.yml");
	public static File langConfigFile = new File(pluginDir+"language.yml");
	public static YamlConfiguration config, itemsConfig, langConfig;
	public static boolean logTransactions = false;
	
	public void onEnable() {
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new EventListener(), this);
		plugin = this;
		// The version string must parse as a double, such as 1.5; a value such as 1.5.2 throws
		// NumberFormatException and stops onEnable here.
		version = Double.parseDouble(getDescription().getVersion());
		// Both lookups run before reload, so the static permission and economy fields are set
		// before any command can use them.
		setupPermissions();
		setupEconomy();
		reload();
		MetricsStarter.start(this);
	}
	
	public void onDisable() {
		Shop.save();
	}
	
	public void reload() {
		if (!(configFile.exists())) {
			saveDefaultConfig();
		}
		config = YamlConfiguration.loadConfiguration(configFile);
		// config must be loaded before ConfigUpdater.update runs, since the updater runs against
		// the loaded file.
		ConfigUpdater.update();
		if (!(new File(pluginDir).exists())) {
			new File(pluginDir).mkdir();
		}
		if (!(Shop.getFile().exists())) {
			saveResource("shop.yml", false);
		}
		if (!(langConfigFile.exists())) {
			saveResource("language.yml", false);
		}
		if (!(itemsConfigFile.exists())) {
			saveResource("items.yml", false);
		}
		// The transaction log is only copied from resources while logging is enabled in config.
		if (config.getBoolean("logTransactions") && !(transactionsFile.exists())) {
			saveResource("transactions.log", false);
		}
		Shop.load();
		// Shop.load must come first: getShop returns the YAML it just loaded, and setShop saves
		// the merged result back to shop.yml.
		Shop.setShop(Methods.copyNewConfigKeys(YamlConfiguration.loadConfiguration(getResource("shop.yml")), Shop.getShop()));
		langConfig = Methods.copyNewConfigKeys(YamlConfiguration.loadConfiguration(getResource("language.yml")), YamlConfiguration.loadConfiguration(langConfigFile));
		YamlConfiguration rawItemsConfig = YamlConfiguration.loadConfiguration(itemsConfigFile);
		itemsConfig = new YamlConfiguration();
		// Only top-level keys are copied, lowercased, so lookups by lowercase name match; if two
		// keys differ only in case, the later one read overwrites the earlier.
		for (String s : rawItemsConfig.getKeys(false)) {
			itemsConfig.set(s.toLowerCase(), rawItemsConfig.get(s));
		}
		try {
			config.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			langConfig.save(langConfigFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Read again on each reload, so a toggled logTransactions takes effect without a restart.
		logTransactions = config.getBoolean("logTransactions");
		PluginUpdater.setup(this);
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (cmd.getLabel().equalsIgnoreCase("shop") && args.length == 1 && args[0].equalsIgnoreCase("reload")) {
			// The console is recognised by comparing sender names, and it skips the fgs.reload
			// check.
			if (sender.getName().equals(Bukkit.getConsoleSender().getName()) || Methods.hasPerm(sender, "fgs.reload")) {
				reload();
				Methods.sendLang(sender, "outFgsReload");
				return true;
			} else {
				Methods.sendLang(sender, "errNoPerm", "fgs.reload");
				return true;
			}
		} else if (cmd.getLabel().equalsIgnoreCase("fgs")) {
			if (args.length >= 1 && args[0].equalsIgnoreCase("reload")) {
				// With extra arguments, such as "fgs reload now", only the cmdFgsReload message is
				// sent and nothing is reloaded.
				if (args.length == 1) {
					reload();
					Methods.sendLang(sender, "outFgsReload");
				} else {
					Methods.sendLang(sender, "cmdFgsReload");
				}
				return true;
			} else {
				return AdminCommands.onCommand(sender, cmd, commandLabel, args);
			}
		} else {
			return Commands.onCommand(sender, cmd, commandLabel, args);
		}
	}
	
	public static Permission permission = null;
	public static net.milkbowl.vault.economy.Economy economy = null;
	
	/**
	 * The result is true only when Vault has a registered Permission provider; otherwise the
	 * static field stays null.
	 */
	private boolean setupPermissions() {
		RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(Permission.class);
		if (permissionProvider != null) {
			permission = permissionProvider.getProvider();
		}
		return (permission != null);
	}

	/**
	 * Same pattern for the Economy service; economy stays null when no provider is registered.
	 */
	private boolean setupEconomy() {
		RegisteredServiceProvider<net.milkbowl.vault.economy.Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
		if (economyProvider != null) {
			economy = economyProvider.getProvider();
		}
		return (economy != null);
	}
	
}
