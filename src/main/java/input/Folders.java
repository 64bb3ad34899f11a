/*
 * Lists the direct sub-folders of a root in name order and gathers, for each, every .java file at
 * any depth below it.
 */
package input;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

// The solutions of a folder: one per sub-folder, each the sorted paths of its .java files.
public class Folders {

	private ArrayList<ArrayList<String>> solutions = new ArrayList<ArrayList<String>>();

	public Folders(String path) {
		// listFiles returns null when path is not a directory, so path must name one.
		File[] folders = new File(path).listFiles();
		Arrays.sort(folders);
		for (File folder : folders) {
			if (folder.isDirectory()) {
				ArrayList<String> files = new ArrayList<String>();
				addJavaFiles(folder, files);
				// Sorting makes the order independent of listFiles, which promises none.
				Collections.sort(files);
				solutions.add(files);
			}
		}
	}

	private static void addJavaFiles(File folder, ArrayList<String> files) {
		for (File file : folder.listFiles()) {
			if (file.isDirectory()) {
				addJavaFiles(file, files);
			} else if (file.getName().endsWith(".java")) {
				// Forward slashes keep paths alike on every platform.
				files.add(file.getPath().replace(File.separatorChar, '/'));
			}
		}
	}

	public int size() {
		return solutions.size();
	}

	public ArrayList<String> get(int i) {
		return solutions.get(i);
	}

	public String get(int i, int x) {
		return solutions.get(i).get(x);
	}
}
