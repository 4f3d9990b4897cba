/*
 * Runs the shop command, whose arguments lead to a help page, a price quote or a buy or sell
 * trade. Quotes and trades turn the typed item into an "id:data" key through Parser, read prices,
 * stock and depreciation settings from Shop, and price amounts through getTotal. A trade checks
 * stock, money and the shop bank, then moves items and money, updates Shop and logs the deal. A
 * negative stock or bank is untracked: it sets no limit and is left unchanged.
 */
package me.bw.finiteglobalshop;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Commands
{
	public static boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		// Only "help" with a whole-number page lands here; "help" alone or "help x" falls to the
		// last branch, which asks for page 0, clamped to page 1.
		if (args.length == 2 && args[0].equalsIgnoreCase("help") && Methods.isInt(args[1]))
		{
			showHelp(sender, Integer.parseInt(args[1]));
		}
		
		else if (args.length >= 1 && args[0].equalsIgnoreCase("price"))
		{
			if (!Methods.hasPerm(sender, "fgs.price"))
			{
				Methods.sendLang(sender, "errNoPerm", "fgs.price");
				return true;
			}
			if (args.length != 2)
			{
				Methods.sendLang(sender, "cmdShopPrice");
				return true;
			}
			
			String item = Parser.parseItem(sender, args[1]);
			
			if (item.equals("")) {
				Methods.sendLang(sender, "cmdShopPrice");
				return true;
			}
			if (!Shop.isInShop(item)) {
				Methods.sendLang(sender, "errNotInShop", args[1]);
				return true;
			}
			
			double buy = Double.parseDouble(Shop.getBuy(item));
			double sell = Double.parseDouble(Shop.getSell(item));
			int stock = Shop.getStock(item);
			// Quotes one unit: a buy is priced at the stock one lower, a sell at one higher. With
			// base 10, depamount 100, deppercent 0.1 and stock 100, buying gives 10 × 0.9^0.99 ≈
			// 9.01 and selling 10 × 0.9^1.01 ≈ 8.99 at two decimals.
			String buyStr = (buy < 0) ? Methods.getLang("numNoPrice") : Methods.toCurrencyFormat(getTotal(item, buy, stock, -1));
			String sellStr = (sell < 0) ? Methods.getLang("numNoPrice") : Methods.toCurrencyFormat(getTotal(item, sell, stock, 1));
			
			Methods.sendLang(sender, "outShopPrice", getName(item, 1, args[1]), buyStr, sellStr, Shop.getStockStr(item));
		}
		
		else if (args.length >= 1 && (args[0].equalsIgnoreCase("buy") || args[0].equalsIgnoreCase("sell")))
		{
			boolean buying = args[0].equalsIgnoreCase("buy");
			String perm = buying ? "fgs.buy" : "fgs.sell";
			String usage = buying ? "cmdShopBuy" : "cmdShopSell";
			
			// hasPerm lets the console pass, so the player check comes first to keep it out of
			// trades that need an inventory.
			if (!(sender instanceof Player))
			{
				Methods.sendLang(sender, "errPlayerOnly");
				return true;
			}
			if (!Methods.hasPerm(sender, perm))
			{
				Methods.sendLang(sender, "errNoPerm", perm);
				return true;
			}
			if (args.length != 3)
			{
				Methods.sendLang(sender, usage);
				return true;
			}
			
			String item = Parser.parseItem(sender, args[1]);
			
			// The amount must parse as an int of at least 1; "0", "-5" or "ten" all give the usage
			// text.
			if (item.equals("") || !Methods.isInt(args[2]) || Integer.parseInt(args[2]) < 1) {
				Methods.sendLang(sender, usage);
				return true;
			}
			if (!Shop.isInShop(item)) {
				Methods.sendLang(sender, "errNotInShop", args[1]);
				return true;
			}
			
			// A negative base price means that the shop does not trade the item that way
			double base = Double.parseDouble(buying ? Shop.getBuy(item) : Shop.getSell(item));
			if (base < 0) {
				Methods.sendLang(sender, buying ? "errNotForSale" : "errNotBought", args[1]);
				return true;
			}
			
			if (buying) buy((Player) sender, item, Integer.parseInt(args[2]), base, args[1]);
			else sell((Player) sender, item, Integer.parseInt(args[2]), base, args[1]);
		}
		
		else
		{
			showHelp(sender, 0);
		}
		
		return true;
	}
	
	private static void buy(Player player, String item, int amount, double base, String typed)
	{
		int stock = Shop.getStock(item);
		double bank = Shop.getBank();
		
		if (stock >= 0 && stock < amount)
		{
			Methods.sendLang(player, "errNoStock", typed, stock + "");
			return;
		}
		// The balance must cover the full requested amount, before it is known how many fit.
		double total = getTotal(item, base, stock, -amount);
		if (!FiniteGlobalShop.economy.has(player, total))
		{
			Methods.sendLang(player, "errNoMoney", Methods.toCurrencyFormat(total));
			return;
		}
		
		// Only the items that fit are charged
		int bought = amount;
		// addItem returns what did not fit; asking for 100 with room for 64 leaves 36, so bought
		// is 64.
		for (ItemStack rest : player.getInventory().addItem(getStack(item, amount)).values()) bought -= rest.getAmount();
		if (bought == 0)
		{
			Methods.sendLang(player, "errInventoryFull");
			return;
		}
		// The price is redone for the units that fit, and money is taken only once they are in the
		// inventory.
		total = getTotal(item, base, stock, -bought);
		
		FiniteGlobalShop.economy.withdrawPlayer(player, total);
		if (bank >= 0) Shop.setBank(bank + total);
		if (stock >= 0) Shop.setStock(item, stock - bought);
		
		Methods.sendLang(player, "outShopBuy", bought + "", getName(item, bought, typed), Methods.toCurrencyFormat(total));
		logTransaction(player, "bought", bought, item, total);
	}
	
	private static void sell(Player player, String item, int amount, double base, String typed)
	{
		int stock = Shop.getStock(item);
		double bank = Shop.getBank();
		
		// A one-item stack serves as the pattern; containsAtLeast sums all similar stacks, so 64
		// spread over several slots counts as 64.
		if (!player.getInventory().containsAtLeast(getStack(item, 1), amount))
		{
			Methods.sendLang(player, "errNotEnoughItems", amount + "", typed);
			return;
		}
		double total = getTotal(item, base, stock, amount);
		// The shop pays only out of a tracked bank, which must hold the whole total.
		if (bank >= 0 && bank < total)
		{
			Methods.sendLang(player, "errBankEmpty", Methods.toCurrencyFormat(total));
			return;
		}
		
		player.getInventory().removeItem(getStack(item, amount));
		FiniteGlobalShop.economy.depositPlayer(player, total);
		if (bank >= 0) Shop.setBank(bank - total);
		if (stock >= 0) Shop.setStock(item, stock + amount);
		
		Methods.sendLang(player, "outShopSell", amount + "", getName(item, amount, typed), Methods.toCurrencyFormat(total));
		logTransaction(player, "sold", amount, item, total);
	}
	
	/**
	 * The price of a change of the stock, each unit priced at the stock that it leaves behind:
	 * base × (1 − deppercent)^(stock ÷ depamount) where depamount > 0 and the stock is finite
	 */
	private static double getTotal(String item, double base, int stock, int change)
	{
		// Units run outward from the current stock: from stock 10, change −2 prices levels 9 and
		// 8, change +2 levels 11 and 12. With depamount 0 or less or untracked stock the total is
		// base × |change|; rounding happens once, on the sum.
		int depAmount = Shop.getDepamount(item);
		double depPercent = Shop.getDeppercent(item);
		double total = 0;
		for (int i = 1; i <= Math.abs(change); i++)
		{
			int left = stock + Integer.signum(change) * i;
			total += (depAmount > 0 && stock >= 0) ? base * Math.pow(1 - depPercent, (double) left / depAmount) : base;
		}
		return Methods.roundCurrency(total);
	}
	
	// The item's name (plural for more than one), or the text the player typed where it has none
	private static String getName(String item, int amount, String typed)
	{
		String name = (amount == 1) ? Shop.getName(item) : Shop.getNamePlural(item);
		return (name == null || name.equals("")) ? typed : name;
	}
	
	private static ItemStack getStack(String item, int amount)
	{
		String[] parts = item.split(":");
		return new ItemStack(Integer.parseInt(parts[0]), amount, Short.parseShort(parts[1]));
	}
	
	private static void logTransaction(Player player, String action, int amount, String item, double total)
	{
		// Each trade appends one line of date, player name, "bought" or "sold", amount, id:data
		// and total; a write error is only printed, as the trade is already done.
		if (!FiniteGlobalShop.logTransactions) return;
		try (FileWriter writer = new FileWriter(FiniteGlobalShop.transactionsFile, true))
		{
			writer.write(new Date() + " " + player.getName() + " " + action + " " + amount + " " + item + " " + Methods.toCurrencyFormat(total) + System.lineSeparator());
		}
		catch (IOException e) {e.printStackTrace();}
	}
	
	private static void showHelp(CommandSender sender, int page)
	{
		// The player help has three lines, so every page number ends up as page 1; each line is
		// sent as its own message.
		for (String s : Methods.getHelpPage(page, false).split("\n")) sender.sendMessage(s);
	}
}
