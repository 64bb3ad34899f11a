/*
 * Writes four solution folders before each test: anna, ben and dora hold the same summing loop
 * under other names, with an extra calls++ in ben and dora, and carl holds an unrelated string
 * join. One test compares file pairs directly; the other runs Main.main over the folders and reads
 * the pages it writes.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String write(String name, String code) throws IOException {
		File file = new File(folder.getRoot(), name);
		// Makes the nested solution folders, such as in/anna/src, before the file is written.
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(code);
		writer.close();
		return file.getPath();
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(folder.getRoot(), "out/" + name).toPath()), "UTF-8");
	}

	@Before
	public void writeSolutions() throws IOException {
		write("in/anna/src/Sum.java", "class Sum { int sum(int[] values) { int total = 0;"
				+ " for (int i = 0; i < values.length; i++) { if (values[i] > 0) { total += values[i]; } }"
				+ " System.out.println(total); return total; } }");
		for (String name : new String[] { "ben", "dora" }) {
			write("in/" + name + "/src/Sum.java", "class Adder { int add(int[] numbers) { calls++; int result = 0;"
					+ " for (int k = 0; k < numbers.length; k++) { if (numbers[k] > 0) { result += numbers[k]; } }"
					+ " System.out.println(result); return result; } }");
		}
		write("in/carl/Text.java", "class Text { String join(String[] words) { StringBuilder sb = new StringBuilder();"
				+ " for (String word : words) { sb.append(word); } return sb.toString(); } }");
	}

	@Test
	public void comparesTwoFiles() throws IOException {
		String sum = folder.getRoot() + "/in/anna/src/Sum.java";
		SolutionPair copy = new SolutionPair(sum, folder.getRoot() + "/in/ben/src/Sum.java");
		copy.compare();
		assertTrue(copy.getMaxSimilarity().getSimilarity() >= Main.threshold);
		SolutionPair unrelated = new SolutionPair(sum, folder.getRoot() + "/in/carl/Text.java");
		unrelated.compare();
		// Carl's join code is expected to match nothing in the summing code, leaving the score at
		// 0.
		assertEquals(0, unrelated.getMaxSimilarity().getSimilarity(), 0);
		// The # cannot be parsed, so this file yields no subtrees.
		SolutionPair broken = new SolutionPair(sum, write("Broken.java", "class Broken { void f() { # } }"));
		broken.compare();
		assertEquals(0, broken.getMaxSimilarity().getSimilarity(), 0);
	}

	@Test
	public void writesAPagePerSuspiciousPairAndTheIndex() throws IOException {
		Main.main(new String[] { "-sourcePath", folder.getRoot() + "/in", "-targetPath", folder.getRoot() + "/out" });
		String index = read("index.html");
		// Page names come from getName: the sourcePath prefix is dropped and slashes become
		// underscores.
		assertTrue(index.contains("<a href=\"anna_src_Sum.java_ben_src_Sum.java.html\">"));
		assertTrue(index.contains("<a href=\"anna_src_Sum.java_dora_src_Sum.java.html\">"));
		assertTrue(index.contains("<a href=\"ben_src_Sum.java_dora_src_Sum.java.html\">"));
		// split gives one more piece than there are links, so exactly three pages are linked and
		// none involves carl.
		assertEquals(3, index.split("<a ").length - 1);
		String page = read("anna_src_Sum.java_ben_src_Sum.java.html");
		assertTrue(page.contains("total += values[i];") && page.contains("result += numbers[k];"));
		// calls++ appears only in ben's file, so it is outside the code the pair shares.
		assertFalse(page.contains("calls++"));
	}
}
