/*
 * Tests the trace manager end to end in this module's working directory. Each test writes
 * debuglog.xml, builds a TraceManager from it and checks the files or console output it produces.
 * The trace files are cleared before each test so that assertions see only that test's writes.
 */
package debuglog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs in the working directory that surefire gives this module, target/test-work. */
class TraceManagerTest {
	@BeforeEach
	void clean() throws Exception {
		for (String name : new String[] { "trace.log", "trace.log.1", "trace.log.2", "trace.log.3", "trace.xml" })
			Files.deleteIfExists(Paths.get(name));
	}

	/**
	 * The manager reads debuglog.xml when it is built, so the file is written first. MONITOR keeps
	 * ERROR and INFO at depth 3, and files roll at 1 MB with two backups.
	 */
	static TraceManager configured(String saveType, String location) throws Exception {
		Files.writeString(Paths.get("debuglog.xml"), "<debuglog enable=\"true\"><savetype>" + saveType
				+ "</savetype><location>" + location + "</location><sizeinmb>1</sizeinmb><backups>2</backups>"
				+ "<module name=\"MONITOR\" depth=\"3\"><severity>ERROR</severity><severity>INFO</severity></module>"
				+ "<object>debuglog.ModuleParams</object></debuglog>");
		return new TraceManager();
	}

	static List<String> lines(String name) throws Exception {
		return Files.readAllLines(Paths.get(name));
	}

	/**
	 * The exception is created at the deepest call, so the first frames of its stack trace are
	 * calls of deep.
	 */
	static Exception deep(int frames) {
		return frames == 0 ? new Exception("deep") : deep(frames - 1);
	}

	@Test
	void writesThroughEachSaveType() throws Exception {
		TraceManager text = configured("TEXT", "trace.log");
		text.log("controller online", "MONITOR", "error");
		text.log(deep(5), "MONITOR", "error");
		text.logObject(new ModuleParams(7), "debuglog.ModuleParams");
		List<String> written = lines("trace.log");
		assertTrue(written.get(0).endsWith("-----controller online----MONITOR"));
		assertTrue(written.get(1).endsWith("-----java.lang.Exception: deep----MONITOR"));
		// Entries 2 to 4 of the list are the three frames that depth 3 allows, so the logged
		// object's class name is entry 5 and its fields are entry 6.
		assertTrue(written.get(2).startsWith("debuglog.TraceManagerTest.deep"));
		assertEquals("debuglog.ModuleParams", written.get(5));
		assertEquals("{severity=[],depth=7}", written.get(6));

		TraceManager xml = configured("XML", "trace.xml");
		xml.log("controller online", "MONITOR", "info");
		String record = lines("trace.xml").get(0);
		assertTrue(record.startsWith("<record><value>"));
		assertTrue(record.endsWith("</value><value>MONITOR</value><value>controller online</value></record>"));

		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			configured("CONSOLE", "unused.log").log("controller online", "MONITOR", "error");
		} finally {
			System.setOut(out);
		}
		assertTrue(console.toString().trim().endsWith("-----controller online----MONITOR"));
		assertFalse(Files.exists(Paths.get("unused.log")));
	}

	@Test
	void writesOnlyConfiguredModulesSeveritiesAndObjects() throws Exception {
		TraceManager trace = configured("TEXT", "trace.log");
		// Module and severity still match after trimming and with case ignored.
		trace.log("kept", " monitor ", "Info ");
		trace.log("dropped", "MONITOR", "debug");
		trace.log("dropped", "STORELIB", "error");
		trace.logObject(new ModuleParams(3), "java.lang.String");
		List<String> written = lines("trace.log");
		assertEquals(1, written.size());
		assertTrue(written.get(0).contains("kept"));
	}

	@Test
	void throwableGetsAtMostTheModuleDepth() throws Exception {
		TraceManager trace = configured("TEXT", "trace.log");
		trace.log(deep(10), "MONITOR", "error");
		// One message line plus three frames are written even though the trace is deeper, and a
		// module missing from the configuration adds nothing.
		assertEquals(1 + 3, lines("trace.log").size());
		trace.log(deep(10), "OTHER", "error");
		assertEquals(1 + 3, lines("trace.log").size());
	}

	@Test
	void fullFileRollsOverKeepingTheConfiguredBackups() throws Exception {
		TraceManager trace = configured("TEXT", "trace.log");
		// Each message is about 600 KB and the 1 MB limit is checked before writing. Messages 1
		// and 2 share a file, and 3 rolls them to trace.log.1. Message 5 moves them to .2 and
		// moves 3 and 4 to .1. Message 7 drops 1 and 2, leaving 7 current, 5 in .1 and 3 in .2.
		String half = "x".repeat(600 * 1024);
		for (int i = 1; i <= 7; i++)
			trace.log("message" + i + half, "MONITOR", "error");
		assertTrue(Files.readString(Paths.get("trace.log")).contains("message7"));
		assertTrue(Files.readString(Paths.get("trace.log.1")).contains("message5"));
		assertTrue(Files.readString(Paths.get("trace.log.2")).contains("message3"));
		assertFalse(Files.exists(Paths.get("trace.log.3")));
	}

	@Test
	void failingWriteGoesToDebugerror() throws Exception {
		TraceManager trace = configured("TEXT", "no-such-folder/trace.log");
		trace.log("lost", "MONITOR", "error");
		trace.exit();
		// The missing folder makes the write fail, and the failure is expected in debugerror after
		// exit.
		assertTrue(Files.readString(Path.of("debugerror")).contains("FileNotFoundException"));
	}
}
