package mi;

/**
 * Combines f_2 and gi.b_2 without adding any members.
 */
public interface e_2 extends f_2, gi.b_2 {

}
