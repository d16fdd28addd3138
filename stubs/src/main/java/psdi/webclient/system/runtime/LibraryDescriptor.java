// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.runtime;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** A library of the presentations (menus, dialogs): its XML, a class-path resource NAME.xml. */
public class LibraryDescriptor {

	private final Document document;

	public LibraryDescriptor(String name) {
		Document doc = null;
		try (InputStream in = LibraryDescriptor.class.getClassLoader().getResourceAsStream(name + ".xml")) {
			if (in != null)
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			doc = null;
		}
		document = doc;
	}

	/** The element of that id (attribute "id", in any case), null when the library has none. */
	public Element getElement(String id) {
		if (document == null)
			return null;
		NodeList all = document.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++)
			if (((Element) all.item(i)).getAttribute("id").equalsIgnoreCase(id))
				return (Element) all.item(i);
		return null;
	}
}
