/*
 * Loads a data file, opens the application named by the second argument on the ASSET object
 * filtered to one asset number, and builds the asset's relation graph with TopologyModelLoader
 * over ASSETCACHEREL. The graph is printed node by node and link by link, followed by the messages
 * the session showed. Four arguments are required: the data file, the application, the asset
 * number and the depth.
 */
package examples;

import java.nio.file.Paths;
import java.util.Collections;

import com.ibm.tivoli.maximo.miniapps.topology.TopologyModelLoader;

import host.Start;
import ilog.views.sdm.model.IlvDefaultSDMModel;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/**
 * The asset-topology graph loader (nothing in the parts calls it): loads a data file, opens the
 * application on one asset as the start does, and prints the graph of its relations that
 * TopologyModelLoader builds, with the warnings the user would see.
 * Arguments: DATA.sql APP ASSETNUM DEPTH [MAXNODES [ASSETNUM,ASSETNUM.. for the CHANGE app]]
 */
public class TopologyExample
{
    public static void main(String[] args) throws Exception
    {
        Start.loadData(Paths.get(args[0]));
        WebClientSession session = new WebClientSession();
        AppInstance app = new AppInstance(session, args[1], "ASSET", AppBean.class.getName());
        app.getResultsBean().setQbe("ASSETNUM", args[2]);
        // reset applies the ASSETNUM filter, so the application's current record is the requested
        // asset.
        app.getAppBean().reset();
        TopologyModelLoader loader = new TopologyModelLoader(args[1], "ASSETCACHEREL");
        // The node limit is changed only when a fifth argument is given.
        if (args.length > 4)
            loader.setTopologyMaxNodes(Integer.parseInt(args[4]));
        // The sixth argument, an asset list, is passed only when present; otherwise createModel
        // gets null.
        print(loader.createModel(session, Integer.parseInt(args[3]), args.length > 5 ? args[5] : null));
        for (String line : session.takeShown())
            System.out.println(line);
    }

    /** Nodes as "name (type, degree)", then links as "from -> to". */
    public static void print(IlvDefaultSDMModel model)
    {
        // Collections.list copies the enumeration into a list first; a link is printed by the
        // names of its two end nodes.
        for (Object o : Collections.list(model.getObjects()))
            if (model.isLink(o))
                System.out.println("link " + model.getObjectProperty(model.getFrom(o), "name") + " -> "
                        + model.getObjectProperty(model.getTo(o), "name"));
            else
                System.out.println("node " + model.getObjectProperty(o, "name") + " (" + model.getObjectProperty(o, "type")
                        + ", degree " + model.getObjectProperty(o, "degree") + ")");
    }
}
