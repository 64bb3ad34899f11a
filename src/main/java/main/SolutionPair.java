/*
 * Finds similar code in two files: each method and constructor body becomes a tree that is cut
 * into subtrees, and subtrees of the two files with equal hashes are compared. Pairs reaching
 * Main.threshold are handled largest first and folded into the kept pairs, from which
 * maxSimilarity is taken. compare must run before getMaxSimilarity or writeResult give anything
 * but the starting values.
 */
package main;

import japa.parser.JavaParser;
import japa.parser.TokenMgrError;
import japa.parser.ast.body.ConstructorDeclaration;
import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.stmt.BlockStmt;
import japa.parser.ast.visitor.VoidVisitorAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import output.HtmlWriter;
import trees.TreeNode;

// The similar code of two files: pairs of cut subtrees of their methods.
public class SolutionPair {

	private String file1;
	private String file2;
	private ArrayList<TreeNode[]> pairs = new ArrayList<TreeNode[]>();
	private TreeNode.NodeSimilarity maxSimilarity = new TreeNode.NodeSimilarity();

	public SolutionPair(String file1, String file2) {
		this.file1 = file1;
		this.file2 = file2;
	}

	public void compare() {
		// Grouping file2's subtrees by hash means each file1 subtree is compared only with those
		// of equal hash.
		HashMap<Integer, ArrayList<TreeNode>> subtrees2 = new HashMap<Integer, ArrayList<TreeNode>>();
		for (TreeNode subtree : getSubtrees(file2)) {
			int hash = subtree.getHash();
			if (!subtrees2.containsKey(hash)) {
				subtrees2.put(hash, new ArrayList<TreeNode>());
			}
			subtrees2.get(hash).add(subtree);
		}
		ArrayList<TreeNode[]> similar = new ArrayList<TreeNode[]>();
		for (TreeNode subtree : getSubtrees(file1)) {
			ArrayList<TreeNode> sameShape = subtrees2.get(subtree.getHash());
			if (sameShape != null) {
				for (TreeNode subtree2 : sameShape) {
					if (TreeNode.compare(subtree, subtree2).similarity >= Main.threshold) {
						// Each pair gets its own copies, so a subtree matching several others
						// yields independent pairs.
						similar.add(new TreeNode[] { copyTree(subtree), copyTree(subtree2) });
					}
				}
			}
		}
		Collections.sort(similar, new Comparator<TreeNode[]>() {
			public int compare(TreeNode[] pair, TreeNode[] pair2) {
				// Descending node count of the first tree, e.g. 9 before 5, so a larger match is
				// kept before the smaller ones inside it.
				return pair2[0].getNodeCount() - pair[0].getNodeCount();
			}
		});
		for (TreeNode[] pair : similar) {
			reduce(pair);
		}
		for (TreeNode[] pair : pairs) {
			// Scores are taken from the kept pairs, whose trees merging may have replaced.
			TreeNode.NodeSimilarity similarity = TreeNode.compare(pair[0], pair[1]);
			if (similarity.similarity > maxSimilarity.similarity) {
				maxSimilarity = similarity;
			}
		}
	}

	private void reduce(TreeNode[] pair) {
		// A pair is dropped if both sides lie inside the sides of a kept pair, merged into the
		// first kept pair it overlaps on both sides, and otherwise added.
		for (TreeNode[] kept : pairs) {
			if (pair[0].isSubtreeOfTree(kept[0]) && pair[1].isSubtreeOfTree(kept[1])) {
				return;
			}
			if (pair[0].isOverlapping(kept[0]) && pair[1].isOverlapping(kept[1])) {
				kept[0] = TreeNode.merge(kept[0], pair[0]);
				kept[1] = TreeNode.merge(kept[1], pair[1]);
				return;
			}
		}
		pairs.add(pair);
	}

	private static ArrayList<TreeNode> getSubtrees(String file) {
		final ArrayList<TreeNode> subtrees = new ArrayList<TreeNode>();
		try {
			// A parse error leaves the list empty, so the file contributes no subtrees.
			JavaParser.parse(new File(file)).accept(new VoidVisitorAdapter<Object>() {
				public void visit(MethodDeclaration n, Object arg) {
					addSubtrees(n.getBody(), subtrees);
					// super.visit walks on into the body, so methods of nested and anonymous
					// classes add subtrees too.
					super.visit(n, arg);
				}

				public void visit(ConstructorDeclaration n, Object arg) {
					addSubtrees(n.getBlock(), subtrees);
					super.visit(n, arg);
				}
			}, null);
		} catch (Exception | TokenMgrError e) {
			System.out.println("Cannot parse " + file);
		}
		return subtrees;
	}

	private static void addSubtrees(BlockStmt body, ArrayList<TreeNode> subtrees) {
		if (body != null && body.getStmts() != null) {
			TreeNode root = new TreeNode(body.getStmts());
			ProgressWritter.setBranchingFactor(root.getBranchingFactor(), root);
			cut(root, subtrees);
		}
	}

	// The trees that start at node, with any cut subtrees of its sons, of at most maxCuttedSubtreeSize
	// nodes; those of every node with at least minSubtreeSize nodes are added to subtrees.
	private static ArrayList<TreeNode> cut(TreeNode node, ArrayList<TreeNode> subtrees) {
		ArrayList<TreeNode> result = new ArrayList<TreeNode>();
		if (node == null) {
			return result;
		}
		ArrayList<TreeNode> lefts = cut(node.getLeft(), subtrees);
		ArrayList<TreeNode> rights = cut(node.getRight(), subtrees);
		// The added null lets each son be left out, so a leaf yields only itself and a node with a
		// and b trees below yields up to (a+1)*(b+1).
		lefts.add(null);
		rights.add(null);
		for (TreeNode left : lefts) {
			for (TreeNode right : rights) {
				TreeNode tree = node.copy();
				tree.setLeft(left);
				tree.setRight(right);
				int size = tree.getNodeCount();
				if (size <= Main.maxCuttedSubtreeSize) {
					// Size is checked first so only kept trees are copied; the copies keep one son
					// tree, reused across combinations, from being shared.
					tree.setLeft(copyTree(left));
					tree.setRight(copyTree(right));
					result.add(tree);
					if (size >= Main.minSubtreeSize) {
						subtrees.add(tree);
					}
				}
			}
		}
		return result;
	}

	private static TreeNode copyTree(TreeNode node) {
		if (node == null) {
			return null;
		}
		TreeNode result = node.copy();
		result.setLeft(copyTree(node.getLeft()));
		result.setRight(copyTree(node.getRight()));
		return result;
	}

	public TreeNode.NodeSimilarity getMaxSimilarity() {
		return maxSimilarity;
	}

	public String getRef() {
		return getName(file1) + "_" + getName(file2) + ".html";
	}

	private static String getName(String file) {
		// File drops a trailing separator, so with sourcePath /x/in/ the file
		// /x/in/anna/src/Sum.java becomes anna_src_Sum.java.
		return file.substring(new File(Main.sourcePath).getPath().length()).replaceFirst("^/", "").replace("/", "_");
	}

	public void writeResult(HtmlWriter htmlw) {
		htmlw.writeResult(getRef(), file1, file2, maxSimilarity.similarity, pairs);
	}
}
