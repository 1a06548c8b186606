/*
 * Holds one static int, isconnect, that starts at 0.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

public class global {
	public static int isconnect=0;
}
