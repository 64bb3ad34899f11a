/*
 * Checks that one parse sets all seven of Main's settings from their options.
 */
package input;

import static org.junit.Assert.assertEquals;

import main.Main;

import org.junit.Test;

public class ConsoleParserTest {

	@Test
	public void setsEverySettingFromItsOption() {
		ConsoleParser.parse(new String[] { "-sourcePath", "in", "-targetPath", "out", "-minSubtreeSize", "3",
				"-threshold", "0.5", "-maxCuttedSubtreeSize", "7", "-minPercent", "0.1", "-minOverlapping", "0.4" });
		assertEquals("in", Main.sourcePath);
		assertEquals("out", Main.targetPath);
		assertEquals(3, Main.minSubtreeSize);
		assertEquals(0.5, Main.threshold, 0);
		assertEquals(7, Main.maxCuttedSubtreeSize);
		assertEquals(0.1, Main.minPercent, 0);
		assertEquals(0.4, Main.minOverlapping, 0);
		// Main's settings are static and live on after this test, so a second parse leaves these
		// values for the tests that follow in the same run.
		ConsoleParser.parse(new String[] { "-minSubtreeSize", "6", "-threshold", "0.76", "-maxCuttedSubtreeSize", "10",
				"-minPercent", "0.3", "-minOverlapping", "0.2" });
	}
}
