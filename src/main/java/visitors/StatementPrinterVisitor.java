/*
 * Turns a TreeNode chain back into indented source: print follows right links as siblings and, for
 * any statement StatementsHelper says has a body, prints its header, then its left chain one tab
 * deeper, then a closing brace. The visit methods give only those headers.
 */
package visitors;

import helpers.StatementsHelper;
import japa.parser.ast.stmt.*;
import japa.parser.ast.visitor.GenericVisitorAdapter;

import java.util.List;

import trees.TreeNode;

// Prints a tree: each statement on a line, and for a statement with a body its head, then its body inside braces.
public class StatementPrinterVisitor extends GenericVisitorAdapter<String, Object> {

	public String getSource(TreeNode node) {
		StringBuilder source = new StringBuilder();
		print(node, "", source);
		return source.toString();
	}

	private void print(TreeNode node, String indent, StringBuilder source) {
		for (; node != null; node = node.getRight()) {
			Statement stmt = node.getStmt();
			if (stmt == null) {
				// A node without a statement prints nothing, but the loop still moves on to its
				// right sibling.
				continue;
			}
			if (!StatementsHelper.hasLeftPart(stmt)) {
				// Indenting after each newline keeps multi-line statements aligned.
				source.append(indent + stmt.toString().replace("\n", "\n" + indent) + "\n");
				continue;
			}
			// trim drops the leading space an empty header leaves, so a BlockStmt prints just {.
			source.append(indent + (stmt.accept(this, null) + " {").trim() + "\n");
			print(node.getLeft(), indent + "\t", source);
			// A do loop's condition goes after its closing brace.
			source.append(indent + "}" + (stmt instanceof DoStmt ? " while (" + ((DoStmt) stmt).getCondition() + ");" : "")
					+ "\n");
		}
	}

	private static String join(List<?> list) {
		// Strips the brackets of List.toString, so [i = 0, j = 1] becomes i = 0, j = 1; null gives
		// an empty string.
		return list == null ? "" : list.toString().substring(1, list.toString().length() - 1);
	}

	public String visit(BlockStmt n, Object arg) {
		return "";
	}

	public String visit(DoStmt n, Object arg) {
		return "do";
	}

	public String visit(ForeachStmt n, Object arg) {
		return "for (" + n.getVariable() + " : " + n.getIterable() + ")";
	}

	public String visit(ForStmt n, Object arg) {
		return "for (" + join(n.getInit()) + "; " + (n.getCompare() == null ? "" : n.getCompare()) + "; "
				+ join(n.getUpdate()) + ")";
	}

	public String visit(IfStmt n, Object arg) {
		return "if (" + n.getCondition() + ")";
	}

	public String visit(LabeledStmt n, Object arg) {
		return n.getLabel() + ":";
	}

	public String visit(SwitchEntryStmt n, Object arg) {
		return n.getLabel() == null ? "default:" : "case " + n.getLabel() + ":";
	}

	public String visit(SwitchStmt n, Object arg) {
		return "switch (" + n.getSelector() + ")";
	}

	public String visit(SynchronizedStmt n, Object arg) {
		return "synchronized (" + n.getExpr() + ")";
	}

	public String visit(TryStmt n, Object arg) {
		return "try";
	}

	public String visit(WhileStmt n, Object arg) {
		return "while (" + n.getCondition() + ")";
	}
}
