/*
 * Calls the integration remote interfaces over IIOP against a LocalServer started once for the
 * whole class. It checks that each reference narrows to its generated _..._Stub class and that
 * each call returns the reply the servant builds. The server and the ORB are static and shared by
 * every test, and ref resolves the IOR the server publishes for an interface name. Home interfaces
 * must create a bean before any business method is called. The later tests cover the bean
 * lifecycle: handles, removal, and how servant failures and removed beans surface as RMI
 * exceptions.
 */
package psdi.iface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.rmi.NoSuchObjectException;
import java.rmi.ServerException;

import javax.ejb.RemoveException;
import javax.rmi.PortableRemoteObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;

import iiop.LocalServer;
import psdi.iface.action.MAXActionServiceHome;
import psdi.iface.action.MAXActionServiceRemote;
import psdi.iface.action._MAXActionServiceHome_Stub;
import psdi.iface.action._MAXActionServiceRemote_Stub;
import psdi.iface.gateway.MEAGateway;
import psdi.iface.gateway.MEAGatewayHome;
import psdi.iface.gateway._MEAGatewayHome_Stub;
import psdi.iface.gateway._MEAGateway_Stub;
import psdi.iface.mos.MOSServiceRemote;
import psdi.iface.mos._MOSServiceRemote_Stub;
import psdi.iface.workflow.WorkFlowServiceHome;
import psdi.iface.workflow.WorkFlowServiceRemote;
import psdi.iface.workflow._WorkFlowServiceHome_Stub;
import psdi.iface.workflow._WorkFlowServiceRemote_Stub;

/** The integration stubs of parts 007 and 008 against the local server, over IIOP on this machine. */
public class IiopStubsTest
{
    /**
     * The one inbound document every call sends; assertReply expects it echoed after the call
     * text.
     */
    private static final byte[] DOC = "<Sync>A100</Sync>".getBytes(StandardCharsets.UTF_8);
    private static LocalServer server;
    private static ORB orb;

    @BeforeClass
    public static void start() throws Exception
    {
        // The server is started before the client ORB is built, and stop shuts them down in the
        // reverse order.
        server = LocalServer.start();
        orb = LocalServer.initOrb();
    }

    @AfterClass
    public static void stop()
    {
        // shutdown(true) waits for requests in progress to finish before destroy releases the
        // ORB's resources.
        orb.shutdown(true);
        orb.destroy();
        server.shutdown();
    }

    /**
     * Turns the IOR string the server keeps under the interface's fully qualified name into an
     * object reference. It then narrows the reference so it can be cast to that interface; a plain
     * cast is not enough for an IIOP reference.
     */
    private static Object ref(Class<?> type)
    {
        return PortableRemoteObject.narrow(orb.string_to_object(server.ior(type.getName())), type);
    }

    /**
     * Every call creates a new gateway bean from the home, so a test that removes its bean leaves
     * the others unaffected.
     */
    private static MEAGateway gateway() throws Exception
    {
        return ((MEAGatewayHome)ref(MEAGatewayHome.class)).create();
    }

    private static void assertReply(String receipt, String call, byte[] reply)
    {
        String text = new String(reply, StandardCharsets.UTF_8);
        // The pattern is the receipt word, a space, '#' and one or more digits, then the call text
        // quoted with \Q and \E so its brackets and commas match literally. For example, "done #7
        // processExternalDataSync[E, I]: <Sync>A100</Sync>" matches receipt done and call
        // processExternalDataSync[E, I].
        assertTrue(text, text.matches(receipt + " #\\d+ \\Q" + call + ": <Sync>A100</Sync>\\E"));
    }

    @Test
    public void gatewayTakesEveryInboundVariant() throws Exception
    {
        Object home = ref(MEAGatewayHome.class);
        assertTrue(home instanceof _MEAGatewayHome_Stub);
        MEAGateway gw = ((MEAGatewayHome)home).create();
        assertTrue(gw instanceof _MEAGateway_Stub);
        // Sync variants reply done and Async variants reply queued. The bracketed list echoes the
        // string arguments in the order they were passed, with the data left out.
        assertReply("done", "processExternalDataSync[E, I]", gw.processExternalDataSync(DOC, "E", "I"));
        assertReply("queued", "processExternalDataAsync[E, I]", gw.processExternalDataAsync(DOC, "E", "I"));
        assertReply("done", "secureProcessExternalDataSync[E, I]", gw.secureProcessExternalDataSync(DOC, "E", "I"));
        assertReply("queued", "secureProcessExternalDataAsync[E, I]", gw.secureProcessExternalDataAsync(DOC, "E", "I"));
        assertReply("done", "maxSecureProcessExternalDataSync[S, U, E, I]", gw.maxSecureProcessExternalDataSync("S", "U", DOC, "E", "I"));
        assertReply("queued", "maxSecureProcessExternalDataAsync[S, U, E, I]", gw.maxSecureProcessExternalDataAsync("S", "U", DOC, "E", "I"));
        assertReply("done", "wsProcessExternalData[I]", gw.wsProcessExternalData(DOC, "I"));
        assertReply("done", "wsSecureProcessExternalData[I]", gw.wsSecureProcessExternalData(DOC, "I"));
        assertReply("done", "wsMaxSecureProcessExternalData[S, U, I]", gw.wsMaxSecureProcessExternalData("S", "U", DOC, "I"));
    }

    @Test
    public void actionServiceRunsAnAction() throws Exception
    {
        Object home = ref(MAXActionServiceHome.class);
        assertTrue(home instanceof _MAXActionServiceHome_Stub);
        MAXActionServiceRemote action = ((MAXActionServiceHome)home).create();
        assertTrue(action instanceof _MAXActionServiceRemote_Stub);
        assertReply("done", "action[P]", action.action(DOC, "P"));
        assertReply("done", "secureAction[P]", action.secureAction(DOC, "P"));
        assertReply("done", "maxSecureAction[S, U, P]", action.maxSecureAction("S", "U", DOC, "P"));
        assertReply("done", "wsAction[P]", action.wsAction(DOC, "P"));
        assertReply("done", "wsSecureAction[P]", action.wsSecureAction(DOC, "P"));
        assertReply("done", "wsMaxSecureAction[S, U, P]", action.wsMaxSecureAction("S", "U", DOC, "P"));
    }

    @Test
    public void workflowStartsFromInboundDocument() throws Exception
    {
        Object home = ref(WorkFlowServiceHome.class);
        assertTrue(home instanceof _WorkFlowServiceHome_Stub);
        WorkFlowServiceRemote wf = ((WorkFlowServiceHome)home).create();
        assertTrue(wf instanceof _WorkFlowServiceRemote_Stub);
        assertReply("done", "processWorkflow[M]", wf.processWorkflow(DOC, "M"));
        assertReply("done", "secureProcessWorkflow[M]", wf.secureProcessWorkflow(DOC, "M"));
        assertReply("done", "maxSecureProcessWorkflow[S, U, M]", wf.maxSecureProcessWorkflow("S", "U", DOC, "M"));
    }

    @Test
    public void mosServiceProcessesAMessage() throws Exception
    {
        // The MOS service is narrowed and used directly, with no home to create it from, and its
        // getEJBHome returns null.
        Object ref = ref(MOSServiceRemote.class);
        assertTrue(ref instanceof _MOSServiceRemote_Stub);
        MOSServiceRemote mos = (MOSServiceRemote)ref;
        assertReply("done", "processMOS[Q]", mos.processMOS(DOC, "Q"));
        assertReply("done", "secureProcessMOS[Q]", mos.secureProcessMOS(DOC, "Q"));
        assertReply("done", "maxSecureProcessMOS[S, U, Q]", mos.maxSecureProcessMOS("S", "U", DOC, "Q"));
        assertNull(mos.getEJBHome());
    }

    @Test
    public void homeAndHandlesLeadBackToTheBean() throws Exception
    {
        MEAGateway gw = gateway();
        // The home taken from the bean needs its own narrow before the cast, just as ref does.
        MEAGatewayHome home = (MEAGatewayHome)PortableRemoteObject.narrow(gw.getEJBHome(), MEAGatewayHome.class);
        assertTrue(home instanceof _MEAGatewayHome_Stub);
        assertTrue(gw.isIdentical(gw.getHandle().getEJBObject()));
        assertEquals(MEAGateway.class, home.getEJBMetaData().getRemoteInterfaceClass());
        // A second bean, reached through the home handle, is removed by its handle; a later call
        // on it must raise NoSuchObjectException.
        MEAGateway other = ((MEAGatewayHome)home.getHomeHandle().getEJBHome()).create();
        home.remove(other.getHandle());
        try {
            other.processExternalDataSync(DOC, "E", "I");
            fail("removed by handle");
        } catch (NoSuchObjectException expected) {
        }
    }

    @Test
    public void servantFailureComesBackAsServerException() throws Exception
    {
        try {
            // Null data makes the servant fail. The failure arrives wrapped in a ServerException
            // whose detail carries the servant's own message.
            gateway().processExternalDataSync(null, "E", "I");
            fail("no data");
        } catch (ServerException e) {
            assertEquals("processExternalDataSync: no data sent", e.detail.getMessage());
        }
    }

    @Test
    public void removedBeanIsNoSuchObject() throws Exception
    {
        MEAGateway gw = gateway();
        // The stub object still exists after remove, but every call through it raises
        // NoSuchObjectException.
        gw.remove();
        try {
            gw.wsProcessExternalData(DOC, "I");
            fail("removed");
        } catch (NoSuchObjectException expected) {
        }
    }

    @Test
    public void sessionHomeRefusesRemoveByKey() throws Exception
    {
        // The gateway home refuses removal by a key object and throws RemoveException.
        try {
            ((MEAGatewayHome)ref(MEAGatewayHome.class)).remove("A100");
            fail("session beans have no key");
        } catch (RemoveException expected) {
        }
    }
}
