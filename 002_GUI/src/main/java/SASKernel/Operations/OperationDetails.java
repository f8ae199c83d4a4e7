package SASKernel.Operations;

/**
 * An operation on a device: its code, the name and description a menu shows, and its parameter
 * (after a kernel call the parameter may hold what the call returned, or why it failed). A dummy
 * operation opens a dialog of the GUI instead of going to the device.
 */
public class OperationDetails
{
    private int opcode;
    private String name;
    private String description;
    private Object param;
    private boolean dummyCmd;
    private char mnemonic;

    public OperationDetails(int opcode, Object param)
    {
        this(opcode, null, null, param);
    }

    public OperationDetails(int opcode, String name, String description, Object param)
    {
        this.opcode = opcode;
        this.name = name;
        this.description = description;
        this.param = param;
    }

    public int getOpcode()						{ return opcode; }
    public void setOpcode(int opcode)			{ this.opcode = opcode; }
    public String getDescription()				{ return description; }
    public Object getParam()					{ return param; }
    public void setParameter(Object param)		{ this.param = param; }
    public void setDummyCmd(boolean dummyCmd)	{ this.dummyCmd = dummyCmd; }
    public void setMnemonics(char mnemonic)		{ this.mnemonic = mnemonic; }

    public String toString()
    {
        return name;
    }
}
