/*
 * Every visit method ignores its own type and passes both statements to compare, so the visitor is
 * dispatched on the first statement with the second as arg. compare scores them from 0 to 1 by a
 * longest common subsequence of the class names below each one, stopping at nested statements.
 */
package visitors;

import japa.parser.ast.Node;
import japa.parser.ast.stmt.*;
import japa.parser.ast.visitor.GenericVisitorAdapter;

import java.util.ArrayList;

// The similarity of two statements of the same kind, by the shape of what they hold besides nested statements.
public class StatementComparatorVisitor extends GenericVisitorAdapter<Double, Statement> {

	public Double visit(AssertStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(BlockStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(BreakStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(ContinueStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(DoStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(EmptyStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(ExplicitConstructorInvocationStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(ExpressionStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(ForeachStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(ForStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(IfStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(LabeledStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(ReturnStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(SwitchEntryStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(SwitchStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(SynchronizedStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(ThrowStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(TryStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(TypeDeclarationStmt n, Statement arg) {
		return compare(n, arg);
	}

	public Double visit(WhileStmt n, Statement arg) {
		return compare(n, arg);
	}

	// 2*LCS/(n+m) of the node kinds, in preorder, of the two statements' own parts.
	private static Double compare(Statement stmt, Statement stmt2) {
		ArrayList<String> kinds = getKinds(stmt, new ArrayList<String>());
		ArrayList<String> kinds2 = getKinds(stmt2, new ArrayList<String>());
		// Two statements with no non-statement children score 1.0; this also avoids dividing zero
		// by zero.
		if (kinds.size() + kinds2.size() == 0) {
			return 1.0;
		}
		// lcs[i][j] is the LCS length of the first i and j names; row and column 0 keep Java's
		// initial zeros.
		int[][] lcs = new int[kinds.size() + 1][kinds2.size() + 1];
		for (int i = 0; i < kinds.size(); i++) {
			for (int j = 0; j < kinds2.size(); j++) {
				// Equal names extend the diagonal; otherwise the longer result of dropping one
				// name from either list is taken.
				lcs[i + 1][j + 1] = kinds.get(i).equals(kinds2.get(j)) ? lcs[i][j] + 1 : Math.max(lcs[i][j + 1],
						lcs[i + 1][j]);
			}
		}
		// For names A,B,C against A,C the LCS is 2, giving 2*2/5 = 0.8.
		return 2.0 * lcs[kinds.size()][kinds2.size()] / (kinds.size() + kinds2.size());
	}

	private static ArrayList<String> getKinds(Node node, ArrayList<String> kinds) {
		// A nested statement and all below it are skipped, so a loop's body does not count toward
		// the loop's score; names are recorded in preorder.
		for (Node child : node.getChildrenNodes()) {
			if (!(child instanceof Statement)) {
				kinds.add(child.getClass().getName());
				getKinds(child, kinds);
			}
		}
		return kinds;
	}
}
