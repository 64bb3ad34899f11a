/*
 * Answers questions about parsed statements by their position in one fixed list of statement
 * classes: the first eleven may hold a body, and each class maps to the prime at the same index.
 */
package helpers;

import japa.parser.ast.stmt.*;

import java.util.Arrays;
import java.util.List;

public class StatementsHelper {

	// The statement kinds that TreeNode builds a body for come first.
	private static final List<Class<?>> KINDS = Arrays.<Class<?>> asList(BlockStmt.class, ForStmt.class,
			ForeachStmt.class, LabeledStmt.class, IfStmt.class, SwitchEntryStmt.class, SwitchStmt.class,
			SynchronizedStmt.class, TryStmt.class, WhileStmt.class, DoStmt.class, AssertStmt.class, BreakStmt.class,
			ContinueStmt.class, EmptyStmt.class, ExplicitConstructorInvocationStmt.class, ExpressionStmt.class,
			ReturnStmt.class, ThrowStmt.class, TypeDeclarationStmt.class);
	private static final int KINDS_WITH_BODY = 11;
	private static final int[] PRIMES = { 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43, 47, 53, 59, 61, 67, 71, 73 };

	public static boolean hasLeftPart(Statement stmt) {
		return stmt != null && KINDS.indexOf(stmt.getClass()) < KINDS_WITH_BODY;
	}

	public static boolean hasRightPart(List<Statement> stmts, int pos) {
		// True when a statement follows pos in the list; for three statements this holds for pos 0
		// and 1 only.
		return pos + 1 < stmts.size();
	}

	public static int getHash(Statement stmt) {
		if (stmt == null) {
			return 1;
		}
		// An IfStmt, at index 4, gives 13; null gives 1.
		return PRIMES[KINDS.indexOf(stmt.getClass())];
	}
}
