/*
 * Starts a local server, opens a separate client ORB and calls every remote operation of the
 * gateway, action, workflow, MOS and access-token services over IIOP, printing each reply. lookup
 * asks the server for the IOR registered under a home interface's name, turns it into an object
 * reference and narrows it to that interface. Each home's create() then gives the remote bean.
 * After the service calls, main checks the EJB plumbing (home, handle, metadata, home handle), the
 * refused primary key and remove-by-key, and that a removed bean refuses further calls. The
 * finally block shuts the client ORB down before the server.
 */
package examples;

import java.nio.charset.StandardCharsets;

import javax.ejb.EJBHome;
import javax.ejb.Handle;
import javax.rmi.PortableRemoteObject;

import org.omg.CORBA.ORB;

import iiop.LocalServer;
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
 * Starts the local stand-in server on this machine and calls every job of the IIOP client stubs
 * of parts 007 and 008 through a second ORB: each reference is narrowed to the parts' own _X_Stub.
 */
public class IiopExample
{
    public static void main(String[] args) throws Exception
    {
        LocalServer server = LocalServer.start();
        ORB orb = LocalServer.initOrb();
        try {
            // One UTF-8 payload is reused for all gateway and workflow calls, and show decodes
            // replies with the same charset.
            byte[] doc = "<SyncAsset><ASSETNUM>A100</ASSETNUM></SyncAsset>".getBytes(StandardCharsets.UTF_8);
            MEAGatewayHome gatewayHome = lookup(orb, server, MEAGatewayHome.class);
            // Printing the home's and the bean's class names shows which stub classes narrowing
            // and create() produced.
            MEAGateway gw = gatewayHome.create();
            System.out.println(gatewayHome.getClass().getName() + " -> create() -> " + gw.getClass().getName());
            show(gw.processExternalDataSync(doc, "EXTSYS1", "ASSET_IN"));
            show(gw.processExternalDataAsync(doc, "EXTSYS1", "ASSET_IN"));
            show(gw.secureProcessExternalDataSync(doc, "EXTSYS1", "ASSET_IN"));
            show(gw.secureProcessExternalDataAsync(doc, "EXTSYS1", "ASSET_IN"));
            // The maxSecure variants take two extra leading strings ahead of the payload; the
            // other arguments are the same as in the plain calls.
            show(gw.maxSecureProcessExternalDataSync("TRUSTSYS", "jdoe", doc, "EXTSYS1", "ASSET_IN"));
            show(gw.maxSecureProcessExternalDataAsync("TRUSTSYS", "jdoe", doc, "EXTSYS1", "ASSET_IN"));
            show(gw.wsProcessExternalData(doc, "ASSET_IN"));
            show(gw.wsSecureProcessExternalData(doc, "ASSET_IN"));
            show(gw.wsMaxSecureProcessExternalData("TRUSTSYS", "jdoe", doc, "ASSET_IN"));

            MAXActionServiceRemote action = lookup(orb, server, MAXActionServiceHome.class).create();
            System.out.println(action.getClass().getName());
            byte[] act = "<Action name=\"APPR\"><WONUM>1001</WONUM></Action>".getBytes(StandardCharsets.UTF_8);
            show(action.action(act, "WOSTATUS"));
            show(action.secureAction(act, "WOSTATUS"));
            show(action.maxSecureAction("TRUSTSYS", "jdoe", act, "WOSTATUS"));
            // Java evaluates arguments left to right, so the three calls run in the order written
            // before show prints their replies.
            show(action.wsAction(act, "WOSTATUS"), action.wsSecureAction(act, "WOSTATUS"), action.wsMaxSecureAction("TRUSTSYS", "jdoe", act, "WOSTATUS"));

            WorkFlowServiceRemote wf = lookup(orb, server, WorkFlowServiceHome.class).create();
            System.out.println(wf.getClass().getName());
            show(wf.processWorkflow(doc, "WFASSET"));
            show(wf.secureProcessWorkflow(doc, "WFASSET"));
            show(wf.maxSecureProcessWorkflow("TRUSTSYS", "jdoe", doc, "WFASSET"));

            // The MOS service is reached without a home: its IOR is looked up under the remote
            // interface's own name and narrowed directly to it.
            MOSServiceRemote mos = (MOSServiceRemote)PortableRemoteObject.narrow(orb.string_to_object(server.ior(MOSServiceRemote.class.getName())), MOSServiceRemote.class);
            byte[] msg = "<QueryAsset><ASSETNUM>A100</ASSETNUM></QueryAsset>".getBytes(StandardCharsets.UTF_8);
            System.out.println(mos.getClass().getName());
            show(mos.processMOS(msg, "ASSET"), mos.secureProcessMOS(msg, "ASSET"), mos.maxSecureProcessMOS("TRUSTSYS", "jdoe", msg, "ASSET"));

            AccessTokenProviderRemote tokens = lookup(orb, server, AccessTokenProviderHomeRemote.class).create();
            System.out.println(tokens.getClass().getName() + ": token " + tokens.getAccessToken() + ", bound as " + tokens.getBindingName());

            EJBHome home = gw.getEJBHome();
            Handle handle = gw.getHandle();
            // isIdentical compares the bean with the object recovered from its handle, and the
            // home handle is resolved back to a home to show its class.
            System.out.println("getEJBHome -> " + PortableRemoteObject.narrow(home, MEAGatewayHome.class).getClass().getName()
                + ", getHandle().getEJBObject() identical: " + gw.isIdentical(handle.getEJBObject())
                + ", metadata remote: " + gatewayHome.getEJBMetaData().getRemoteInterfaceClass().getName()
                + ", home handle -> " + gatewayHome.getHomeHandle().getEJBHome().getClass().getName());
            try {
                // This call is expected to throw; the catch prints the message of the exception's
                // cause, not of the exception itself.
                gw.getPrimaryKey();
            } catch (Exception e) {
                System.out.println("getPrimaryKey -> " + e.getClass().getName() + ": " + e.getCause().getMessage());
            }
            try {
                // Removing by primary key is expected to fail, and the exception is printed rather
                // than rethrown so the run continues.
                gatewayHome.remove("A100");
            } catch (Exception e) {
                System.out.println("home.remove(key) -> " + e);
            }
            // A second bean is created just to be removed through its handle, so gw stays alive
            // for the checks after it.
            gatewayHome.remove(gatewayHome.create().getHandle());
            gw.remove();
            try {
                // gw was removed on the line before, so this call is expected to throw and only
                // the exception's class is printed.
                gw.processExternalDataSync(doc, "EXTSYS1", "ASSET_IN");
            } catch (Exception e) {
                System.out.println("after remove() -> " + e.getClass().getName());
            }
        } finally {
            // shutdown(true) waits for pending requests before destroy releases the client ORB,
            // and the server stops last.
            orb.shutdown(true);
            orb.destroy();
            server.shutdown();
        }
    }

    private static <T> T lookup(ORB orb, LocalServer server, Class<T> home)
    {
        // narrow throws ClassCastException when the reference does not support the interface;
        // home.cast then gives the caller the typed reference without an unchecked cast.
        return home.cast(PortableRemoteObject.narrow(orb.string_to_object(server.ior(home.getName())), home));
    }

    /** Each reply is the server's receipt: the operation, the names and the bytes it was sent. */
    private static void show(byte[]... replies)
    {
        for (byte[] reply : replies)
            System.out.println("  <- " + new String(reply, StandardCharsets.UTF_8));
    }
}
