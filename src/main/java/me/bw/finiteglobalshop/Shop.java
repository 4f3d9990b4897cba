/*
 * Keeps the contents of shop.yml in one static YamlConfiguration and gives static get and set
 * access to the bank balance and to per-item entries stored under items.<id>. Item ids are written
 * with ":" replaced by "-", so "35:14" is stored at items.35-14. yaml starts null, so load or
 * setShop must run before any accessor. Each setter saves the whole file right away. load also
 * upgrades old entries and fills in missing fields.
 */
package me.bw.finiteglobalshop;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class Shop {

	private static YamlConfiguration yaml = null;
	private static File file = new File("plugins"+File.separator+"FiniteGlobalShop"+File.separator+"shop.yml");
	
	public static YamlConfiguration load() {
		yaml = YamlConfiguration.loadConfiguration(file);
		// Only the direct children of items are visited, one per item id.
		Set<String> keys = yaml.getConfigurationSection("items").getKeys(false);
		for (String s : keys) {
			// An old half-life of 100 becomes depreciation.amount 100 with percent 0.5, unless a
			// depreciation section already exists; half-life is removed in both cases.
			if (yaml.contains("items."+s+".half-life")) {
				if (!yaml.contains("items."+s+".depreciation")) {
					yaml.set("items."+s+".depreciation.amount", yaml.getInt("items."+s+".half-life"));
					yaml.set("items."+s+".depreciation.percent", 0.5);
				}
				yaml.set("items."+s+".half-life", null);
			}
			if (!yaml.contains("items."+s+".name")) {
				yaml.set("items."+s+".name", "");
			}
			if (!yaml.contains("items."+s+".name-plural")) {
				yaml.set("items."+s+".name-plural", "");
			}
			// Missing buy and sell prices default to -1, and missing stock defaults to 0.
			if (!yaml.contains("items."+s+".buy")) {
				yaml.set("items."+s+".buy", -1);
			}
			if (!yaml.contains("items."+s+".sell")) {
				yaml.set("items."+s+".sell", -1);
			}
			if (!yaml.contains("items."+s+".stock")) {
				yaml.set("items."+s+".stock", 0);
			}
			if (!yaml.contains("items."+s+".depreciation.amount")) {
				yaml.set("items."+s+".depreciation.amount", 0);
			}
			if (!yaml.contains("items."+s+".depreciation.percent")) {
				yaml.set("items."+s+".depreciation.percent", 0);
			}
		}
		// Writes the migrated and defaulted entries back so the file matches memory.
		save();
		return yaml;
	}
	
	public static void save() {
		try {
			// An IOException is only printed; the in-memory YAML stays as it was and no error
			// reaches the caller.
			yaml.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static YamlConfiguration getShop() {
		return yaml;
	}
	
	public static void setShop(YamlConfiguration val) {
		yaml = val;
		save();
	}
	
	public static File getFile() {
		return file;
	}
	
	public static boolean isInShop(String item) {
		return yaml.contains("items."+item.replace(":", "-"));
	}
	
	public static boolean isInShop(ItemStack item) {
		// Any stack with item meta never counts as a shop item. Otherwise type id 35 with data 14
		// gives "35:14", which is checked at items.35-14.
		if (!(item.hasItemMeta()) && isInShop(item.getData().getItemTypeId()+":"+item.getData().getData())) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void removeItem(String item) {
		// Setting the path to null deletes the item's whole section, including stock and prices.
		yaml.set("items."+item.replace(":", "-"), null);
		save();
	}
	
	public static double getBank() {
		double bank = yaml.getDouble("bank");
		// Any negative balance collapses to -1, which getBankStr shows as unlimited money; other
		// values are rounded through roundCurrency.
		return (bank < 0) ? -1 : Methods.roundCurrency(bank);
	}
	
	public static String getBankStr() {
		double val = getBank();
		return (val < 0) ? Methods.getLang("numInfMoney") : Methods.toCurrencyFormat(val);
	}
	
	public static void setBank(double val) {
		// The value is rounded before storing, so reads return the same rounded amount.
		yaml.set("bank", Methods.roundCurrency(val));
		save();
	}
	
	public static int getDepamount(String item) {
		return yaml.getInt("items."+item.replace(":", "-")+".depreciation.amount");
	}
	
	public static void setDepamount(String item, int amount) {
		yaml.set("items."+item.replace(":", "-")+".depreciation.amount", amount);
		save();
	}
	
	public static double getDeppercent(String item) {
		return yaml.getDouble("items."+item.replace(":", "-")+".depreciation.percent");
	}
	
	public static void setDeppercent(String item, double percent) {
		yaml.set("items."+item.replace(":", "-")+".depreciation.percent", percent);
		save();
	}
	
	public static String getName(String item) {
		return yaml.getString("items."+item.replace(":", "-")+".name");
	}
	
	public static void setName(String item, String name) {
		// Underscores become spaces, so "Red_Wool" is stored as "Red Wool"; setNamePlural does the
		// same.
		yaml.set("items."+item.replace(":", "-")+".name", name.replace("_", " "));
		save();
	}
	
	public static String getNamePlural(String item) {
		return yaml.getString("items."+item.replace(":", "-")+".name-plural");
	}
	
	public static void setNamePlural(String item, String name) {
		yaml.set("items."+item.replace(":", "-")+".name-plural", name.replace("_", " "));
		save();
	}
	
	public static String getBuy(String item) {
		return yaml.getString("items."+item.replace(":", "-")+".buy");
	}
	
	public static void setBuy(String item, String buy) {
		// Prices are stored as the given string, not parsed as numbers.
		yaml.set("items."+item.replace(":", "-")+".buy", buy);
		save();
	}
	
	public static String getSell(String item) {
		return yaml.getString("items."+item.replace(":", "-")+".sell");
	}
	
	public static void setSell(String item, String sell) {
		yaml.set("items."+item.replace(":", "-")+".sell", sell);
		save();
	}
	
	public static int getStock(String item) {
		return yaml.getInt("items."+item.replace(":", "-")+".stock");
	}
	
	public static void setStock(String item, int stock) {
		yaml.set("items."+item.replace(":", "-")+".stock", stock);
		save();
	}
	
	public static String getStockStr(String item) {
		int val = getStock(item.replace(":", "-"));
		// A negative stock shows the numInfStock language text; any other value shows its plain
		// decimal digits.
		return (val < 0) ? Methods.getLang("numInfStock") : val+"";
	}
	
}
