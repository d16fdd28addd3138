/*
 * Merges the hierarchies of two Gantt models into one ordered stream of emitter calls. Both model
 * futures are awaited, and the tree is then walked from the two roots. At each level the children
 * of both sides are sorted with the ModelHelper's comparator and merged like sorted lists. Matched
 * pairs are recursed as shared rows, and unmatched nodes are emitted with their whole subtree
 * under index 1 (left) or 2 (right). beginNode and endNode wrap beginChildren and endChildren.
 * When beginNode returns ContinueChildrenOnly, that node gets no endNode and no children bracket,
 * so its children appear in its place.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.service.LogTimeable;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class CompareModelHelper {
	
	/**
	 * The interface for interacting with the 2 models
	 */
	public static interface ModelHelper {
		public Comparator<IlvHierarchyNode> getIDComparator();
		public boolean isModified(IlvGanttModel leftModel, IlvHierarchyNode leftNode, IlvGanttModel rightModel, IlvHierarchyNode rightNode);
		
		public IlvHierarchyNode getRootNode(IlvGanttModel model);
		public List<IlvHierarchyNode> getChildNodes(IlvGanttModel model, IlvHierarchyNode parent);
	}
	
	/**
	 * The interface for emitting
	 *
	 */
	public static interface NodeEmitter {
		/**
		 * A shared row uses INDEX_SHARED. A left-only row uses INDEX_FIRST, and a right-only row
		 * uses INDEX_FIRST + 1, which is 2.
		 */
		public static final int INDEX_SHARED = 0;
		public static final int INDEX_FIRST = 1;
		public static enum Result {
			Continue, ContinueChildrenOnly;
		}
		//system needs to call endNode
		public Result beginNode(int modelIndex, IlvGanttModel model, IlvHierarchyNode node, boolean hasChildren, boolean modified) throws IOException;
		public void endNode(int modelIndex, IlvGanttModel model, IlvHierarchyNode node) throws IOException;
		public void beginChildren() throws IOException;
		public void endChildren() throws IOException;
	}
	
	protected Future<MXGanttModel> leftModelFuture;
	protected Future<MXGanttModel> rightModelFuture;
	protected NodeEmitter nodeEmitter;
	protected ModelHelper modelHelper;
	
	public CompareModelHelper(Future<MXGanttModel> leftModelFuture, Future<MXGanttModel> rightModelFuture, NodeEmitter nodeEmitter, ModelHelper helper) {
		this.leftModelFuture = leftModelFuture;
		this.rightModelFuture = rightModelFuture;
		this.nodeEmitter = nodeEmitter;
		this.modelHelper = helper;
	}
	
	/**
	 * A failed load throws from get(). An exception during the walk is printed and swallowed, so
	 * the timer still finishes and output may stop partway.
	 */
	public void processModels() throws InterruptedException, ExecutionException, IOException {
		LogTimeable timer = LogTimeable.start("Comparing Models");
		IlvGanttModel leftModel = leftModelFuture.get();
		IlvHierarchyNode leftNode = modelHelper.getRootNode(leftModel);
		IlvGanttModel rightModel = rightModelFuture.get();
		IlvHierarchyNode rightNode = modelHelper.getRootNode(rightModel);
		
		try {
			processNodesSameParent(leftModel, leftNode, rightModel, rightNode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		timer.finish();
	}
	
	private void processNodesSameParent(IlvGanttModel leftModel, IlvHierarchyNode leftNode, IlvGanttModel rightModel, IlvHierarchyNode rightNode) throws IOException {
		List<IlvHierarchyNode> leftChildren = getSortedChildren(leftModel, leftNode, modelHelper.getIDComparator());
		List<IlvHierarchyNode> rightChildren = getSortedChildren(rightModel, rightNode, modelHelper.getIDComparator());
		int ls = leftChildren.size();
		int rs = rightChildren.size();
		
		// The shared row reports children when either side has any. It is marked modified only for
		// a leaf pair, because pairs with children show their differences in their child rows.
		NodeEmitter.Result result = beginEmitNode(NodeEmitter.INDEX_SHARED, leftModel, leftNode, (ls > 0 || rs > 0), (ls == 0 && rs == 0 && modelHelper.isModified(leftModel, leftNode, rightModel, rightNode)));
		// For example, if the same leaf activity has different dates on each side, the shared row
		// is marked modified and gets two child rows: the left copy with index 1 and the right
		// copy with index 2.
		if (result == NodeEmitter.Result.Continue && (ls == 0 && rs == 0) && modelHelper.isModified(leftModel, leftNode, rightModel, rightNode)) {
			//no children, so we need to add the children of the item here
			beginEmitChildren();
				emitNode(NodeEmitter.INDEX_FIRST, leftModel, leftNode, true);
				emitNode(NodeEmitter.INDEX_FIRST+1, rightModel, rightNode, true);
			endEmitChildren();
		}
		
		// Children are bracketed only when this node's row was begun. After ContinueChildrenOnly
		// they join the enclosing level instead.
		if (ls > 0 || rs > 0) {
			if (result == NodeEmitter.Result.Continue)
				beginEmitChildren();
				int lp = 0;
				int rp = 0;
				int compare = 0;
				// Sorted merge. For example, left [A,B,D] and right [B,C,D] give A as left-only, B
				// recursed, C as right-only and D recursed. Any nodes left over on one side are
				// emitted once the other side runs out.
				while (lp < ls || rp < rs) {
					if (rp >= rs) {
						//ok only left nodes remain, no more right nodes
						emitNode(NodeEmitter.INDEX_FIRST, leftModel, leftChildren.get(lp++), false);
						continue;
					}
					if (lp >= ls) {
						//ok only right nodes remain, no more left nodes
						emitNode(NodeEmitter.INDEX_FIRST+1, rightModel, rightChildren.get(rp++), false);
						continue;
					}
					IlvHierarchyNode leftChild = leftChildren.get(lp);
					IlvHierarchyNode rightChild = rightChildren.get(rp);
					compare = compare(leftChild,rightChild);
					if (compare == 0) {
						//ok equal, do not emit this node, but need to process children for differences
						processNodesSameParent(leftModel, leftChild, rightModel, rightChild);
						lp++;
						rp++;
						continue;
					}
					if (compare < 0) {
						emitNode(NodeEmitter.INDEX_FIRST, leftModel, leftChild, false);
						lp++;
						continue;
					} else {
						emitNode(NodeEmitter.INDEX_FIRST+1, rightModel, rightChild, false);
						rp++;
						continue;
					}
				}
				if (result == NodeEmitter.Result.Continue)
					endEmitChildren();
		}
		
		if (result == NodeEmitter.Result.Continue)
			endEmitNode(NodeEmitter.INDEX_SHARED, leftModel, leftNode);
	}
	
	private void endEmitNode(int modelIndex, IlvGanttModel model,
			IlvHierarchyNode node) throws IOException {
		nodeEmitter.endNode(modelIndex, model, node);
	}

	private void endEmitChildren() throws IOException {
		nodeEmitter.endChildren();
	}

	private int compare(IlvHierarchyNode leftChild, IlvHierarchyNode rightChild) {
		return modelHelper.getIDComparator().compare(leftChild, rightChild);
	}

	/**
	 * Index 0 emits a single row with no children. Any other index emits the node's full subtree.
	 */
	private void emitNode(int modelIndex, IlvGanttModel model, IlvHierarchyNode node, boolean modified) throws IOException {
		//it is possible that the children of this node should be emitted without the node
		if (modelIndex == 0) {
			CompareModelHelper.NodeEmitter.Result result = nodeEmitter.beginNode(modelIndex, model, node, false, modified);
			if (result == NodeEmitter.Result.Continue)
				nodeEmitter.endNode(modelIndex, model, node);
		} else {
			emitNodeTree(modelIndex, model, node, modified);
		}
	}

	/**
	 * Children are visited whatever beginNode returns: inside the node's children when its row was
	 * begun, else in place of the skipped node.
	 */
	private void emitNodeTree(int modelIndex, IlvGanttModel model, IlvHierarchyNode node, boolean modified) throws IOException {
		// The modified flag is passed unchanged to every descendant, so a whole left-only or
		// right-only subtree is marked the same way.
		int count = model.getChildCount(node);
		NodeEmitter.Result result = nodeEmitter.beginNode(modelIndex, model, node, count > 0, modified);
		if (count > 0) {
			if (result == NodeEmitter.Result.Continue)
				beginEmitChildren();
			for (int i=0; i<count; i++) {
				emitNodeTree(modelIndex, model, model.getChild(node,i), modified);
			}
			if (result == NodeEmitter.Result.Continue)
				endEmitChildren();
		}
		if (result == NodeEmitter.Result.Continue)
			nodeEmitter.endNode(modelIndex, model, node);
	}

	private void beginEmitChildren() throws IOException {
		nodeEmitter.beginChildren();
	}

	private NodeEmitter.Result beginEmitNode(int modelIndex, IlvGanttModel model,
			IlvHierarchyNode node, boolean hasChildren, boolean modified) throws IOException {
		return nodeEmitter.beginNode(modelIndex, model, node, hasChildren, modified);
	}


	// return the children of a node sorted in the specified order
	protected List<IlvHierarchyNode> getSortedChildren(IlvGanttModel model, IlvHierarchyNode parent, Comparator<IlvHierarchyNode> comparator)
	{
		// The list is sorted in place, so getChildNodes must return a mutable list whenever it has
		// elements.
		List<IlvHierarchyNode> children = modelHelper.getChildNodes(model, parent);
		if (children == null || children.size() == 0) {
			return Collections.emptyList();
		}
		Collections.sort(children, comparator);
		return children;
	}

}
