/*
 * Writes gnuplot scripts that plot evaluation results from .dat files: precision-recall curves for
 * a list of IStrategy or SimilarityMeasure objects, and R-Precision histograms comparing two
 * strategies. Every method has an overload that falls back to the shared default script name. Each
 * opens a FileWriter, writes fixed settings and then a plot command built from the strategies, and
 * closes it. Data files and the EPS output are referenced only by name, so gnuplot resolves them
 * against its own working directory. Exceptions are printed and swallowed, so callers get no
 * signal of a failed write.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingTools;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.IStrategy;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Vector;

import owlsmx.similaritymeasures.SimilarityMeasure;

public class Gnuplotter {
	
	/**
	 * Default script path used by the short overloads; it is relative, so it resolves against the
	 * current working directory.
	 */
	private static String evalFile = "eval.gp";
	
	public static void makeMicroAveragingEvalScript(Vector<IStrategy> strategies, String title) {
		makeMicroAveragingEvalScript(strategies, title, evalFile);
	}
	
	public static void makeMicroAveragingEvalScript(Vector<IStrategy> strategies, String title, String evalFile) {
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(evalFile));
			
			out.write("set terminal postscript eps enhanced color solid\n");
			out.write("set out 'pre-rec.eps'\n");
			out.write("set title '" + title + "'\n");
			out.write("set key out vert box\n");
			out.write("set key bottom center\n");
			// Ratio -1 gives both axes the same unit length, so the [0:1] square of recall against
			// precision is drawn undistorted.
			out.write("set size ratio -1\n");
			out.write("set xlabel 'Recall'\n");
			out.write("set ylabel 'Precision'\n");
			out.write("set yrange [0:1]\n");
			out.write("set xrange [0:1]\n");
			out.write("set xtics 0.0,0.1,1.0\n");
			out.write("set mxtic 2\n");
			out.write("set ytics 0.0,0.1,1.0\n");			
			out.write("set mytic 2\n");
			
			int length = strategies.size();
			
			// Style lines are numbered from 1 because the plot loop below refers to strategy i as
			// ls i+1.
			for (int i = 1; i <= length; i += 1)
				out.write("set style line " + i + " lt " + i + " lw 3 ps 1\n");
			
			out.write("plot ");
			// Entries are joined with ", " and the last one gets none, since a trailing comma
			// would leave the plot command incomplete. With strategies A and B this yields
			// "pre-rec-A.dat" w linesp ls 1 t "a (1)", "pre-rec-B.dat" w linesp ls 2 t "b (2)",
			// where a and b are their short names.
			for (int i = 0; i < length; i += 1) {
				if (i != length-1)
					out.write("\"pre-rec-" + strategies.get(i).getName() + ".dat\"" + " w linesp ls " + (i+1) + " t " + "\"" + strategies.get(i).getShortName() + " (" + (i+1) + ")" + "\"" + ", ");
				else
					out.write("\"pre-rec-" + strategies.get(i).getName() + ".dat\"" + " w linesp ls " + (i+1) + " t " + "\"" + strategies.get(i).getShortName() + " (" + (i+1) + ")" + "\"");
			}
			
			
			out.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void makeMicroAveragingOWLSMXEvalScript(Vector<SimilarityMeasure> strategies, String title, int minDegree, double minSim) {
		makeMicroAveragingOWLSMXEvalScript(strategies, title, minDegree, minSim, evalFile);
	}
	
	public static void makeMicroAveragingOWLSMXEvalScript(Vector<SimilarityMeasure> strategies, String title, int minDegree, double minSim, String evalFile) {
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(evalFile));
			
			out.write("set terminal postscript eps enhanced color solid\n");
			out.write("set out 'pre-rec.eps'\n");
			out.write("set title '" + title + "'\n");
			out.write("set key out vert box\n");
			out.write("set key bottom center\n");
			out.write("set size ratio -1\n");
			out.write("set xlabel 'Recall'\n");
			out.write("set ylabel 'Precision'\n");
			out.write("set yrange [0:1]\n");
			out.write("set xrange [0:1]\n");
			out.write("set xtics 0.0,0.1,1.0\n");
			out.write("set mxtic 2\n");
			out.write("set ytics 0.0,0.1,1.0\n");			
			out.write("set mytic 2\n");
			
			int length = strategies.size();
			
			for (int i = 1; i <= length; i += 1)
				out.write("set style line " + i + " lt " + i + " lw 3 ps 1\n");
			
			out.write("plot ");
			// File names and titles carry minDegree and minSim, so runs with different thresholds
			// read separate files; for measure M with degree 2 and similarity 0.7 the file is
			// pre-rec-M-2-0.7.dat.
			for (int i = 0; i < length; i += 1) {
				if (i != length-1)
					out.write("\"pre-rec-" + strategies.get(i).getName() + "-" + minDegree + "-" + minSim + ".dat\"" + " w linesp ls " + (i+1) + " t " + "\"" + strategies.get(i).getName() + "-" + minDegree + "-" + minSim + "\"" + ", ");
				else
					out.write("\"pre-rec-" + strategies.get(i).getName() + "-" + minDegree + "-" + minSim + ".dat\"" + " w linesp ls " + (i+1) + " t " + "\"" + strategies.get(i).getName() + "-" + minDegree + "-" + minSim + "\"");
			}
			
			
			out.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void makePrecisionHistogramEvalScript(Vector<IStrategy> strategies, Vector<Double> rpA, Vector<Double> rpB, String title) {
		makePrecisionHistogramEvalScript(strategies, rpA, rpB, title, evalFile);
	}
	
	public static void makePrecisionHistogramEvalScript(Vector<IStrategy> strategies, Vector<Double> rpA, Vector<Double> rpB, String title, String evalFile) {
		// The script name is built from the first two strategies' short names and replaces the
		// evalFile argument; strategies must hold at least two entries here and for the EPS and
		// data names below.
		evalFile = "eval-phist-" + strategies.get(0).getShortName() + "vs" + strategies.get(1).getShortName() + ".gp";
		
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(evalFile));
			
			out.write("set terminal postscript eps enhanced color solid\n");
			out.write("set out 'phist-" + strategies.get(0).getShortName() + "vs" + strategies.get(1).getShortName() + ".eps'\n");
			out.write("set key top left\n");
			out.write("set title '" + title + "'\n");
			out.write("set xlabel 'Query Number'\n");
			out.write("set ylabel 'R-Precision " + strategies.get(0).getShortName() + "/" + strategies.get(1).getShortName() + "'\n");
			out.write("set autoscale\n");
			out.write("set style data histograms\n");
			out.write("set style fill solid border -1\n");
			out.write("set style histogram clustered gap 1\n");
			out.write("plot ");
			
			// Only column 4 of the data file is plotted as bars, with column 1 as x tick labels;
			// ti col takes the series title from that column's header line.
			out.write("'precision-histogram-" + strategies.get(0).getShortName() + "_" + strategies.get(1).getShortName() + ".dat'" + " using 4:xtic(1) ti col");
			
			
			
			out.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	public static void makePrecisionHistogramEvalScript2(Vector<IStrategy> strategies, Vector<Double> rpA, Vector<Double> rpB, String title) {
		makePrecisionHistogramEvalScript2(strategies, rpA, rpB, title, evalFile);
	}
	
	public static void makePrecisionHistogramEvalScript2(Vector<IStrategy> strategies, Vector<Double> rpA, Vector<Double> rpB, String title, String evalFile) {
	
		
		try {
			// Unlike the first histogram method, this one writes to the evalFile it is given,
			// which the short overload sets to the default name.
			BufferedWriter out = new BufferedWriter(new FileWriter(evalFile));
			
			out.write("set terminal postscript eps enhanced color solid\n");
			out.write("set out 'phist-" + strategies.get(0).getShortName() + "vs" + strategies.get(1).getShortName() + ".eps'\n");
			out.write("set key top left\n");
			out.write("set title '" + title + "'\n");
			out.write("set xlabel 'Query Number'\n");
			out.write("set ylabel 'R-Precision " + strategies.get(0).getShortName() + "/" + strategies.get(1).getShortName() + "'\n");
			out.write("set autoscale\n");
			out.write("set style data histograms\n");
			out.write("set style fill solid border -1\n");
			out.write("set style histogram clustered gap 1\n");
			out.write("plot ");
			
			// Columns 2 and 3 become two clustered bar series sharing the column-1 labels; the
			// empty file name '' makes gnuplot reuse the previous data file.
			out.write("'precision-histogram-" + strategies.get(0).getShortName() + "_" + strategies.get(1).getShortName() + ".dat'" + " using 2:xtic(1) ti col, '' u 3 ti col");
			
			
			
			out.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
