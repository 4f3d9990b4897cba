// Stand-in for the Bukkit API's Server, written for this project; also the stand-in server's main class:
// it loads plugins/*.jar, enables them and runs the console lines that README.md lists until "stop".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server
{
	public PrintStream out = System.out;
	final BukkitScheduler scheduler = new BukkitScheduler();
	final CommandSender console = new CommandSender()
	{
		public String getName() { return "CONSOLE"; }
		public void sendMessage(String message) { out.println(message); }
	};
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Economy economy = new Economy();
	private final Permission permission = new Permission();
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();

	public Server()
	{
		Bukkit.server = this;
		servicesManager.register(Economy.class, economy);
		servicesManager.register(Permission.class, permission);
	}

	public PluginManager getPluginManager() { return pluginManager; }
	public ServicesManager getServicesManager() { return servicesManager; }
	/**
	 * A player exists from the first console line that names it and is never removed, unlike
	 * Bukkit, whose list holds only connected players.
	 */
	public Collection<Player> getOnlinePlayers() { return players.values(); }

	// Enables a plugin as the loader does: its plugin.yml's commands go to it
	public void enable(JavaPlugin plugin)
	{
		out.println("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
		if (plugin.getDescription().getCommands() != null)
			for (String name : plugin.getDescription().getCommands().keySet()) commands.put(name.toLowerCase(), plugin);
		plugins.add(plugin);
		plugin.setEnabled(true);
	}

	public void stop()
	{
		for (JavaPlugin plugin : plugins) plugin.setEnabled(false);
	}

	// Runs one console line
	public void command(String line)
	{
		String[] w = line.trim().split("\\s+");
		try
		{
			switch (w[0].toLowerCase())
			{
				case "": break;
				case "as": dispatch(player(w[1]), Arrays.copyOfRange(w, 2, w.length)); break;
				case "op": permission.grant(player(w[1]), "*"); break;
				case "perm": permission.grant(player(w[1]), w[2]); break;
				case "money": economy.depositPlayer(player(w[1]), Double.parseDouble(w[2]) - economy.getBalance(player(w[1]))); break;
				case "give":
					Map<Integer, ItemStack> rest = player(w[1]).getInventory().addItem(stack(w[2], w[3]));
					if (!rest.isEmpty()) out.println("No room for " + rest.values());
					break;
				case "inv":
					List<ItemStack> items = new ArrayList<>(Arrays.asList(player(w[1]).getInventory().getContents()));
					items.removeIf(Objects::isNull);
					out.println(w[1] + ": balance " + economy.getBalance(player(w[1])) + ", items " + items);
					break;
				case "despawn":
					ItemStack item = stack(w[1], w[2]);
					pluginManager.callEvent(new ItemDespawnEvent(() -> item));
					break;
				default: dispatch(console, w);
			}
		}
		catch (RuntimeException e)
		{
			out.println("Error in '" + line + "': " + e);
		}
	}

	private void dispatch(CommandSender sender, String[] w)
	{
		// Commands are found only by their plugin.yml names, matched without case; Bukkit also
		// registers aliases and checks the command's permission, which this does not.
		JavaPlugin plugin = commands.get(w[0].toLowerCase());
		if (plugin == null) out.println("Unknown command: " + w[0]);
		else plugin.onCommand(sender, new Command(w[0].toLowerCase()), w[0], Arrays.copyOfRange(w, 1, w.length));
	}

	private Player player(String name)
	{
		return players.computeIfAbsent(name, Player::new);
	}

	private static ItemStack stack(String item, String amount)
	{
		String[] id = (item + ":0").split(":");
		return new ItemStack(Integer.parseInt(id[0]), Integer.parseInt(amount), Short.parseShort(id[1]));
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server();
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars)
		{
			URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
			String main = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml")).getMain();
			server.enable((JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance());
		}
		server.out.println("Done; type a command, or stop");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equalsIgnoreCase("stop"); ) server.command(line);
		server.stop();
	}
}
