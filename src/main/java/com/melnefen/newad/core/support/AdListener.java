/*
 * Callback base whose hooks do nothing by default, and whose onEvent returns false unless a
 * subclass overrides it.
 */
package com.melnefen.newad.core.support;

public abstract class AdListener {
	
	public void onStart() {
		
	}

	public boolean onEvent(Object ... args) {
		return false;
	}

	public void onFinish()
	{
		
	}
	
	public void onUpdate(Object ... args)
	{
		
	}
	
 
}
