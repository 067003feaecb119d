/*
 * Builds the table of named native functions exposed to the calling script, mapping each name to
 * its handler object; the two stat handlers are added only when AneX.is360 is false.
 */
package com.pelvaro.x;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.pelvaro.x.ad.AdSet;
import com.pelvaro.x.ad.AdShow;
import com.pelvaro.x.share.ShareSet;
import com.pelvaro.x.share.ShareShow;
import com.pelvaro.x.stat.StatSet;
import com.pelvaro.x.stat.StatTick;
import com.pelvaro.x.sys.SysGet;
import com.pelvaro.x.sys.SysSet;

import java.util.HashMap;
import java.util.Map;

public class AneContext extends FREContext{
	@Override
	public void dispose() {
	}
	
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put("init", 	new AneInit());
		functionMap.put("sys_set", 	new SysSet());
		functionMap.put("sys_get", 	new SysGet());
		functionMap.put("ad_set", 	new AdSet());
		functionMap.put("ad_show",  new AdShow());
		
		// is360 is read each time this map is built, so changing it later does not alter a map
		// already returned.
		if(AneX.is360==false){
			functionMap.put("stat_set", new StatSet());
			functionMap.put("stat_tick",new StatTick());
		}
		
		functionMap.put("share_set",  		new ShareSet());
		functionMap.put("share_show", 		new ShareShow());
		
		return functionMap;
	}
}
