/*
 * Handles init by filling AneX's static fields.
 */
package com.pelvaro.x;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class AneInit implements FREFunction{
	public FREObject call(FREContext context, FREObject[] args) {
		// If reading args[0] fails, context and isRunning stay set and flags keeps its old value.
		try{
			//初始化Context,用于dispatch事件
			AneX.context=context;
			
			//设置AneX运行中状态
			AneX.isRunning=true;
			
			//整型形式保存各种参数
			AneX.flags=args[0].getAsInt();
		}catch(Exception e){}
		
		return null;
	}
}
