/*
 * Mode and result are plain ints whose meaning implementations define.
 */
package mi;

/**
 * Adds requestFusion, taking an int mode and returning int, to SimpleQueue.
 */
public interface QueueFuseable extends SimpleQueue {

    int requestFusion(int mode);
}
