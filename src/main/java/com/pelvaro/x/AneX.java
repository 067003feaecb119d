/*
 * Extension entry point whose static fields hold state the handlers share, with bit 0x1 of flags
 * turning on the ad classes' debug toasts; each created context is a new AneContext.
 */
package com.pelvaro.x;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AneX implements FREExtension{
	//设置静态变量用于传递context
	public static FREContext context=null;
	
	//是否运行中
	public static boolean isRunning	= false;
	
	//360版本需要根据这个变量屏蔽某些指令
	public static boolean is360=false;
	
	//这个就是flags信息，整型变量
	public static int flags		= 0;
	
	@Override
	public FREContext createContext(String extId) {
		return new AneContext();
	}
	@Override
	public void dispose() {
	}
	@Override
	public void initialize() {
	}
}
