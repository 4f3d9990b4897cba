/*
 * Shared helpers for the commands: permission checks, language-file messages with numbered
 * placeholders, currency rounding to the configured number of decimals, number checks, copying of
 * config defaults and paged help built from language keys.
 */
package me.bw.finiteglobalshop;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Methods
{
	/**
	 * Sets in target each key of defaults that target lacks
	 */
	public static YamlConfiguration copyNewConfigKeys(YamlConfiguration defaults, YamlConfiguration target)
	{
		// Section paths are skipped and their leaves copied one by one, so a section the target
		// already has in part keeps its own values.
		for (String key : defaults.getKeys(true))
		{
			if (!(defaults.get(key) instanceof ConfigurationSection) && !target.contains(key)) target.set(key, defaults.get(key));
		}
		return target;
	}
	
	// Anyone but a player has every permission
	public static boolean hasPerm(CommandSender sender, String perm)
	{
		return !(sender instanceof Player) || FiniteGlobalShop.permission.playerHas((Player) sender, perm);
	}
	
	// A text of language.yml with {0}, {1}, … replaced by the args
	public static String getLang(String key, String... args)
	{
		String msg = FiniteGlobalShop.langConfig.getString(key);
		for (int i = 0; i < args.length; i++) msg = msg.replace("{" + i + "}", args[i]);
		return msg;
	}
	
	public static void sendLang(CommandSender sender, String key, String... args)
	{
		sender.sendMessage(getLang(key, args));
	}
	
	public static double roundCurrency(double val)
	{
		// Rounds half up through the decimal string form; with two places, 2.345 becomes "2.35"
		// and then 2.35.
		return Double.parseDouble(toCurrencyFormat(val));
	}
	
	public static String toCurrencyFormat(double val)
	{
		return BigDecimal.valueOf(val).setScale(FiniteGlobalShop.config.getInt("currencyDecimalPlaces"), RoundingMode.HALF_UP).toPlainString();
	}
	
	public static boolean isInt(String s)
	{
		try
		{
			Integer.parseInt(s);
			return true;
		}
		catch (NumberFormatException e) {return false;}
	}
	
	public static boolean isDouble(String s)
	{
		try
		{
			Double.parseDouble(s);
			return true;
		}
		catch (NumberFormatException e) {return false;}
	}
	
	/**
	 * The usage lines of the admin or the player commands, 8 a page; pages count from 1
	 */
	public static String getHelpPage(int page, boolean admin)
	{
		String[] keys = admin ? new String[] {"cmdFgsGetBank", "cmdFgsGetDepamount", "cmdFgsGetDeppercent", "cmdFgsGetName", "cmdFgsGetBuy", "cmdFgsGetSell", "cmdFgsGetStock",
			"cmdFgsSetBank", "cmdFgsSetDepamount", "cmdFgsSetDeppercent", "cmdFgsSetName", "cmdFgsSetBuy", "cmdFgsSetSell", "cmdFgsSetStock",
			"cmdFgsAdd", "cmdFgsRemove", "cmdFgsItemsStocksSum", "cmdFgsItemsStocksSet", "cmdFgsUpdate", "cmdFgsReload", "cmdFgsHelp"}
			: new String[] {"cmdShopBuy", "cmdShopSell", "cmdShopPrice"};
		// Page count rounds up: the 21 admin keys make 3 pages of 8, 8 and 5, and out-of-range
		// pages such as 0 or 99 are clamped to 1 or 3.
		int pages = (keys.length + 7) / 8;
		page = Math.max(1, Math.min(page, pages));
		String help = getLang("helpHeader", page + "", pages + "");
		for (int i = (page - 1) * 8; i < Math.min(page * 8, keys.length); i++) help += "\n" + getLang(keys[i]);
		return help;
	}
}
