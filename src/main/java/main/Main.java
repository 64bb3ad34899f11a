/*
 * Compares Java source files pairwise across folders and reports the similar ones as HTML.
 * Command-line arguments are parsed first; then the files of each folder are compared with the
 * files of every later folder, never with files in the same folder. Pairs whose best similarity
 * exceeds minPercent get a result page, and their references feed a final index page. A background
 * ProgressWritter reads the static fields updated here.
 */
package main;

import input.ConsoleParser;
import input.Folders;

import java.util.ArrayList;

import output.HtmlWriter;

public class Main {
	
	//Settings

	
	public static int minSubtreeSize = 6;
	public static double threshold = 0.76;
	public static String sourcePath = "C://";
	public static String targetPath = "C://output";
	public static long maxCuttedSubtreeSize=10;
	public static double minPercent=0.3;
	public static double minOverlapping=0.2;
	
	
	
	public static void main(String[] args) {
		ConsoleParser.parse(args);		
		
		Folders folders = new Folders(sourcePath);
		HtmlWriter htmlw = new HtmlWriter(targetPath);		
		new ProgressWritter(folders.size()).start();			
		ArrayList<String> refs = new ArrayList<String>();
		
		for (int i = 0; i < folders.size(); i++) {
			// Starting j at i + 1 visits each unordered folder pair once; with 3 folders the pairs
			// are (0,1), (0,2) and (1,2).
			for (int j = i + 1; j < folders.size(); j++) {				
				
				for (int x = 0; x < folders.get(i).size(); x++) {
					for (int y = 0; y < folders.get(j).size(); y++){						
												
						String[] fileName1=folders.get(i,x).split("/");
						String[] fileName2=folders.get(j,y).split("/");
						// Uses the last two path segments (parent folder and file name), so each
						// path needs at least two "/"-separated parts.
						ProgressWritter.comparingFile= fileName1[fileName1.length-2]+"/"+fileName1[fileName1.length-1]+"   "+
								fileName2[fileName2.length-2]+"/"+fileName2[fileName2.length-1];
						
						SolutionPair sp= new SolutionPair(folders.get(i,x),folders.get(j,y));
						sp.compare();										
						// The test is strict: at the default 0.3, a pair scoring exactly 0.3 is
						// not written.
						if (sp.getMaxSimilarity().getSimilarity()>minPercent) {
							sp.writeResult(htmlw);
							refs.add(sp.getRef());							
						}	
						ProgressWritter.comparingFile=sp.getRef();				
					}
				}
				
			}
			// Counts down once each outer folder is done; when this reaches zero the progress
			// thread stops and prints the elapsed time.
			ProgressWritter.numberOfFolders--;
		}
		htmlw.createMainHtml(refs);
		System.out.println("ok");
	}
}
