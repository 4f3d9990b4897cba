/*
 * Gives each subclass a fresh server whose printed text collects in output, a run helper that
 * returns only what the given lines printed, and setConfig for changing config.yml on disk. Each
 * test starts with one shop item, diamond, added through the console.
 */
package me.bw.finiteglobalshop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.junit.Before;

// Enables the plugin in a new stand-in server, in a working directory without plugins/
public abstract class ServerTest
{
	protected Server server;
	protected ByteArrayOutputStream output = new ByteArrayOutputStream();
	
	@Before
	public void startServer() throws IOException
	{
		if (new File("plugins").exists())
		{
			try (Stream<java.nio.file.Path> paths = Files.walk(new File("plugins").toPath()))
			{
				// Reverse order deletes files before their folders, since a folder must be empty
				// to be deleted.
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		server = new Server();
		// Autoflush sends each println to the buffer at once.
		server.out = new PrintStream(output, true);
		server.enable(new FiniteGlobalShop());
		// The arguments in order are depamount 10, deppercent 0.1, the two names, buy 100, sell 80
		// and stock 5.
		run("fgs items add diamond 10 0.1 Diamond Diamonds 100 80 5");
	}
	
	// Types console lines; returns what they printed
	protected String run(String... lines)
	{
		// Clearing first keeps earlier output out of the result.
		output.reset();
		for (String line : lines) server.command(line);
		return output.toString();
	}
	
	protected void setConfig(String path, Object value) throws IOException
	{
		FiniteGlobalShop.config.set(path, value);
		FiniteGlobalShop.config.save(FiniteGlobalShop.configFile);
		// The reload makes the plugin read the saved value.
		run("fgs reload");
	}
}
