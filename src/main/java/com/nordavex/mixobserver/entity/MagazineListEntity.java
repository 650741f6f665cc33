/*
 * Plain data with public fields and no logic; every value, the version included, is kept as text.
 */
package com.nordavex.mixobserver.entity;

/**
 * One magazine of the server's magazine list: its id, version and the server it is kept on.
 */
public class MagazineListEntity {
	public String Id;
	public String Version;
	public String ServerPath;
}
