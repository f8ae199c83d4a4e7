package SASKernel;

/*
 * The kernel as the heartbeat names it; the heartbeat holds no instance.
 */
public class SASKernel {
}
