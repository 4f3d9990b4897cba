package me.bw.finiteglobalshop;

import org.bukkit.command.CommandSender;

public class Parser
{
	/**
	 * Returns 'id:data' for a name in items.yml, an id or an 'id:data'; else tells the sender and returns ""
	 */
	public static String parseItem(CommandSender sender, String text)
	{
		String item = FiniteGlobalShop.itemsConfig.getString(text.toLowerCase());
		if (item == null) item = text;
		if (item.matches("\\d+")) return item + ":0";
		if (item.matches("\\d+:\\d+")) return item;
		Methods.sendLang(sender, "errUnknownItem", text);
		return "";
	}
	
	// A negative price means that the shop does not trade the item that way
	public static boolean isValidPrice(String price, String item)
	{
		return Methods.isDouble(price);
	}
}
