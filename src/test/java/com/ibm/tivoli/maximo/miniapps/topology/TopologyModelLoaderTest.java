/*
 * Builds an asset-topology graph with TopologyModelLoader and checks its nodes, its links and the
 * warnings the session shows. Each test reloads miniapps.sql. The graph helper opens an
 * application on asset PUMP-100 before it asks the loader for a model, so the current record is
 * always that asset. The elements helper turns a model into sorted names, so a whole graph
 * compares as one string. takeShown is read after a graph to see what the loader warned about.
 */
package com.ibm.tivoli.maximo.miniapps.topology;

import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.Start;
import ilog.views.sdm.model.IlvDefaultSDMModel;
import psdi.server.MXServer;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The asset-topology graph built from the relations of the current asset, as the example runs it. */
public class TopologyModelLoaderTest {

	/**
	 * A new session per test, made after the data load, so messages and app state don't carry over
	 * from one test to the next.
	 */
	private WebClientSession session;

	@Before
	public void loadData() throws Exception {
		Start.loadData(Paths.get("stubs/data/miniapps.sql"));
		session = new WebClientSession();
	}

	/**
	 * Filters the results bean to PUMP-100 and resets the app bean so the loader starts from that
	 * record. The loader reads relations named ASSETCACHEREL, and assets is passed through
	 * unchanged: null for ASSET, an asset list for CHANGE. A maxNodes of 0 still lets all four
	 * nodes of the first test through.
	 */
	private IlvDefaultSDMModel graph(String app, int depth, int maxNodes, String assets) throws Exception {
		AppInstance ai = new AppInstance(session, app, "ASSET", AppBean.class.getName());
		ai.getResultsBean().setQbe("ASSETNUM", "PUMP-100");
		ai.getAppBean().reset();
		TopologyModelLoader loader = new TopologyModelLoader(app, "ASSETCACHEREL");
		loader.setTopologyMaxNodes(maxNodes);
		return loader.createModel(session, depth, assets);
	}

	/** Sorted "A" for nodes and "A->B" for links. */
	private static List<String> elements(IlvDefaultSDMModel m) {
		// A link is written as "from->to" from the name property of its end nodes. Sorting removes
		// any dependence on the order in which the model hands back its objects.
		List<String> out = new ArrayList<String>();
		for (Object o : Collections.list(m.getObjects()))
			out.add(m.isLink(o) ? m.getObjectProperty(m.getFrom(o), "name") + "->" + m.getObjectProperty(m.getTo(o), "name")
					: (String) m.getObjectProperty(o, "name"));
		Collections.sort(out);
		return out;
	}

	@Test
	public void graphOfTheAssetsRelationsFollowsEachRelationOnceThroughACycle() throws Exception {
		// Depth 3 reaches the cycle PUMP-100 -> VALVE-7 -> TANK-1 -> PUMP-100 plus the branch to
		// MOTOR-100. Each relation appears as one link, and going round the cycle adds no second
		// node.
		assertEquals("[MOTOR-100, PUMP-100, PUMP-100->MOTOR-100, PUMP-100->VALVE-7, TANK-1, TANK-1->PUMP-100, VALVE-7, VALVE-7->TANK-1]",
				elements(graph("ASSET", 3, 0, null)).toString());
		assertEquals("[]", session.takeShown().toString());
	}

	@Test
	public void limitsAndEmptyCacheAreWarnedAndChangeTakesItsAssetList() throws Exception {
		// With a limit of 2, only two nodes are left, counted by dropping the "->" entries.
		// takeShown drains the limit warning, so later reads see only new messages.
		assertEquals(2, elements(graph("ASSET", 3, 2, null)).stream().filter(e -> !e.contains("->")).count());
		assertEquals("[warning: Only the first 2 nodes are shown.]", session.takeShown().toString());
		assertEquals("[]", elements(graph("CHANGE", 3, 0, "")).toString());
		// Starting from MOTOR-100 at depth 1 still reaches PUMP-100 through the
		// PUMP-100->MOTOR-100 relation, so relations are followed against their direction as well.
		assertEquals("[MOTOR-100, PUMP-100, PUMP-100->MOTOR-100]", elements(graph("CHANGE", 1, 0, "MOTOR-100")).toString());
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			// With the cache table empty, the graph falls back to the current asset alone and a
			// warning is shown.
			st.execute("DELETE FROM ASSETTOPOCACHE");
		}
		assertEquals("[PUMP-100]", elements(graph("ASSET", 3, 0, null)).toString());
		assertEquals("[warning: The topology cache holds no relations.]", session.takeShown().toString());
	}
}
