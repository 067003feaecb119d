/*
 * Receives a download's HTTP status code, then bytes read against the expected total.
 */
package alib;

public abstract class DataIoListener {
	public int code = 0;
	public void onLoading(int size, int total){}
}
