/*
 * Abstract Number subtype with no members; concrete subclasses supply the value methods.
 */
package app.model;

public abstract class NumericValue extends Number {
}
