package org.beltavex.compiler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Static helpers that resolve xmlns and targetNamespace attributes by walking a ServiceSet and its
 * fathers.
 */
public final class ServiceSetUtil {

    /**
     * if <B>pre</B> is null or '', the nameSpace of this service will be the default namespace defined
     * in the root service
     * @param set ServiceSet
     * @param pre String
     * @return String
     */
    public static final String getActualNamespace(ServiceSet set, String pre) {
        if(pre==null || pre.equals("")) {
            // An empty prefix ignores nearer sets and reads the unprefixed xmlns from the topmost
            // father only.
            ServiceSet root=set;
            for(;root.getFather()!=null;root=root.getFather()) {}
            String ns=root.selector(".\\","xmlns");
            return ns;
        }
        ServiceSet current=set;
        String namespace=null;
        // A prefixed lookup takes the nearest declaration, so a child's xmlns:p hides the same
        // prefix on any father. The result is null when no set declares it.
        do {
            namespace = current.selector(".\\",
                                         "xmlns:" + pre);
            if(namespace!=null) {
                return namespace;
            }
            current=current.getFather();
        }while(current!=null);
        return namespace;
    }

    /**
     * if <B>pre</B> is null or '', the nameSpace of this service will be the target namespace defined
     * in this service or the nearest parent service
     * @param set ServiceSet
     * @param pre String
     * @return String
     */
    public static final String getActualValueNamespace(ServiceSet set, String pre) {
        if (pre == null || pre.equals("")) {
            String ns = null;
            ServiceSet current = set;
            // Unlike getActualNamespace, the empty-prefix case searches targetNamespace from this
            // set upward, nearest first.
            do {
                ns = current.selector(".\\", "targetNamespace");
                if (ns != null) {
                    return ns;
                }
                current = current.getFather();
            } while (current != null);
            return ns;
        } else {
            ServiceSet current=set;
            String namespace=null;
            do {
                namespace = current.selector(".\\",
                                             "xmlns:" + pre);
                if(namespace!=null) {
                    return namespace;
                }
                current=current.getFather();
            }while(current!=null);
            return namespace;
        }
    }

    public static final String getPrefix(ServiceSet set,
                                         String nameSpaceValue) {
        Map nameSpaceList = getNameSpaces(set);
        // HashMap order is unspecified, so if two prefixes map to the same value, which name is
        // returned is not fixed.
        for(Iterator it = nameSpaceList.values().iterator();it.hasNext(); ) {
            Attribute att = (Attribute) it.next();
            if(att.getValue().equals(nameSpaceValue)) {
                return att.getName();
            }
        }
        return null;
    }

    public static final void addNameSpace(ServiceSet set, String name,
                                          String value) {
        // The name passed in is the bare prefix; "xmlns:" is prepended here.
        Attribute att = new Attribute("xmlns:" + name, value);
        set.add(att);
    }

    public static final Map getNameSpaces(ServiceSet set) {
        Map nameSpaceList = new HashMap();
        for (int i = 0; i < set.getAttributeSize(); i++) {
            Attribute att = set.getAttribute(i);
            String nameSpace = att.getNameSpace();
            // Only this set's own attributes are scanned, not its fathers. An attribute with a
            // repeated name replaces the earlier one in the map.
            if(nameSpace.equals("xmlns")) {
                nameSpaceList.put(att.getName(),att);
            }
        }
        return nameSpaceList;
    }
}
