/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (org.cocos2dx.lib): the folder that the
 * engine loads the game's files from.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static String sAssetUri = "";
}
