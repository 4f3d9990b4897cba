/*
 * Covers the plugin's lifecycle and admin side: the files written on enable, reloading from disk,
 * the fgs.admin and fgs.reload checks, every get and set value, adding and removing items, stock
 * totals, help paging, the despawn listener and the upgrade of an old config.yml. Files are edited
 * on disk and then reloaded, to show that the plugin reads them again.
 */
package me.bw.finiteglobalshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

public class FiniteGlobalShopTest extends ServerTest
{
	@Test
	public void enablingCreatesTheFiles()
	{
		// Enabling writes config.yml with version-DoNotEdit 32.
		assertEquals(32, YamlConfiguration.loadConfiguration(FiniteGlobalShop.configFile).getInt("version-DoNotEdit"));
		for (String name : new String[] {"shop.yml", "language.yml", "items.yml"}) assertTrue(name, new File("plugins/FiniteGlobalShop/" + name).exists());
		// Enabling also leaves a bStats config holding a serverUuid.
		assertTrue(YamlConfiguration.loadConfiguration(new File("plugins/bStats/config.yml")).isSet("serverUuid"));
	}
	
	@Test
	public void reloadReadsTheFilesAgain() throws Exception
	{
		// Overwriting shop.yml on disk takes effect only through reload; items: {} also empties
		// the shop.
		Files.write(Shop.getFile().toPath(), "bank: 7\nitems: {}\n".getBytes());
		// The console may reload without fgs.reload, and the bank prints with two decimals.
		assertEquals("FiniteGlobalShop reloaded.\nBank: 7.00\n", run("shop reload", "fgs get bank"));
		assertEquals("[steve] You lack the permission fgs.reload.\n", run("as steve shop reload"));
		// fgs.reload alone is enough for a player to reload, without fgs.admin.
		assertEquals("[steve] FiniteGlobalShop reloaded.\n", run("perm steve fgs.reload", "as steve shop reload"));
		Files.write(Shop.getFile().toPath(), "bank: 8\nitems: {}\n".getBytes());
		// fgs reload reloads too, reading the newly written bank of 8.
		assertEquals("FiniteGlobalShop reloaded.\nBank: 8.00\n", run("fgs reload", "fgs get bank"));
	}
	
	@Test
	public void aPlayerNeedsFgsAdmin()
	{
		assertEquals("[steve] You lack the permission fgs.admin.\n", run("as steve fgs get bank"));
		// Op gives steve fgs.admin.
		assertEquals("[steve] Bank: infinite\n", run("op steve", "as steve fgs get bank"));
	}
	
	@Test
	public void getAndSetEachValue()
	{
		// 12.345 is stored and shown as 12.35, and any amount below 0 makes the bank infinite.
		assertEquals("Bank set to 12.35.\nBank: 12.35\nBank set to infinite.\n", run("fgs set bank 12.345", "fgs get bank", "fgs set bank -3"));
		// A non-number is refused with the usage line, which states the rule for negatives.
		assertEquals("/fgs set bank <amount> - below 0 is infinite\n", run("fgs set bank lots"));
		// The item may be given as an id, as an id:data or as a name in any case; the name command
		// stores a singular and a plural.
		String out = run("fgs set depamount 264 20", "fgs set deppercent 264:0 0.2", "fgs set name DIAMOND Gem Gems", "fgs set buy diamond 50", "fgs set sell diamond -1",
			"fgs set stock diamond 9", "fgs get depamount diamond", "fgs get deppercent diamond", "fgs get name diamond", "fgs get buy diamond", "fgs get sell diamond", "fgs get stock diamond");
		// endsWith skips the set confirmations; get prints the raw values, so 50 has no decimals
		// and -1 stays -1.
		assertTrue(out, out.endsWith("Depreciation amount of diamond: 20\nDepreciation percent of diamond: 0.2\nName of diamond: Gem, plural Gems\n"
			+ "Buy price of diamond: 50\nSell price of diamond: -1\nStock of diamond: 9\n"));
		// Any negative stock, here -5, becomes infinite.
		assertEquals("Stock of diamond set to infinite.\n", run("fgs set stock diamond -5"));
		// An unparsable item gives the error and then the command's usage.
		assertEquals("Unknown item: dirtt\n/fgs get stock <item>\n", run("fgs get stock dirtt"));
		// dirt parses as an item but has no shop entry.
		assertEquals("dirt is not in the shop.\n", run("fgs get stock dirt"));
	}
	
	@Test
	public void itemsAddAndRemove()
	{
		// A non-numeric stock refuses the whole add with its usage.
		assertEquals("/fgs items add <item> <depamount> <deppercent> <name> <plural> <buy> <sell> <stock>\n", run("fgs items add dirt 0 0 Dirt Dirt 1 1 x"));
		// A non-numeric buy price is stored as -1 rather than refused, and a stock of -4 becomes
		// infinite.
		assertEquals("3 added to the shop.\nBuy price of dirt: -1\nStock of dirt: infinite\n", run("fgs items add 3 0 0 Dirt Dirt free 1 -4", "fgs get buy dirt", "fgs get stock dirt"));
		assertEquals("diamond removed from the shop.\ndiamond is not in the shop.\n", run("fgs items remove diamond", "fgs get stock diamond"));
	}
	
	@Test
	public void stocksGetsumAndSetall()
	{
		// The shop now holds diamond at 5, dirt at 7 and stone at infinite.
		run("fgs items add dirt 0 0 Dirt Dirt 1 1 7", "fgs items add stone 0 0 Stone Stone 1 1 -1");
		// The sum counts only finite stocks: 5 + 7.
		assertEquals("Sum of the finite stocks: 12\n", run("fgs items stocks getsum"));
		// setall 3 5 changes only stocks equal to 5, so diamond goes to 3 and dirt keeps 7.
		assertEquals("Stocks set to 3.\nStock of diamond: 3\nStock of dirt: 7\n", run("fgs items stocks setall 3 5", "fgs get stock diamond", "fgs get stock dirt"));
		// With * every finite stock becomes 4, giving 4 + 4 = 8, while stone stays infinite.
		assertEquals("Stocks set to 4.\nSum of the finite stocks: 8\nStock of stone: infinite\n", run("fgs items stocks setall 4 *", "fgs items stocks getsum", "fgs get stock stone"));
	}
	
	@Test
	public void helpPages()
	{
		// There are 3 pages, and page 2 starts with depamount.
		assertTrue(run("fgs help 2").startsWith("--- FiniteGlobalShop help: page 2 of 3 ---\n/fgs set depamount <item> <amount>\n"));
		// A page below 1 shows page 1.
		assertTrue(run("fgs help 0").startsWith("--- FiniteGlobalShop help: page 1 of 3 ---\n/fgs get bank\n"));
		// A page past the last shows page 3.
		assertEquals("--- FiniteGlobalShop help: page 3 of 3 ---", run("fgs help 99").split("\n")[0]);
	}
	
	@Test
	public void despawnedShopItemsRaiseTheStockWhenSetTo() throws Exception
	{
		// By default a despawning diamond stack leaves the stock at 5.
		assertEquals("Stock of diamond: 5\n", run("despawn 264 3", "fgs get stock diamond"));
		setConfig("addDespawningItemsToShop", true);
		// With the option on, the 3 diamonds of 264:0 raise the stock to 5 + 3 = 8, while the
		// 264:1 stack adds nothing.
		assertEquals("Stock of diamond: 8\n", run("despawn 264 3", "despawn 264:1 3", "fgs get stock diamond"));
	}
	
	@Test
	public void configUpdaterFillsAnOldConfig() throws Exception
	{
		// A version-29 config that holds only logTransactions.
		Files.write(FiniteGlobalShop.configFile.toPath(), "version-DoNotEdit: 29\nlogTransactions: true\n".getBytes());
		run("fgs reload");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(FiniteGlobalShop.configFile);
		// The upgrade keeps the value that was already set.
		assertTrue(config.getBoolean("logTransactions"));
		// Missing keys are filled with their defaults.
		assertEquals(2, config.getInt("currencyDecimalPlaces"));
		// Passing true as the default proves the key was written as false rather than left absent.
		assertFalse(config.getBoolean("addDespawningItemsToShop", true));
		// The version is raised to the current 32.
		assertEquals(32, config.getInt("version-DoNotEdit"));
	}
}
