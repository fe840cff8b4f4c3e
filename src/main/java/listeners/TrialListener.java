/*
 * One callback, so it can be written as a lambda.
 */
package listeners;

/**
 * Told whether the plan just shown offers a free trial, and for how many days.
 */
public interface TrialListener {

    void onTrialChanged(boolean hasTrial, int days);
}
