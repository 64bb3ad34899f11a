/*
 * Reads command-line arguments in name/value pairs and writes each value into the public static
 * field of Main with that name, converted to the field's int, long or double type or kept as a
 * string.
 */
package input;

import java.lang.reflect.Field;

import main.Main;

public class ConsoleParser {

	private static final String USAGE = "Usage: [-sourcePath path] [-targetPath path] [-minSubtreeSize n] [-threshold x]"
			+ " [-maxCuttedSubtreeSize n] [-minPercent x] [-minOverlapping x]";

	// Each option "-name value" sets Main's setting of the same name.
	public static void parse(String[] args) {
		try {
			for (int i = 0; i < args.length; i += 2) {
				if (!args[i].startsWith("-")) {
					throw new IllegalArgumentException(args[i]);
				}
				Field field = Main.class.getField(args[i].substring(1));
				String value = args[i + 1];
				if (field.getType() == int.class) {
					field.setInt(null, Integer.parseInt(value));
				} else if (field.getType() == long.class) {
					field.setLong(null, Long.parseLong(value));
				} else if (field.getType() == double.class) {
					field.setDouble(null, Double.parseDouble(value));
				} else {
					field.set(null, value);
				}
			}
		} catch (Exception e) {
			System.err.println(USAGE);
			System.exit(1);
		}
	}
}
