/*
 * Holds one public, mutable static reference of its own abstract type.
 */
package app.model;

public abstract class DefaultHolder {
	public static DefaultHolder instance;
	
}
