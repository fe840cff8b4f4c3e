package mi;

/**
 * Combines f_2 and zl.c_2 without adding any members.
 */
public interface g_2 extends f_2, zl.c_2 {

}
