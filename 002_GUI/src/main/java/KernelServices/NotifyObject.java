package KernelServices;

/**
 * What the kernel tells the observers of an object when something happens to it: the code (for
 * a controller event 0x102000 plus the event's code) and the object that goes with it (for an
 * event its MR_EVT_DETAIL).
 */
public class NotifyObject
{
    private int notifyCode;
    private Object notifyObject;

    public NotifyObject(int notifyCode, Object notifyObject)
    {
        this.notifyCode = notifyCode;
        this.notifyObject = notifyObject;
    }

    public int getNotifyCode()
    {
        return notifyCode;
    }

    public Object getNotifyObject()
    {
        return notifyObject;
    }
}
