/*
 * Parses the presentation XML named by the first argument into a tree of UI ERM entities and
 * prints what each entity computes. main builds the root entity from the document element. build
 * walks the DOM depth first: a control with a relationship opens a child entity that its own
 * descendants then fill, and a dataattribute adds an attribute to whichever entity is current.
 * print recurses over the same tree with growing indentation. Then main looks up a related entity
 * for each remaining argument, fetches the business-object mirror and takes a clone.
 */
package examples;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import psdi.common.erm.ERMAttribute;
import psdi.common.erm.ERMEntity;
import psdi.webclient.system.erm.UIERMAttribute;
import psdi.webclient.system.erm.UIERMEntity;

/**
 * The UI entity-relationship model entity (nothing in the parts builds it): reads a presentation,
 * builds a UIERMEntity for the presentation and for each control on a relationship (children added
 * to the enclosing entity), an attribute for each control with a dataattribute, and prints what the
 * entity computes: names, relationships, the related-entity lookup, the site/org domain key, the
 * mirror for the business objects (RMI mode, -Dmxe.allowLocalObjects=0) and a clone.
 * Arguments: PRESENTATION.xml [RELATIONSHIP..]
 */
public class ErmEntityExample
{
    public static void main(String[] args) throws Exception
    {
        // The first argument is required; without it the array access throws before any file is
        // read.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0]))
                .getDocumentElement();
        UIERMEntity main = new UIERMEntity(root);
        build(root, main);
        print("", main);
        for (int i = 1; i < args.length; i++)
        {
            // A null result prints as "none", so asking for a relationship the tree doesn't have
            // is harmless here.
            ERMEntity related = main.getRelatedEntity(args[i]);
            System.out.println("related " + args[i] + " -> " + (related == null ? "none" : related.getName()));
        }
        ERMEntity mirror = main.getEntityForMbo();
        // The mirror is compared by identity: getting the same entity back is reported as having
        // no separate mirror.
        System.out.println("mirror " + (mirror == main ? "none (local objects)" : mirror.getName()
                + " children " + mirror.getChildEntities().size() + " attributes " + mirror.getAttributes().size()));
        UIERMEntity copy = main.clone();
        // The last check clones the clone and compares by identity, so it reports whether a cloned
        // entity hands back itself.
        System.out.println("clone " + copy.getName() + " cloned " + copy.isCloned() + " children "
                + copy.getChildEntities().size() + " attributes " + copy.getAttributes().size()
                + " clone of clone is itself " + (copy.clone() == copy));
    }

    private static void build(Element element, UIERMEntity entity)
    {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (!(n instanceof Element))
                continue;
            Element child = (Element) n;
            // By default a control's attribute and its descendants go into the enclosing entity,
            // so plain layout elements stay transparent.
            UIERMEntity into = entity;
            if (child.hasAttribute("relationship") || child.hasAttribute("ermrelationship"))
            {
                into = new UIERMEntity(child);
                // The new entity is registered on its parent under the name it computes for itself
                // from the control.
                entity.addChildEntity(into.getName(), into);
            }
            if (child.hasAttribute("dataattribute"))
                into.addAttribute(new UIERMAttribute(child.getAttribute("dataattribute"), into));
            // Recursing with into makes nesting carry through: for example, a table with a
            // relationship that holds a textbox with dataattribute Y gives a child entity with
            // attribute Y, not a root attribute.
            build(child, into);
        }
    }

    private static void print(String indent, UIERMEntity entity)
    {
        StringBuilder attributes = new StringBuilder();
        for (ERMAttribute a : entity.getAttributes())
            attributes.append(' ').append(a.getName());
        System.out.println(indent + "entity " + entity.getName() + " control " + entity.getCreatingControlId()
                + " relationship '" + entity.getRelationship() + "' siteorg " + entity.hasSiteOrgDomains() + " key "
                + entity.getSiteOrgValuesKey() + " attributes" + attributes);
        for (ERMEntity child : entity.getChildEntities())
            print(indent + "  ", (UIERMEntity) child);
    }
}
