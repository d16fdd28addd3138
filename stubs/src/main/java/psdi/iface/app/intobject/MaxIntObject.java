// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.iface.app.intobject;

import java.rmi.RemoteException;

import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** An integration object structure. */
public class MaxIntObject extends Mbo implements MaxIntObjectRemote {

	public MaxIntObject(MboSet ms) {
		super(ms);
	}

	/**
	 * The structure as XML: an element per object of MAXINTOBJDETAIL (nested under its parent
	 * object), kept in XMLSTRING where the object has that field.
	 */
	public void createXML() throws MXException, RemoteException {
		MboSetRemote details = getMboSet("MAXINTOBJDETAIL");
		StringBuilder xml = new StringBuilder("<" + getString("INTOBJECTNAME") + ">");
		appendObjects(details, "", xml);
		xml.append("</").append(getString("INTOBJECTNAME")).append(">");
		if (getThisMboSet().getMboSetInfo().getAttribute("XMLSTRING") != null)
			setValue("XMLSTRING", xml.toString(), NOACCESSCHECK);
	}

	private static void appendObjects(MboSetRemote details, String parent, StringBuilder xml) throws MXException, RemoteException {
		for (int i = 0; details.getMbo(i) != null; i++) {
			MboRemote detail = details.getMbo(i);
			if (detail.getString("PARENTOBJNAME").equals(parent) && !detail.getString("OBJECTNAME").equals(parent)) {
				xml.append("<").append(detail.getString("OBJECTNAME")).append(">");
				appendObjects(details, detail.getString("OBJECTNAME"), xml);
				xml.append("</").append(detail.getString("OBJECTNAME")).append(">");
			}
		}
	}

	/** A description is required. */
	public void validateDescription() throws MXException, RemoteException {
		if (isNull("DESCRIPTION"))
			throw new MXApplicationException("iface", "descriptionrequired");
	}

	/** Each selected option the structure lacks becomes one of its options (relationship SIGOPTION). */
	public void copySigOption(Vector selection) throws MXException, RemoteException {
		MboSetRemote options = getMboSet("SIGOPTION");
		for (Object selected : selection) {
			MboRemote option = (MboRemote) selected;
			boolean present = false;
			for (int i = 0; options.getMbo(i) != null; i++)
				present |= options.getMbo(i).getString("OPTIONNAME").equals(option.getString("OPTIONNAME"));
			if (!present)
				option.copy(options);
		}
	}
}
