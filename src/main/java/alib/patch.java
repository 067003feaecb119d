package alib;

import android.util.Log;

/**
 * Small helpers shared by the app: a trace line to the log, and path handling.
 */
public class patch {

	/**
	 * Writes one line to the log. With no args the text is written as it is, so a '%' in it
	 * does not throw.
	 */
	public static void trace(String format, Object... args){
		String line = (args == null || args.length == 0) ? format : String.format(format, args);
		Log.i("trace", line);
	}

	/**
	 * Drops the extension of the last path segment only: a/b.c/d.zip gives a/b.c/d, and a dot
	 * in a folder name stays.
	 */
	public static String deleteUriExtension(String path){
		int slash = path.lastIndexOf('/');
		int dot   = path.lastIndexOf('.');
		return (dot > slash) ? path.substring(0, dot) : path;
	}

}
