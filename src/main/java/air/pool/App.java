/*
 * Stores the running Application in a static field at startup and installs a 32 MB HTTP response
 * cache in its cache directory; exit flushes that cache, finishes the given activity and ends the
 * process.
 */
package air.pool;

import alib.patch;

import android.app.Activity;
import android.app.Application;
import android.net.http.HttpResponseCache;

import ex.G;

import java.io.File;
import java.io.IOException;

public class App extends Application {
	public  static App     ins            = null;
	public  static G       g             = new G();
	public  int            wantExitCount = 0;
	public  Activity       currentActivity;


	@Override
	public void onCreate(){
		super.onCreate();

		App.ins = this;

		//---
		// set http cache
		//---
		try{

			File    httpCacheDir  = new File(App.ins.getCacheDir(), "http");
			long    httpCacheSize = 32 * 1024 * 1024;
			HttpResponseCache.install(
				httpCacheDir,
				httpCacheSize
			);

		} catch(IOException e){
			patch.trace("HTTP response cache installation failed:"+ e.toString());
		}

	}
	

	public void exit(Activity ActRef){
		
		// Flush first, since System.exit below ends the process at once.
		HttpResponseCache cache = HttpResponseCache.getInstalled();
		if(cache != null){
			cache.flush();
		}

		ActRef.finish();
		System.exit(0);

	}

}
