/*
 * Captures what a ProgressWritter thread prints to System.out, sets numberOfFolders to 0 and waits
 * for the thread to end; the pattern wants a tab-separated header, a row starting with 0 and a
 * time like 00:00:0s.mmm.
 */
package main;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ProgressWritterTest {

	@Test
	public void printsProgressUntilTheLastFolderThenTheElapsedTime() throws InterruptedException {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		ProgressWritter writer = new ProgressWritter(1);
		writer.start();
		Thread.sleep(500);
		ProgressWritter.numberOfFolders = 0;
		writer.join();
		System.setOut(out);
		assertTrue(printed.toString(), printed.toString().matches(
				"(?s)numberOfFolders\tTreeNodes\tComputedTreeNodes\n0\t.*\n00:00:0\\d\\.\\d{3}\n.*"));
	}
}
