/*
 * Display settings with defaults, including ratio -1 and row height 136; DEFAULT is one shared
 * instance.
 */
package app.model;

import java.util.Collections;
import java.util.List;

import app.core.Copyable;

public final class AppConfig implements Copyable, Cloneable {
	public static final AppConfig DEFAULT = new AppConfig();
	
	private double ratio = -1;
	
	private int rowHeight = 136;
	private boolean enabled = true;
	private List primaryItems = Collections.emptyList();
	private List secondaryItems = Collections.emptyList();
	
	/**
	 * Shallow copy, so copies share the list references; Cloneable makes the catch unreachable.
	 */
	@Override protected AppConfig clone() {
		try {
			return (AppConfig) super.clone();
			
		} catch (final CloneNotSupportedException exception) {
			throw new AssertionError(exception);
		}
	}
}
