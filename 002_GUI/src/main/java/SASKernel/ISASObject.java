package SASKernel;

import KernelExceptions.VKOperationFailedException;

import SASKernel.Operations.OperationDetails;

/**
 * A device of the kernel (controller, drive) that operations are carried out on.
 */
public interface ISASObject
{
    int fireOperation(OperationDetails details) throws VKOperationFailedException;

    short getState();
}
