package pf;

/**
 * Stands in for Gson's type adapter factory under its shortened name. The code implements it with
 * empty bodies ({@code new pf.j_2() {}}), so it declares no abstract member.
 */
public interface j_2 {
}
