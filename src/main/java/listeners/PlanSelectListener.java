/*
 * Has one method only, so callers may pass a lambda.
 */
package listeners;

/**
 * Told which plan of the upgrade screen's list the user chose (its position in the list).
 */
public interface PlanSelectListener {

    void onProductSelected(int position);
}
