// Stand-in for the platform's server: it is not the platform. It hosts the remote services whose
// client stubs parts 007 and 008 hold, on a real ORB (glassfish CORBA) listening on this machine.
package iiop;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

import psdi.iface.action.MAXActionServiceHome;
import psdi.iface.action.MAXActionServiceRemote;
import psdi.iface.gateway.MEAGateway;
import psdi.iface.gateway.MEAGatewayHome;
import psdi.iface.mos.MOSServiceRemote;
import psdi.iface.workflow.WorkFlowServiceHome;
import psdi.iface.workflow.WorkFlowServiceRemote;
import psdi.security.ejb.AccessTokenProviderHomeRemote;
import psdi.security.ejb.AccessTokenProviderRemote;

/**
 * Starts a server ORB on the host named by the property iiop.host (default localhost; iiop.port
 * picks the port, else the ORB takes a free one), activates one home per service plus the MOS
 * service (which has no home) and hands out their references as IOR strings, by binding name.
 */
public class LocalServer
{
    private final ORB orb;
    private final POA poa;
    private final Map<String, String> iors = new LinkedHashMap<String, String>();

    /**
     * An ORB for either side. The properties are JVM-wide: the ORB's management layer needs the
     * first on JDK 17, and the second makes narrow() use the parts' own _X_Stub classes.
     */
    public static ORB initOrb()
    {
        if (System.getProperty("org.glassfish.gmbal.no.multipleUpperBoundsException") == null)
            System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
        if (System.getProperty("com.sun.corba.ee.ORBUseDynamicStub") == null)
            System.setProperty("com.sun.corba.ee.ORBUseDynamicStub", "false");
        Properties props = new Properties();
        props.setProperty("com.sun.corba.ee.ORBServerHost", System.getProperty("iiop.host", "localhost"));
        if (System.getProperty("iiop.port") != null)
            props.setProperty("com.sun.corba.ee.ORBServerPort", System.getProperty("iiop.port"));
        return ORB.init(new String[0], props);
    }

    public static LocalServer start() throws Exception
    {
        return new LocalServer();
    }

    private LocalServer() throws Exception
    {
        orb = initOrb();
        poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        poa.the_POAManager().activate();
        home(MEAGatewayHome.class, MEAGateway.class);
        home(MAXActionServiceHome.class, MAXActionServiceRemote.class);
        home(WorkFlowServiceHome.class, WorkFlowServiceRemote.class);
        home(AccessTokenProviderHomeRemote.class, AccessTokenProviderRemote.class);
        String name = MOSServiceRemote.class.getName();
        bind(name, new EjbServant(this, MOSServiceRemote.class, MOSServiceRemote.class, null, new Service(name)));
    }

    private void home(Class<?> home, Class<?> remote) throws Exception
    {
        bind(home.getName(), new EjbServant(this, home, remote, null, new Service(home.getName())));
    }

    private void bind(String name, EjbServant servant) throws Exception
    {
        iors.put(name, orb.object_to_string(activate(servant).ref));
    }

    /** The stringified reference bound under name: a home's interface name, or the MOS remote's. */
    public String ior(String name)
    {
        return iors.get(name);
    }

    EjbServant activate(EjbServant servant) throws Exception
    {
        servant.ref = poa.servant_to_reference(servant);
        return servant;
    }

    void deactivate(EjbServant servant) throws Exception
    {
        poa.deactivate_object(poa.servant_to_id(servant));
    }

    /** The servant behind a reference of this server, or null for a foreign or removed one. */
    EjbServant servantOf(org.omg.CORBA.Object ref)
    {
        try {
            return ref == null ? null : (EjbServant)poa.reference_to_servant(ref);
        } catch (Exception e) {
            return null;
        }
    }

    public void shutdown()
    {
        orb.shutdown(true);
        orb.destroy();
    }
}
