/*
 * Enum with a single constant, GAME, and no other values.
 */
package app.ui;

public enum GameType
{
    GAME
}
