/*
 * Lists the three games that a DrawInfo can be tagged with.
 */
package app.lottery2;

public enum Game {

    MEGAMILLIONS,
    POWERBALL,
    DOUBLEPLAY

}
