/*
 * Runs as a background thread that prints a progress line every two seconds from static fields
 * other code writes. It stops once numberOfFolders is no longer positive, then prints the wall
 * time elapsed since construction. The constructor seeds the folder count, and callers must start
 * the thread themselves.
 */
package main;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import trees.TreeNode;

public class ProgressWritter extends Thread {
	private long start;
	
	public static int numberOfFolders;
	public static String comparingFile="";
	public static long numberOfTreeNodes=0;
	public static  double branchingFactor = 0;

	public ProgressWritter(int foldersNum){
		numberOfFolders = foldersNum;
		start =  System.currentTimeMillis();
	}
	public void run(){
		System.out.println("numberOfFolders\tTreeNodes\tComputedTreeNodes");
		while(numberOfFolders>0){
			try {
				sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.out.println(numberOfFolders+"\t"+numberOfTreeNodes+"\t"+branchingFactor+"\t"+comparingFile);
		}
		writeElapsedTime();
	}
	
	private void writeElapsedTime() {
		long stop = System.currentTimeMillis();
		// Formats the elapsed milliseconds as a UTC clock time, so 3723456 ms prints 01:02:03.456;
		// durations of 24 hours or more wrap around.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		System.out.println(sdf.format(new Date(stop - start)));
	}
	
	/**
	 * Only stores the value, which the next progress line prints.
	 */
	public static void setBranchingFactor(double branchFactor, TreeNode originalRoot){
		branchingFactor = branchFactor;
	}	
}
