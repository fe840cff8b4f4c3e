package pf;

/**
 * Stands in for Gson's type adapter factory, whose create is abstract. The code implements it with
 * empty bodies ({@code new pf.TypeAdapterFactory() {}}), so it declares no abstract member.
 */
public interface TypeAdapterFactory {
}
