/*
 * Builds TreeNodes from parsed blocks and checks comparison and printing: the same shape with
 * other names and constants scores 1.0, a changed expression lands between 0.5 and 1, and a return
 * against a throw scores 0.
 */
package trees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import japa.parser.JavaParser;

import org.junit.Test;

public class TreeNodeTest {

	private static TreeNode tree(String block) throws Exception {
		return new TreeNode(JavaParser.parseBlock(block).getStmts());
	}

	private static double compare(String block, String block2) throws Exception {
		return TreeNode.compare(tree(block), tree(block2)).similarity;
	}

	@Test
	public void comparesStatementsByShape() throws Exception {
		String sum = "{ int s = 0; for (int i = 0; i < n; i++) { if (a[i] > 0) { s += a[i]; } } return s; }";
		assertEquals(1.0, compare(sum, "{ int t = 1; for (int k = 0; k < m; k++) { if (b[k] > 2) { t += b[k]; } } return t; }"), 0);
		double changed = compare(sum, "{ int s = 0; for (int i = 0; i < n; i++) { if (a[i] > 0) { s += f(a, i); } } return s; }");
		assertTrue(changed > 0.5 && changed < 1);
		assertEquals(0, compare("{ return s; }", "{ throw e; }"), 0);
	}

	@Test
	public void printsOnlyTheStatementsTheTreeHolds() throws Exception {
		TreeNode tree = tree("{ a(); if (x > 0) { b(); } c(); }");
		// The root holds a() and its right the if; cutting the if's right link leaves c() out of
		// the printed tree.
		tree.getRight().setRight(null);
		assertEquals("a();\nif (x > 0) {\n\t{\n\t\tb();\n\t}\n}\n", tree.toString());
	}
}
