/*
 * Saves a parsed ontology into the database and file store. saveOntologyInfo looks up
 * domainontology by base and then by namespace; if either lookup finds no row, it inserts the
 * ontology row and moves the downloaded file to a path built from the new id. It then runs two
 * passes, first in key order and then in reverse, that spread equivalence, parent and child links
 * among the ClassNode entries, and finally writes concepts and records imports. When both lookups
 * match, the downloaded file is deleted and nothing is written. All methods share the three
 * collaborators given to the constructor, and the trim passes change ontData.nodes in place.
 */
package org.zenvaro.cse.act.ontology;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;
import java.util.Vector;

import org.zenvaro.cse.act.request.publish.RequestPublish;
import org.zenvaro.cse.act.toolkit.ConfigFileProvider;
import org.zenvaro.cse.act.toolkit.DataBaseTask;
import org.zenvaro.cse.act.toolkit.FileOperator;

public class SaveOntology {
    /**
     * Set once by the constructor: db runs the SQL strings, downData gives the download date,
     * local path and usable flag, and ontData gives the classes, individuals and imports.
     */
    private DataBaseTask db;
    private DownloadData downData;
    private OntologyData ontData;

    public SaveOntology(DownloadData downData, OntologyData ontData, DataBaseTask db) {
        this.db = db;
        this.downData = downData;
        this.ontData = ontData;
    }

    /**
     * 存储一个本体的信息，返回 id，和数据库中的 domainontology 一一对应
     */
    private int saveDomainontolgoy() throws Exception {
        Date date = this.downData.getDownDate();
        // The download date becomes a Timestamp whose string form is written into
        // lastversion_time.
        Timestamp tt = new Timestamp(date.getTime());
        String localpath = this.downData.getLocalpath();
        boolean usable = this.downData.getUsable();

        String uuid = this.ontData.getUUID().toString();
        String base = this.ontData.getBase();
        String namespace = this.ontData.getXMLNS();
        String version = this.ontData.getVersionInfo();
        // Counts only class nodes; individuals are not part of concept_num.
        int concept_num = this.ontData.nodes.size();

        String sql = null;
        // Text fields go through RequestPublish.escapeSql before being spliced into the statement,
        // while usable and concept_num are written as bare literals.
        sql = "insert into domainontology(base,namespace,ontology_uuid,version_info,lastversion_time,accessibility,concept_num) values('"
                + RequestPublish.escapeSql(base) + "','" + RequestPublish.escapeSql(namespace) + "','" + uuid + "','" + RequestPublish.escapeSql(version) + "','" + tt + "'," + usable + "," + concept_num + ")";
        this.db.insertData(sql);

        // The insert does not return the new key, so the row is read back by its ontology_uuid to
        // get ontology_id; if no row matches, id stays 0.
        sql = "select * from domainontology where ontology_uuid='" + uuid + "'";
        ResultSet rs = this.db.selectData(sql);
        int id = 0;
        try {
            if (rs.next()) {
                id = rs.getInt("ontology_id");
            }
        } catch (SQLException e) {
            // A read failure is only printed, leaving id at 0.
            e.printStackTrace();
        }

        ConfigFileProvider cfp = new ConfigFileProvider();
        String savePath = cfp.getOntologySavePath();
        // No separator is inserted, so savePath "/data/owl/" with id 17 gives "/data/owl/17.owl".
        String saveAddr = savePath + String.valueOf(id) + ".owl";
        FileOperator fo = new FileOperator();
        // On a successful move the stored address is recorded and the id returned; otherwise the
        // row just inserted is removed by uuid and a bare Exception tells saveOntologyInfo to
        // stop.
        if (fo.moveFile(localpath, saveAddr)) {
            sql = "update domainontology set lastVersion_localaddr='" + saveAddr + "' where ontology_id=" + id;
            this.db.updateData(sql);
            return id;
        } else {
            sql = "delete from domainontology where ontology_uuid='" + uuid + "'";
            this.db.deleteData(sql);
            throw new Exception();
        }
    }

    /**
     * 存储本体映射信息
     */
    public void saveOntologyMapping(int id) {
        // Nothing is written to the database here; each imported ontology URL is appended to
        // OntologyMapping's static id and url lists, and an empty import vector adds nothing.
        Vector<String> ontologyList = this.ontData.getImportOntologies();
        Iterator<String> ite = ontologyList.iterator();
        OntologyMapping om = new OntologyMapping();
        while (ite.hasNext()) {
            // Both lists grow together, so position k of id pairs with position k of url.
            OntologyMapping.id.add(id);
            OntologyMapping.url.add(ite.next());
        }
    }

    /**
     * 存储本体中的概念信息
     */
    public void saveOntologyConcept(int id) {
        Iterator<String> iter = null;
        Iterator<String> i = null;
        // First pass: one row per class name, with a fresh random concept_uuid and empty relation
        // columns, and each name is also passed to OntologyConcepts.addConcept.
        iter = this.ontData.nodes.keySet().iterator();
        while (iter.hasNext()) {
            String classname = iter.next();
            String uuid = UUID.randomUUID().toString();
            String sql = "insert into ontologyconcept(ontology_id,concept_uuid,concept_url,Direct_SubClasses,Direct_SuperClasses,Equivalent) values("
                    + id + ",'" + uuid + "','" + RequestPublish.escapeSql(classname) + "', '','','')";
            this.db.insertData(sql);
            OntologyConcepts.addConcept(classname, this.db);
        }

        // Individuals get the same kind of row, but the later pass walks only nodes, so their
        // relation columns stay empty.
        for (int ind = 0; ind < this.ontData.individuals.size(); ind++) {
            String individual = this.ontData.individuals.get(ind);
            String uuid = UUID.randomUUID().toString();
            String sql = "insert into ontologyconcept(ontology_id,concept_uuid,concept_url,Direct_SubClasses,Direct_SuperClasses,Equivalent) values("
                    + id + ",'" + uuid + "','" + RequestPublish.escapeSql(individual) + "', '','','')";
            this.db.insertData(sql);
            OntologyConcepts.addConcept(individual, this.db);
        }

        // Second pass: every row from the loops above now exists, so each parent, child or
        // equivalent name can be turned into a concept_id within this ontology.
        iter = this.ontData.nodes.keySet().iterator();
        while (iter.hasNext()) {
            String classname = iter.next();
            int class_id = 0;
            int ontology_id = 0;
            String sql = "select concept_id,ontology_id from ontologyconcept where concept_url='" + RequestPublish.escapeSql(classname) + "' and ontology_id=" + id;
            ResultSet rs_concept_id = this.db.selectData(sql);
            try {
                // A loop rather than a single read, so every row with this URL in this ontology is
                // updated, for example when a name appears both as a class and as an individual.
                while (rs_concept_id.next()) {
                    class_id = rs_concept_id.getInt("concept_id");
                    ontology_id = rs_concept_id.getInt("ontology_id");

                    // 父节点的 id
                    String parent = "";
                    // Names with no row in this ontology return no result and are skipped, so the
                    // list holds only resolved ids.
                    i = this.ontData.nodes.get(classname).parentList.keySet().iterator();
                    boolean first = true;
                    int concept_id = 0;
                    ResultSet rs = null;
                    while (i.hasNext()) {
                        // ontology_id comes from the row just read and therefore equals the id
                        // passed in.
                        sql = "select concept_id from ontologyconcept where concept_url='" + RequestPublish.escapeSql(i.next()) + "'and ontology_id='" + ontology_id + "'";
                        rs = this.db.selectData(sql);
                        try {
                            if (rs.next()) {
                                concept_id = rs.getInt("concept_id");
                                // Builds a comma-separated list: parents resolving to 12 and 15
                                // give "12,15", and no resolved parents give an empty string. The
                                // order follows the map's key order.
                                if (first) {
                                    parent = String.valueOf(concept_id);
                                    first = false;
                                } else {
                                    parent += "," + String.valueOf(concept_id);
                                }
                            }
                        } catch (SQLException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // 子节点的 id
                    String children = "";
                    first = true;
                    // Children are resolved and joined the same way as parents.
                    i = this.ontData.nodes.get(classname).childrenList.keySet().iterator();
                    while (i.hasNext()) {
                        sql = "select concept_id from ontologyconcept where concept_url='" + RequestPublish.escapeSql(i.next()) + "'and ontology_id='" + ontology_id + "'";
                        rs = this.db.selectData(sql);
                        try {
                            if (rs.next()) {
                                concept_id = rs.getInt("concept_id");
                                if (first) {
                                    children = String.valueOf(concept_id);
                                    first = false;
                                } else {
                                    children += "," + String.valueOf(concept_id);
                                }
                            }
                        } catch (SQLException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // 同义词的 id
                    String equivalent = "";
                    first = true;
                    // Equivalents are resolved and joined the same way.
                    i = this.ontData.nodes.get(classname).equivalentList.keySet().iterator();
                    while (i.hasNext()) {
                        sql = "select concept_id from ontologyconcept where concept_url='" + RequestPublish.escapeSql(i.next()) + "'and ontology_id='" + ontology_id + "'";
                        rs = this.db.selectData(sql);
                        try {
                            if (rs.next()) {
                                concept_id = rs.getInt("concept_id");
                                if (first) {
                                    equivalent = String.valueOf(concept_id);
                                    first = false;
                                } else {
                                    equivalent += "," + String.valueOf(concept_id);
                                }
                            }
                        } catch (SQLException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // The row is addressed by its own concept_id, class_id, found by the outer
                    // query.
                    sql = "update ontologyconcept set direct_subclasses='" + children + "',direct_superclasses='" + parent + "',Equivalent='" + equivalent + "' where concept_id=" + class_id;

                    this.db.updateData(sql);
                }
            } catch (SQLException e1) {
                // A failure on one class is printed, and the loop goes on to the next class.
                e1.printStackTrace();
            }
        }
    }

    /**
     * 保存数据到数据库
     */
    public void saveOntologyInfo() {
        String base = this.ontData.getBase();
        String sql = "select * from domainontology where base='" + RequestPublish.escapeSql(base) + "'";
        // Two independent lookups decide the branch below: one by base and one by namespace.
        String sql_Namespace = "select * from domainontology where NameSpace='" + RequestPublish.escapeSql(this.ontData.getXMLNS()) + "'";

        ResultSet rs = this.db.selectData(sql);
        ResultSet rs_Namespace = this.db.selectData(sql_Namespace);

        // 这个文档为从来没有存储过的本体
        try {
            // First branch: no row has this base. Second branch: the base exists but no row has
            // this namespace. Both run the same steps.
            if (!rs.next()) {
                try {
                    // Order matters: the id from the ontology row names the file and keys the
                    // concepts, and both trim passes must finish before saveOntologyConcept so
                    // that the stored relation lists show the expanded links.
                    int id = saveDomainontolgoy();
                    trimClassNode();
                    trimClassNode_reverse();
                    saveOntologyConcept(id);
                    saveOntologyMapping(id);
                } catch (Exception e) {
                    // Any exception, including a failed file move, is printed and ends the method
                    // before later steps run.
                    e.printStackTrace();
                    return;
                }
            } else if (!rs_Namespace.next()) {
                try {
                    int id = saveDomainontolgoy();
                    trimClassNode();
                    trimClassNode_reverse();
                    saveOntologyConcept(id);
                    saveOntologyMapping(id);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                // 该文档是一个已经保存过或者存在过的本体
                String localpath = this.downData.getLocalpath();
                File file = new File(localpath);
                // The boolean returned by delete is not checked.
                file.delete();
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 对类进行一些处理
     */
    private void trimClassNode() {
        // Forward pass over the class names. For each class c1 and each equivalent c2 that is
        // itself a node, the equivalence is made two-way, c1's other equivalents are copied to c2,
        // c1 takes c2's parents and children, and c1's parents and children are then copied to its
        // equivalents.
        Iterator<String> ite = this.ontData.nodes.keySet().iterator();

        while (ite.hasNext()) {
            ClassNode c1 = null;
            // Null results are skipped, so names that are not nodes are never treated as c1 or c2.
            if ((c1 = this.ontData.nodes.get(ite.next())) == null)
                continue;
            Iterator<String> ite_eq = c1.equivalentList.keySet().iterator();
            while (ite_eq.hasNext()) {
                ClassNode c2 = null;
                if ((c2 = this.ontData.nodes.get(ite_eq.next())) == null)
                    continue;
                // With A equivalent to B, processing A also makes B list A as an equivalent.
                if (!c2.equivalentList.containsKey(c1.name)) {
                    c2.equivalentList.put(c1.name, c1.name);
                }
                Iterator<String> ite_c3 = c1.equivalentList.keySet().iterator();
                while (ite_c3.hasNext()) {
                    String c3 = ite_c3.next();
                    // The name check keeps c2 from listing itself as its own equivalent.
                    if (!c2.equivalentList.containsKey(c3) && !c3.equals(c2.name)) {
                        c2.equivalentList.put(c3, c3);
                    }
                }
                // With A equivalent to B and B a subclass of P, A gains parent P and P's
                // childrenList gains A; the name check keeps c1 from becoming its own parent.
                ite_c3 = c2.parentList.keySet().iterator();
                while (ite_c3.hasNext()) {
                    String c3 = ite_c3.next();
                    if (!c1.parentList.containsKey(c3) && !c3.equals(c1.name)) {
                        c1.parentList.put(c3, c3);
                        // A parent with no node is still added to c1; only the back link from it
                        // is skipped.
                        if (this.ontData.nodes.get(c3) == null)
                            continue;
                        this.ontData.nodes.get(c3).childrenList.put(c1.name, c1.name);
                    }
                }
                ite_c3 = c2.childrenList.keySet().iterator();
                while (ite_c3.hasNext()) {
                    String c3 = ite_c3.next();
                    if (!c1.childrenList.containsKey(c3) && !c3.equals(c1.name)) {
                        c1.childrenList.put(c3, c3);
                        if (this.ontData.nodes.get(c3) == null)
                            continue;
                        this.ontData.nodes.get(c3).parentList.put(c1.name, c1.name);
                    }
                }
            }

            // Each parent of c1 is given to every equivalent node. Unlike the step above, parents
            // that are not nodes are not copied here.
            Iterator<String> ite_sup = c1.parentList.keySet().iterator();
            while (ite_sup.hasNext()) {
                String c_sup = ite_sup.next();
                ite_eq = c1.equivalentList.keySet().iterator();
                while (ite_eq.hasNext()) {
                    ClassNode c2 = null;
                    if ((c2 = this.ontData.nodes.get(ite_eq.next())) == null)
                        continue;
                    if (!c2.parentList.containsKey(c_sup)) {
                        if (this.ontData.nodes.get(c_sup) == null)
                            continue;
                        c2.parentList.put(c_sup, c_sup);
                        this.ontData.nodes.get(c_sup).childrenList.put(c2.name, c2.name);
                    }
                }
            }

            // Each child of c1 is given to every equivalent node, even when the child is not a
            // node; only the child's back link needs a node.
            Iterator<String> ite_sub = c1.childrenList.keySet().iterator();
            while (ite_sub.hasNext()) {
                String c_sub = ite_sub.next();
                ite_eq = c1.equivalentList.keySet().iterator();
                while (ite_eq.hasNext()) {
                    ClassNode c2 = null;
                    if ((c2 = this.ontData.nodes.get(ite_eq.next())) == null)
                        continue;
                    if (!c2.childrenList.containsKey(c_sub)) {
                        c2.childrenList.put(c_sub, c_sub);
                        if (this.ontData.nodes.get(c_sub) != null)
                            this.ontData.nodes.get(c_sub).parentList.put(c2.name, c2.name);
                    }
                }
            }
        }
    }

    /**
     * 对 trimClassNode 的补充，trimClassNode 从头到尾进行迭代，trimClassNode_reverse 反过来进一步完善同义关系点与点关系网
     */
    private void trimClassNode_reverse() {

        // Same steps as trimClassNode, but visiting the names from last to first, working on a
        // copied list of keys. A link that a node gained only after the forward pass had already
        // visited it can spread from that node here.
        List reverse = new ArrayList((Collection) this.ontData.nodes.keySet());
        // Starting the list iterator at size() places it after the last element, so previous()
        // walks the list backwards.
        ListIterator ite_rev = reverse.listIterator(reverse.size());
        while (ite_rev.hasPrevious()) {
            ClassNode c1 = null;
            // Raw iterators return Object values, which are used directly as map keys here and
            // cast to String further down.
            if ((c1 = this.ontData.nodes.get(ite_rev.previous())) == null)
                continue;
            Iterator ite_eq = c1.equivalentList.keySet().iterator();
            while (ite_eq.hasNext()) {
                ClassNode c2 = null;
                if ((c2 = this.ontData.nodes.get(ite_eq.next())) == null)
                    continue;
                // Makes the equivalence two-way and copies c1's other equivalents, as in the
                // forward pass.
                if (!c2.equivalentList.containsKey(c1.name)) {
                    c2.equivalentList.put(c1.name, c1.name);
                }
                Iterator ite_c3 = c1.equivalentList.keySet().iterator();
                while (ite_c3.hasNext()) {
                    String c3 = (String) ite_c3.next();
                    if (!c2.equivalentList.containsKey(c3) && !c3.equals(c2.name)) {
                        c2.equivalentList.put(c3, c3);
                    }
                }
                // c1 takes c2's parents, with the back link added only when the parent is a node.
                ite_c3 = c2.parentList.keySet().iterator();
                while (ite_c3.hasNext()) {
                    String c3 = (String) ite_c3.next();
                    if (!c1.parentList.containsKey(c3) && !c3.equals(c1.name)) {
                        c1.parentList.put(c3, c3);
                        if (this.ontData.nodes.get(c3) == null)
                            continue;
                        this.ontData.nodes.get(c3).childrenList.put(c1.name, c1.name);
                    }
                }
                // c1 takes c2's children under the same rule.
                ite_c3 = c2.childrenList.keySet().iterator();
                while (ite_c3.hasNext()) {
                    String c3 = (String) ite_c3.next();
                    if (!c1.childrenList.containsKey(c3) && !c3.equals(c1.name)) {
                        c1.childrenList.put(c3, c3);
                        if (this.ontData.nodes.get(c3) == null)
                            continue;
                        this.ontData.nodes.get(c3).parentList.put(c1.name, c1.name);
                    }
                }
            }

            // Parents that are nodes are copied to each equivalent along with the back link, as in
            // the forward pass.
            Iterator ite_sup = c1.parentList.keySet().iterator();
            while (ite_sup.hasNext()) {
                String c_sup = (String) ite_sup.next();
                ite_eq = c1.equivalentList.keySet().iterator();
                while (ite_eq.hasNext()) {
                    ClassNode c2 = null;
                    if ((c2 = this.ontData.nodes.get(ite_eq.next())) == null)
                        continue;
                    if (!c2.parentList.containsKey(c_sup)) {
                        if (this.ontData.nodes.get(c_sup) == null)
                            continue;
                        c2.parentList.put(c_sup, c_sup);
                        this.ontData.nodes.get(c_sup).childrenList.put(c2.name, c2.name);
                    }
                }
            }

            // Children are copied to each equivalent, and the child's back link is added when the
            // child is a node.
            Iterator ite_sub = c1.childrenList.keySet().iterator();
            while (ite_sub.hasNext()) {
                String c_sub = (String) ite_sub.next();
                ite_eq = c1.equivalentList.keySet().iterator();
                while (ite_eq.hasNext()) {
                    ClassNode c2 = null;
                    if ((c2 = this.ontData.nodes.get(ite_eq.next())) == null)
                        continue;
                    if (!c2.childrenList.containsKey(c_sub)) {
                        c2.childrenList.put(c_sub, c_sub);
                        if (this.ontData.nodes.get(c_sub) != null)
                            this.ontData.nodes.get(c_sub).parentList.put(c2.name, c2.name);
                    }
                }
            }
        }
    }
}
