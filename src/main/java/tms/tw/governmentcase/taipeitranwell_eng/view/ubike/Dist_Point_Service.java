/*
 * Keeps two fixed tables of two-value coordinate rows and returns one row for a zero-based
 * district index, from either the short table or the longer one. The index selects the row
 * directly, so it must lie within the chosen table's length.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.ubike;

import android.content.Context;

public class Dist_Point_Service  {
	
	/**
	 * Thirteen rows, so valid indices are 0 to 12; for example GetAreaPoint(0) yields {25.054190,
	 * 121.556876}.
	 */
	double[][] Coordinates = {
			{25.054190   ,121.556876},
			{25.038152   ,121.561897},
			{25.030861   ,121.537628},
			{25.058933   ,121.532907},
			{25.039416   ,121.517715},
			{25.057086   ,121.515591},
			{25.033117   ,121.499949},
			{24.996016   ,121.559944},
			{25.054423   ,121.594791},
			{25.068924   ,121.584535},
			{25.094694   ,121.525269},
			{25.120730   ,121.499519},
			{25.067408   ,121.583419}
		};
	
	/**
	 * Forty-two rows. The first thirteen repeat Coordinates in the same order, so indices 0 to 12
	 * give the same values from either table, while 13 to 41 exist only here.
	 */
	double[][] Coordinates_add_Ntpc = {
			{25.054190   ,121.556876},
			{25.038152   ,121.561897},
			{25.030861   ,121.537628},
			{25.058933   ,121.532907},
			{25.039416   ,121.517715},
			{25.057086   ,121.515591},
			{25.033117   ,121.499949},
			{24.996016   ,121.559944},
			{25.054423   ,121.594791},
			{25.068924   ,121.584535},
			{25.094694   ,121.525269},
			{25.120730   ,121.499519},
			{25.067408   ,121.583419},
			{24.969175   ,121.540276},
			{24.998194   ,121.504062},
			{25.037238   ,121.450054},
			{24.938125   ,121.366546},
			{25.081557   ,121.378815},
			{25.009551   ,121.457092},
			{25.067952   ,121.499678},
			{25.159192   ,121.417623},
			{25.022229   ,121.909090},
			{25.179855   ,121.689449},
			{25.108451   ,121.805664},
			{24.973376   ,121.443888},
			{24.991426   ,121.425005},
			{25.002356   ,121.616543},
			{25.085016   ,121.472819},
			{25.291189   ,121.565681},
			{25.168902   ,121.445518},
			{25.068341   ,121.661898},
			{25.012779   ,121.642038},
			{25.257427   ,121.501137},
			{25.026195   ,121.739918},
			{25.083733   ,121.437794},
			{25.008384   ,121.516464},
			{25.038716   ,121.866346},
			{24.938981   ,121.711508},
			{24.861635   ,121.550882},
			{25.222879   ,121.636406},
			{24.954935   ,121.354710},
			{25.055045   ,121.430584}
		};

	Context ctx;
    public Dist_Point_Service(Context ctx) {
        this.ctx = ctx;
    }
    
    /**
     * Returns the stored row array itself rather than a copy, so writing into the result changes
     * the table; an index outside 0 to 12 throws ArrayIndexOutOfBoundsException.
     */
    public double[] GetAreaPoint(int Dist_Id){
   	 return Coordinates[Dist_Id];
   }
    
    /**
     * Same lookup on the longer table, accepting indices 0 to 41.
     */
    public double[] GetAreaPoint2(int Dist_Id){
      	 return Coordinates_add_Ntpc[Dist_Id];
      }
    
}
