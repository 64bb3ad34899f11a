/*
 * Builds a binary tree from parser statements in left-child/right-sibling form: body points at the
 * first nested statement and next at the following statement or branch. Compound statements are
 * unfolded recursively by initLeft, so nested blocks, loops, branches and switch entries become
 * subtrees. Trees are scored against each other by a recursive similarity average weighted by node
 * counts. Subtree, overlap and merge checks match statements by object identity, so they only
 * relate trees built from the same parsed AST.
 */
package trees;

import helpers.StatementsHelper;

import japa.parser.ast.Node;
import japa.parser.ast.stmt.BlockStmt;
import japa.parser.ast.stmt.DoStmt;
import japa.parser.ast.stmt.ForStmt;
import japa.parser.ast.stmt.ForeachStmt;
import japa.parser.ast.stmt.IfStmt;
import japa.parser.ast.stmt.LabeledStmt;
import japa.parser.ast.stmt.Statement;
import japa.parser.ast.stmt.SwitchEntryStmt;
import japa.parser.ast.stmt.SwitchStmt;
import japa.parser.ast.stmt.SynchronizedStmt;
import japa.parser.ast.stmt.TryStmt;
import japa.parser.ast.stmt.WhileStmt;

import java.util.ArrayList;
import java.util.List;

import main.Main;
import main.ProgressWritter;

import visitors.StatementComparatorVisitor;
import visitors.StatementPrinterVisitor;

public class TreeNode {

	private Statement stmt;
	/**
	 * First node of the statements nested in stmt, or null for simple statements.
	 */
	private TreeNode body;
	/**
	 * Following sibling statement, or the else branch, finally block or next switch entry,
	 * depending on the parent.
	 */
	private TreeNode next;

	private static final StatementPrinterVisitor statementPrinter = new StatementPrinterVisitor();
	private static final StatementComparatorVisitor statementComparator = new StatementComparatorVisitor();

	public TreeNode() {

	}

	/**
	 * Copies only the statement, not body or next, and increments the global node counter shown in
	 * progress output.
	 */
	public TreeNode copy() {
		TreeNode result = new TreeNode();
		result.stmt = stmt;
		ProgressWritter.numberOfTreeNodes++;
		return result;
	}

	/**
	 * The list must be non-empty, because init reads index 0.
	 */
	public TreeNode(List<Statement> stmts) {
		init(stmts, 0);
	}

	private TreeNode(List<Statement> stmts, int pos) {
		init(stmts, pos);
	}

	public TreeNode(Statement stmt) {
		this.stmt = stmt;
		if (StatementsHelper.hasLeftPart(stmt)) {
			body = initLeft(stmt);
		}

	}

	/**
	 * Recurses once per following sibling, so a list of n statements becomes a chain of n nodes
	 * nested n calls deep. A null list leaves an empty node with stmt null.
	 */
	private void init(List<Statement> stmts, int pos) {
		if (stmts == null) {
			return;
		}
		stmt = stmts.get(pos);
		if (StatementsHelper.hasRightPart(stmts, pos)) {
			next = new TreeNode(stmts, pos + 1);
		}
		if (StatementsHelper.hasLeftPart(stmt)) {
			body = initLeft(stmt);
		}
	}

	private static TreeNode create(Statement stmt) {		
		if (stmt == null) {
			return null;
		}
		return new TreeNode(stmt);
	}

	/**
	 * Returns null for a null list so callers leave body unset.
	 */
	private static TreeNode create(List<Statement> stmts) {
		if (stmts == null) {
			return null;
		}
		TreeNode result = new TreeNode();
		result.init(stmts, 0);
		return result;
	}

	/**
	 * Returns the subtree for a compound statement's nested part, or null for statement kinds not
	 * handled here.
	 */
	private static TreeNode initLeft(Statement statement) {
		if (statement instanceof BlockStmt) {
			return TreeNode.create(((BlockStmt) statement)
					.getStmts());
		}
		if (statement instanceof ForStmt) {
			return TreeNode.create(((ForStmt) statement).getBody());
		}
		if (statement instanceof ForeachStmt) {
			return TreeNode.create(((ForeachStmt) statement)
					.getBody());
		}
		if (statement instanceof LabeledStmt) {
			return TreeNode
					.create(((LabeledStmt) statement).getStmt());
		}
		// The then branch becomes the head and the else branch its next; a node built from a
		// single statement has no next, so nothing is overwritten.
		if (statement instanceof IfStmt) {
			TreeNode thenNode = TreeNode.create(((IfStmt) statement)
					.getThenStmt());
			TreeNode elseNode = TreeNode.create(((IfStmt) statement)
					.getElseStmt());
			thenNode.next = elseNode;
			return thenNode;
		}
		if (statement instanceof SwitchEntryStmt) {
			return new TreeNode(
					((SwitchEntryStmt) statement).getStmts());
		}
		if (statement instanceof SwitchStmt) {
			return initLeftForSwitch((SwitchStmt) statement);
		}
		if (statement instanceof SynchronizedStmt) {
			return TreeNode.create(((SynchronizedStmt) statement)
					.getBlock());
		}
		// Chains the try block with the finally block as its next.
		if (statement instanceof TryStmt) {
			TreeNode tryNode = TreeNode.create(((TryStmt) statement)
					.getTryBlock());
			TreeNode finallyNode = TreeNode
					.create(((TryStmt) statement).getFinallyBlock());
			tryNode.next = finallyNode;
			return tryNode;
		}
		if (statement instanceof WhileStmt) {
			return TreeNode.create(((WhileStmt) statement)
					.getBody());
		}
		if (statement instanceof DoStmt) {
			return TreeNode.create(((DoStmt) statement).getBody());
		}
		return null;
	}

	/**
	 * Each switch entry becomes a node whose body holds its statements, linked through next in
	 * source order.
	 */
	private static TreeNode initLeftForSwitch(SwitchStmt statement) {
		if (statement.getEntries() == null
				|| statement.getEntries().size() == 0) {
			return null;
		}
		TreeNode first = new TreeNode(statement.getEntries().get(0));
		TreeNode before = first;
		for (int i = 1; i < statement.getEntries().size(); i++) {
			TreeNode switchEntryNode = new TreeNode(statement.getEntries().get(
					i));
			before.next = switchEntryNode;
			before = switchEntryNode;
		}
		return first;
	}

	public Statement getStmt() {
		return stmt;
	}

	@Override
	public String toString() {
		return statementPrinter.getSource(this);
	}

	public TreeNode left() {
		return body;
	}

	public TreeNode getBody() {
		return body;
	}

	public void setLeft(TreeNode bodyNode) {
		body = bodyNode;
	}

	public TreeNode getLeft() {
		return body;
	}

	public TreeNode right() {
		return next;
	}

	public TreeNode getNext() {
		return next;
	}

	public void setRight(TreeNode nextNode) {
		next = nextNode;
	}

	public TreeNode getRight() {
		return next;
	}

	public int sonsCount() {
		int result = 0;
		if (body != null) {
			result++;
		}
		if (next != null) {
			result++;
		}
		return result;
	}

	/**
	 * Counts this node plus the whole body and next chains, so every following sibling is
	 * included.
	 */
	public int getNodeCount() {
		int result = 1;
		if (body != null) {
			result += body.getNodeCount();
		}
		if (next != null) {
			result += next.getNodeCount();
		}
		return result;
	}

	/**
	 * Combines child hashes by multiplication with int wraparound. Example: a leaf whose statement
	 * hash is 5 gives 1*5+1 = 6; a parent with that leaf as body and statement hash 3 gives
	 * 1*2*6*3+1 = 37.
	 */
	public int getHash() {
		int result = 1;
		if (body != null) {
			result *= 2 * body.getHash();

		}
		if (next != null) {
			result *= next.getHash();
		}
		result *= StatementsHelper.getHash(stmt);
		result++;
		return result;
	}

	/**
	 * count is the number of nodes a result covers; similarity is the average over them.
	 */
	public static class NodeSimilarity {
		public int count;
		public double similarity;

		public double getSimilarity() {
			return similarity;
		}
	}

	/**
	 * Weighted average with the root pair at weight 1 and each side weighted by its node count.
	 * Example: root similarity 1, left pair count 2 at 0.5, right present on one side only with 3
	 * nodes gives (1+1+0)/6 ≈ 0.33. Both nodes must be non-null.
	 */
	public static NodeSimilarity compare(TreeNode node, TreeNode node2) {
		NodeSimilarity result = new NodeSimilarity();
		double similarity = getSimilarity(node, node2);
		NodeSimilarity L = getNodeSimilarity(node.getLeft(), node2.getLeft());
		NodeSimilarity R = getNodeSimilarity(node.getRight(), node2.getRight());
		result.count = 1 + L.count + R.count;
		result.similarity = (similarity * 1.0 + L.similarity * L.count + R.similarity
				* R.count)
				/ result.count;
		return result;
	}

	private static NodeSimilarity getNodeSimilarity(TreeNode son,
			TreeNode son2) {
		// An unmatched side adds its node count at similarity 0, lowering the average; both
		// missing adds nothing.
		if (son == null || son2 == null) {
			NodeSimilarity result = new NodeSimilarity();
			result.similarity = 0;
			result.count = 0;
			if (son != null) {
				result.count += son.getNodeCount();
			}
			if (son2 != null) {
				result.count += son2.getNodeCount();
			}
			return result;
		}
		return compare(son, son2);
	}

	private static double getSimilarity(TreeNode node, TreeNode node2) {
		if ((node == null) & (node2 == null)) {
			return 1;
		}
		if (node == null) {
			return 0;
		}
		if (node2 == null) {
			return 0;
		}
		if ((node.stmt == null) & (node2.stmt == null)) {
			return 1;
		}
		if (node.stmt == null) {
			return 0;
		}
		if (node2.stmt == null) {
			return 0;
		}

		// A hash mismatch scores 0 without running the visitor; a visitor exception prints a
		// message and also scores 0.
		if (StatementsHelper.getHash(node.stmt) != StatementsHelper
				.getHash(node2.stmt)) {
			return 0;
		}
		double result = 0.0;
		try {
			result = node.stmt.accept(statementComparator, node2.stmt);
		} catch (Exception e) {
			System.out.println("Error in statements");
		}
		return result;
	}

	/**
	 * Tries each node of node2 in turn as the anchor, searching body before next.
	 */
	public boolean isSubtreeOfTree(TreeNode node2) {
		if (isSubtreeOf(node2)) {
			return true;
		}

		if (node2.getLeft() != null) {
			if (isSubtreeOfTree(node2.getLeft())) {
				return true;
			}
		}

		if (node2.getRight() != null) {
			if (isSubtreeOfTree(node2.getRight())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Matches statements by reference, not content. This node's children must appear at the same
	 * positions in node2, while node2 may have extra children.
	 */
	public boolean isSubtreeOf(TreeNode node2) {
		if (node2 == null) {
			return false;
		}

		if (this.stmt != node2.stmt) {
			return false;
		}

		boolean isLeftSubtree = true;
		if (this.getLeft() != null) {
			isLeftSubtree = this.getLeft().isSubtreeOf(node2.getLeft());
		}

		boolean isRightSubtree = true;
		if (this.getRight() != null) {
			isRightSubtree = this.getRight().isSubtreeOf(node2.getRight());
		}

		if (isLeftSubtree && isRightSubtree) {
			return true;
		}
		return false;
	}

	/**
	 * Collects statements in preorder, including all following siblings; a node with a null stmt
	 * adds a null entry.
	 */
	public ArrayList<Node> getAllStmtNodes() {
		ArrayList<Node> result = new ArrayList<Node>();
		result.add(this.stmt);

		if (this.getLeft() != null) {
			result.addAll(this.getLeft().getAllStmtNodes());
		}

		if (this.getRight() != null) {
			result.addAll(this.getRight().getAllStmtNodes());
		}

		return result;
	}

	/**
	 * Each node adds twice its node count plus the product of its children's values, with a
	 * missing child counting as 1; a lone leaf gives 1 + 1*1 + 1 = 3. A negative result, as from
	 * long overflow, is reported as Long.MAX_VALUE.
	 */
	public long getBranchingFactor() {
		long result = getNodeCount();
		long left = 1;
		long right = 1;
		if (getLeft() != null){
			left = getLeft().getBranchingFactor();
		}
		if (getRight() != null){
			right = getRight().getBranchingFactor();
		}
		result += left * right + getNodeCount();
		if (result < 0){
			return Long.MAX_VALUE;
		}
		return result;
	}

	/**
	 * Divides the identical statement pairs by this tree's size only, so the result depends on
	 * direction. Example: 2 shared out of 10 gives 0.2, which meets the default minOverlapping of
	 * 0.2.
	 */
	public boolean isOverlapping(TreeNode root2) {

		ArrayList<Node> allStmts = this.getAllStmtNodes();
		ArrayList<Node> allStmts2 = root2.getAllStmtNodes();

		int sharedStmts = 0;
		for (Node stmt : allStmts) {
			for (Node stmt2 : allStmts2) {
				if (stmt == stmt2) {
					sharedStmts++;
				}
			}
		}

		double overlapping = ((double) sharedStmts / allStmts.size());

		if (overlapping >= Main.minOverlapping) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Looks first for root's own statement object inside root2; if found, root's children are
	 * grafted there and root2 is returned. Otherwise it tries the reverse direction, and if
	 * neither matches it returns root unchanged.
	 */
	public static TreeNode merge(TreeNode root, TreeNode root2) {

		TreeNode simRoot = null;

		// First, try to call merge with the same statement.
		TreeNode simRoot2 = root2.findSimilarRoot(root.stmt);
		if (simRoot2 != null) {
			simRoot2.merge(root);
			return root2;
		}

		// Second, try to call merge with the same statement as root2.
		// If found, merge root2 onto root
		simRoot = root.findSimilarRoot(root2.stmt);
		if (simRoot == null) {
			return root;
		}

		simRoot.merge(root2);
		return root;
	}

	/**
	 * Each child that root2 has replaces this node's child by the same object, not a copy; the
	 * recursive calls then pass a node to itself.
	 */
	private void merge(TreeNode root2) {
		if (root2.getLeft() != null) {
			setLeft(root2.getLeft());
			this.getLeft().merge(root2.getLeft());
		}
		if (root2.getRight() != null) {
			setRight(root2.getRight());
			this.getRight().merge(root2.getRight());
		}
	}

	/**
	 * Preorder search by reference equality that returns the first node holding stmt2, or null.
	 */
	private TreeNode findSimilarRoot(Statement stmt2) {
		if (stmt == stmt2) {
			return this;
		}

		if (this.getLeft() != null) {
			TreeNode lResult = this.getLeft().findSimilarRoot(stmt2);
			if (lResult != null) {
				return lResult;
			}
		}

		if (this.getRight() != null) {
			TreeNode rResult = this.getRight().findSimilarRoot(stmt2);
			if (rResult != null) {
				return rResult;
			}
		}

		return null;
	}

}
