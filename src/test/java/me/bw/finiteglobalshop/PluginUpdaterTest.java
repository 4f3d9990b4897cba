/*
 * Exercises PluginUpdater through /fgs update against an HTTP server on the loopback address,
 * which serves the test's text at /latest.txt and the bytes "the jar" at every other path. Each
 * test reads the one message the update prints once it finishes on the scheduler thread, and
 * checks whether plugins/update/FiniteGlobalShop.jar appeared.
 */
package me.bw.finiteglobalshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class PluginUpdaterTest extends ServerTest
{
	private HttpServer http;
	private File update = new File("plugins/update/FiniteGlobalShop.jar");
	
	// Serves latest.txt with the given text, and the jar, on this machine; answers /fgs update
	private String update(String latest) throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back when building
		// autoUpdate.url.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			// latest.txt names the jar by a relative path, and the updater resolves it against
			// latest.txt's address, so that request lands here too.
			byte[] body = (exchange.getRequestURI().getPath().equals("/latest.txt") ? latest : "the jar").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		setConfig("autoUpdate.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/latest.txt");
		return answer("fgs update");
	}
	
	private String answer(String line) throws InterruptedException
	{
		run(line);
		// The update runs asynchronously, so this polls every 100 ms, for up to 10 s, for its
		// first output; run has already cleared the buffer.
		for (int i = 0; i < 100 && output.size() == 0; i++) Thread.sleep(100);
		return output.toString();
	}
	
	@After
	public void stopHttp()
	{
		// anEmptyUrlFails starts no server, so http can be null here.
		if (http != null) http.stop(0);
	}
	
	@Test
	public void aNewerBuildIsDownloaded() throws Exception
	{
		// Build 33 is above the plugin's build 32, and the third line must equal the SHA-256 of
		// the served bytes.
		assertEquals("Build 33 downloaded to plugins/update; it loads at the next start.\n", update("33\nFiniteGlobalShop.jar\nffd4959ccc0cd88c91dd731e514c8d0da0368ca58206ad554d6e9e603b3ef6be\n"));
		assertEquals("the jar", new String(Files.readAllBytes(update.toPath())));
	}
	
	@Test
	public void aJarWithAnotherSha256IsNotInstalled() throws Exception
	{
		// With a hash that does not match, the .part download is deleted and nothing is moved into
		// place.
		assertEquals("The update failed: java.lang.SecurityException: the jar's SHA-256 differs from latest.txt's\n", update("33\nFiniteGlobalShop.jar\n" + String.format("%064d", 0) + "\n"));
		assertFalse(update.exists());
	}
	
	@Test
	public void theSameBuildIsUpToDate() throws Exception
	{
		// A build equal to the current one stops before downloading, so the third line is never
		// checked.
		assertEquals("Build 32 is up to date.\n", update("32\nFiniteGlobalShop.jar\n0\n"));
		assertFalse(update.exists());
	}
	
	@Test
	public void anEmptyUrlFails() throws Exception
	{
		// Without setConfig the url keeps its default, and the update fails before any request is
		// made.
		assertEquals("The update failed: java.lang.IllegalStateException: autoUpdate.url is not set in config.yml\n", answer("fgs update"));
	}
}
