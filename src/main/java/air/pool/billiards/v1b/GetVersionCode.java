/*
 * Prints the version string 1.9 to standard output when run.
 */
package air.pool.billiards.v1b;

public class GetVersionCode {
	public static void main(String[] args) {
		System.out.println("1.9");
	}
}
