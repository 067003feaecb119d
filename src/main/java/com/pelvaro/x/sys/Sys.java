/*
 * Declares an empty class named Sys with no members.
 */
package com.pelvaro.x.sys;

public class Sys {
}
