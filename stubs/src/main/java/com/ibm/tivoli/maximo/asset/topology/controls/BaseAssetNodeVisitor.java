// Stand-in for the platform's asset-topology node visitor (the platform is not in the repository).
package com.ibm.tivoli.maximo.asset.topology.controls;

import java.rmi.RemoteException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import ilog.views.sdm.model.IlvDefaultSDMModel;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Builds the nodes and links of an asset (or CI) graph in a diagram model while the loader walks
 * the relations depth first: one node per asset number, a link per relation between the node on
 * top of the stack and its neighbour, and the limits of the walk (node depth, asset depth, node
 * count).
 */
public class BaseAssetNodeVisitor {

	private final IlvDefaultSDMModel model;
	private final int maxDepth;
	private final int maxAssetDepth;
	private final int maxNodes;
	private final Deque<Object[]> stack = new ArrayDeque<Object[]>();
	private final Map<String, Object> nodes = new HashMap<String, Object>();
	private final Set<String> expanded = new HashSet<String>();
	private final Set<String> links = new HashSet<String>();
	private Hashtable<String, Boolean> impactedAsset = new Hashtable<String, Boolean>();
	private String tooltipAttribute = "DESCRIPTION";

	public BaseAssetNodeVisitor(IlvDefaultSDMModel model, int depth, int assetDepth, int maxNodes) {
		this.model = model;
		this.maxDepth = depth;
		this.maxAssetDepth = assetDepth;
		this.maxNodes = maxNodes;
	}

	/** Nothing native to set up outside the platform. */
	public static void nativeInit(MboRemote mbo) {
	}

	/** The attribute shown when the mouse is over a node: the description, if the object has one. */
	public void setupMouseOverInfo(MboRemote mbo) throws MXException, RemoteException {
		tooltipAttribute = "DESCRIPTION";
	}

	public void setImpactedASset(Hashtable<String, Boolean> impactedAsset) {
		this.impactedAsset = impactedAsset;
	}

	/** The node of the row's asset (or CI) number; a number met before keeps its one node. */
	public Object generateIlvNode(MboRemote mbo, String type) throws MXException, RemoteException {
		String key = keyOf(mbo);
		Object node = nodes.get(key);
		if (node != null)
			return node;
		node = model.createNode(mbo.getName());
		model.setObjectProperty(node, "name", key);
		model.setObjectProperty(node, "type", type);
		model.setObjectProperty(node, "tooltip", mbo.getString(tooltipAttribute));
		model.setObjectProperty(node, "impacted", impactedAsset.containsKey(key));
		model.addObject(node, null, null);
		nodes.put(key, node);
		return node;
	}

	private static String keyOf(MboRemote mbo) throws MXException, RemoteException {
		return mbo.getString(mbo.getName().equals("ACTCI") ? "ACTCINUM" : "ASSETNUM");
	}

	public void push(String assetnum, Object node) {
		expanded.add(assetnum);
		stack.push(new Object[] { assetnum, node });
	}

	public void pop() {
		stack.pop();
	}

	/** The walk is as deep as the depth asked for (the root is level 1). */
	public boolean atMaxNodeDepth() {
		return stack.size() > maxDepth;
	}

	public boolean atMaxAssetDepth() {
		return stack.size() > maxAssetDepth;
	}

	public boolean maxNodesReached() {
		return maxNodes > 0 && nodes.size() >= maxNodes;
	}

	public void setNodeDegree(String assetnum, int degree) {
		Object node = nodes.get(assetnum);
		if (node != null)
			model.setObjectProperty(node, "degree", degree);
	}

	/**
	 * Links the node on top of the stack with node: one link to node per relation of inRelations,
	 * one from node per relation of outRelations, each labelled with its relation; a relation met
	 * again from its other end keeps its one link.
	 */
	public void generateLinks(Object node, HashSet<String> inRelations, HashSet<String> outRelations, String type) {
		Object parent = stack.peek()[1];
		if (inRelations != null)
			for (String relation : inRelations)
				link(parent, node, relation, type);
		if (outRelations != null)
			for (String relation : outRelations)
				link(node, parent, relation, type);
	}

	private void link(Object from, Object to, String relation, String type) {
		if (!links.add(model.getObjectProperty(from, "name") + "|" + model.getObjectProperty(to, "name") + "|" + relation))
			return;
		Object link = model.createLink(type);
		model.setFrom(link, from);
		model.setTo(link, to);
		model.setObjectProperty(link, "label", relation);
		model.addObject(link, null, null);
	}

	/** An asset is walked from once: a number already on the path or walked before is not entered again. */
	public boolean proceedDeepForEncounteredNode(String assetnum) {
		return !expanded.contains(assetnum);
	}
}
