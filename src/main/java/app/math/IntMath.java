/*
 * Static integer helpers; previousIndex steps a circular index back one, so x=0 with y=5 gives 4.
 */
package app.math;

public class IntMath {
	// integer math helpers
	public static int divide(int x, int y){
		return x / y;
	}
	
	public static int remainder(int x, int y){
		return x % y;
	}
	
	public static int multiplyAdd(int x, int y, int z){
		return x * z + y;
	}
	
	public static int previousIndex(int x, int y){
		return (x+y-1)%y;
	}
}
