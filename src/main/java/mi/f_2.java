package mi;

/**
 * Adds j, taking an int mode and returning int, to j_2.
 */
public interface f_2 extends j_2 {

    int j(int mode);
}
