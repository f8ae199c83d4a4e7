package testsupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The run folder around the tests' working folder (a module's target/run/host): the Monitor's
 * files in ../MegaMonitor, ../MonitorPlugin and ../MegaPopup, its logs in the working folder.
 */
public class RunFolder {
	public static final Path HOST = Paths.get(System.getProperty("user.dir"));
	public static final Path RUN = HOST.getParent();
	public static final Path EVENT_LOG = HOST.resolve("aaskfdjvuosd.dhdkhsc");
	public static final Path POPUP_LOG = HOST.resolve("popinit.logfrmboot");

	/** Empties the run folder and puts the shipped default config in place as the current one. */
	public static void reset() throws Exception {
		for (String folder : new String[] { "MegaMonitor", "MonitorPlugin", "MegaPopup" })
			delete(RUN.resolve(folder));
		Files.deleteIfExists(EVENT_LOG);
		Files.deleteIfExists(POPUP_LOG);
		Files.createDirectories(RUN.resolve("MegaMonitor"));
		Files.createDirectories(RUN.resolve("MonitorPlugin"));
		Path shipped = RUN.getParent().getParent().getParent().resolve("004_plugins/run/MegaMonitor/config-default.xml");
		Files.copy(shipped, RUN.resolve("MegaMonitor/config-current.xml"));
	}

	public static void delete(Path folder) throws Exception {
		if (Files.exists(folder))
			try (Stream<Path> paths = Files.walk(folder)) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
	}

	/** Waits up to ten seconds for the file to hold at least this many lines. */
	public static java.util.List<String> awaitLines(Path file, int count) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (Files.exists(file) && Files.readAllLines(file).size() >= count)
				break;
			Thread.sleep(100);
		}
		return Files.exists(file) ? Files.readAllLines(file) : java.util.List.of();
	}
}
