package alib;

import air.pool.App;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
system status
*/
public class Envir {

	/**
	* e.g. en-us or zh-tw
	*
	* @return ISO_639_3166
	*/
	public static String getISO_639_3166(){
		String iso = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
		// Lowercased, so support tables must list codes in lowercase.
		return iso.toLowerCase();
	}

	/**
	* e.g. en or zh
	*
	* @return ISO_639
	*/
	public static String getISO_639(){
		return getISO_639_3166().split("-")[0];
	}

	/**
	* e.g. us or tw
	*
	* @return ISO_3166
	*/
	public static String getISO_3166(){
		String[] locale = getISO_639_3166().split("-");
		// With an empty country the text is en-, split drops the trailing empty part, and this
		// returns "".
		return (locale.length > 1) ? locale[ (locale.length - 1) ] : "";
	}

	/**
	* get size in pixel.
	*
	* @return [ width, height ]
	*/
	public static int[] getScreenSize(){
		DisplayMetrics  metrics = Resources.getSystem().getDisplayMetrics();
		return new int[]{ metrics.widthPixels, metrics.heightPixels };
	}

	public static float getScreenDensity(){
		DisplayMetrics  metrics = Resources.getSystem().getDisplayMetrics();
		return metrics.density;
	}

	/**
	* get OS name.
	*
	* @return android
	*/
	public static String getSysName(){
		String sysName = "android";
		return sysName.toLowerCase();
	}

	/**
	* get name of application.
	*
	* @return application label or "unknown"
	*/
	public static String getAppName(){
		try{
			PackageManager  pkgManager = App.ins.getPackageManager();
			ApplicationInfo appInfo    = pkgManager.getApplicationInfo(getAppPackageName(), 0);

			if(appInfo != null){
				// Any failure, including a label that is not a String, falls through to unknown.
				return (String)pkgManager.getApplicationLabel(appInfo);
			}

		} catch(Throwable e){
		}

		return "unknown";
	}

	public static String getAppPackageName(){
		return App.ins.getPackageName();
	}

	/**
	* get version of application.
	*
	* @return version name or "0"
	*/
	public static String getAppVer(){
		try{
			PackageManager  pkgManager = App.ins.getPackageManager();
			PackageInfo     appInfo    = pkgManager.getPackageInfo( App.ins.getPackageName(), 0 );

			if(appInfo != null){
				return appInfo.versionName;
			}

		} catch(Throwable e){
		}

		return "0";
	}

	/**
	@method getDirectoryFileList
	@param Directory
	@return File[] (files only, no sub directories)
	*/
	public static Object[] getDirectoryFileList(File Directory){

		ArrayList<File>  FileArray = new ArrayList<File>();

		// listFiles returns files and directories, so directories are filtered out below.
		File files[] = Directory.listFiles();  // file + directory
		for(int i = 0,len = files.length;i < len;i++){
			File  __file = files[i];
			if(__file.isDirectory()) continue;
			FileArray.add(__file);  // file only
		}

		return FileArray.toArray();

	}

	/**
	0:none, otherwise network type + 1 (1:mobile, 2:wifi)
	
	@method getNetworkType
	@return NetworkType
	*/
	public static int getNetworkType(){

		int NetType = 0;  // none

		ConnectivityManager NetManager = (ConnectivityManager)App.ins.getSystemService(
			Context.CONNECTIVITY_SERVICE
		);
		NetworkInfo Network  = NetManager.getActiveNetworkInfo();

		if(Network != null && Network.isAvailable()){
			// getType() is 0 for mobile and 1 for wifi, so the result is 1 and 2. 0 is kept for no
			// usable network.
			NetType = Network.getType() + 1;
		}

		return NetType;

	}

	/**
	* 1.delete | clean dir
	* 2.delete dir
	* 
	* @method deleteTree
	* @param file: dir or file
	*/
	public static void deleteTree(File file){

		// dir || file
		if( file.isDirectory() ){
			// Children go first because File.delete fails on a directory that is not empty.
			for(File __file: file.listFiles()){
				deleteTree(__file);
			}
		}

		// empty dir || file
		file.delete();

	}

}
