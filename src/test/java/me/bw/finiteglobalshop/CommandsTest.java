/*
 * Checks the player shop commands end to end: each test types console lines, some of them as a
 * player through "as steve", and compares the exact text printed, including balances, inventories,
 * stock and bank read back afterwards. Every test begins from ServerTest's diamond entry (buy 100,
 * sell 80, stock 5, depamount 10, deppercent 0.1) in a shop whose bank is infinite until set.
 */
package me.bw.finiteglobalshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

public class CommandsTest extends ServerTest
{
	@Test
	public void buyAndSellMoveMoneyBankStockAndItems()
	{
		// steve gets only the two trade permissions, not op, and the bank is made finite at 1000
		// so its changes show.
		run("fgs set bank 1000", "perm steve fgs.buy", "perm steve fgs.sell", "money steve 500");
		// Each diamond is priced at the stock it comes from: 95.87 at stock 5 and 96.89 at stock 4
		// (see the log test) make 192.76, which leaves 500 - 192.76 = 307.24 and lifts the bank to
		// 1000 + 192.76.
		assertEquals("[steve] You bought 2 Diamonds for 192.76.\nsteve: balance 307.24, items [264:0 x 2]\nStock of diamond: 3\nBank: 1192.76\n",
			run("as steve shop buy diamond 2", "inv steve", "fgs get stock diamond", "fgs get bank"));
		// Selling one at stock 3 pays 76.70, above the 75.10 sell price at stock 5, so 307.24 +
		// 76.70 = 383.94 and the bank drops to 1116.06.
		assertEquals("[steve] You sold 1 Diamond for 76.70.\nsteve: balance 383.94, items [264:0 x 1]\nStock of diamond: 4\nBank: 1116.06\n",
			run("as steve shop sell diamond 1", "inv steve", "fgs get stock diamond", "fgs get bank"));
	}
	
	@Test
	public void infiniteStockAndBankStayAndKeepTheBasePrice()
	{
		// With a stock below 0 the price stays at the base 100 per diamond, and neither stock nor
		// bank changes.
		run("fgs set stock diamond -1", "op steve", "money steve 500");
		assertEquals("[steve] You bought 2 Diamonds for 200.00.\nStock of diamond: infinite\nBank: infinite\n", run("as steve shop buy diamond 2", "fgs get stock diamond", "fgs get bank"));
	}
	
	@Test
	public void thePriceFallsAsTheStockGrows()
	{
		run("op steve");
		// At the starting stock of 5 both prices sit below their bases of 100 and 80.
		assertEquals("[steve] Diamond: buy 95.87, sell 75.10, stock 5\n", run("as steve shop price diamond"));
		// The replaceAll drops everything up to the last line that starts with "[", that is the
		// set commands' confirmations, leaving only steve's answer.
		assertEquals("[steve] Diamond: buy 81.86, sell 64.12, stock 20\n", run("fgs set stock diamond 20", "fgs set buy diamond 100", "as steve shop price diamond").replaceAll("(?s).*\\n(?=\\[)", ""));
		// A depreciation amount of 0 keeps the buy price at its base even at stock 20, and a sell
		// price of -1 shows as not traded.
		assertEquals("[steve] Diamond: buy 100.00, sell not traded, stock 20\n", run("fgs set depamount diamond 0", "fgs set sell diamond -1", "as steve shop price diamond").replaceAll("(?s).*\\n(?=\\[)", ""));
	}
	
	@Test
	public void refusals()
	{
		assertEquals("Only a player can do that.\n", run("shop buy diamond 1"));
		assertEquals("[alex] You lack the permission fgs.buy.\n", run("as alex shop buy diamond 1"));
		// From here steve is op and has 100, the bank holds 50, and dirt is in the shop but traded
		// neither way (buy and sell -1).
		run("op steve", "money steve 100", "fgs set bank 50", "fgs items add dirt 0 0 Dirt Dirt -1 -1 5");
		// An amount of 0 is refused with the usage line.
		assertEquals("[steve] /shop buy <item> <amount>\n", run("as steve shop buy diamond 0"));
		assertEquals("[steve] stone is not in the shop.\n", run("as steve shop buy stone 1"));
		assertEquals("[steve] The shop does not sell dirt.\n", run("as steve shop buy dirt 1"));
		assertEquals("[steve] The shop does not buy dirt.\n", run("as steve shop sell dirt 1"));
		// Only 5 diamonds are in stock.
		assertEquals("[steve] The shop has only 5 diamond.\n", run("as steve shop buy diamond 6"));
		// 100 is less than the 192.76 that two diamonds cost starting at stock 5.
		assertEquals("[steve] You cannot pay 192.76.\n", run("as steve shop buy diamond 2"));
		assertEquals("[steve] You do not have 1 diamond.\n", run("as steve shop sell diamond 1"));
		// The given diamond lets steve sell, so only the bank's 50 stands against the 75.10 price.
		assertEquals("[steve] The shop cannot pay 75.10.\n", run("give steve 264 1", "as steve shop sell diamond 1"));
		// Now 64 diamonds fill one slot and 2240 dirt fill the other 35 slots at 64 each, so
		// nothing fits even though 100 covers 95.87.
		assertEquals("[steve] Your inventory is full.\n", run("give steve 264 63", "give steve 3 2240", "as steve shop buy diamond 1"));
	}
	
	@Test
	public void onlyTheItemsThatFitAreCharged()
	{
		// 63 diamonds leave room for 1 more in their slot, and the 2240 dirt take the other 35
		// slots.
		run("op steve", "money steve 500", "give steve 264 63", "give steve 3 2240");
		// Only the one diamond that fits is handed over and charged, at the stock-5 price: 500 -
		// 95.87 = 404.13.
		assertTrue(run("as steve shop buy diamond 2", "inv steve").startsWith("[steve] You bought 1 Diamond for 95.87.\nsteve: balance 404.13, items [264:0 x 64, "));
	}
	
	@Test
	public void tradesAreLoggedWhenSetTo() throws Exception
	{
		run("op steve", "money steve 500", "as steve shop buy diamond 1");
		// The first purchase happened before logging was turned on, so the file should hold just
		// the second.
		setConfig("logTransactions", true);
		run("as steve shop buy diamond 1");
		String log = new String(Files.readAllBytes(FiniteGlobalShop.transactionsFile.toPath()));
		// Without DOTALL, .* stays on one line, so the log must be exactly one line; 96.89 is the
		// price at stock 4.
		assertTrue(log, log.matches(".* steve bought 1 264:0 96.89\\R"));
	}
}
