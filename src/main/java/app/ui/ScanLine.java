/*
 * An immutable value holder: all six numbers are final ints, set once by the constructor and read
 * through getters. Nothing checks their range or order, and without equals or hashCode two lines
 * with the same numbers are still different objects.
 */
package app.ui;

/**
 * One played line: five numbers and the bonus ball, as read from a ticket or a saved line.
 */
public class ScanLine {

    private final int ball1;
    private final int ball2;
    private final int ball3;
    private final int ball4;
    private final int ball5;
    private final int bonusBall;

    public ScanLine(int ball1, int ball2, int ball3, int ball4, int ball5, int bonusBall) {
        this.ball1 = ball1;
        this.ball2 = ball2;
        this.ball3 = ball3;
        this.ball4 = ball4;
        this.ball5 = ball5;
        this.bonusBall = bonusBall;
    }

    public int getBall1() {
        return ball1;
    }

    public int getBall2() {
        return ball2;
    }

    public int getBall3() {
        return ball3;
    }

    public int getBall4() {
        return ball4;
    }

    public int getBall5() {
        return ball5;
    }

    public int getBonusBall() {
        return bonusBall;
    }
}
