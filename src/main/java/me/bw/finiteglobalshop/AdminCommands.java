/*
 * Handles the admin "fgs" subcommands: get, set, items (add, remove, stocks getsum/setall), update
 * and help. Each branch checks its permission node, then the argument count, then resolves the
 * item with Parser.parseItem and usually confirms it with Shop.isInShop. Only after those checks
 * does it read or write values through the static Shop methods. Every rejection sends a language
 * message and returns true. Non-player senders skip the first fgs.admin check, but every
 * subcommand still goes through Methods.hasPerm.
 */
package me.bw.finiteglobalshop;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class AdminCommands
{	
	/**
	 * Returns true on every path, so Bukkit never falls back to the plugin.yml usage text; all
	 * feedback goes through Methods.sendLang or showHelp instead.
	 */
	public static boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		// The top-level node is only checked for players, through FiniteGlobalShop.permission;
		// other senders go straight on to the subcommand checks.
		if (sender instanceof Player && !FiniteGlobalShop.permission.playerHas((Player) sender, "fgs.admin")) 
		{
			Methods.sendLang(sender, "errNoPerm", "fgs.admin");
			return true;
		}
		
		// A bare command with no arguments shows help page 0, the same as an unknown first
		// argument.
		if (args.length == 0)
		{
			AdminCommands.showHelp(sender, 0);
		}
		else
		{
			if (args[0].equalsIgnoreCase("get"))
			{
				if (!Methods.hasPerm(sender, "fgs.admin.get"))
				{
					Methods.sendLang(sender, "errNoPerm", "fgs.admin.get");
					return true;
				}
				// "get" with no option sends the general get usage rather than a per-option one.
				if (args.length <= 1)
				{
					Methods.sendLang(sender, "cmdFgsGet");
					return true;
				}

				if (args[1].equalsIgnoreCase("bank"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.get.bank"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.get.bank");
						return true;
					}
					// The bank is a single global value, so "get bank" takes no item and must be
					// exactly two arguments.
					if (args.length != 2)
					{
						Methods.sendLang(sender, "cmdFgsGetBank");
						return true;
					}
					Methods.sendLang(sender, "outFgsGetBank", Shop.getBankStr());
				}
				
				else if (args[1].equalsIgnoreCase("depamount"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.get.depamount"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.get.depamount");
						return true;
					}
					if (args.length != 3)
					{
						Methods.sendLang(sender, "cmdFgsGetDepamount");
						return true;
					}
					
					// An empty result from Parser.parseItem counts as an unresolved item and gets
					// the usage message; the sender argument is passed so Parser can talk to the
					// sender directly.
					String item = Parser.parseItem(sender, args[2]);
					
					if (item.equals("")) {
						Methods.sendLang(sender, "cmdFgsGetDepamount");
						return true;
					}
					// The error echoes the raw argument args[2] rather than the parsed key, so the
					// sender sees the text they typed.
					if (!Shop.isInShop(item)) {
						Methods.sendLang(sender, "errNotInShop", args[2]);
						return true;
					}
					
					// Concatenating with "" turns the numeric deposit amount into text for the
					// message arguments.
					Methods.sendLang(sender, "outFgsGetDepamount", args[2], "" + Shop.getDepamount(item));
				}
				
				else if (args[1].equalsIgnoreCase("deppercent"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.get.deppercent"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.get.deppercent");
						return true;
					}
					if (args.length != 3)
					{
						Methods.sendLang(sender, "cmdFgsGetDeppercent");
						return true;
					}
					
					String item = Parser.parseItem(sender, args[2]);
					
					if (item.equals("")) {
						Methods.sendLang(sender, "cmdFgsGetDeppercent");
						return true;
					}
					if (!Shop.isInShop(item)) {
						Methods.sendLang(sender, "errNotInShop", args[2]);
						return true;
					}
					
					Methods.sendLang(sender, "outFgsGetDeppercent", args[2], "" + Shop.getDeppercent(item));
				}
				
				else if (args[1].equalsIgnoreCase("name"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.get.name"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.get.name");
						return true;
					}
					if (args.length != 3)
					{
						Methods.sendLang(sender, "cmdFgsGetName");
						return true;
					}
					
					String item = Parser.parseItem(sender, args[2]);
					
					if (item.equals("")) {
						Methods.sendLang(sender, "cmdFgsGetName");
						return true;
					}
					if (!Shop.isInShop(item)) {
						Methods.sendLang(sender, "errNotInShop", args[2]);
						return true;
					}
					
					// The reply carries two values, the singular name followed by the plural one.
					Methods.sendLang(sender, "outFgsGetName", args[2], Shop.getName(item), Shop.getNamePlural(item));
				}
				
				else if (args[1].equalsIgnoreCase("buy"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.get.buy"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.get.buy");
						return true;
					}
					if (args.length != 3)
					{
						Methods.sendLang(sender, "cmdFgsGetBuy");
						return true;
					}
					
					String item = Parser.parseItem(sender, args[2]);
					
					if (item.equals("")) {
						Methods.sendLang(sender, "cmdFgsGetBuy");
						return true;
					}
					if (!Shop.isInShop(item)) {
						Methods.sendLang(sender, "errNotInShop", args[2]);
						return true;
					}
					
					Methods.sendLang(sender, "outFgsGetBuy", args[2], Shop.getBuy(item));
				}
				
				else if (args[1].equalsIgnoreCase("sell"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.get.sell"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.get.sell");
						return true;
					}
					if (args.length != 3)
					{
						Methods.sendLang(sender, "cmdFgsGetSell");
						return true;
					}
					
					String item = Parser.parseItem(sender, args[2]);
					
					if (item.equals("")) {
						Methods.sendLang(sender, "cmdFgsGetSell");
						return true;
					}
					if (!Shop.isInShop(item)) {
						Methods.sendLang(sender, "errNotInShop", args[2]);
						return true;
					}
					
					Methods.sendLang(sender, "outFgsGetSell", args[2], Shop.getSell(item));
				}
				
				else if (args[1].equalsIgnoreCase("stock"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.get.stock"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.get.stock");
						return true;
					}
					if (args.length != 3)
					{
						Methods.sendLang(sender, "cmdFgsGetStock");
						return true;
					}
					
					String item = Parser.parseItem(sender, args[2]);
					
					if (item.equals("")) {
						Methods.sendLang(sender, "cmdFgsGetStock");
						return true;
					}
					if (!Shop.isInShop(item)) {
						Methods.sendLang(sender, "errNotInShop", args[2]);
						return true;
					}
					
					Methods.sendLang(sender, "outFgsGetStock", args[2], Shop.getStockStr(item));
				}
				
				// If what the sender entered wasn't a valid option
				else
				{
					// An unrecognised get option falls back to the general get usage.
					Methods.sendLang(sender, "cmdFgsGet");
				}
			}

			else if (args[0].equalsIgnoreCase("set"))
			{
				if (!Methods.hasPerm(sender, "fgs.admin.set"))
				{
					Methods.sendLang(sender, "errNoPerm", "fgs.admin.set");
					return true;
				}
				if (args.length <= 1)
				{
					Methods.sendLang(sender, "cmdFgsSet");
					return true;
				}

				if (args[1].equalsIgnoreCase("bank"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.set.bank"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.set.bank");
						return true;
					}
					if (args.length != 3)
					{
						Methods.sendLang(sender, "cmdFgsSetBank");
						return true;
					}
					// The text must pass Methods.isDouble before Double.parseDouble runs on it
					// below.
					if (!Methods.isDouble(args[2])) {
						Methods.sendLang(sender, "cmdFgsSetBank");
						return true;
					}
					
					double bank = Double.parseDouble(args[2]);
					
					// Every negative input collapses to the single value -1, e.g. "set bank -50"
					// stores -1.
					if (bank < 0) bank = -1;
					
					Shop.setBank(bank);
					
					Methods.sendLang(sender, "outFgsSetBank", Shop.getBankStr());
				}
				
				else if (args[1].equalsIgnoreCase("depamount"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.set.depamount"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.set.depamount");
						return true;
					}
					if (args.length != 4)
					{
						Methods.sendLang(sender, "cmdFgsSetDepamount");
						return true;
					}
					
					String item = Parser.parseItem(sender, args[2]);
					
					// The item and the number are validated together, before the shop-membership
					// check, so a bad number gets the usage message even for an unlisted item.
					if (item.equals("") || !Methods.isInt(args[3])) {
						Methods.sendLang(sender, "cmdFgsSetDepamount");
						return true;
					}
					if (!Shop.isInShop(item)) {
						Methods.sendLang(sender, "errNotInShop", args[2]);
						return true;
					}
					
					int depAmount = Integer.parseInt(args[3]);
					// Negative deposit amounts clamp to 0, not -1 as bank and stock do; e.g. -5
					// becomes 0.
					if (depAmount < 0) {
						depAmount = 0;
					}
					
					Shop.setDepamount(item, depAmount);

					
					// The reply reads the value back from Shop instead of echoing args[3], so it
					// shows what was actually stored.
					Methods.sendLang(sender, "outFgsSetDepamount", args[2], "" + Shop.getDepamount(item));
				}
				
				else if (args[1].equalsIgnoreCase("deppercent"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.set.deppercent"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.set.deppercent");
						return true;
					}
					if (args.length != 4)
					{
						Methods.sendLang(sender, "cmdFgsSetDeppercent");
						return true;
					}
					
					String item = Parser.parseItem(sender, args[2]);
					
					if (item.equals("") || !Methods.isDouble(args[3])) {
						Methods.sendLang(sender, "cmdFgsSetDeppercent");
						return true;
					}
					if (!Shop.isInShop(item)) {
						Methods.sendLang(sender, "errNotInShop", args[2]);
						return true;
					}
					
					double depPercent = Double.parseDouble(args[3]);
					// As with depamount, negative percentages clamp to 0; e.g. -2.5 becomes 0.
					if (depPercent < 0) {
						depPercent = 0;
					}
					
					Shop.setDeppercent(item, depPercent);
					
					
					Methods.sendLang(sender, "outFgsSetDeppercent", args[2], "" + Shop.getDeppercent(item));
				}
				
				else if (args[1].equalsIgnoreCase("name"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.set.name"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.set.name");
						return true;
					}
					// "set name <item> <singular> <plural>" needs exactly five arguments; Bukkit
					// splits arguments on spaces, so each name must be one word.
					if (args.length != 5)
					{
						Methods.sendLang(sender, "cmdFgsSetName");
						return true;
					}
					
					String item = Parser.parseItem(sender, args[2]);
					
					if (item.equals("")) {
						Methods.sendLang(sender, "cmdFgsSetName");
						return true;
					}
					if (!Shop.isInShop(item)) {
						Methods.sendLang(sender, "errNotInShop", args[2]);
						return true;
					}
					
					Shop.setName(item, args[3]);
					Shop.setNamePlural(item, args[4]);
					
					Methods.sendLang(sender, "outFgsSetName", args[2], args[3], args[4]);
				}
				
				else if (args[1].equalsIgnoreCase("buy"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.set.buy"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.set.buy");
						return true;
					}
					if (args.length != 4)
					{
						Methods.sendLang(sender, "cmdFgsSetBuy");
						return true;
					}
					
					String item = Parser.parseItem(sender, args[2]);
					
					// Parser.isValidPrice gets the item as well as the price text; the raw text is
					// then stored unchanged by Shop.setBuy and echoed back.
					if (item.equals("") || !Parser.isValidPrice(args[3], item)) {
						Methods.sendLang(sender, "cmdFgsSetBuy");
						return true;
					}
					if (!Shop.isInShop(item)) {
						Methods.sendLang(sender, "errNotInShop", args[2]);
						return true;
					}
					
					Shop.setBuy(item, args[3]);
					
					Methods.sendLang(sender, "outFgsSetBuy", args[2], args[3]);
				}
				
				else if (args[1].equalsIgnoreCase("sell"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.set.sell"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.set.sell");
						return true;
					}
					if (args.length != 4)
					{
						Methods.sendLang(sender, "cmdFgsSetSell");
						return true;
					}
					
					String item = Parser.parseItem(sender, args[2]);
					
					if (item.equals("") || !Parser.isValidPrice(args[3], item)) {
						Methods.sendLang(sender, "cmdFgsSetSell");
						return true;
					}
					if (!Shop.isInShop(item)) {
						Methods.sendLang(sender, "errNotInShop", args[2]);
						return true;
					}
					
					Shop.setSell(item, args[3]);
					
					Methods.sendLang(sender, "outFgsSetSell", args[2], args[3]);
				}
				
				else if (args[1].equalsIgnoreCase("stock"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.set.stock"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.set.stock");
						return true;
					}
					if (args.length != 4)
					{
						Methods.sendLang(sender, "cmdFgsSetStock");
						return true;
					}
					
					String item = Parser.parseItem(sender, args[2]);
					
					// Unlike bank, the stock value must be a whole number, checked by
					// Methods.isInt.
					if (item.equals("") || !Methods.isInt(args[3])) {
						Methods.sendLang(sender, "cmdFgsSetStock");
						return true;
					}
					if (!Shop.isInShop(item)) {
						Methods.sendLang(sender, "errNotInShop", args[2]);
						return true;
					}
					
					int stock = Integer.parseInt(args[3]);
					// Negative stocks collapse to -1; that value is skipped by "stocks getsum" and
					// left untouched by "stocks setall" with "*".
					if (stock < 0) stock = -1;
					
					Shop.setStock(item, stock);
					
					Methods.sendLang(sender, "outFgsSetStock", args[2], Shop.getStockStr(item));
				}
				
				// If what the sender entered wasn't a valid option
				else
				{
					Methods.sendLang(sender, "cmdFgsSet");
				}
			}
			
			else if (args[0].equalsIgnoreCase("items"))
			{
				// "items" has no permission check of its own; each of its options checks its own
				// node.
				if (args.length == 1)
				{
					Methods.sendLang(sender, "cmdFgsItems");
					return true;
				}
				
				else if (args[1].equalsIgnoreCase("add"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.items.add"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.items.add");
						return true;
					}
					// Exactly ten arguments: items add <item> <depamount> <deppercent> <name>
					// <plural> <buy> <sell> <stock>, i.e. args[3] through args[9].
					if (args.length != 10)
					{
						Methods.sendLang(sender, "cmdFgsAdd");
						return true;
					}
					
					String item = Parser.parseItem(sender, args[2]);
					
					// Only the numeric fields are validated up front; the two prices are checked
					// after everything is written.
					if (item.equals("") || !Methods.isInt(args[3]) || !Methods.isDouble(args[4]) || !Methods.isInt(args[9])) {
						Methods.sendLang(sender, "cmdFgsAdd");
						return true;
					}
					
					int depAmount = Integer.parseInt(args[3]);
					double depPercent = Double.parseDouble(args[4]);
					int stock = Integer.parseInt(args[9]);
					// The clamping matches the single set commands: deposit values to 0, stock to
					// -1.
					if (depAmount < 0) depAmount = 0;
					if (depPercent < 0) depPercent = 0;
					if (stock < 0) stock = -1;
					
					// Setting all values
					Shop.setDepamount(item, depAmount);
					Shop.setDeppercent(item, depPercent);
					Shop.setName(item, args[5]);
					Shop.setNamePlural(item, args[6]);
					Shop.setBuy(item, args[7]);
					Shop.setSell(item, args[8]);
					Shop.setStock(item, stock);
					// The raw prices are written first and then replaced with "-1" if invalid, so
					// the item is still added; e.g. a buy price of "abc" ends up stored as "-1".
					if (!Parser.isValidPrice(args[7], item)) Shop.setBuy(item, "-1");
					if (!Parser.isValidPrice(args[8], item)) Shop.setSell(item, "-1");
					
					Methods.sendLang(sender, "outFgsAdd", args[2]);
				}
				
				else if (args[1].equalsIgnoreCase("remove"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.items.remove"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.items.remove");
						return true;
					}
					if (args.length != 3)
					{
						Methods.sendLang(sender, "cmdFgsRemove");
						return true;
					}
					
					// Remove does not consult Shop.isInShop, and the confirmation is sent whether
					// or not the item was listed.
					String item = Parser.parseItem(sender, args[2]);
					
					if (item.equals("")) {
						Methods.sendLang(sender, "cmdFgsRemove");
						return true;
					}
					
					Shop.removeItem(item);
					
					Methods.sendLang(sender, "outFgsRemove", args[2]);
				}
				
				else if (args[1].equalsIgnoreCase("stocks"))
				{
					if (!Methods.hasPerm(sender, "fgs.admin.items.stocks"))
					{
						Methods.sendLang(sender, "errNoPerm", "fgs.admin.items.stocks");
						return true;
					}
					
					if (args.length == 2)
					{
						Methods.sendLang(sender, "cmdFgsItemsStocks");
						return true;
					}
					
					else if (args[2].equalsIgnoreCase("getsum"))
					{
						if (!Methods.hasPerm(sender, "fgs.admin.items.stocks.getsum"))
						{
							Methods.sendLang(sender, "errNoPerm", "fgs.admin.items.stocks.getsum");
							return true;
						}
						
						if (args.length != 3)
						{
							Methods.sendLang(sender, "cmdFgsItemsStocksSum");
							return true;
						}
						
						int sum = 0;
						
						YamlConfiguration shop = Shop.getShop();
						
						// The loop walks only the direct keys under "items" and counts only
						// positive stocks; e.g. stocks 10, -1, 0 and 4 give a sum of 14.
						for (String s : shop.getConfigurationSection("items").getKeys(false))
						{
							int toAdd = Shop.getStock(s);
							if (toAdd > 0) sum += toAdd;
						}
						
						Methods.sendLang(sender, "outFgsItemsStocksSum", sum + "");
						
						return true;
					}
					
					else if (args[2].equalsIgnoreCase("setall"))
					{
						if (!Methods.hasPerm(sender, "fgs.admin.items.stocks.setall"))
						{
							Methods.sendLang(sender, "errNoPerm", "fgs.admin.items.stocks.setall");
							return true;
						}
						
						// The syntax is "stocks setall <new> [old|*]": it is rejected unless there
						// are four or five arguments, <new> is an int, and a fifth argument, if
						// given, is an int or "*".
						if ((args.length != 4 && args.length != 5) || !Methods.isInt(args[3]) || (args.length == 5 && !Methods.isInt(args[4]) && !args[4].equals("*")))
						{
							Methods.sendLang(sender, "cmdFgsItemsStocksSet");
							return true;
						}
						
						int newVal = Integer.parseInt(args[3]);
						
						// -2 stands for "*": every item with a non-negative stock
						int toReplace = -2;
						// With only four arguments, toReplace keeps -2, so the command behaves as
						// if "*" were given.
						if (args.length >= 5)
						{
							if (args[4].equals("*")) toReplace = -2;
							else toReplace = Integer.parseInt(args[4]);
						}
						
						YamlConfiguration shop = Shop.getShop();
						for (String s : shop.getConfigurationSection("items").getKeys(false))
						{
							int curStock = Shop.getStock(s);
							// An item matches on its exact current stock, or on any stock >= 0 in
							// wildcard mode. E.g. "setall 64 0" refills only items at 0, while
							// "setall 64 *" sets 0, 5 and 100 but leaves -1. A literal "-2"
							// argument acts the same as "*".
							if (curStock == toReplace || (toReplace == -2 && curStock >= 0)) Shop.setStock(s, newVal);
						}
						
						// newVal is written as given, with no clamping, so a negative value is
						// stored as typed.
						Methods.sendLang(sender, "outFgsItemsStocksSet", newVal + "");
						
						return true;
					}
					
					else
					{
						Methods.sendLang(sender, "cmdFgsItemsStocks");
						return true;
					}
				}
			}
			
			// Update shop plugin command
			else if (args[0].equalsIgnoreCase("update"))
			{
				// If the user has no permission to use this command
				if (!Methods.hasPerm(sender, "fgs.admin.remove"))
				{
					Methods.sendLang(sender, "errNoPerm", "fgs.admin.remove");
					return true;
				}
				
				// "update" takes no further arguments; any extra ones get the usage message.
				if (args.length != 1)
				{
					Methods.sendLang(sender, "cmdFgsUpdate");
					return true;
				}
				
				PluginUpdater.updateAsync(sender);
			}
			
			// Show help command
			else if (args[0].equalsIgnoreCase("help"))
			{
				if (args.length == 1) AdminCommands.showHelp(sender, 0);

				else if (args.length == 2)
				{
					// An optional page number selects the help page; non-numeric text gets the
					// help usage.
					if (Methods.isInt(args[1])) AdminCommands.showHelp(sender, Integer.parseInt(args[1]));
					else Methods.sendLang(sender, "cmdFgsHelp");
				}
			}
			
			else
			{
				// Any unrecognised first argument falls back to help page 0.
				AdminCommands.showHelp(sender, 0);
			}
		}
		
		return true;
	}
	
	public static void showHelp(CommandSender sender, int page)
	{
		// Methods.getHelpPage returns the whole page as one string; the page is split on newlines
		// and each line is sent as its own message.
		String[] msgs = Methods.getHelpPage(page, true).split("\n");
		for (String s : msgs) sender.sendMessage(s);
	}
}
