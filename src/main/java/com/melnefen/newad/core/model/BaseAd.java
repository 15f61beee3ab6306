/*
 * Holds the ad fields that subclasses fill from cursors, JSON or another ad; it is Serializable.
 */
package com.melnefen.newad.core.model;

import java.io.Serializable;

public abstract class BaseAd implements Serializable {

	public String id;
	public String name;
	public String url;
	public String packageName;
	public String iconUrl;
	public int priority;
	public int type;

	protected BaseAd() {
	}

}
