/*
 * An exception that carries the numeric error code of a failed operation and also puts it in its
 * message.
 */
package KernelExceptions;

public class VKOperationFailedException extends Exception
{
	private final int errorCode;

	public VKOperationFailedException(int errorCode)
	{
		super("Operation failed, error code " + errorCode);
		this.errorCode = errorCode;
	}

	public int GetErrorCode()
	{
		return errorCode;
	}
}
