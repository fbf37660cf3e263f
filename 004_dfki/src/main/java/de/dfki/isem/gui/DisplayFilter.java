/*
 * Builds one hybrid SVM filter expression through the factory and shows its expression tree in a
 * Swing window using the JGraphX library. The constructor wraps the expression in a one-element
 * root list and hands it to addNodes. addNodes walks sub-expressions depth first, adding a vertex
 * per node and an edge to its parent. The constructor then lays the graph out as a compact tree
 * within a single model update and adds the graph component to the frame.
 */
package de.dfki.isem.gui;

import com.mxgraph.layout.mxCompactTreeLayout;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import de.dfki.isem.ISeMFactory;
import de.dfki.isem.ISeMReasoner;
import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.svm.SVMAggregation;
import de.dfki.s2m2de.inference.tp.thetasubsumption.ThetaSubsumptionChecker;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.textsim.Cosine;

import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

public class DisplayFilter extends JFrame
{

	private static final long serialVersionUID = -2707712944901661771L;

	public DisplayFilter()
	{
		super("Hello, World!");
		
		SVMAggregation<ServiceView> svm;
		try {
			svm = ISeMFactory.createHybridInclApproxLBSVMFilter(
			        new ISeMReasoner(null, null),
			        new ThetaSubsumptionChecker(),
			        new Cosine(null),
			        new Cosine(null),
			        new Cosine(null));
		} catch (Exception e) {
			e.printStackTrace();
			// If the factory throws, the constructor ends here before any graph component is
			// added, so the frame opens empty.
			return ;
		}
		
		List<Expression<?, ?>> expressions = new Vector<Expression<?, ?>>();
		expressions.add(svm);

        mxGraph graph = new mxGraph();
        // Inserts and layout run between beginUpdate and endUpdate, so the model batches their
        // change events; the finally block keeps the update balanced even if the layout throws.
        graph.getModel().beginUpdate();
        try
        {
            addNodes(expressions, graph, null);
            
            mxCompactTreeLayout layout = new mxCompactTreeLayout(graph);
            layout.setNodeDistance(40);
            layout.setLevelDistance(80);
            layout.execute(graph.getDefaultParent());
        }
        finally
        {
            graph.getModel().endUpdate();
        }
        
        mxGraphComponent graphComponent = new mxGraphComponent(graph);
        getContentPane().add(graphComponent);
	}

	/**
	 * Recursively inserts a vertex for each expression and its sub-expressions,
	 * linking each to its parent vertex.
	 */
	@SuppressWarnings("deprecation")
    protected void addNodes(List<Expression<?, ?>> expressions, mxGraph graph,
			Object superV) {
		for (Expression<?, ?> expr : expressions) {
            // Each vertex is created at 0,0 with size 160 by 60, and the layout run afterwards
            // gives it its real position.
            Object v = graph.insertVertex(graph.getDefaultParent(), null,
                    expr.getName(), 0, 0, 160, 60);
            // Top-level expressions are passed with a null parent, so they get no incoming edge
            // and become tree roots.
            if (superV != null)
                graph.insertEdge(graph.getDefaultParent(), null, "", superV, v);
            addNodes(expr.getSubExpressions(), graph, v);
        }
	}

	public static void main(String[] args)
    {
        DisplayFilter frame = new DisplayFilter();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(400, 320);
        frame.setVisible(true);
    }
}
