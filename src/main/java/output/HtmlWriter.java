/*
 * Writes the result pages into targetPath, creating it first: a page per file pair with its best
 * score and each similar pair side by side, and an index.html linking the pages.
 */
package output;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import trees.TreeNode;

public class HtmlWriter {

	private String targetPath;

	public HtmlWriter(String targetPath) {
		this.targetPath = targetPath;
		// mkdirs also makes missing parent folders, and its result is not checked; a folder it
		// cannot make shows up as a failed write.
		new File(targetPath).mkdirs();
	}

	// The page of a file pair: its best similarity, and each pair of similar code side by side.
	public void writeResult(String ref, String file1, String file2, double similarity, ArrayList<TreeNode[]> pairs) {
		StringBuilder html = new StringBuilder("<h3>" + escape(file1) + "<br>" + escape(file2) + "</h3>\n<p>"
				+ percent(similarity) + "</p>\n<table border=\"1\">\n");
		for (TreeNode[] pair : pairs) {
			html.append("<tr><td>" + percent(TreeNode.compare(pair[0], pair[1]).similarity) + "</td><td><pre>"
					+ escape(pair[0].toString()) + "</pre></td><td><pre>" + escape(pair[1].toString())
					+ "</pre></td></tr>\n");
		}
		write(ref, html + "</table>");
	}

	public void createMainHtml(ArrayList<String> refs) {
		StringBuilder html = new StringBuilder();
		for (String ref : refs) {
			html.append("<a href=\"" + escape(ref) + "\">" + escape(ref) + "</a><br>\n");
		}
		write("index.html", html.toString());
	}

	private void write(String name, String body) {
		try {
			PrintWriter writer = new PrintWriter(new File(targetPath, name), "UTF-8");
			writer.println("<html><head><meta charset=\"UTF-8\"></head><body>\n" + body + "\n</body></html>");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String percent(double similarity) {
		// 0.756 prints as 75.6 % under a locale with a decimal point.
		return String.format("%.1f %%", similarity * 100);
	}

	private static String escape(String text) {
		// & goes first so the entities added after it are not escaped again, e.g. < becomes &lt;
		// rather than &amp;lt;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
