package plugins;

/**
 * A discovered controller: its id, its type (SASAdapterList.ADAPTER_*) and its index in the
 * combined controller list.
 */
public class AdapterDetails
{
	private int controllerID;
	private int controllerType;
	private int controllerIndex;

	public int getControllerID()						{ return controllerID; }
	public void setControllerID(Integer controllerID)	{ this.controllerID = controllerID; }
	public int getControllerType()						{ return controllerType; }
	public void setControllerType(Integer type)			{ this.controllerType = type; }
	public int getControllerIndex()						{ return controllerIndex; }
	public void setControllerIndex(int index)			{ this.controllerIndex = index; }
}
