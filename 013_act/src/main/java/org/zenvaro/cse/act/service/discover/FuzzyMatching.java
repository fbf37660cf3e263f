/*
 * Ranks the service operations that match a request and returns the semantic-file URL of each,
 * best first. Matching reads the request's concept vector and asks ServiceFiltering for candidate
 * operations. For each candidate it loads the stored vector from the database and builds concept
 * maps. FuzyyMatchRS turns these into an output and input similarity pair, using Judge's greedy
 * pairing of request and service concepts. Fuzzy_Ranking weights that pair into one semantic
 * score, and Matching blends it with a text-similarity score, adds text-only matches from all
 * other operations, sorts, and looks up the URLs. FuzyyMatchRS passes its pair back through the
 * simIO field, so Matching must read that field straight after each call that returns true.
 */
package org.zenvaro.cse.act.service.discover;

import Jama.Matrix;

import com.mysql.jdbc.ResultSet;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.zenvaro.cse.act.request.publish.RequestInfo;
import org.zenvaro.cse.act.toolkit.ConfigFileProvider;
import org.zenvaro.cse.act.toolkit.DataBaseTask;
import org.zenvaro.cse.act.toolkit.TansAct_Files;

/**
 * Matching keeps per-call state in the simIO field, so two Matching calls on one instance should
 * not overlap.
 */
public class FuzzyMatching {

    /**
     * Supplies the candidate operation ids that Matching scores.
     */
    ServiceFiltering filtering = new ServiceFiltering();
    TansAct_Files txtfile = new TansAct_Files();
    /**
     * The [output, input] similarity pair from the last call to FuzyyMatchRS that returned true.
     * Each such call assigns a fresh array, so the arrays Matching stores in simIO_List never
     * share storage.
     */
    float[] simIO = new float[2]; // Save the matching value

    /**
     * Returns semantic-file URLs ordered by descending score, or null when the filter returns an
     * empty candidate list. The score is WeightForSemantic times the semantic score plus
     * WeightForText times the text score for semantic matches. It is the text score alone for
     * every other operation whose text score exceeds 0.01.
     */
    public Vector<URL> Matching(RequestInfo requestInfo, DataBaseTask db) {
        ArrayList<Integer> MatchingList = new ArrayList<Integer>();			//匹配成功的服务列表
        ConfigFileProvider cfp = new ConfigFileProvider();
        // The four sub and superclass weights are stored as the match strength of expanded
        // concepts in the request maps. The semantic and text weights are used later to blend the
        // two scores.
        float WeightForSubclass_In = cfp.getWeightForSubclass_In();
        float WeightForSuperclass_In = cfp.getWeightForSuperclass_In();
        float WeightForSubclass_Out = cfp.getWeightForSubclass_Out();
        float WeightForSuperclass_Out = cfp.getWeightForSuperclass_Out();
        float WeightForSemantic = cfp.getWeightForSemantic();
        float WeightForText = cfp.getWeightForText();
        ArrayList<Integer> Candidate = filtering.FuzzyFiltering(requestInfo, db);
        if (Candidate != null) {
            // An empty candidate list ends the call with null rather than an empty Vector, so
            // callers must handle null.
            if (Candidate.size() == 0) {
                return null;
            }
        }

        /*
         * **************************************** 【输入】请求服务信息
         *****************************************
         */
        String[] Request = requestInfo.getVectors().split("#");		//请求向量空间
        // The request is '#'-separated segments of ':'-separated fields. Field 0 is 0 for an
        // output concept, 1 for an input concept and 2 for a QoS metric.
        int i = Request.length;										//请求向量空间的层级

        // Operation id to its [output, input] similarity pair, filled only for candidates that
        // FuzyyMatchRS accepts.
        HashMap<Integer, float[]> simIO_List = new HashMap<Integer, float[]>();

        /*
         * **************************************** 【输入】请求概念化信息
         *****************************************
         */
        //请求输入概念
        ArrayList<HashMap<Integer, Object>> RIontology = new ArrayList<HashMap<Integer, Object>>();
        //请求输出概念
        ArrayList<HashMap<Integer, Object>> ROontology = new ArrayList<HashMap<Integer, Object>>();
        //请求输入概念所属本体
        ArrayList<Integer> RIontology_Onto_Num = new ArrayList<Integer>();
        //请求输出概念所属本体
        ArrayList<Integer> ROontology_Onto_Num = new ArrayList<Integer>();

        //2.Get RQoSontology
        HashMap<String, float[]> RQoSontology = new HashMap<String, float[]>();

        for (int j = 0; j < i; j++) {
            String[] parameter = Request[j].split(":");
            if (parameter[0].equals("0")) //Output
            {
                // Field 1 is the concept's ontology number. Field 2 is "id", "id,[subs]" or
                // "id,[subs],[supers]", where each bracketed list holds dot-separated concept ids.
                String[] pare = parameter[2].split(",");
                int k = pare.length;
                HashMap<Integer, Object> concept = new HashMap<Integer, Object>();
                if (k == 1) {
                    // The request's own concept gets weight 1.0 as a Double, while expanded
                    // concepts get Float weights. Both are later read back through toString, so
                    // either type parses.
                    concept.put(Integer.parseInt(pare[0]), (Object) ((double) 1));
                } else if (k == 2) {
                    concept.put(Integer.parseInt(pare[0]), (Object) ((double) 1));
                    // Strips the brackets, so "[7.9]" becomes "7.9".
                    String SubClass_List = pare[1].substring(1, pare[1].length() - 1);
                    if (SubClass_List.indexOf(".") > 0) {
                        // Peels off one id per pass. For "7.9" it puts 7, moves on to "9", then
                        // leaves the loop, and the line after the loop puts the last id, 9.
                        for (; SubClass_List.indexOf(".") > 0; SubClass_List = SubClass_List.substring(SubClass_List.indexOf(".") + 1)) {
                            concept.put(Integer.parseInt(SubClass_List.substring(0, SubClass_List.indexOf("."))), (Object) WeightForSubclass_Out);
                        }
                        concept.put(Integer.parseInt(SubClass_List), (Object) WeightForSubclass_Out);
                    } else {
                        concept.put(Integer.parseInt(SubClass_List), (Object) WeightForSubclass_Out);
                    }
                } else if (k == 3) {
                    concept.put(Integer.parseInt(pare[0]), (Object) ((double) 1));
                    // "[]" in the subclass slot means only superclasses are added. Superclasses
                    // are put after subclasses, so an id in both lists ends up with the superclass
                    // weight.
                    if (!pare[1].equals("[]")) {
                        String SubClass_List = pare[1].substring(1, pare[1].length() - 1);
                        if (SubClass_List.indexOf(".") > 0) {
                            for (; SubClass_List.indexOf(".") > 0; SubClass_List = SubClass_List.substring(SubClass_List.indexOf(".") + 1)) {
                                concept.put(Integer.parseInt(SubClass_List.substring(0, SubClass_List.indexOf("."))), (Object) WeightForSubclass_Out);
                            }
                            concept.put(Integer.parseInt(SubClass_List), (Object) WeightForSubclass_Out);
                        } else {
                            concept.put(Integer.parseInt(SubClass_List), (Object) WeightForSubclass_Out);
                        }
                        // The superclass list goes through the same dot-splitting, but with
                        // WeightForSuperclass_Out.
                        String SuperClass_List = pare[2].substring(1, pare[2].length() - 1);
                        if (SuperClass_List.indexOf(".") > 0) {
                            for (; SuperClass_List.indexOf(".") > 0; SuperClass_List = SuperClass_List.substring(SuperClass_List.indexOf(".") + 1)) {
                                concept.put(Integer.parseInt(SuperClass_List.substring(0, SuperClass_List.indexOf("."))), (Object) WeightForSuperclass_Out);
                            }
                            concept.put(Integer.parseInt(SuperClass_List), (Object) WeightForSuperclass_Out);
                        } else {
                            concept.put(Integer.parseInt(SuperClass_List), (Object) WeightForSuperclass_Out);
                        }
                    } else {
                        String SuperClass_List = pare[2].substring(1, pare[2].length() - 1);
                        if (SuperClass_List.indexOf(".") > 0) {
                            for (; SuperClass_List.indexOf(".") > 0; SuperClass_List = SuperClass_List.substring(SuperClass_List.indexOf(".") + 1)) {
                                concept.put(Integer.parseInt(SuperClass_List.substring(0, SuperClass_List.indexOf("."))), (Object) WeightForSuperclass_Out);
                            }
                            concept.put(Integer.parseInt(SuperClass_List), (Object) WeightForSuperclass_Out);
                        } else {
                            concept.put(Integer.parseInt(SuperClass_List), (Object) WeightForSuperclass_Out);
                        }
                    }
                }
                // The concept map and its ontology number are appended together, so index j means
                // the same request output in both lists.
                ROontology.add(concept);
                ROontology_Onto_Num.add(Integer.parseInt(parameter[1]));
            } //end of ROontology
            else if (parameter[0].equals("1")) //Input
            {
                // Input concepts are parsed exactly like outputs, but with the _In weights.
                String[] pare = parameter[2].split(",");
                int k = pare.length;
                HashMap<Integer, Object> concept = new HashMap<Integer, Object>();
                if (k == 1) {
                    concept.put(Integer.parseInt(pare[0]), (Object) ((double) 1));
                } else if (k == 2) {
                    concept.put(Integer.parseInt(pare[0]), (Object) ((double) 1));
                    String SubClass_List = pare[1].substring(1, pare[1].length() - 1);
                    if (SubClass_List.indexOf(".") > 0) {
                        for (; SubClass_List.indexOf(".") > 0; SubClass_List = SubClass_List.substring(SubClass_List.indexOf(".") + 1)) {
                            concept.put(Integer.parseInt(SubClass_List.substring(0, SubClass_List.indexOf("."))), (Object) WeightForSubclass_In);
                        }
                        concept.put(Integer.parseInt(SubClass_List), (Object) WeightForSubclass_In);
                    } else {
                        concept.put(Integer.parseInt(SubClass_List), (Object) WeightForSubclass_In);
                    }
                } else if (k == 3) {
                    concept.put(Integer.parseInt(pare[0]), (Object) ((double) 1));
                    if (!pare[1].equals("[]")) {
                        String SubClass_List = pare[1].substring(1, pare[1].length() - 1);
                        if (SubClass_List.indexOf(".") > 0) {
                            for (; SubClass_List.indexOf(".") > 0; SubClass_List = SubClass_List.substring(SubClass_List.indexOf(".") + 1)) {
                                concept.put(Integer.parseInt(SubClass_List.substring(0, SubClass_List.indexOf("."))), (Object) WeightForSubclass_In);
                            }
                            concept.put(Integer.parseInt(SubClass_List), (Object) WeightForSubclass_In);
                        } else {
                            concept.put(Integer.parseInt(SubClass_List), (Object) WeightForSubclass_In);
                        }
                        String SuperClass_List = pare[2].substring(1, pare[2].length() - 1);
                        if (SuperClass_List.indexOf(".") > 0) {
                            for (; SuperClass_List.indexOf(".") > 0; SuperClass_List = SuperClass_List.substring(SuperClass_List.indexOf(".") + 1)) {
                                concept.put(Integer.parseInt(SuperClass_List.substring(0, SuperClass_List.indexOf("."))), (Object) WeightForSuperclass_In);
                            }
                            concept.put(Integer.parseInt(SuperClass_List), (Object) WeightForSuperclass_In);
                        } else {
                            concept.put(Integer.parseInt(SuperClass_List), (Object) WeightForSuperclass_In);
                        }
                    } else {
                        String SuperClass_List = pare[2].substring(1, pare[2].length() - 1);
                        if (SuperClass_List.indexOf(".") > 0) {
                            for (; SuperClass_List.indexOf(".") > 0; SuperClass_List = SuperClass_List.substring(SuperClass_List.indexOf(".") + 1)) {
                                concept.put(Integer.parseInt(SuperClass_List.substring(0, SuperClass_List.indexOf("."))), (Object) WeightForSuperclass_In);
                            }
                            concept.put(Integer.parseInt(SuperClass_List), (Object) WeightForSuperclass_In);
                        } else {
                            concept.put(Integer.parseInt(SuperClass_List), (Object) WeightForSuperclass_In);
                        }
                    }
                }
                // As with outputs, the two input lists stay aligned by index.
                RIontology.add(concept);
                RIontology_Onto_Num.add(Integer.parseInt(parameter[1]));
            } //end of RIontology
            else if (parameter[0].equals("2")) //QoS
            {
                // A QoS segment needs a fourth ':' field with at least six ';'-separated entries.
                // Entries 2 to 5 must parse as floats, or this throws.
                String[] QoS_vector = parameter[3].split(";");

                float[] value = new float[4];
                value[0] = Float.parseFloat(QoS_vector[2]);
                value[1] = Float.parseFloat(QoS_vector[3]);
                value[2] = Float.parseFloat(QoS_vector[4]);
                value[3] = Float.parseFloat(QoS_vector[5]);

                // Builds the key in the form field1-entry0-field2-entry1. For example, fields "A"
                // and "C" with entries "B" and "D" give "A-B-C-D".
                String QoS_Concept_ID = parameter[1] + "-" + QoS_vector[0];
                String QoS_Concept_Unit = parameter[2] + "-" + QoS_vector[1];
                String Metric_Unit = QoS_Concept_ID + "-" + QoS_Concept_Unit;

                // A repeated metric key overwrites the earlier values.
                RQoSontology.put(Metric_Unit, value);
            } //end of QoSontology

        }//end of for(request)

        /*
         * **************************************** 【输入】候选服务信息
         *****************************************
         */
        for (int m : Candidate) {

            /*
             * ********************************** 获取服务向量空间描述
             * ***********************************
             */
            String select_service_vectors = "select Vectors from serviceoperationvector where Operation_ID='" + m + "' and Match_Type= 1";
            // Only rows with Match_Type 1 are read, and only the first row is used.
            ResultSet rs = (ResultSet) db.selectData(select_service_vectors);
            String ServiceString = null;
            try {
                if (rs.next()) {
                    ServiceString = rs.getString("Vectors");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            String[] Service = null; // 服务类向量空间可区分维度
            int q = 0;
            // With no row, or after a failed read, ServiceString stays null and q is 0. The
            // candidate then has empty concept lists, and scoring goes ahead with them.
            if (ServiceString != null) {
                Service = ServiceString.split("#");
                q = Service.length; // 元素个数
            }

            /*
             * ***************************** Get SIontology,SOontology.
             * ******************************
             */
            //1.Get SIontology,SOontology
            //服务输入概念
            ArrayList<HashMap<Integer, Object>> SIontology = new ArrayList<HashMap<Integer, Object>>();
            //服务输出概念
            ArrayList<HashMap<Integer, Object>> SOontology = new ArrayList<HashMap<Integer, Object>>();
            //服务输入概念所属本体
            ArrayList<Integer> SIontology_Onto_Num = new ArrayList<Integer>();
            //服务输出概念所属本体
            ArrayList<Integer> SOontology_Onto_Num = new ArrayList<Integer>();

            for (int j = 0; j < q; j++) {
                String[] parameter = Service[j].split(":");
                if (parameter[0].equals("0")) //Output
                {
                    // Stored service concepts are ';'-separated "key,value" integer pairs.
                    // FuzyyMatchRS only looks at the keys, but each value must still parse as an
                    // int.
                    String[] pare = parameter[2].split(";");
                    int k = pare.length;
                    HashMap<Integer, Object> concept = new HashMap<Integer, Object>();
                    for (int l = 0; l < k; l++) {
                        String[] number = pare[l].split(";");
                        String[] KV = number[0].split(",");
                        int key = Integer.parseInt(KV[0]);
                        int value = Integer.parseInt(KV[1]);
                        concept.put(key, (Object) value);
                    }
                    SOontology.add(concept);
                    // Kept in step with SOontology so index m means the same service output in
                    // both lists.
                    SOontology_Onto_Num.add(Integer.parseInt(parameter[1]));
                } //end of SOontology
                else if (parameter[0].equals("1")) //Input
                {
                    String[] pare = parameter[2].split(";");
                    int k = pare.length;
                    HashMap<Integer, Object> concept = new HashMap<Integer, Object>();
                    for (int l = 0; l < k; l++) {
                        String[] number = pare[l].split(";");
                        String[] KV = number[0].split(",");
                        int key = Integer.parseInt(KV[0]);
                        int value = Integer.parseInt(KV[1]);
                        concept.put(key, (Object) value);
                    }
                    SIontology.add(concept);
                    SIontology_Onto_Num.add(Integer.parseInt(parameter[1]));
                    //end of the situation (paramter[0]==1)
                }
            }
            //Judge semantic similarity For OutPut and InPut
            if (FuzyyMatchRS(ROontology, ROontology_Onto_Num, RIontology, RIontology_Onto_Num,
                    SOontology, SOontology_Onto_Num, SIontology, SIontology_Onto_Num)) {
                // FuzyyMatchRS returned true, so the simIO field now holds this candidate's
                // freshly assigned pair.
                MatchingList.add(m);
                simIO_List.put(m, simIO);
            }
        }

        //模糊排序
        //Fuzzy Ranking
        int k = MatchingList.size();

        ArrayList<float[]> List1 = new ArrayList<float[]>();

        // Each entry is [operation id, QoS similarity]. The QoS part is fixed at 1, and the id is
        // carried as a float and cast back to int later.
        for (int in = 0; in < k; in++) {
            float[] sim = new float[2];
            sim[0] = MatchingList.get(in);
            sim[1] = 1;
            List1.add(sim);
        }

        // Turns each pair into one signed semantic score. Negative scores come from partial
        // matches.
        ArrayList<float[]> List_Mid = Fuzzy_Ranking(List1, simIO_List);
        HashMap<Integer, Float> List_last = new HashMap<Integer, Float>();
        for (int ii = 0; ii < List_Mid.size(); ii++) {
            // Keeps scores whose magnitude is at least 0.01, so strongly negative partial matches
            // survive. For example, -0.3 is kept while 0.005 is dropped.
            if (List_Mid.get(ii)[1] >= 0.01 || List_Mid.get(ii)[1] <= -0.01) {
                List_last.put((int) List_Mid.get(ii)[0], List_Mid.get(ii)[1]);
            }
        }

        ArrayList<Integer> List_ALL = new ArrayList<Integer>();
        ArrayList<Integer> List_filtering = new ArrayList<Integer>();

        // Every operation id is loaded so that operations without a semantic match can still be
        // ranked by text alone.
        String ser_category = "select Operation_ID from servicefunctioninfo";
        ResultSet cate = (ResultSet) db.selectData(ser_category);
        try {
            while (cate.next()) {
                int oper_ID = cate.getInt("Operation_ID");
                List_ALL.add(oper_ID);
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
        }

        for (int j : List_last.keySet()) {
            List_filtering.add(j);
        }

        // Removes the semantic matches, so List_ALL holds only operations scored on text alone.
        List_ALL.removeAll(List_filtering);

        String req_oper = requestInfo.getOper_text_feature();

        HashMap<Integer, String> servInfo = ServiceInfo.getServInfo();
        ArrayList<String> al = new ArrayList<String>();
        NLP nlp = new NLP();
        // The request text goes through NLP_Pretreatment before any comparison.
        req_oper = nlp.NLP_Pretreatment(req_oper);
        VSMSimilarity vsm = new VSMSimilarity();

        for (String m : servInfo.values()) {
            al.add(m);
        }

        // calculate_Gene is given every service text before any CalculateSimilar call is made.
        vsm.calculate_Gene(al);
        HashMap<Integer, Float> List_add = new HashMap<Integer, Float>();

        for (int m : List_ALL) {
            float temp = vsm.CalculateSimilar(servInfo.get(m), req_oper);
            // Text-only operations enter the result only with a score above 0.01.
            if (temp > 0.01) {
                List_add.put(m, temp);
            }
        }

        for (int j : List_last.keySet()) {
            // For example, with semantic 0.8, text 0.5 and weights 0.7 and 0.3, the score is 0.56
            // + 0.15 = 0.71.
            float temp = WeightForSemantic * List_last.get(j) + WeightForText * vsm.CalculateSimilar(servInfo.get(j), req_oper);
            List_last.put(j, temp);
        }

        // The key sets here are disjoint after the removeAll, and for any shared key List_last's
        // blended score would win.
        List_add.putAll(List_last);

        //Sort
        ArrayList<Integer> List_sort = new ArrayList<Integer>();
        List<Map.Entry<Integer, Float>> list = new ArrayList<Map.Entry<Integer, Float>>(List_add.entrySet());
        // Collections.sort is stable, so equal scores keep the HashMap's iteration order.
        Collections.sort(list, new Comparator<Map.Entry<Integer, Float>>() {
            public int compare(Map.Entry<Integer, Float> o1, Map.Entry<Integer, Float> o2) {
                return o2.getValue().compareTo(o1.getValue());
            }
        });
        int len = list.size();
        for (int j = 0; j < len; j++) {
            List_sort.add(list.get(j).getKey());
        }

        //Get the url
        Vector<URL> urlList = new Vector<URL>();
        for (int j : List_sort) {
            // Maps the operation to its service, then to that service's semantic-file namespace.
            String mySQL = "select SemanticFile_NS from servicemetadata"
                    + " where Service_ID = ( select Service_ID from servicefunctioninfo "
                    + "where Operation_ID =" + j + ")";
            ResultSet result = (ResultSet) db.selectData(mySQL);
            
            try {
                // An id with no metadata row adds no URL, and a malformed URL is logged and
                // skipped. urlList can therefore be shorter than List_sort while keeping its
                // order.
                if (result.next()) {
                    String owls = result.getString("SemanticFile_NS");
                    urlList.add(new URL(owls));
                }
            } catch (MalformedURLException ex) {
                Logger.getLogger(FuzzyMatching.class.getName()).log(
                        Level.SEVERE, null, ex);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return urlList;
    }

    /**
     * ***************************************************************** 功能：RS算法，判断两个服务的输入／输出ONTOLOGY的匹配程度
     * *******************************************************************
     */
    private boolean FuzyyMatchRS(ArrayList<HashMap<Integer, Object>> ROontology, ArrayList<Integer> ROontology_Onto_Num, ArrayList<HashMap<Integer, Object>> RIontology, ArrayList<Integer> RIontology_Onto_Num, ArrayList<HashMap<Integer, Object>> SOontology, ArrayList<Integer> SOontology_Onto_Num, ArrayList<HashMap<Integer, Object>> SIontology, ArrayList<Integer> SIontology_Onto_Num) {

        // Builds a request-by-service score matrix for outputs and another for inputs, and pairs
        // them greedily with Judge. From the paired values it derives a signed score for each
        // side: positive when the pairing was complete, negative when it was partial. It returns
        // false only when both sides had request concepts and neither produced a positive pair.
        float[] simIO_local = new float[2];

        // These locals refer to the caller's lists and do not copy them.
        ArrayList<HashMap<Integer, Object>> LROontology = ROontology;
        ArrayList<Integer> LROontology_Onto_Num = ROontology_Onto_Num;
        ArrayList<HashMap<Integer, Object>> LRIontology = RIontology;
        ArrayList<Integer> LRIontology_Onto_Num = RIontology_Onto_Num;

        ArrayList<HashMap<Integer, Object>> LSOontology = SOontology;
        ArrayList<Integer> LSOontology_Onto_Num = SOontology_Onto_Num;
        ArrayList<HashMap<Integer, Object>> LSIontology = SIontology;
        ArrayList<Integer> LSIontology_Onto_Num = SIontology_Onto_Num;

        ArrayList<Object> result_O = new ArrayList<Object>();
        ArrayList<Object> result_I = new ArrayList<Object>();


        //ROOntology
        if (!(LROontology.isEmpty())) {
            int i = LROontology_Onto_Num.size();
            int n = LSOontology_Onto_Num.size();

            // Rows are request outputs and columns are service outputs. Jama starts every entry at
            // 0.
            Matrix RS_O = new Matrix(i, n);
            for (int j = 0; j < i; j++) {
                for (int m = 0; m < n; m++) {

                    for (int l : LSOontology.get(m).keySet()) {
                        if (LROontology.get(j).get(l) != null) {
                            // The cell is the largest request weight among concept ids the service
                            // concept shares with the request concept. For example, request
                            // {5:1.0, 7:0.6} and service keys {7, 9} give 0.6.
                            RS_O.set(j, m, Math.max(RS_O.get(j, m), Double.parseDouble(LROontology.get(j).get(l).toString())));
                        }
                    } //for(Integer l:LSOontology.get(m).keySet())

                }
            }

            // Judge zeroes entries of RS_O while it works. The matrix is local, so nothing outside
            // sees that.
            result_O = Judge(RS_O, i, n);
        } //if(ROntolongy is not empty)
        else {
            // "Zero" marks that the request has no outputs, which is not the same as having
            // outputs with no match.
            result_O.add("Zero");
        }

        //RIntology
        if (!(RIontology.isEmpty())) {
            int ii = LRIontology_Onto_Num.size();
            int nn = LSIontology_Onto_Num.size();

            Matrix RS_I = new Matrix(ii, nn);
            for (int j = 0; j < ii; j++) {
                for (int m = 0; m < nn; m++) {

                    for (int l : LSIontology.get(m).keySet()) {
                        if (LRIontology.get(j).get(l) != null) {
                            RS_I.set(j, m, Math.max(RS_I.get(j, m), Double.parseDouble(LRIontology.get(j).get(l).toString())));
                        }
                    } //for(Integer l:LSIontology.get(m).keySet())

                }
            }

            result_I = Judge(RS_I, ii, nn);
        } //if(RIntolongy is not empty)
        else {
            result_I.add("Zero");
        }

        //Judge semantic similarity For OutPut and InPut
        if ((result_O.isEmpty()) && (result_I.isEmpty())) {
            return false;
        }
        
        if (result_O.size() > 0 && result_O.get(0).equals("Zero")) // Empty output
        {
            // A request with no outputs counts as a full output match, 1.
            simIO_local[0] = 1;
        } else if (result_O.size() > 0) {
            float temp1 = 0;
            for (int s = 0; s < result_O.size(); s++) {
                temp1 = temp1 + Float.parseFloat(result_O.get(s).toString());
            } //计算总的结果

            // Judge returns at most one value per request output, so reaching ROontology.size()
            // means every output was paired. For example, two outputs paired at 1.0 and 0.5 give
            // 0.75, while pairing only 1.0 gives -0.5.
            if (result_O.size() >= ROontology.size()) {
                simIO_local[0] = temp1 / (float) ROontology.size();
            } else {
                simIO_local[0] = (float) (0 - temp1 / (float) ROontology.size());
            }
        } else if (result_O.size() <= 0) {
            // An output side whose pairing found nothing also gets 1.
            simIO_local[0] = 1;
        }

        if (result_I.size() > 0 && result_I.get(0).equals("Zero")) // Empty input
        {
            // A request with no inputs gives an input score of 0.
            simIO_local[1] = 0;
        } else if (result_I.size() > 0) {
            float temp2 = 0;
            for (int s = 0; s < result_I.size(); s++) {
                temp2 = temp2 + Float.parseFloat(result_I.get(s).toString());
            } //计算总的结果

            // Completeness here is measured against the service's inputs, but the sum is divided
            // by the request's input count. For example, a service with 2 inputs paired at 1.0 and
            // 0.6 against 3 request inputs gives 1.6 / 3, about 0.53.
            if (result_I.size() >= SIontology.size()) {
                simIO_local[1] = temp2 / (float) RIontology.size();
            } else {
                simIO_local[1] = (float) (0 - temp2 / (float) RIontology.size());
            }
        } else if (result_I.size() <= 0) {
            // An input side whose pairing found nothing also gets 0.
            simIO_local[1] = 0;
        }

        // This publishes the pair to Matching through the shared field, and only on the path that
        // returns true.
        simIO = simIO_local;

        return true;
    }

    /**
     * ***************************************************************** 功能：
     * Judge()的主要功能就是把矩阵中的最大值找到，并找到那个值对应的行和列，把那个值加到列表中去
     * *******************************************************************
     */
    private ArrayList<Object> Judge(Matrix RS, int i, int n) {
        // Repeats at most min(i, n) times: find the largest entry, record it, then zero its row
        // and column so neither concept is paired again. For example, [[1, 0.5], [0.8, 0]] records
        // 1. After zeroing, nothing above 0 remains, so it returns [1.0].
        ArrayList<Object> result = new ArrayList<Object>();

        Matrix Match = RS;
        float element = 0;
        int row = 0;
        int col = 0;

        int length = i;
        // At most min(i, n) pairs can exist, because each pair uses up one row and one column.
        if (n < i) {
            length = n;
        }

        for (int z = 0; z < length; z++) {
            for (int j = 0; j < i; j++) {
                for (int k = 0; k < n; k++) {
                    // The comparison is strict, so with ties the first maximum in row-major order
                    // wins.
                    if ((float) Match.get(j, k) > element) {
                        element = (float) Match.get(j, k);
                        row = j;
                        col = k;

                    }
                }
            }
            if (element > 0) {
                result.add(element);

                // The running maximum is reset so the next pass searches from zero again.
                element = 0;
                for (int s = 0; s < i; s++) {
                    // This changes the caller's matrix, because Match is the same object as RS.
                    Match.set(s, col, 0);
                }
                for (int s = 0; s < n; s++) {
                    Match.set(row, s, 0);
                }

            } else {
                // Stops early once every remaining entry is 0, so the result can hold fewer than
                // min(i, n) values.
                return result;
            }
        }
        return result;
    }

    /**
     * ***************************************************************** 功能：
     * Fuzzy_Ranking()主要功能是对服务进行排序
     * *******************************************************************
     */
    private ArrayList<float[]> Fuzzy_Ranking(ArrayList<float[]> SimilarityList, HashMap<Integer, float[]> simIO_List) {
        // Replaces each [id, QoS] entry with [id, score], where the score is a weighted sum of the
        // output, input and QoS similarities. It returns positive scores in descending order
        // followed by the rest in ascending order. Matching keys this list by id in a HashMap and
        // re-sorts it by combined score, so the scores carry through to the result but the order
        // does not.
        ConfigFileProvider cfp = new ConfigFileProvider();
        float WeightForOutput = cfp.WeightForOutput();
        float WeightForInput = cfp.WeightForInput();
        float WeightForQoS = cfp.WeightForQoS();

        //1.Compute the weighted similarity
        for (int m = 0; m < SimilarityList.size(); m++) {
            // Every id here was added to simIO_List by Matching at the same time it entered the
            // list, so IO is never missing.
            float[] IO = simIO_List.get((int) SimilarityList.get(m)[0]);
            float sim = 0;
            // Any side that is negative while the other is not counts by its absolute value, so
            // the score is negative only when both sides are strictly negative.
            if (IO[0] >= 0 && IO[1] >= 0) {
                sim = IO[0] * WeightForOutput + IO[1] * WeightForInput + SimilarityList.get(m)[1] * WeightForQoS;
                float[] temp = new float[2];
                temp[0] = SimilarityList.get(m)[0];
                temp[1] = sim;
                SimilarityList.set(m, temp);
            } else if (IO[0] >= 0 && IO[1] <= 0) {
                // For example, with output 0.5, input -0.4, QoS 1 and weights of, say, 0.5, 0.3
                // and 0.2, the score is 0.25 + 0.12 + 0.2 = 0.57.
                sim = (float) (IO[0] * WeightForOutput + (0 - IO[1]) * WeightForInput + SimilarityList.get(m)[1] * WeightForQoS);
                float[] temp = new float[2];
                temp[0] = SimilarityList.get(m)[0];
                temp[1] = sim;
                SimilarityList.set(m, temp);
            } else if (IO[0] <= 0 && IO[1] >= 0) {
                sim = (float) ((0 - IO[0]) * WeightForOutput + IO[1] * WeightForInput + SimilarityList.get(m)[1] * WeightForQoS);
                float[] temp = new float[2];
                temp[0] = SimilarityList.get(m)[0];
                temp[1] = sim;
                SimilarityList.set(m, temp);
            } else if (IO[0] <= 0 && IO[1] <= 0) {
                // With both sides negative every term is subtracted. For example, output -0.5 and
                // input -0.4 with the same weights give -0.25 - 0.12 - 0.2 = -0.57.
                sim = IO[0] * WeightForOutput + IO[1] * WeightForInput - SimilarityList.get(m)[1] * WeightForQoS;
                float[] temp = new float[2];
                temp[0] = SimilarityList.get(m)[0];
                temp[1] = sim;
                SimilarityList.set(m, temp);
            }
        }

        //2.Sorting
        int flag_p = 1;//判定本次冒泡排序是否交换过
        // Like flag_p, this ends the bubble sort after a pass that makes no swap.
        int flag_ne = 1;
        int i = 0, j = 0, m = 0;
        int kk = SimilarityList.size();

        ArrayList<float[]> SimilarityList_positive = new ArrayList<float[]>();
        ArrayList<float[]> SimilarityList_negative = new ArrayList<float[]>();
        //改成正负两个表
        for (int n = 0; n < kk; n++) {
            // A score of exactly 0 goes to the negative list.
            if (SimilarityList.get(n)[1] > 0) {
                SimilarityList_positive.add(SimilarityList.get(n));
            } else {
                SimilarityList_negative.add(SimilarityList.get(n));
            }
        }

        int p = SimilarityList_positive.size();
        int ne = SimilarityList_negative.size();

        // Bubble sort into descending order. It stops early after a pass with no swap.
        for (i = 0; i < p - 1 && flag_p == 1; i++) //对正表降序排列
        {
            flag_p = 0;
            for (j = 0; j < p - 1; j++) {
                if (SimilarityList_positive.get(j)[1] > 0) {
                    float[] temp = new float[2];
                    if (SimilarityList_positive.get(j)[1] < SimilarityList_positive.get(j + 1)[1]) {
                        temp = SimilarityList_positive.get(j);
                        SimilarityList_positive.set(j, SimilarityList_positive.get(j + 1));
                        SimilarityList_positive.set(j + 1, temp);
                        flag_p = 1;
                    }
                }
            }
        }

        // Bubble sort into ascending order, so the most negative score comes first.
        for (m = 0; m < ne - 1 && flag_ne == 1; m++) //对负表组成的表升序排列
        {
            flag_ne = 0;
            for (j = 0; j < ne - 1; j++) {
                if (SimilarityList_negative.get(j)[1] < 0) {
                    float[] temp = new float[2];
                    if (SimilarityList_negative.get(j)[1] > SimilarityList_negative.get(j + 1)[1]) {
                        temp = SimilarityList_negative.get(j);
                        SimilarityList_negative.set(j, SimilarityList_negative.get(j + 1));
                        SimilarityList_negative.set(j + 1, temp);
                        flag_ne = 1;
                    }
                }
            }
        }

        // The result lists the positives first, then the zero and negative entries.
        SimilarityList_positive.addAll(SimilarityList_negative);
        return SimilarityList_positive;
    }
}
