package GUIHelper;

import SASKernel.ISASObject;

import java.util.Observer;

/**
 * A GUI helper of one kernel object; it observes that object.
 */
public interface GUIHelperInterface extends Observer
{
    ISASObject getDeviceObject();

    /** The operation in progress on the object, or null. */
    ProgressInfo getProgressInfo();
}
