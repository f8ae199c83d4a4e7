package GUIHelper;

import GUI.VivaldiStartupDialog;
import GUI.security.ConfirmSecureEraseDialog;

import KernelExceptions.VKOperationFailedException;

import KernelServices.NotifyObject;

import SASKernel.ISASObject;
import SASKernel.LibraryAPI.StoreLib.MR_CTRL_INFO;
import SASKernel.LibraryAPI.StoreLib.MR_CTRL_PROP;
import SASKernel.LibraryAPI.StoreLib.MR_EVT_DETAIL;
import SASKernel.LibraryAPI.StoreLib.MR_PD_INFO;
import SASKernel.LibraryAPI.StoreLib.MR_PD_PROGRESS;
import SASKernel.LibraryAPI.StoreLib.MR_SAS_CONNECTORS;
import SASKernel.LibraryAPI.StoreLib.MR_SAS_CONNECTOR_INFO;
import SASKernel.LibraryAPI.StoreLib.MR_SPARE;
import SASKernel.LibraryAPI.StoreLib.MR_TIME_STAMP;
import SASKernel.LibraryAPI.StoreLib.SL_DRIVE_DISTRIBUTION_T;
import SASKernel.LibraryAPI.StoreLib.SL_PARTITION_INFO_T;
import SASKernel.LibraryAPI.StoreLib.pci_MR_CTRL_INFO;
import SASKernel.LibraryAPI.StoreLib.pdType_MR_PD_INFO;
import SASKernel.LibraryAPI.StoreLib.properties_MR_PD_INFO;
import SASKernel.Operations.OperationDetails;
import SASKernel.SASAdapter.SASAdapter;
import SASKernel.SASLogical.SASArray;
import SASKernel.SASLogical.SASLogicalDrive;
import SASKernel.SASPhysical.SASEnclosure;
import SASKernel.SASPhysical.SASPhysicalDrive;
import SASKernel.SASPhysical.SASPhysicalDriveOperationsAllowed;

import Services.KernelConstants;

import Utils.CustomMsgBox;
import Utils.DoubleIcons;
import Utils.MenuItemObj;
import Utils.Parser;
import Utils.Resource;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * This class represents a single physical drive from the controllers perspective
 * and is used by the GUI to display and manage physical drives.
 * 
 * Controller related properties are taken from the adapter helper which owns the
 * drive; physical drive related properties are retrieved from the physical device info.
 * 
 * Operations are checked for availability and then fired on the physical device.
 * 
 * Objects of this class are created by the adapter helper class which owns that drive.
 */
public class PhysicalDriveHelper extends Observable implements GUIHelperInterface
{
    /**
     * The id of this physical drive
     */
    private short deviceID;

    /**
     * The adapter helper which owns this physical drive
     */
    private AdapterHelper parent;
    
    /**
     * Information about this physical drive
     */
    private MR_PD_INFO pdInfo;
    
    private int       enclosureID;
    
    /**
     * The physical device which is represented by this helper object
     */
    private SASPhysicalDrive phDevice;

    /**
     * The variable holds the information about all the operations allowed on this drive
     */
    private SASPhysicalDriveOperationsAllowed allowedOp;
    
    private OperationDetails tempOPD = null;
    
    private EnclosureHelper enclosureHelper = null;
    
    /**
     * Adapter infomation object.
     */
    private MR_CTRL_INFO      adapterInfo;

    /**
     * Adapter property information.
     */
    private MR_CTRL_PROP      adapterProperties;
    
    private boolean   m_isDedicatedHotSpare = false;

    private ArrayHelper    m_arrayHelper          =        null;
    
    private static ArrayList<MenuItemObj> m_arrayMenuItem =  Parser.getInstance().getSubMenuList("Physical Drive");
    
    /** Size of the last operation list built */
    private int            m_opList_size = 0;
    
   
    /**
     * Creates the helper for the given physical device and looks up the
     * enclosure it belongs to.
     */
    public PhysicalDriveHelper(SASPhysicalDrive phDevice, AdapterHelper parent)
    {
    	
        this.phDevice    = phDevice;
        this.deviceID    = phDevice.getDeviceId();
        this.parent      = parent;
        this.pdInfo		 = phDevice.getInformation();
        
        short getenclDeviceId = pdInfo.getenclDeviceId();
        short getenclPartnerDeviceId = pdInfo.getenclPartnerDeviceId();
        
        EnclosureHelper encHelpers[] = this.parent.getEnclosures();
        
        for(int i=0 ;i < encHelpers.length ; i++)
        {
           SASEnclosure enc = encHelpers[i].getDeviceObject();
           if(enc.getInformation().getenclDeviceId() == getenclDeviceId)
           {         
               enclosureHelper = encHelpers[i];
               enclosureID=getenclDeviceId;
               break;
           }
           if(getenclPartnerDeviceId != -1)
           {
               if(enc.getInformation().getenclDeviceId() == getenclPartnerDeviceId)
               {
                   enclosureHelper = encHelpers[i];
                   enclosureID=getenclPartnerDeviceId;
                   break;
               }   
           }
           
        }
        if(enclosureHelper  == null)
        {
            enclosureID=getenclDeviceId;               
        }
        

        // At the last of the constructor
        phDevice.addObserver(this);
    }
    
    public EnclosureHelper getEnclosureHelper()
    {
        return enclosureHelper;
    }
    

    /**
     * Method to return the kernel object encapsulated by this helper object
     */
    public ISASObject getDeviceObject()
    {
        return phDevice;
    }

    /**
     * Method to return the physical drive info object of this drive
     */
    public MR_PD_INFO getInformation ()
    {
        return pdInfo;
    }

    /**
     * Method to return the id of this physical drive
     */
    public short getDeviceID()
    {
        return deviceID;
    }

    /**
     * Returns the index of the SAS port to which this device is connected to.
     * 
     */
    public int getConnectorIndex()
    {
        int connectorIndex = 0;
        
        if (parent.getAdapterInfo().getadapterOperations_MR_CTRL_INFO().getsupportMultipath() != 0)
        {
            byte[] conIndex = phDevice.getInformation().getpathInfo_MR_PD_INFO1().getconnectorIndex();
            if (conIndex[0] != (byte)0xff)
                connectorIndex = conIndex[0];
            else if (conIndex[1] != (byte)0xff) 
                connectorIndex = conIndex[1];
        }
        else
        {
            if (enclosureHelper != null)
            {
                SASEnclosure enc = this.enclosureHelper.getDeviceObject();
                connectorIndex = enc.getStatusInformation().getenclConnectorIndex();
            }
        }
            
        return connectorIndex;
    }

    /**
     * Returns the connector to which this physical drive is connected to.
     * 
     * Returns name of the connector.
     */
    public String getConnectorname()
    {
        String connectorName = null;
        int connectorIndex = 0;

        if (parent.getAdapterInfo().getadapterOperations_MR_CTRL_INFO().getsupportMultipath() == 0)
        {
            if (enclosureHelper != null)
            {
                SASEnclosure enc = this.enclosureHelper.getDeviceObject();
                connectorIndex = enc.getStatusInformation().getenclConnectorIndex();
            }
        }
        else
        {
            // a multipath enclosure supplies its own connector text
            if(enclosureHelper != null)
            {
                if(enclosureHelper.isMultiPath())
                {
                    return enclosureHelper.getConnectorNameText();
                }
            }
        
            byte[] conIndex = phDevice.getInformation().getpathInfo_MR_PD_INFO1().getconnectorIndex();
            if (conIndex[0] != (byte)0xff)
                connectorIndex = conIndex[0];
            else if (conIndex[1] != (byte)0xff) 
                connectorIndex = conIndex[1];
        }
        
        MR_SAS_CONNECTORS mr_conn = ((SASAdapter)parent.getDeviceObject()).getConnector();
        if (mr_conn != null)
        {
            MR_SAS_CONNECTOR_INFO [] conInfo = mr_conn.getConnectors();
            if (conInfo != null)
            {
                if (connectorIndex < conInfo.length )
                    connectorName = Resource.zeroTrim(conInfo[connectorIndex].getName());
                else if (connectorIndex == 65535)
                    connectorName = Resource.getString("PROPERTY_MUXMODE_INT_TEXT", "Internal");
                else
                    connectorName = Resource.getString("PDTYPE_UNKNOWN", "Unknown");
            }
        }
        return connectorName;
    }

    /**
     * Returns a short description to display physical drive location.
     *
     */
    public String getenclLocation()
    {
        String location = null;
        int connectorIndex = getConnectorIndex();
        MR_SAS_CONNECTORS mr_conn = ((SASAdapter)parent.getDeviceObject()).getConnector();
        
        if (mr_conn != null)
        {
            MR_SAS_CONNECTOR_INFO [] conInfo = mr_conn.getConnectors();
            
            if (conInfo != null)
            {
                if (connectorIndex < conInfo.length )
                {
                    byte connector_location = conInfo[connectorIndex].getLocation();
                    
                    if (connector_location == 0)
                        location = Resource.getString("PDTYPE_UNKNOWN", "Unknown");
                    else if(connector_location == 2)
                        location = Resource.getString("PROPERTY_MUXMODE_INT_TEXT", "Internal");
                    else if(connector_location == 3)
                        location = Resource.getString("PROPERTY_MUXMODE_EXT_TEXT", "External");                    
                }
                else if (connectorIndex == 65535)
                    location = Resource.getString("PROPERTY_MUXMODE_INT_TEXT", "Internal");
                else
                    location = Resource.getString("PDTYPE_UNKNOWN", "Unknown");
            } 
        }           
        return location;
    }


    /**
     * Returns a position of enclosure.
     */
    public String getPosition()
    {
        String encPosition = "";
        if (enclosureHelper != null)
        {
            SASEnclosure enc = this.enclosureHelper.getDeviceObject();
            encPosition = "" + enc.getStatusInformation().getenclPosition();
        }
        return encPosition;
    }

    /**
     * Method to convert the PD type to its string equivalent for UI
     */
    public String getPDDriveType()
    {
        String drvType = null;

        switch (phDevice.getDriveType()) 
        {
            case 1:
                drvType = Resource.getString("PDTYPE_SCSI", "SCSI");
                break;
            case 2:
                drvType = Resource.getString("PDTYPE_SAS", "SAS");
                break;
            case 3:
                drvType = Resource.getString("PDTYPE_SATA", "SATA");
                break;
            case 4:
                drvType = Resource.getString("PDTYPE_FC", "Fibre Channel");
                break;
            default:
                drvType = Resource.getString("PDTYPE_UNKNOWN", "Unknown");
                break;
        }
        return drvType;
    }

    /***
     * Type of this physical device.
     * */
    public byte getPdType()
    {
    	return phDevice.getDriveType();
    }
    
    /**
     * Method to return this drive(object) as a 'text' value
	 */
	public String getText() 
	{
		StringBuffer phString = new StringBuffer();
		
		char slotNo     = phDevice.getInformation().getslotNumber();
		
		phString.append(Resource.getString("ENCL_SLOT_TEXT", "Slot"));
		phString.append(": ");
		phString.append((int)slotNo); 
		phString.append(", ");
		
		if(pdInfo.getmediatype() == '\u0001') 
		{
			phString.append(Resource.getString("SSD_TEXT", "SSD"));
			phString.append(" (");
			phString.append(getPDDriveType());
			phString.append(")");
		}
		else
			phString.append(getPDDriveType());
		
		phString.append(", ");
		
		phString.append(KernelConstants.getConvertedSize(pdInfo.getrawSize()));
		phString.append(", ");
		phString.append(stateInfo());
		phString.append(getState());
		
		 // For Power Save Drive Show PowerSave - 
		 String strPowerState = getPowerState();
		 if(!strPowerState.equalsIgnoreCase(""))
		 {
			 phString.append(" - ");
			 phString.append(strPowerState );			 
		 }

		return phString.toString();

	}
	
	
	public String getText(boolean phyScreen) 
	{
		if(phyScreen)
		{
			StringBuffer phString = new StringBuffer();
			SASEnclosure enc;
			
			if(enclosureHelper != null)
			{
				enc = enclosureHelper.getDeviceObject();
			}
			else
			{
				enc = null;
			}
			
			if(enc != null)
			{
				if(enclosureHelper.isBackplane())
				{
					phString.append(Resource.getString("ENCL_BACKPLANE_TEXT", "Backplane"));
					String bpIdentifier = enclosureHelper.getBackplaneIdentifier();
					
					if(bpIdentifier != null)
					{
						phString.append(" ");
						phString.append(bpIdentifier);
					}
					
					phString.append(", ");
				}
				else
				{
					SASAdapter adp = (SASAdapter)parent.getDeviceObject();
					
					if(adp.getAdapterType() == 1)
					{
						phString.append(Resource.getString("ENCLOSURE_TEXT", "Enclosure"));
						phString.append(": ");
						phString.append(enc.getProductInfo());
						phString.append(" (");
						phString.append(enc.getDeviceId());					
						phString.append(")");
						phString.append(", ");							
					}
					else
					{
						phString.append(Resource.getString("ENCLOSURE_TEXT", "Enclosure"));
						phString.append(" (");
						phString.append(enc.getDeviceId());					
						phString.append(")");
						phString.append(", ");				
					}
				}
			}
			
			char slotNo     = phDevice.getInformation().getslotNumber();
			
			phString.append(Resource.getString("ENCL_SLOT_TEXT", "Slot"));
			phString.append(": ");
			phString.append((int)slotNo); 
			phString.append(", ");
			
			if(pdInfo.getmediatype() == '\u0001') 
			{
				phString.append(Resource.getString("SSD_TEXT", "SSD"));
				phString.append(" (");
				phString.append(getPDDriveType());
				phString.append(")");
			}
			else
				phString.append(getPDDriveType());

			phString.append(", ");
			
			phString.append(KernelConstants.getConvertedSize(pdInfo.getrawSize()));
			phString.append(", ");
			phString.append(stateInfo());
			phString.append(getState());
			 // For Power Save Drive Show PowerSave - 
			 String strPowerState = getPowerState();
			 if(!strPowerState.equalsIgnoreCase(""))
			 {
				 phString.append(" - ");
				 phString.append(strPowerState );
				 
			 }
			  
	
			return phString.toString();

		}
		else
		{
			return getText();
		}
	}

	
	/**
	 * Used for showing the PowerState
	 */
	public String getPowerState() {
		
        if (pdInfo.getdisabledForRemoval() == '\u0001')
	      return Resource.getString("PROPERTY_READY_TO_REMOVE", "Ready To Remove");            
	   
	    else if( pdInfo.getPowerState()  == 1 )
	    	return Resource.getString("PROPERTY_POWER_SAVE", "Powersave");
	   
	 
	    return "";
	}
	
	/**
	 * Method to return this drive(object) as a 'text' value
	 */
	public StringBuffer getTextForeign() 
	{
		StringBuffer phString = new StringBuffer();
		SASEnclosure enc;
		
		if(enclosureHelper != null)
		{
			enc = enclosureHelper.getDeviceObject();
		}
		else
		{
			enc = null;
		}
		
		if(enc != null)
		{
			if(enclosureHelper.isBackplane())
			{
				phString.append(Resource.getString("ENCL_BACKPLANE_TEXT", "Backplane"));
				phString.append(" (");
				phString.append(enc.getDeviceId());
				phString.append(")");
				phString.append(", ");
			}
			else
			{
				SASAdapter adp = (SASAdapter)parent.getDeviceObject();
				
				if(adp.getAdapterType() == 1)
				{
					phString.append(Resource.getString("ENCLOSURE_TEXT", "Enclosure"));
					phString.append(": ");
					phString.append(enc.getProductInfo());
					phString.append(" (");
					phString.append(enc.getDeviceId());					
					phString.append(")");
					phString.append(", ");							
				}
				else
				{
					phString.append(Resource.getString("ENCLOSURE_TEXT", "Enclosure"));
					phString.append(" (");
					phString.append(enc.getDeviceId());					
					phString.append(")");
					phString.append(", ");				
				}
			}
			
		}
		
		char slotNo     = phDevice.getInformation().getslotNumber();
		
		phString.append(Resource.getString("ENCL_SLOT_TEXT", "Slot"));
		phString.append(": ");
		phString.append((int)slotNo); 
		phString.append(", ");
		
		if(pdInfo.getmediatype() == '\u0001') 
		{
			phString.append(Resource.getString("SSD_TEXT", "SSD"));
			phString.append(" (");
			phString.append(getPDDriveType());
			phString.append(")");
		}
		else
			phString.append(getPDDriveType());

		phString.append(", ");
		
		phString.append(KernelConstants.getConvertedSize(pdInfo.getrawSize()));
		phString.append(", ");
		phString.append(stateInfo());

		return phString;
		}

	public String stateInfo() {

		if(phDevice.getInformation().getstate_MR_PD_INFO1().getpdType_MR_PD_INFO1().getisForeign() == 1)
			return "(" + Resource.getString("LABEL_FOREIGN_STATE_TEXT", "Foreign") + ") ";
		else
			return "";
	}
	

	public String toString() 
	{
		return getText();
	}

	/** 
	 *  Method to return this drive(object) as a 'text' value
	 */
	public String getDescription() 
	{
		return getText();
	}

	private String getHotspareState()
	{
		String hsType = Resource.getString("PD_STATE_HOTSPARE", "Hot Spare") ;
		String isDedicated = "";
		String isEncl      = "";
		String isUnusable  = "";
		
		//convert to a text
		MR_SPARE spares[];
	     if(parent != null)
		    parent.getArrays();
		
		try {
			
		 spares = phDevice.parent().readSpareInfo();
				
		 for(int i=0 ; i<spares.length ; i++)
			if(spares[i].getref().getdeviceId() ==  phDevice.getDeviceId())
			{
				if(spares[i].getspareType_MR_SPARE1().getisDedicated()  == '\u0001')
					isDedicated = Resource.getString("PD_STATE_HOTSPARE_DEDICATED", "Dedicated");
				else
					isDedicated= Resource.getString("PD_STATE_HOTSPARE_GLOBAL", "Global");
				
				if(spares[i].getspareType_MR_SPARE1().getisEnclAffinity() != '\0')
					isEncl = "(" + Resource.getString("PD_STATE_HOTSPARE_AFFINITY", "Affinity") + ")";
				
				int active = 0;
				if(VivaldiStartupDialog.mainScreen != null)
					active = VivaldiStartupDialog.mainScreen.getSelectedView();
				
				// In the logical view a global hot spare smaller than the array is shown as unusable
				if(spares[i].getspareType_MR_SPARE1().getisDedicated()  != '\u0001' && active == 1 
						&& m_arrayHelper != null)
				{					
					long arrayDedicatedHSSize = m_arrayHelper.getDeviceObject().getInformation().getsize();
					
					if(this.pdInfo.getrawSize()<arrayDedicatedHSSize){						
						isUnusable = Resource.getString("PD_STATE_HOTSPARE_UNUSABLE", "Unusable");
					}					
				}						
			}
		}
		catch (VKOperationFailedException e) 
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return isDedicated + " " + hsType + " " + isUnusable;
	}
	
	public static String getHotspareType(SASPhysicalDrive phyDevice) {
		String isDedicated = "";

		// convert to a text
		MR_SPARE spares[];
		try {

			spares = phyDevice.parent().readSpareInfo();

			for (int i = 0; i < spares.length; i++)
				if (spares[i].getref().getdeviceId() == phyDevice.getDeviceId()) {
					if (spares[i].getspareType_MR_SPARE1().getisDedicated() == '\u0001')
						isDedicated = Resource.getString(
								"PD_STATE_HOTSPARE_DEDICATED", "Dedicated");
					else
						isDedicated = Resource.getString(
								"PD_STATE_HOTSPARE_GLOBAL", "Global");
				}
		} catch (VKOperationFailedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isDedicated.trim();
	}

	/**
     * A method to return the type of this helper object
     **/
	public byte getType()
	{
		return 2;
	}

	public ImageIcon getIcon() {

		if(pdInfo.getPowerState() == -1)
        {
            return new DoubleIcons(getImageIcon(getIcon(phDevice)),
                                   new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                                                 ClassLoader.getSystemResource(Resource.getString("POWER_STATE_TRANSITIONING_IMAGE","transitioning_icon.gif")))),
                                   1);
        }
        else  if (pdInfo.getdisabledForRemoval() == '\u0001' ||
        		pdInfo.getPowerState() == 1  )
        {
        	ImageIcon b1 = getImageIcon(getIcon(phDevice));
            ImageIcon rTrmv = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(Resource.getString("POWER_SAVE_IMAGE","psave.png"))));
            return   new DoubleIcons(b1, rTrmv, 1);
            
        }
        else
        {
            ImageIcon b2 = getImageIcon(getIcon(phDevice));
            
            return b2;
        }
	}

	/**
	 * Returns the display text of the drive state.
	 */
	public String getState() {
		String driveState = null;
		short state = phDevice.getState();
		
		if (state == 17)
			driveState = Resource.getString("PD_STATE_FAILED","Failed");
		else 
			if (state == 2)
				driveState = getHotspareState();
			
			else if (state == 16)
				driveState = Resource.getString("PD_STATE_OFFLINE","Offline");
			else 
				if(state == 24)
					driveState = getCopyBackState();
				else if (state == 20)
						driveState = Resource.getString("PD_STATE_REBUILD", "Rebuild");
				else if (state == 1){
					if(phDevice.getInformation().getnotSupported() == '\u0001')
						driveState = Resource.getString("PD_STATE_UNCONF_BAD_UNSUPPORTED", "Unconfigured Bad (Unsupported)");
					else
						driveState = Resource.getString("PD_STATE_UNCONFBAD", "Unconfigured Bad");
				} else if (state == 0) {
					if(phDevice.getInformation().getnotSupported() == '\u0001')
						driveState = Resource.getString("PD_STATE_UNCONF_GOOD_UNSUPPORTED", "Unconfigured Good (Unsupported)");
					else
						driveState = Resource.getString("PD_STATE_UNCONFGOOD", "Unconfigured Good");
				} else {
					if (state == 32)
						driveState = getCopyBackState();
					else if (state == 64)
						driveState = Resource.getString("PD_STATE_SYSTEM", "System");
					else if (state == 144
							|| state == 192)
						driveState = Resource.getString(
								"PD_STATE_SHIELD_CONFIGURED",
								"Configured - Shielded");
					else if (state == 130)
						driveState = Resource.getString(
								"PD_STATE_SHIELD_HOTSPARE",
								"Hotspare - Shielded");
					else if (state == 128)
						driveState = Resource.getString(
								"PD_STATE_SHIELD_UNCONFIGURED",
								"Unconfigured - Shielded");
				}
		return driveState;
	}
	
	
	/**
	 * @return String containing the drive image name.
	 */
	public String getIcon(SASPhysicalDrive phDrive) {
		String imageName = "";
		pdType_MR_PD_INFO info = phDrive.getInformation().getstate_MR_PD_INFO1().getpdType_MR_PD_INFO1();
		boolean isFDECapable = (phDrive.getInformation().getSecurity_MR_PD_INFO().getFDECapable());
		/* For representation of Non Supported Drives */
		if((phDrive.getInformation().getnotSupported()) == '\u0001'){
			imageName = Resource.getString("NON_CERTIFIED_DRIVE_IMAGE", "non_supported_pd.png");
			return imageName;
		}
		/* For representation of Foreign Drives */
		if(info.getisForeign() == 1) {
			imageName = Resource.getString("FOREIGN_DRIVE_UNCONFIGURED_IMAGE", "foreign_drive_unconfigured.png");
			return imageName;
		}
		/* HotSpare Drives */
		if (phDrive.getState() == 2) {
			String driveState = getHotspareType(phDrive);
			if (driveState.equals(Resource.getString("PD_STATE_HOTSPARE_DEDICATED"))) {
				if (isFDECapable)
					imageName = Resource.getString("HOTSPARE_FDE_IMAGE", "hotspare_fde.png");
				else
					imageName = Resource.getString("HOTSPARE_IMAGE", "hotspare.png");
			}
			else if (driveState.equals(Resource.getString("PD_STATE_HOTSPARE_GLOBAL"))) {
				if (isFDECapable)
					imageName = Resource.getString("HOTSPARE_GLOBAL_FDE_IMAGE", "hotspare_global_fde.png");
				else
					imageName = Resource.getString("HOTSPARE_GLOBAL_IMAGE", "hotspare_global.png");
			}
			else
				imageName = Resource.getString("CONFIGURED_IMAGE", "configured.png");
		}

		/* For Rebuild Drives */
		else if (phDrive.getState() == 20) {
			imageName = Resource.getString("REBUILD_IMAGE", "rebuild.png");
		}
		
		/* For Unconfigured Drives */
		else if (phDrive.getState() == 0
				|| phDrive.getState() == 1) {
			
			if (isFDECapable) 
				imageName = Resource.getString("DRIVE_FDE_UNLOCK_IMAGE", "fde_unlock.png");
			else 
				imageName = Resource.getString("UNCONFIGURED_IMAGE", "unconfigured.png");
		}

		/* For Configured Drives */
		else if (phDrive.getState() == 24) {
			
			if (isFDECapable) 
				if (isEncrypted())
					imageName = Resource.getString("DRIVE_FDE_LOCK_IMAGE", "fde_locked.png");
				else
					imageName = Resource.getString("DRIVE_FDE_UNLOCK_IMAGE", "fde_unlock.png");
			else 
				imageName = Resource.getString("CONFIGURED_IMAGE", "configured.png");
			
		} else if (phDrive.getState() == 16 ||
				phDrive.getState() == 17 ||
				phDrive.getState() == 1) {
			/* For Offline  and Failed Drives */
			imageName = Resource.getString("CONFIGURED_IMAGE", "configured.png");
		} else if (phDrive.getState() == 64) {
			imageName = Resource.getString("PHDRIVE_IMAGE", "phdrive.png");
		} else {
			imageName = Resource.getString("CONFIGURED_IMAGE", "configured.png");
		}

		return imageName;
	}
	
	
	/**
     * Method to return the arrat list of operations that can be performed
     * on this device
     */
	public ArrayList<OperationDetails> getOperationList()
	{
		ArrayList<OperationDetails> pdOperationList = new ArrayList<OperationDetails>();
		OperationDetails opd;
		
	    try {
	    	
	    	phDevice.updateAllAllowedOperations();
	 		allowedOp = phDevice.getAllAllowedOperations();
			
		} 
	    catch (Exception e) {
			System.out.println("Allowed Operation is not available !");
			e.printStackTrace();
			return pdOperationList;
		}
	    if(m_arrayMenuItem == null)
	    {
	        System.out.println("/**********Xml is not populated correctly****************/");
	        return null;
	    }
	    MenuItemObj menuItemObj = new MenuItemObj();
	    
	    Iterator iterator = m_arrayMenuItem.iterator();
	    while(iterator.hasNext())
	    {
	        menuItemObj = (MenuItemObj)iterator.next();
	        
	        String menuItemName = menuItemObj.getMenuItemName();
	        String menuItemDesc = menuItemObj.getDescKey();
	        Object param        = null;
	        
	        if(menuItemName.equals("---"))
	        {
	            opd = new OperationDetails(0,"---","separator",null);
	            pdOperationList.add(opd);
	            continue;
	        }
	        
	        String menuItem = Resource.getString(menuItemName  , menuItemName);
	        String desc     = Resource.getString(menuItemDesc  , menuItemDesc);
	        String[] str    = Resource.getResourceMnemonic(menuItem);
	        
	        if(menuItemObj.getParamKey().equals("NOVALUE"))
	        {
	            param = null;
	        }
	        else if(menuItemObj.getParamKey().equals("Boolean.TRUE"))
            {
                param = Boolean.TRUE;
            }
	        else
	        {
	            param = new Integer(menuItemObj.getParamKeyInt());
	        }
	        opd = new OperationDetails(menuItemObj.getSLCmdInt() , str[0] , desc , param);	        
	        
	        if(menuItemObj.isSLCmd())
	        {
	            addOperation(pdOperationList,opd);
	        }
	        else
	        {
	            opd.setDummyCmd(true); 
	            pdOperationList.add(opd);
	        }
	          
	        if(str.length == 2)
	            opd.setMnemonics(str[1].charAt(0));     	        
	    }
	    
        m_opList_size = pdOperationList.size();
	    
		return pdOperationList;
	}
    
    private void addOperation(ArrayList<OperationDetails> pdOperationList, OperationDetails opd)
    {
        byte adapterType = ((SASAdapter)this.parent.getDeviceObject()).getAdapterType();
        
        // Addition of Format option only for Warhawk
        if(opd.getDescription() == Resource.getString("PHDRIVE_OPERATION_FORMAT_DESC"))
        {
            if(((SASAdapter)parent.getDeviceObject()).isWarhawk())
            {
                checkAndAddSystemAllowedOperation(pdOperationList,opd);
            }
        }
        else if (opd.getOpcode() == 3)
        {
            if(isReplaceMisingDriveAllowed())
            {
                opd.setParameter(Boolean.TRUE);
                checkAndAddSystemAllowedOperation(pdOperationList,opd);
            }
        }
        else if(opd.getOpcode() == 20)
        {
            if(this.phDevice.getState() == 0 && 
               this.parent.getAdapterInfo().getadapterOperations_MR_CTRL_INFO().getglobalHotSpares() != 0)
            {
            	if(adapterType == 3)
            	{
            		opd.setOpcode(10);
            		checkAndAddSystemAllowedOperation(pdOperationList,opd);
            	}
            	else if(adapterType == 2)
            	{
            		if(VivaldiStartupDialog.OEM_TYPE == 2561)
            		{
            			pci_MR_CTRL_INFO pciInfo = this.parent.getAdapterInfo().getpci_MR_CTRL_INFO();
            			
            			// Show the global hot spare menu option only for this embedded controller
            			if(pciInfo.getvendorId() == 4096 && pciInfo.getdevId() == 88 
            			  && pciInfo.getsubVendorId() == 4136 && 
            			  (pciInfo.getsubDevId() == 541 || pciInfo.getsubDevId() == 7950))            			
            			{
            				opd.setOpcode(10);
                    		checkAndAddSystemAllowedOperation(pdOperationList,opd);
            			}
            		}
            		else
            		{
            			opd.setOpcode(10);
            			checkAndAddSystemAllowedOperation(pdOperationList,opd);            				
            		}
            	}
            	else
            	{
            		opd.setOpcode(10);
            		checkAndAddSystemAllowedOperation(pdOperationList,opd);
            	}            		
            }               
        }
        else if(opd.getOpcode() == 21)
        {
            if(this.phDevice.getState() == 0 && this.parent.getAdapterInfo().getadapterOperations_MR_CTRL_INFO().getdedicatedHotSpares() != 0)
            {
            	if(VivaldiStartupDialog.OEM_TYPE != 2561)            			
            	{
            	 opd.setParameter(Boolean.TRUE);
                 opd.setOpcode(11);
                 checkAndAddSystemAllowedOperation(pdOperationList,opd);
            	}
            }
        }
        // Prepare for removal is offered only for drives not already powered down
        else if(opd.getOpcode() == 14)
        {
            if ((!(pdInfo.getdisabledForRemoval() == '\u0001' || 
                   pdInfo.getPowerState()  == 1)) && 
                  phDevice.getState() != 64) 
            {
            	if (isFDECapable())
            		return;
                checkAndAddSystemAllowedOperation(pdOperationList,opd);
            }           
        }
        else if(opd.getOpcode() == 15)
        {
           if(pdInfo.getdisabledForRemoval() == '\u0001') 
           {
        	   checkAndAddSystemAllowedOperation(pdOperationList,opd);
           }
        }
        else if(opd.getOpcode() == 33541 || opd.getOpcode() ==  33540)
        {
        	byte systemtype = phDevice.parent().parent().getInformation().getSystemType();
        	if(VivaldiStartupDialog.OEM_TYPE == 2561 && systemtype == 4)
        		checkAndAddSystemAllowedOperation(pdOperationList,opd);
        }
        else if(opd.getOpcode() == 19)
        {
            byte ret = ((Integer)opd.getParam()).byteValue();
            
            if(phDevice.getState() == 1 && ret == 0)
            {
                pdOperationList.add(opd);
            }
            else if(phDevice.getState() == 0 && ret == 1)
            {
                if(allowedOp.isMakeSystemSupported())
                    pdOperationList.add(opd);
            }
            else if(phDevice.getState() == 64 && ret == 2 &&
                    parent.getAdapterProperties().getOnOffProperties_MR_CTRL_PROP().getEnableJBOD() == 1)
            {
                if(parent.findunconfiguredAndOnlinePdCnt() < parent.getAdapterInfo().getmaxConfigurablePds())
                    pdOperationList.add(opd);
            }
        }
        else if(opd.getOpcode() == 34275584)
        {
            if(allowedOp.isOperationAllowed(34275584))
            {
                Vector eligible = getEligibleCopyBackDrives();
                if(eligible != null && eligible.size() > 0 && phDevice.getState() == 24 &&
                   phDevice.parent().getAdapterType() == 1)
                {
                    checkAndAddSystemAllowedOperation(pdOperationList,opd);
                }
            }
        }
        else if(opd.getOpcode() == 34341632)
        {
            if(allowedOp.isReprovisionAllowed())
            {
                pdOperationList.add(opd);
            }
            else if(parent.isSecuritySupported() && pdInfo.getSecurity_MR_PD_INFO().getForeign() &&
                    pdInfo.getSecurity_MR_PD_INFO().getLocked())
            {
                opd.setOpcode(34341120);
                pdOperationList.add(opd);
            }
        }
        else
        {
            checkAndAddSystemAllowedOperation(pdOperationList,opd);
        }
    }
    
    public void checkAndAddSystemAllowedOperation(ArrayList<OperationDetails> pdOperationList,OperationDetails opd)
    {
    	try
		{
    		// operations flagged with 0x8000 are checked by the kernel
    		if((opd.getOpcode() & 0x8000) == 0x8000 )
    		{
	    		if(phDevice.isKernelOperationAllowed(opd.getOpcode()))
				{
					pdOperationList.add(opd);
				}	
    		}
    		else if(this.allowedOp.isOperationAllowed(opd.getOpcode()))
			{
				pdOperationList.add(opd);
			}
		}
		catch(Exception ex)
		{
		}
    }
    
    /**
     * Method to check to check if the specified operation is allowed on this drive
     */
	public boolean isOperationAllowed(int operation) 
	{
	    String question = null;
		boolean res = true;
		
		if(((SASAdapter)parent.getDeviceObject()).isWarhawk() && operation==0)
		{				
			StringBuffer msg = new StringBuffer(Resource.getString("MSG_FORMAT_TEXT3", "<html>You have chosen to format Physical Disk"));			
			msg.append(" " + phDevice.getID() + ".  ");
			msg.append(Resource.getString("MSG_DELETELD_TEXT4","All data<br> on the Physical disk will be lost"));
			msg.append(".<br><br>" + Resource.getString("MSG_FORMAT_TEXT4","Are you sure you want to format Physical Disk")+ " "+phDevice.getID() + "?</html>");					
			
			String title = Resource.getString("MSG_PD_FORMAT_CONFIRM_TITLE", "Confirm Format Physical Disk");			
						
			res = CustomMsgBox.confirmWithCheck(VivaldiStartupDialog.mainScreen,title,msg.toString());						
			
			if(res==false)
			{
				return false;
			}
		}
		
		if(operation == 2)
		{
			question = Resource.getString("MSG_PDOFFLINE_CONFIRM",
			"Warning : This will make the Physical Drive Offline ! Are you sure ?");
			
			boolean option = CustomMsgBox.confirmWithCheck(question);
			
			if(option == false)
				return false;
			
			question = Resource.getString("MSG_DATA_BAKUP",
			"It is advisable to backup data before this operation . Are you ready ?");
			
			option = CustomMsgBox.confirmWithCheck(question);

			if(option == false)
				return false;
		}
        
        if(operation == 1)
        {
        	String msg;
        	msg  =Resource.getString("MSG_PDONLINE_CONFIRM","Warning : Forcing a failed physical disk to Online will result in changing the virtual disk state.\n"+
        	                "This disk will immediately start participating in the virtual disk operations and may lead to data corruption.\n\n"+
        	                "Are you sure you want to continue? ");
            
        	if (!CustomMsgBox.confirmWithCheck(msg))
            	return false;
        }

		if(operation == 4)
		{
			question = Resource.getString("MSG_PDMISSING_CONFIRM",
													 "Warning : This will mark the Physical Drive as Missing ! Are you sure ?");

			boolean option = CustomMsgBox.confirmWithCheck(question);

			if(option == false)
				return false;
		}
		
		if(operation == 13)
        {
            question = Resource.getString("MSG_PDREMOVEHSP_CONFIRM",
            "Warning : This will remove the hotspare drive ! Are you sure ?");
            
            boolean option = CustomMsgBox.confirmWithCheck(question);

            if(option == false)
                return false;	        
        }
		
		if(operation == 5)
        {
            question = Resource.getString("MSG_PDREBUILD_CONFIRM",
            "Warning : This will rebuild the Physical Drive ! Are you sure ?");
            
            boolean option = CustomMsgBox.confirmWithCheck(question);

            if(option == false)
                return false;
        }
		
		if((operation == 34341632) ||
				(operation == 34341120))
		{
			ConfirmSecureEraseDialog cse = new ConfirmSecureEraseDialog(this);
			cse.buildUI();
			
			if (cse.getSelectedOption() == 0)
				return true;
			else
				return false;
				
		}
			
		return true;
	}

	public void issueOperation(OperationDetails details)
	{
		// Ask for confirmation before changing the state of an OS drive
		if(details.getOpcode() == 19)
		{
			byte ret = ((Integer)details.getParam()).byteValue();
			
			if(phDevice.getState() == 64 && ret == 2 && isOSDrive(phDevice) &&
			   !CustomMsgBox.confirmWithCheck("This is an OS drive. Are you sure you want to continue?"))
			{
				return;
			}
		}
		
		try
		{
			VivaldiStartupDialog.mainScreen.busy();
			phDevice.fireOperation(details);
		}
		catch (VKOperationFailedException e)
		{
			switch(details.getOpcode())
			{
				case 11:
					new CustomMsgBox(Resource.getString("MSG_DEDICATEDHSP_FAILED",
							"Can not make dedicated hotspare : Error Code : ") + "0x" + Integer.toHexString(e.GetErrorCode()));
					break;
				case 34275584:
					CustomMsgBox.errorMsg(e);
					details.setParameter(e);
					break;
				case 67371008:
				{
					MR_SPARE spare = (MR_SPARE)details.getParam();
					if(spare.getspareType_MR_SPARE1().getisDedicated() == '\u0001')
						details.setOpcode(21);
					else if(spare.getspareType_MR_SPARE1().getisDedicated() == '\0')
						details.setOpcode(20);
					CustomMsgBox.errorMsg(e);
					break;
				}
				default:
				{
					String msg = Resource.getString("MSG_UNKNOWN_ERROR", "Operation Failed") +
							" : ErrorCode = " + "0x" + Integer.toHexString(e.GetErrorCode());
					new CustomMsgBox(msg);
					break;
				}
			}
			e.printStackTrace();
			return;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return;
		}
		finally
		{
			VivaldiStartupDialog.mainScreen.ready();
		}
	}

	public ProgressInfo getProgressInfo() 
	{	 
		MR_PD_PROGRESS progress = pdInfo.getprogInfo();
		ProgressInfo prog;
		
		prog = new ProgressInfo();
		
		if ((progress.getactive_MR_PD_PROGRESS1().getclear() == 1) &&
               (phDevice.getState() == 0))
		{
			prog.value        = progress.getclear().getprogress();
			prog.text         = Resource.getString("OPERATION_CLEAR_TEXT", "Clear");
			prog.abortOpCode  = -1;
			prog.opCode		  = -1;
			prog.elapsedSecs  = progress.getclear().getelapsedSecs();
			prog.estimatedSecs = progress.getclear().getEstimatedSecs();
			
			return prog;
		}
		else if (progress.getactive_MR_PD_PROGRESS1().getpatrol()  == 1)
		{
			prog.value        = progress.getpatrol().getprogress();
			prog.text         = Resource.getString("OPERATION_PATROLREAD_TEXT", "Patrol Read");
			prog.opCode		  = -1;
			prog.abortOpCode  = -1;	
			prog.elapsedSecs  = progress.getpatrol().getelapsedSecs();
			prog.estimatedSecs = progress.getpatrol().getEstimatedSecs();
			
           if(this.parent.getAdapterInfo().getadapterOperationsEx_MR_CTRL_INFO().getSupportSuspendResumeBGops() != 0)
	       {
                prog.state = progress.getpause_MR_PD_PROGRESS1().getpatrol();
                
                if(prog.state)
                {
                   prog.opCode = 17237504;
                   prog.text   = Resource.getString("PATROL_PAUSED","Patrol Read has been suspended");
                }
	       }
           
	    	return prog;
		}
		else if (progress.getactive_MR_PD_PROGRESS1().getrbld()  == 1)
		{
			prog.opCode = 5;
			prog.value        = progress.getrbld().getprogress();
			prog.text         = Resource.getString("OPERATION_REBUILD_TEXT", "Rebuild");
			prog.abortOpCode  = 6;
			prog.elapsedSecs  = progress.getrbld().getelapsedSecs();
			prog.estimatedSecs = progress.getrbld().getEstimatedSecs();
			
	           if(this.parent.getAdapterInfo().getadapterOperationsEx_MR_CTRL_INFO().getSupportSuspendResumeBGops() != 0)
		       {
	                prog.state = progress.getpause_MR_PD_PROGRESS1().getrbld();
	                
	                if(prog.state)
	                {
	                   prog.opCode = 34472192;
	                   prog.text   = Resource.getString("REBUILD_PAUSED","Rebuild has been suspended");
	                }
		       }        	
			
			return prog;
		}
		else if(progress.getactive_MR_PD_PROGRESS1().getCopyBack() != 0 )
		{
            String progText = getCopyBackState();

			prog.opCode = 34275584;
			prog.value        = progress.getrbld().getprogress();
			prog.text         = progText;
			prog.abortOpCode  = 34275840;
			prog.elapsedSecs  = progress.getrbld().getelapsedSecs();
			prog.estimatedSecs = progress.getrbld().getEstimatedSecs();
			
	           if(this.parent.getAdapterInfo().getadapterOperationsEx_MR_CTRL_INFO().getSupportSuspendResumeBGops() != 0)
		       {
	                prog.state = progress.getpause_MR_PD_PROGRESS1().getCopyBack();
	                
	                if(prog.state)
	                {
	                   prog.opCode = 34472448;
	                   prog.text   = Resource.getString("COPYBACK_PAUSED","Copy back has been suspended");
	                }
		       }
	           
	           return prog;
		}
		else if(progress.getactive_MR_PD_PROGRESS1().getErase() != 0 )
        {
            prog.opCode = 34537728;
            prog.value        = progress.getErase().getprogress();
            prog.text         = "Drive Erase";
            prog.abortOpCode  = 34537984;
            prog.elapsedSecs  = progress.getErase().getelapsedSecs();
            prog.estimatedSecs = progress.getErase().getEstimatedSecs();
            
            return prog;
        }
		else if(progress.getpause_MR_PD_PROGRESS1().getrbld()) // check for pause flag
        {
            prog.opCode = 34472192;
            prog.text   = Resource.getString("REBUILD_PAUSED","Rebuild has been suspended");
            prog.abortOpCode  = 6;
            prog.state = progress.getpause_MR_PD_PROGRESS1().getrbld();
            
            return prog;
        }
        else if(progress.getpause_MR_PD_PROGRESS1().getCopyBack())
        {
            String progText = getCopyBackState();
            
            prog.opCode = 34472448;
            prog.text   = Resource.getString("COPYBACK_PAUSED","Copy back has been suspended");
            prog.abortOpCode  = 6;
            prog.state = progress.getpause_MR_PD_PROGRESS1().getCopyBack();
            
            return prog;
        }
        else if(progress.getpause_MR_PD_PROGRESS1().getpatrol())
        {
            prog.opCode = 17237504;
            prog.text   = Resource.getString("PATROL_PAUSED","Patrol Read has been suspended");
            prog.abortOpCode  = 6;
            prog.state = progress.getpause_MR_PD_PROGRESS1().getpatrol();
            
            return prog;
        }
			
		return null;
	}

	public ArrayList getPropertyList() 
	{
		ArrayList<PropertyInfo> pdProperty = new ArrayList<PropertyInfo>();
		PropertyInfo info = new PropertyInfo();
		
		info.name = Resource.getString("PROP_GENERAL","<html><b>General:</b></html>");
		pdProperty.add(info);
		
		if((parent.getDeviceObject() instanceof SASAdapter) && 
				((SASAdapter)parent.getDeviceObject()).isWarhawk())
		{
			PropertyInfo ssdInfo = new PropertyInfo();
			ssdInfo.name = Resource.getString("PROPERTY_SSD_LIFE_LEFT_TEXT", "SSD Life Left");
			ssdInfo.value = phDevice.getSSDInformation().getSSDLifeLeft() + " %" + " - " + getSSDLifeLeftStatus();
			ssdInfo.description = Resource.getString("PROPERTY_SSD_LIFE_LEFT_TEXT", "SSD Life Left");
			pdProperty.add(ssdInfo);
			
			PropertyInfo cacheInfo = new PropertyInfo();
			cacheInfo.name = Resource.getString("PROPERTY_SSD_LOCATION_TEXT", "Current Location of SSD");
			
			byte location = phDevice.getSSDInformation().getLocation();			
			
			if(location == 1)
			{				
				cacheInfo.value = Resource.getString("PROPERTY_SSD_LOCATION_LOWER_TEXT", "Lower") + 
									" - " + phDevice.getSSDInformation().getCage();
			}
			if(location == 0)
			{
				cacheInfo.value = Resource.getString("PROPERTY_SSD_LOCATION_UPPER_TEXT", "Upper") +  
								" - " + phDevice.getSSDInformation().getCage();				
			}
			
			cacheInfo.description = Resource.getString("PROPERTY_SSD_LOCATION_TEXT", "Current Location of SSD");
			pdProperty.add(cacheInfo);			
			
		}
		info = new PropertyInfo();
		info.name = Resource.getString("PROPERTY_USABLE_CAPACITY_TEXT", "Usable Capacity");
		info.value = KernelConstants.getConvertedSize(pdInfo.getcoercedSize());
		info.description = Resource.getString("PROPERTY_USABLE_CAPACITY_TEXT", "Usable Capacity");
		pdProperty.add(info);
		
        info = new PropertyInfo();
        info.name = Resource.getString("PROPERTY_RAW_CAPACITY_TEXT", "Raw Capacity");
        info.value = KernelConstants.getConvertedSize(pdInfo.getrawSize());
        info.description =  Resource.getString("PROPERTY_RAW_CAPACITY_TEXT", "Raw Capacity");
        
        pdProperty.add(info);
		
		  // Addition for FOREIGN
		  if(phDevice.getInformation().getstate_MR_PD_INFO1().getpdType_MR_PD_INFO1().getisForeign() == 1 &&
		     ((SASAdapter)this.parent.getDeviceObject()).getAdapterType() == 3)
		  { 	
			  info = new PropertyInfo();
		      info.name = Resource.getString("PROPERTY_IMPORTABLE_TEXT");
		      
		      info.value = getImportableValue();
		      info.description =  info.name;
		      pdProperty.add(info);
		  }

		  if(((SASAdapter)parent.getDeviceObject()).getAdapterType() == 3 && 
			 pdInfo.getNotCertified() != 0)
		  {
			 info = new PropertyInfo();
			 info.name = Resource.getString("PROPERTY_CERTIFIED_TEXT");
			 info.value = Resource.getString("PROPERTY_NO_TEXT");
			 info.description = info.name;
			 pdProperty.add(info);
		  }
		  else
		  {
			  if(pdInfo.getnotSupported() == '\0' && 
				 pdInfo.getNotCertified() == '\u0001')
			  {
				  info = new PropertyInfo();
			      info.name = Resource.getString("PROPERTY_CERTIFIED_TEXT", "Certified");
			      info.value = Resource.getString("PROPERTY_NO_TEXT", "No");
			      info.description =  Resource.getString("PROPERTY_CERTIFIED_TEXT", "Certified");
			      pdProperty.add(info);
			  }
		  }
		
		
		info = new PropertyInfo();
        info.name = Resource.getString("PROPERTY_PRODUCTID_TEXT", "Product ID");
        info.value = phDevice.getProductInfo();
        info.description =  Resource.getString("PROPERTY_PRODUCTID_TEXT", "Product ID");
        pdProperty.add(info);
        
        info = new PropertyInfo();
        info.name = Resource.getString("PROPERTY_VENDORINFO_TEXT", "Vendor ID");
        info.value = phDevice.getVendorInfo();
        info.description =  Resource.getString("PROPERTY_VENDORINFO_TEXT", "Vendor ID");
        pdProperty.add(info);
        
        info = new PropertyInfo();
        info.name = Resource.getString("PROPERTY_DEVICEID_TEXT", "Device ID");
        info.value = phDevice.getDeviceId()+"";
        info.description =  Resource.getString("PROPERTY_DEVICEID_TEXT", "Device ID");
        pdProperty.add(info);
        
        info = new PropertyInfo();
        info.name = Resource.getString("PROPERTY_STATUS_TEXT", "Status");
        info.value = getState();
        info.description = Resource.getString("PROPERTY_STATUS_TEXT", "Status");
        pdProperty.add(info);
        
        if (pdInfo.getmediatype() == '\u0001')
        {
            info = new PropertyInfo();
            info.name = Resource.getString("PROPERTY_DRIVE_TYPE_TEXT", "Drive Type");
            info.value = Resource.getString("PROPERTY_SOLID_STATE_DRIVE_TEXT", "Solid State Drive") + " (" + getPDDriveType() + ")";
            info.description =  Resource.getString("PROPERTY_DRIVE_TYPE_TEXT", "Drive Type");
            pdProperty.add(info);
        }
        
        if(VivaldiStartupDialog.OEM_TYPE == 2561 || 
        	((SASAdapter)this.parent.getDeviceObject()).getAdapterType() == 1)
        {
        	info = new PropertyInfo();
        	info.name = Resource.getString("PROPERTY_DEVICESPEED_TEXT", "Drive Speed");
        	info.value = getDeviceLinkSpeed(pdInfo.getdeviceSpeed());
        	info.description =  Resource.getString("PROPERTY_DEVICESPEED_TEXT", "Drive Speed");
        	pdProperty.add(info);
        }
        
        info = new PropertyInfo();
        info.name = Resource.getString("PROPERTY_LINKSPEED_TEXT", "Negotiated Link Speed"); 
        info.value = getDeviceLinkSpeed(pdInfo.getlinkSpeed());         
        info.description =  Resource.getString("PROPERTY_LINKSPEED_TEXT", "Negotiated Link Speed");
        pdProperty.add(info);
        
        info = new PropertyInfo();
        info.name = Resource.getString("PROP_SCSIDEVTYPE_TEXT", "SCSI Device Type");
        char scsiDevType=pdInfo.getscsiDevType();
        if (scsiDevType=='\u0005')
        {
        	  info.value=Resource.getString("DEV_CDROM_TEXT", "CDROM");
        }
        else if (scsiDevType=='\0')
        {
        	  info.value=Resource.getString("DEV_DIRECT_TEXT", "Disk");
        }
        else if (scsiDevType=='\u0001')
        {
        	  info.value=Resource.getString("DEV_TAPE_TEXT", "TAPE");
        }
        info.description =  Resource.getString("PROP_SCSIDEVTYPE_TEXT", "SCSI Device Type");
        pdProperty.add(info);
        
        char noOfPaths = pdInfo.getpathInfo_MR_PD_INFO1().getcount();
        for (int i = 0; i < noOfPaths; i++) 
		{
			info = new PropertyInfo();
			info.name = Resource.getString("PROP_PDSASADDR_TEXT", "SAS Address") + " " + i;

			if(i < pdInfo.getpathInfo_MR_PD_INFO1().getsasAddr().length)
                info.value = "0x" + Long.toHexString(pdInfo.getpathInfo_MR_PD_INFO1().getsasAddr()[i]).toUpperCase();
			else
				info.value = "";
			info.description = info.name;
			pdProperty.add(info);
		}
		
        adapterInfo = parent.getAdapterInfo();
        
		if(adapterInfo.getpdOperations_MR_CTRL_INFO().isSupportTemperature())
		{
			byte controllerTemp = pdInfo.gettemperature();
			if(controllerTemp != -1)
			{
				float tempF = (float)(1.8 * controllerTemp) + 32;
           
				info = new PropertyInfo();
				info.name = Resource.getString( "PROPERTY_PD_TEMPERATURE" , "Temperature" );
				info.description = Resource.getString( "PROPERTY_PD_TEMPERATURE" , "Temperature" );
                info.value = controllerTemp + " C" +  "(" + tempF + " F" + ")";
                pdProperty.add(info);
			}
			else
			{
				if(pdInfo.getPowerState() == 0)
				{
					int temp = getTemperature(); 
					if(temp != -1)
					{
						float tempF = (float)(1.8 * temp) + 32;
				           
						info = new PropertyInfo();
						info.name = Resource.getString( "PROPERTY_PD_TEMPERATURE" , "Temperature" );
						info.description = Resource.getString( "PROPERTY_PD_TEMPERATURE" , "Temperature" );
		                info.value = temp + " C" +  "(" + tempF + " F" + ")";
		                pdProperty.add(info);
					}
				}				
			}
		}
		else 
		{
			if(pdInfo.getPowerState() == 0)
			{
				int temp = getTemperature(); 
				if(temp != -1)
				{
					float tempF = (float)(1.8 * temp) + 32;
			           
					info = new PropertyInfo();
					info.name = Resource.getString( "PROPERTY_PD_TEMPERATURE" , "Temperature" );
					info.description = Resource.getString( "PROPERTY_PD_TEMPERATURE" , "Temperature" );
	                info.value = temp + " C" +  "(" + tempF + " F" + ")";
	                pdProperty.add(info);
				}
			}
		}
		
		info = new PropertyInfo();
        info.name = Resource.getString( "PROPERTY_POWER_STATUS" , "Power Status" );
        info.description = Resource.getString( "PROPERTY_POWER_STATUS" , "Power Status" );
        
        if(pdInfo.getPowerState() == 0)
        {
            info.value = Resource.getString("PROPERTY_POWERSAVE_ON" , "On");
        }
        else if(pdInfo.getPowerState() == -1)
        {
             info.value = Resource.getString( "PROPERTY_TRANSITIONING" , "Transitioning" );
        }
        else if(pdInfo.getPowerState()  == 1 || 
        	    pdInfo.getdisabledForRemoval() == '\u0001')
        {
            info.value = Resource.getString( "PROPERTY_POWER_SAVE" , "Powersave" );
        }
        else
        {
           info.value = Resource.getString("PROPERTY_POWERSAVE_ON" , "On");   
        }
        pdProperty.add(info);
		
		short state = phDevice.getState();
		boolean isGlobalHotspare = false;
		if(phDevice.getState() == 2 && 
			getHotspareType(phDevice).equals(Resource.getString("PD_STATE_HOTSPARE_GLOBAL")))
		{
			isGlobalHotspare = true;
		}
		adapterProperties = parent.getAdapterInfo().getproperties();
		
		// Get the Adapter Property and Check for Emergency Spare is Supported or not
		// If Supported then show eligible or In Eligible on the Basis of Adapter Properties
		if(parent.getAdapterInfo().getadapterOperationsEx_MR_CTRL_INFO().getSupportEmergencySpares() != 0 &&
				phDevice.getInformation().getstate_MR_PD_INFO1().getpdType_MR_PD_INFO1().getisForeign() != 1)			
		{
			if(state == 0 && !(state == 32))
			{
	            info =  new PropertyInfo();
	            info.name = Resource.getString( "PROPERTY_EMERGENCY_HOTSPARE" , "Emergency Hotspare" );
	            info.description = Resource.getString( "PROPERTY_EMERGENCY_HOTSPARE" , "Emergency Hotspare" );
	            if(adapterProperties.getOnOffProperties_MR_CTRL_PROP().getuseUnconfiguredForEmergency()) 
	            {
	            	info.value = Resource.getString( "PROPERTY_ELIGIBLE" , "Eligible" );
	            }
	            else
	            {
	        		info.value = Resource.getString( "PROPERTY_INELIGIBLE" , "Ineligible" );
	            }
	                pdProperty.add(info);
			}
			
			if(isGlobalHotspare)
			{
				info =  new PropertyInfo();
	            info.name = Resource.getString( "PROPERTY_EMERGENCY_HOTSPARE" , "Emergency Hotspare" );
	            info.description = Resource.getString( "PROPERTY_EMERGENCY_HOTSPARE" , "Emergency Hotspare" );
	            if(adapterProperties.getOnOffProperties_MR_CTRL_PROP().getUseGlobalForEmergency())
	            {
	                info.value = Resource.getString( "PROPERTY_ELIGIBLE" , "Eligible" );
	            }
	            else
	            {
	            	info.value = Resource.getString( "PROPERTY_INELIGIBLE" , "Ineligible" );
	            }
	            pdProperty.add(info);
			}
			
			if(state == 24)
			{
				info =  new PropertyInfo();
	            info.name = Resource.getString( "PROPERTY_COMMISSIONED_HOTSPARE" , "Commissioned Hotspare" );
	            info.description = Resource.getString( "PROPERTY_COMMISSIONED_HOTSPARE" , "Commissioned Hotspare" );
	            if(pdInfo.getproperties_MR_PD_INFO().isCommissionedSpare())
	            {
	                info.value = Resource.getString( "PROPERTY_COMMISSIONED_YES" , "Yes" );
	            }
	            else
	            {
	            	info.value = Resource.getString( "PROPERTY_COMMISSIONED_No" , "No" );
	            }
	            pdProperty.add(info);
	
			}
		}
		info = new PropertyInfo();
		info.name = Resource.getString("PROPERTY_REVLEVEL_TEXT", "Revision Level");
		info.value = phDevice.getProductRevisionLevel();
		info.description =  Resource.getString("PROPERTY_REVLEVEL_TEXT", "Revision Level");
		pdProperty.add(info);
		
		info = new PropertyInfo();
		info.name = Resource.getString("PROPERTY_MEDIACOUNT_TEXT", "Media Error Count");
		info.value = pdInfo.getmediaErrCount()+"";
		info.description =  Resource.getString("PROPERTY_MEDIACOUNT_TEXT", "Media Error Count");
		pdProperty.add(info);
		
		if(((SASAdapter)parent.getDeviceObject()).getAdapterType() != 3)
		{
			info = new PropertyInfo();
			info.name = Resource.getString("PROPERTY_PREDFAILCOUNT_TEXT", "Pred Fail Count");
			info.value = pdInfo.getpredFailCount()+""; 
			info.description =  Resource.getString("PROPERTY_PREDFAILCOUNT_TEXT", "Pred Fail Count");
			pdProperty.add(info);
		}
        
        if(enclosureID != -1)
        {
            info = new PropertyInfo();
            info.name = Resource.getString("PROP_ECLPROP","<html><b>Enclosure Properties:</b></html>");
            pdProperty.add(info);            
            
            info = new PropertyInfo();
            info.name = Resource.getString("PROPERTY_ENCLOSUREID_TEXT", "Enclosure ID");
            info.description =  Resource.getString("PROPERTY_ENCLOSUREID_TEXT", "Enclosure ID");
            info.value = "" + enclosureID;
            pdProperty.add(info);
            
            if(((SASAdapter)parent.getDeviceObject()).getAdapterType() == 1)
            {
            	info = new PropertyInfo();
                info.name = Resource.getString("PROPERTY_ENCLOSUREMODEL_TEXT", "Enclosure Model");
                info.description =  Resource.getString("PROPERTY_ENCLOSUREMODEL_TEXT", "Enclosure Model");
                
                if(enclosureHelper != null)
                {
                    if(enclosureHelper.isBackplane())
                    {
                        info.value = Resource.getString("ENCL_BACKPLANE_TEXT", "Backplane");
                    }
                    else
                    {
                        info.value = enclosureHelper.getDeviceObject().getProductInfo();
                    }                
                }
                pdProperty.add(info);
            }
            
            if(((SASAdapter)parent.getDeviceObject()).getAdapterType() == 1)
            {
                info = new PropertyInfo();
                info.name = Resource.getString("PROPERTY_ENCLLOCATION_TEXT", "Enclosure Location");
                info.value = getenclLocation();
                info.description = Resource.getString("PROPERTY_ENCLLOCATION_TEXT", "Enclosure Location");
                pdProperty.add(info);                
            }

            if(((SASAdapter)parent.getDeviceObject()).getAdapterType() == 1)
            {
                if (enclosureHelper != null && this.enclosureHelper.isDaisyChain())
                {
                    info = new PropertyInfo();
                    info.name = Resource.getString("PROPERTY_ENCLPOSITION_TEXT", "Enclosure Position");
                    info.value = ""+getPosition();
                    info.description = Resource.getString("PROPERTY_ENCLPOSITION_TEXT", "Enclosure Position");
                    pdProperty.add(info);                  
                }
            }
            if(((SASAdapter)parent.getDeviceObject()).getAdapterType() == 1)
            {
                info = new PropertyInfo();
                info.name = Resource.getString("PROPERTY_CONNECTOR_TEXT", "Connector");
                info.value = getConnectorname();
                info.description = Resource.getString("PROPERTY_CONNECTOR_TEXT", "Connector");
                pdProperty.add(info);                
            }
        }
        
        if(parent.getDeviceObject() instanceof SASAdapter)
        {
			SASAdapter adapter = (SASAdapter)parent.getDeviceObject();
			if(adapter.isWarhawk())
			{
				PropertyInfo ssdInfo2 = new PropertyInfo();
				ssdInfo2.name = Resource.getString("PROPERTY_SSD_TEMPERATURE_TEXT", "Temperature (in Celsius)");
				
				ssdInfo2.value = Short.toString(this.phDevice.getSSDInformation().getTemperature());				
				ssdInfo2.description = Resource.getString("PROPERTY_SSD_TEMPERATURE_TEXT", "Temperature (in Celsius)");
				pdProperty.add(ssdInfo2);
				
				PropertyInfo defInfo = new PropertyInfo();				
				defInfo.name = Resource.getString("PROPERTY_SSD_FLASH_TYPE_TEXT", "SSD Flash Type");				
				switch(this.phDevice.getSSDInformation().getFlashType())
				{
					case 0:
						defInfo.value = Resource.getString("PROPERTY_SL_WH_FLASHTYPE_SLC_TEXT", "SLC");						 
						break;
					case 1:
						defInfo.value = Resource.getString("PROPERTY_SL_WH_FLASHTYPE_MLC_TEXT", "MLC");
						break;
					case 2:
						defInfo.value = Resource.getString("PROPERTY_SL_WH_FLASHTYPE_EMLC_TEXT", "EMLC");
						break;
					case 255:
						defInfo.value = Resource.getString("PROPERTY_SL_WH_FLASHTYPE_UNKNOWN_TEXT", "Unknown"); 
						break;	
				}				
				defInfo.description = Resource.getString("PROPERTY_SSD_LOCATION_TEXT", "Current Location of SSD");
				pdProperty.add(defInfo);				
				
				PropertyInfo lifeCurveInfo = new PropertyInfo();
				lifeCurveInfo.name = Resource.getString("PROPERTY_LIFE_CURVE_STATUS_TEXT", "Life Curve Status");
				
				short wDDStatus = adapter.getWhDDInfo().getLifeCurveStatus();
				if(wDDStatus == 100)
					lifeCurveInfo.value = Resource.getString("NO_THROTTLING_TEXT", "No Throttling");
				else				
					if(wDDStatus == 90 )
						lifeCurveInfo.value = Resource.getString("THROTTLING_TEXT", "Throttling");
					else
						lifeCurveInfo.value = Resource.getString("PROPERTY_DD_UNKNOWN_TEXT", "Unknown");
				
				lifeCurveInfo.description = Resource.getString("PROPERTY_LIFE_CURVE_STATUS_TEXT", "Life Curve Status");
				pdProperty.add(lifeCurveInfo);				
				
			}
		}

		PropertyInfo propInfo = new PropertyInfo();
		propInfo.name = Resource.getString("PROPERTY_SLOT_NUMBER", "Slot Number");
		propInfo.value = (int)pdInfo.getslotNumber()+"";
		propInfo.description = propInfo.name;
		pdProperty.add(propInfo);
		
		propInfo = new PropertyInfo();	
		propInfo.name = Resource.getString("PROP_DSPROP","<html><b>Drive Security Properties:</b></html>");
		pdProperty.add(propInfo);
		
		propInfo = new PropertyInfo();
		propInfo.name = Resource.getString("PROPERTY_FDE_CAPABLE_TEXT", "Full Disk Encryption capable");
		propInfo.description = propInfo.name;
		if( isFDECapable() )
			propInfo.value = Resource.getString("PROPERTY_YES_TEXT", "Yes");
		else
			propInfo.value = Resource.getString("PROPERTY_NO_TEXT", "No");
		pdProperty.add(propInfo);
		
		if (parent.isSecuritySupported())
		{
			propInfo = new PropertyInfo();
			propInfo.name = Resource.getString("PROPERTY_SECURED_TEXT", "Secured");
			propInfo.description = propInfo.name;
			propInfo.value = "";
			if(VivaldiStartupDialog.OEM_TYPE == 2561 && parent.isOnlyFDESupported()){
				
				if (!(((SASPhysicalDrive)getDeviceObject()).getInformation().getSecurity_MR_PD_INFO().getFDECapable()))		
				{
					propInfo.value = Resource.getString("PROPERTY_N/A_TEXT");
				}else {
					if (isEncrypted())
						propInfo.value = Resource.getString("PROPERTY_YES_TEXT", "Yes");
					else
						propInfo.value = Resource.getString("PROPERTY_NO_TEXT", "No");
				}
			}else {
				if (isEncrypted())
					propInfo.value = Resource.getString("PROPERTY_YES_TEXT", "Yes");
				else
					propInfo.value = Resource.getString("PROPERTY_NO_TEXT", "No");
			}
			pdProperty.add(propInfo);
		}
		
		if (parent.isSecuritySupported() && !parent.isOnlyFDESupported() && isEncrypted() && phDevice.getInformation().getstate_MR_PD_INFO1().getpdType_MR_PD_INFO1().getisForeign() != 1) {
			propInfo = new PropertyInfo();
			propInfo.name = Resource.getString("PROPERTY_DRV_SECURITY_METHOD_TEXT", "Drive security method");
			propInfo.description = propInfo.name;
			propInfo.value = getEncryptionMethodDesc();
			pdProperty.add(propInfo);
		}

        //Data Protection Properties
        propInfo = new PropertyInfo();
        propInfo.name = Resource.getString("", "<html><b>Data Protection Properties:</b></html>");
        pdProperty.add(propInfo);
        
        propInfo = new PropertyInfo();
        propInfo.name = Resource.getString("", "Data Protection");
		propInfo.value=isPDPICapable()?Resource.getString("","Capable"):Resource.getString("","Incapable");
       
		propInfo.description = Resource.getString("", "Data Protection");
        pdProperty.add(propInfo);        
        
        if(isPDPICapable())
        {
        	propInfo = new PropertyInfo();
            propInfo.name = Resource.getString("", "Data Protection Type");            
            
            propInfo.value = dataProtectionType();
            
            propInfo.description = Resource.getString("", "Data Protection Type");
            pdProperty.add(propInfo); 
        }	
        
        //End Data Protection Properties        
	    
        // Shield Functionality BEGIN
        if(parent.isShieldEnable())
        {
        	PropertyInfo pInfo = new PropertyInfo();
            pInfo.name = Resource.getString("PROPERTY_SHIELD_COUNTER", "Shield Counter");
            pInfo.value = pdInfo.getShieldCounter()+"";
            pInfo.description = Resource.getString("PROPERTY_SHIELD_COUNTER", "Shield Counter");
            pdProperty.add(pInfo);
            
            pInfo = new PropertyInfo();
            pInfo.name = Resource.getString("PROPERTY_DIAG_COMP_TIME", "Diagnostics Complete Date");
            MR_TIME_STAMP timeStamp = pdInfo.getShieldDiagCompletionTime();
            pInfo.value = timeStamp.getday()+"" + "-" + timeStamp.getmonth() + "-" + timeStamp.getyear();
            pInfo.description = Resource.getString("PROPERTY_DIAG_COMP_TIME", "Diagnostics Complete Date");
            pdProperty.add(pInfo);
        }
        //Shield ENDS
		return pdProperty;	
	}
	
	public String getImportableValue()
	{
	    try    
	    {
	        if(phDevice.getInformation().getstate_MR_PD_INFO1().getpdType_MR_PD_INFO1().getisForeign() == 1)
	        {
	            if(phDevice.getAllAllowedOperations().isforeignImportNotAllowed() == true)
	                    return Resource.getString("PROPERTY_NO_TEXT");
                else
                    return Resource.getString("PROPERTY_YES_TEXT");
	        }
	        
            return Resource.getString("PROPERTY_YES_TEXT");
	    }
	    catch(Exception ex)
	    {
	        return null;
	    }
	}
	

	/**
	 * CallBack Method as Physical Device is Observed from the Helper
	 */
	public void update(Observable arg0, Object notificationObject) 
	{
        NotifyObject notify = (NotifyObject)notificationObject;
        int evntCode = notify.getNotifyCode()-1056768;
        pdInfo = phDevice.getInformation();
		
		MR_EVT_DETAIL details = (MR_EVT_DETAIL)notify.getNotifyObject();
		
		switch (evntCode) 
		{
			case 91:
			case 104:
			case 112:
			case 114:
			case 115:
			case 276:
			case 277:
			case 278:
			case 279:
			case 280:
			case 281:
			case 282:
			case 288:
			case 289:
			case 293:
			case 294:
			case 295:
			case 318:
			case 320:
			case 331:
			case 405:
			case 406:
			case 412:
			case 413:
			case 417:
			case 418:
			    {
			        parent.notifyMethod(notificationObject);
			    
			        VivaldiStartupDialog.mainScreen.getPhysicalTree().repaint();
			        VivaldiStartupDialog.mainScreen.getLogicalTree().repaint();
			        break;
			    }
			
			case 303:			
				parent.notifyMethod(notificationObject);
				break;
				
			default:
				break;
		}
		setChanged();
		notifyObservers(notificationObject);
	}	

	public GUIHelperInterface getParent() 
	{
		return this.parent;
	}

	/**
     * Returns the usage details (graphical layout) of this drive.
     * 
     * @return the usage details or null if not available
     */
    public Vector getUsageDetails()
    {
        Vector usageDetails = null;
        
        try 
        {
            usageDetails = phDevice.getGraphicalLayoutInformation();
        }
        catch (VKOperationFailedException e) 
        {
            return null;
        }
        catch(Exception ex)
        {
            return null;
        }
        
        return usageDetails;
    }

    public int getEnclosureID() 
    {    	
        return this.enclosureID;
    }

	public ImageIcon getStatusIcon() 
	{
		switch( this.phDevice.getState() )
		{
			case 1:
			case 16:
			case 17:
			case 128:
			case 130:
			case 144:
			case 192:
				{
			          return getImageIcon(Resource.getString("FAILED_IMAGE", "failed.png"));
				}
			default:
				return null;
		}
	}

	/* (non-Javadoc)
	 * @see GUIHelper.GUIHelperInterface#getStatus()
	 */
	public int getStatus() {
		return this.phDevice.getState();
	}
	
	public void setStatus(int executeType) {
	}

	/**
	 * Returns the copyback text for a drive in copyback state, or null.
	 */
	private String getCopyBackState() 
	{
		PhysicalDriveHelper helper = null;
		String progText = null;
		short state;
		
        //check for copyback
		state = phDevice.getState();
        
        if(state == 24)
        {
        	String copyBack;
            helper = getCopyBackDestinationPDHelper();
            
            if(helper != null)
            {
            	copyBack = Resource.getString("OPERATION_COPYBACK_REPLACED_TEXT", "being replaced with ");
            	progText = copyBack+ helper.getCopyBackPDText();
            }
            else
            {
                progText = Resource.getString("PD_STATE_ONLINE","Online");
            }
        }
        else if(state == 32)
        {
        	String copyBack;
            helper = getCopyBackSourceHelper();
            
            if(helper != null)
            {
            	copyBack = Resource.getString("OPERATION_COPYBACK_REPLACING_TEXT", "replacing ");
                progText = copyBack + helper.getCopyBackPDText();
            }
            else
            {
            	progText =Resource.getString("COPY_BACK_IN_PROGRESS", "Copyback in progress");	
            }
        }
		
        return progText;
	}

	
	/**
     * Method to return a list of eligible drives for copy back if possible
     * 
     * @return the eligible drives, or null if no copyback is possible
     */
    public Vector getEligibleCopyBackDrives()
    {
        int i,j,k;
        boolean isEligible;
        SASArray array = null;
        ArrayList constPDList = null;
        
        Vector finalList = null;
        Vector list = null;
        
        array = phDevice.getSASArray();
        constPDList = phDevice.getLogicalDriveList();
        
        //check if we have anything to do at all
        if(phDevice.getState() != 24 || array == null || constPDList == null || constPDList.size() == 0)
        {
            return null;
        }
        
        ArrayHelper arr = null;
        ArrayHelper[] arrays = this.parent.getArrays();
        
        for(i = 0;i < arrays.length;i++)
        {
            if(arrays[i].getDeviceObject().equals(array))
            {
                arr = arrays[i];
                break;
            }
        }
        
        //get one of the constituents
        SASLogicalDrive logDevice = (SASLogicalDrive)constPDList.get(0);
        constPDList = logDevice.getConstituentPDList();
        
        j = 0;
        
        for(i=0;i < constPDList.size();i++)
        {
            if(constPDList.get(i) !=  null)
                j++;
        }
        
        SASPhysicalDrive[] constituents = null;
        
        constituents = new SASPhysicalDrive[j];
        j = 0;
        
        for(i=0;i < constPDList.size();i++)
        {
            if(constPDList.get(i) !=  null)
            {
                constituents[j] = (SASPhysicalDrive)constPDList.get(i);
                j++;
            }
        }
        
        AdapterHelper adpHelper = (AdapterHelper)this.getParent();
        PhysicalDriveHelper[] helpers = adpHelper.getPhysicalDrives();
        
        int allowMixSSDHDDInLD    = this.phDevice.parent().getInformation().getpdMixSupport_MR_CTRL_INFO().getallowMixSSDHDDInLD();
        int allowMixInLD          = this.phDevice.parent().getInformation().getpdMixSupport_MR_CTRL_INFO().getallowMixInLD();
        int allowSSDMixInLD       = this.phDevice.parent().getInformation().getpdMixSupport_MR_CTRL_INFO().getallowSSDMixInLD();
        
        long smallestInArray      = array.getSmallestPDSize();
        MR_SPARE[] spares         = this.phDevice.parent().getMrConfigData().getspare();
        
        int spareCount         = 0;
        
        if(helpers != null && helpers.length > 0)
        {
            list = new Vector();
            
            for(i=0;i < helpers.length;i++)
            {
                SASPhysicalDrive device =  (SASPhysicalDrive)helpers[i].getDeviceObject();
                
                if(device.getState() == 0 && device.getInformation().getstate_MR_PD_INFO1().getpdType_MR_PD_INFO1().getisForeign() != 1)
                {
                    //must be at least as large as the smallest drive of the array
                    if(device.getInformation().getcoercedSize() >= smallestInArray)
                    {
                        isEligible = true;
                        //check for speed, check for technology, check for mixing capability of the array
                        
                        if(arr.isSSCD() == true)
                        {
                            //ssd cachecade
                            if(helpers[i].isSSDDrive())
                            {
                                if(phDevice.getDriveType() != device.getDriveType() && allowSSDMixInLD == 0)
                                {
                                    isEligible = false;
                                }
                            }
                            else
                            {
                                isEligible = false;
                            }
                        }
                        else
                        {
                            //check for eligibilty

                                for(j=0;j < constituents.length;j++)
                                {
                                    if(helpers[i].getmediaType() == '\0' && constituents[j].getMediatype() == 0)
                                    {
                                        if(allowMixInLD == 0 && device.getDriveType() != constituents[j].getDriveType())
                                        {
                                            isEligible = false;
                                            break;
                                        }
                                    }
                                    else if(helpers[i].getmediaType() == '\0' && constituents[j].getMediatype() == 1)
                                    {
                                        if(allowMixSSDHDDInLD == 0)
                                        {
                                            isEligible = false;
                                            break;
                                        }
                                    }
                                    else if(helpers[i].getmediaType() == '\u0001' && constituents[j].getMediatype() == 0)     
                                    {
                                        if(allowMixSSDHDDInLD == 0)
                                        {
                                            isEligible = false;
                                            break;
                                        }
                                    }
                                    else if(helpers[i].getmediaType() == '\u0001' && constituents[j].getMediatype() == 1)        
                                    {
                                        if(allowSSDMixInLD == 0)
                                        {
                                            if(device.getDriveType() != constituents[j].getDriveType())
                                            {
                                                isEligible = false;
                                                break;
                                            }
                                        }
                                    }
                                }
                        }
                        
                        // if secure array check 
                        if(isEligible == true && getEncryptionMethod() != 0 && arr != null && arr.isFDEOnlyDriveGroup())
                        {
                            isEligible = helpers[i].isFDECapable();
                        }
                        
                        // PI
                        if(isEligible == true && arr.isArrayPIEnabled())
                        {
                        	isEligible = helpers[i].isPDPICapable();
                        }
                            
                        
                        if(isEligible == true)
                        {
                            //add to list
                            list.add(helpers[i]);
                        }
                    }
                }
                else if(device.getState() == 2)
                {
                	if(device.getInformation().getcoercedSize() >= smallestInArray)
                	{
                		
                		if(isHotSpareDedicatedToThisPDArray(device))
                		{
                			//add
                			list.add(helpers[i]);
                		}
                		else
                		{
                			if(spares != null && spares.length > 0)
                			{
	                			for(k=0;k < spares.length;k++)
	                			{
	                				isEligible = true;
	                				
	                				if(spares[k].getref().getdeviceId() == device.getDeviceId() && spares[k].getspareType_MR_SPARE1().getisDedicated() != '\u0001')
		                			{
		                				if(spares[k].getspareType_MR_SPARE1().getisEnclAffinity() != '\0')
		                				{
		                					//enclosure affinity is not considered
		                				}
		                				
            	                        // if secure array check 
            	                        if(getEncryptionMethod() != 0 && arr != null && arr.isFDEOnlyDriveGroup())
            	                        {
            	                            isEligible = helpers[i].isFDECapable();
            	                        }
            	                        
            	                        if(isEligible == true && adpHelper.isDriveMixAllowed(device,phDevice,false))
            	                        {
            	                        	 list.add(helpers[i]);
            	                        }
		                			}
	                			}
                			}
                		}
                	}
                }              
            }
        }
        
        finalList = new Vector();
        
        if(list != null)
        {
            for(i = 0;i < list.size();i++)
            {
                PhysicalDriveHelper helper = (PhysicalDriveHelper)list.get(i);
                
                if(helper.getInformation().getprogInfo().getactive_MR_PD_PROGRESS1().getErase() == 0)
                {
                    finalList.add(helper);
                }
            }
        }
        
        return finalList;
    }
    
    /**
     * Method to return the copy back destination device for this device
     * @return the destination helper, or null if none
     */
    public PhysicalDriveHelper getCopyBackDestinationPDHelper()
    {
        PhysicalDriveHelper copyBackDest = null;
        PhysicalDriveHelper[] helpers;
        int destID;
        
        if((pdInfo == null) || (parent == null))
        {
            return null;
        }
        
        destID             =    pdInfo.getcopyBackPartnerId();
        helpers            =    this.parent.getPhysicalDrives();
        
        if(helpers != null && helpers.length > 0)
        {
            for(int i=0;i < helpers.length;i++)
            {
                if(helpers[i].getDeviceObject().getState() == 32)
                {
                    SASPhysicalDrive phDevice= (SASPhysicalDrive) helpers[i].getDeviceObject();
                    if(phDevice.getInformation().getcopyBackPartnerId() == this.phDevice.getDeviceId())
                    {
                        copyBackDest = helpers[i];
                        break;
                    }
                }
            }
        }
        
        return copyBackDest;
    }
    
    /**
     * Returns the copy back source helper associated with this physical drive
     * @return the source helper, or null if none
     */
    public PhysicalDriveHelper getCopyBackSourceHelper()
    {
        PhysicalDriveHelper copyBackSource = null;
        PhysicalDriveHelper[] helpers;
        int destID;
        
        if((pdInfo == null) || (parent == null))
        {
            return null;
        }
        
        destID             =  pdInfo.getcopyBackPartnerId();
        helpers            =  this.parent.getPhysicalDrives();
        
        if(helpers != null && helpers.length > 0)
        {
            for(int i=0;i < helpers.length;i++)
            {
                if(helpers[i].getDeviceObject().getState() == 24)
                {
                    SASPhysicalDrive phDevice = (SASPhysicalDrive)helpers[i].getDeviceObject();
                    
                    if(phDevice.getInformation().getcopyBackPartnerId() == this.phDevice.getDeviceId())
                    {
                        copyBackSource = helpers[i];
                        break;
                    }
                }
            }
        }
        
        return copyBackSource;
    }
    
    /**
     * To check if hot spare is dedicated to the array
     * to which this physical device belongs to
     */
    private boolean isHotSpareDedicatedToThisPDArray(SASPhysicalDrive phdevice)
    {
        boolean result = false;
        int i          = 0;
        
        //now get the array associated with this device
        ArrayList dedicatedPDs = this.phDevice.getSASArray().getDedicatedPhysicalDriveList();
        
        if(dedicatedPDs != null && dedicatedPDs.size() > 0)
        {
            for(i=0;i < dedicatedPDs.size();i++)
            {
                SASPhysicalDrive dPhDevice = (SASPhysicalDrive)dedicatedPDs.get(i);
                
                if(dPhDevice.getDeviceId() == phdevice.getDeviceId())
                {
                    result = true;
                    break;
                }
            }
        }
     
        return result;
    }

	public boolean isFDECapable() 
	{
		return pdInfo.getSecurity_MR_PD_INFO().getFDECapable();
	}

	/**
	 * Returns the encryption type of the drive group, or 1 for an
	 * unconfigured secured FDE drive.
	 */
	public byte getEncryptionMethod() {
		byte method = 0;
		
		try {
			SASArray array = this.phDevice.getSASArray();
			
			if( array != null )
			{
				ArrayList logicalDrives = array.getLogicalDriveList();
				Iterator iter = logicalDrives.iterator();
				
				if(iter.hasNext())
				{
					SASLogicalDrive ld = (SASLogicalDrive)iter.next();
				
					method = ld.getInformation().getldConfig().getparams().getEncryptionType();
				}
			}
			else if(isEncrypted() && phDevice.getInformation().getSecurity_MR_PD_INFO().getFdeEnabled())
					method = 1;
		}
		catch( Exception e ) {
			e.printStackTrace();		
		}
		
		return method;
	}

	public boolean isEncrypted() {
		return phDevice.getInformation().getSecurity_MR_PD_INFO().getSecured();
	}

	public String getEncryptionMethodDesc() {
		String methodDesc = "";
		byte method = getEncryptionMethod();
		if(method == 1)
			methodDesc = Resource.getString("DESC_ENCRYPTION_METHOD_FDE", "Full disk encryption");
		else if(method == 2)
			methodDesc = Resource.getString("DESC_ENCRYPTION_METHOD_CTRL", "Controller-based encryption");
		
		return methodDesc;
	}

	/**
	 *  Text describing this drive in copyback messages.
	 */
	public String getCopyBackPDText() 
	{
	    StringBuffer phString                = new StringBuffer();
		SASEnclosure enc;
		
		if(enclosureHelper != null)
		{
			enc = enclosureHelper.getDeviceObject();
		}
		else
			enc = null;

		
		if(enc != null)
		{
			if(enclosureHelper.isBackplane())
			{
				phString.append(Resource.getString("ENCL_BACKPLANE_TEXT", "Backplane"));
				phString.append(" (");
				phString.append(enc.getDeviceId());				
				phString.append(")");
				phString.append(", ");
			}
			else
			{
				SASAdapter adp = (SASAdapter)parent.getDeviceObject();
				
				if(adp.getAdapterType() == 1)
				{
					phString.append(Resource.getString("ENCLOSURE_TEXT", "Enclosure"));
					phString.append(": ");
					phString.append(enc.getProductInfo());
					phString.append(" (");
					phString.append(enc.getDeviceId());					
					phString.append(")");
					phString.append(", ");							
				}
				else
				{
					phString.append(Resource.getString("ENCLOSURE_TEXT", "Enclosure"));
					phString.append(" (");
					phString.append(enc.getDeviceId());					
					phString.append(")");
					phString.append(", ");				
				}
			}
			
		}
		
		char slotNo      = phDevice.getInformation().getslotNumber();
		phString.append(Resource.getString("ENCL_SLOT_TEXT", "Slot"));
		phString.append(": ");
		phString.append((int)slotNo);
		phString.append(", ");
		
		if(pdInfo.getmediatype() == '\u0001') 
		{
			phString.append(Resource.getString("SSD_TEXT", "SSD"));
			phString.append(" (");
			phString.append(getPDDriveType());
			phString.append(")");
		}
		else
			phString.append(getPDDriveType());
		phString.append(", ");
		phString.append(KernelConstants.getConvertedSize(this.pdInfo.getrawSize()));		
		
		// For Power Save Drive Show PowerSave - 
		 String powerState = getPowerState();
		 if(!powerState.equalsIgnoreCase(""))
		 {
			 phString.append(" - ");
			 phString.append(powerState );			 
		 }

		return phString.toString();
	}

	public void setArrayHelper(ArrayHelper arrayHelper) {
		m_arrayHelper = arrayHelper;

	}

	public char getmediaType()
	{
		return pdInfo.getmediatype();
	}
	
	private boolean isReplaceMisingDriveAllowed() {
		
	    //now get the array associated with this device
	    ArrayHelper[] arrays = parent.getArrays();
	    boolean result = false;
	    
	    int  allowMixSSDHDDInLD    = this.phDevice.parent().getInformation().getpdMixSupport_MR_CTRL_INFO().getallowMixSSDHDDInLD();
	    int  allowMixInLD          = this.phDevice.parent().getInformation().getpdMixSupport_MR_CTRL_INFO().getallowMixInLD();
	    int allowSSDMixInLD       = this.phDevice.parent().getInformation().getpdMixSupport_MR_CTRL_INFO().getallowSSDMixInLD();
	    
	    for(short i = 0;i < arrays.length;i++)
	    {
	        SASArray array = arrays[i].getDeviceObject();
	        
	        if(array.checkForMissingPhysicalDrive() && this.phDevice.getSize() >= array.getSize())
	        {
	        	result = true;
	        	
	            if(arrays[i].isArrayEncrypted() && arrays[i].isFDEOnlyDriveGroup() && !isFDECapable())
	            {
	                result = false;
	            }
	            
	            if(result)
	            {
	                PhysicalDriveHelper[] otherDevices = arrays[i].getPhysicalDrives();
	                
	                for(short j=0;j < otherDevices.length;j++)
	                {
	                    SASPhysicalDrive otherdrive = (SASPhysicalDrive) otherDevices[j].getDeviceObject();
	                    if(otherdrive.getMediatype() == 0 && this.phDevice.getMediatype() == 0)
	                    {
	                        if(allowMixInLD == 0 && otherdrive.getDriveType() != this.phDevice.getDriveType())
	                        {
	                            result = false;
	                            break;
	                        }
	                    }
	                    else if(otherdrive.getMediatype() == 0 && this.phDevice.getMediatype() == 1)
	                    {
	                        if(allowMixSSDHDDInLD == 0)
	                        {
	                            result = false;
	                            break;
	                        }
	                    }
	                    else if(otherdrive.getMediatype() == 1 && this.phDevice.getMediatype() == 0)     
	                    {
	                        if(allowMixSSDHDDInLD == 0)
	                        {
	                            result = false;
	                            break;
	                        }
	                    }
	                    else if(otherdrive.getMediatype() == 1 && this.phDevice.getMediatype() == 1)        
	                    {
	                        if(allowSSDMixInLD == 0)
	                        {
	                            if(otherdrive.getDriveType() != this.phDevice.getDriveType())
	                            {
	                                result = false;
	                                break;
	                            }
	                        }
	                    }
	                }
	                
	                if(result)
	                {
	                	break;
	                }
	            }
	        }
	    }
	    
	    return result;
	}
	
	public int getTemperature()
	{
		int temperature = -1;
		OperationDetails opd = new OperationDetails(21, null);
		 
	    try 
	    {
	    	temperature = phDevice.fireOperation(opd);
	    }
		catch (Exception e) 
		{
		}
		return temperature;
	}  
	
	/***Gets driver link speed
	 * @param param
	 */
	public String getDeviceLinkSpeed(int param){
		String classType = "";
        switch(param)
        {
	        case 0x00:  classType = "UNKNOWN"; break;
	        case 0x01:  classType = "1.5 Gbps"; break;
	        case 0x02:  classType = "3.0 Gbps"; break;
	        case 0x03:  classType = "6.0 Gbps"; break;
	        case 0x04:  classType = "12.0 Gbps"; break;
	        
        }
        return classType;
	}
	
	
	public void setAsDedicatedHotSpare(boolean flag)
	{
		m_isDedicatedHotSpare = flag;
	}
	
	public boolean isDedicatedHotSpare()
	{
		return m_isDedicatedHotSpare;
	}
	
	public String[] getTextForTable() {
		
		String[] phString = new String[3];
		StringBuffer str1 = new StringBuffer();
        StringBuffer str2 = new StringBuffer();
		SASEnclosure enc;
		
		if(enclosureHelper != null)
		{
			enc = enclosureHelper.getDeviceObject();
		}
		else
			enc = null;

		if(enc != null)
		{
			if(enclosureHelper.isBackplane())
			{
				str1.append(Resource.getString("ENCL_BACKPLANE_TEXT", "Backplane"));
				str1.append(" (");
				str1.append(enc.getDeviceId());				
				str1.append(")");
				str1.append(", ");
			}
			else
			{
				SASAdapter adp = (SASAdapter)parent.getDeviceObject();
				
				if(adp.getAdapterType() == 1)
				{
					str1.append(Resource.getString("ENCLOSURE_TEXT", "Enclosure"));
					str1.append(": ");
					str1.append(enc.getProductInfo());
					str1.append(" (");
					str1.append(enc.getDeviceId());					
					str1.append(")");
					str1.append(", ");							
				}
				else
				{
					str1.append(Resource.getString("ENCLOSURE_TEXT", "Enclosure"));
					str1.append(" (");
					str1.append(enc.getDeviceId());					
					str1.append(")");
					str1.append(", ");				
				}
			}
		}
		
		char slotNo = phDevice.getInformation().getslotNumber();
		str1.append(Resource.getString("ENCL_SLOT_TEXT", "Slot"));
		str1.append(": ");
		str1.append((int)slotNo);
		phString[0] = str1.toString();
		
		if(pdInfo.getmediatype() == '\u0001') 
		{
			str2.append(Resource.getString("SSD_TEXT", "SSD"));
			str2.append(" (");
			str2.append(getPDDriveType());
			str2.append(")");
		}
		else
			str2.append(getPDDriveType());
		
		phString[1] = str2.toString();
		phString[2] = (KernelConstants.getConvertedSize(pdInfo.getrawSize()));
		
		return phString;
		
		
	}

	public long getSize() {
			return phDevice.getInformation().getcoercedSize();
	}

	public boolean isSSDDrive() {
		return (getmediaType() == '\u0001');
	}
	
	public boolean isSASDrive(){
		return (phDevice.getDriveType() == 2);
	}
	
	public boolean isForeign()
	{
		if(phDevice.getInformation().getstate_MR_PD_INFO1().getpdType_MR_PD_INFO1().getisForeign() == 1)
			return true;
		else
			return false;
	}
	
	public boolean isOSDrive(SASPhysicalDrive phDevice)
	{
		SL_PARTITION_INFO_T partitionInfo = null;
		SL_DRIVE_DISTRIBUTION_T drvDist = null;
		
    	OperationDetails opd = new OperationDetails(21,null);
        try
        {
        	getParent().getDeviceObject().fireOperation(opd);
        	drvDist = (SL_DRIVE_DISTRIBUTION_T)opd.getParam();
        	
        	for(int i=0;i < drvDist.getmappedDevicesCount();i++)
        	{
        		if(drvDist.getmappedDriveInfo()[i].getdriveId() == phDevice.getDeviceId())
        		{
        			partitionInfo = phDevice.getPartitionInfo(drvDist.getmappedDriveInfo()[i].getosDriveNumber());
        			
        			for(int j=0;j < partitionInfo.getPartitionCount();j++)
        			{
        				if(partitionInfo.getPartitionDetails()[j].getBootIndicator() == 0x01)
        				{
        					return true;
        				}
        			}
        		}
        	}
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	return false;
        }
        
        
		return false;
	}
	
	public ImageIcon getImageIcon(String imageName)
	{
		try{
			return new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(imageName)));
		}catch (Exception e)
		{
			return null;
		}
	}

	public boolean isEKMSecuredLockedDrive() {
		return (phDevice.getInformation().getSecurity_MR_PD_INFO().isEKMNeeded());
	}
	
	public String getProductID()
	{
		return phDevice.getProductInfo();
	}
	
	public String getVendorID()
	{
		return phDevice.getVendorInfo();
	}
	
	public String getPDPowerState() {
		String propPowerState = "";

		if(pdInfo.getPowerState() == 0)
        {
			propPowerState = Resource.getString("PROPERTY_POWERSAVE_ON" , "On");
        }
        else if(pdInfo.getPowerState() == -1)
        {
        	propPowerState = Resource.getString( "PROPERTY_TRANSITIONING" , "Transitioning" );
        }
        else if(pdInfo.getPowerState()  == 1 || 
        	    pdInfo.getdisabledForRemoval() == '\u0001')
        {
        	propPowerState =  Resource.getString( "PROPERTY_POWER_SAVE" , "Powersave" );
        }
        else
        {
        	propPowerState = Resource.getString("PROPERTY_POWERSAVE_ON" , "On");   
        }
	
	    return propPowerState;
	}

	public int getM_opList_size() {
		return m_opList_size;
	}

	public boolean isPDPICapable() 
	{
		boolean isPIEnable = false;
		properties_MR_PD_INFO prop = pdInfo.getproperties_MR_PD_INFO();
		
		if(prop != null)
		{
			isPIEnable = (prop.getPiEligible() != 0 ? true:false);
		}		
		return isPIEnable;		
	} 
	
	public String dataProtectionType()
	{
		String type = " ";
		int piType = 0;
		properties_MR_PD_INFO prop = pdInfo.getproperties_MR_PD_INFO();
		
		if(prop != null)
		{
			piType = prop.getPiType();
		}
		switch(piType)
		{
		   case 0:
			   type = Resource.getString("", "None"); 
			   break;
		   case 1:
			   type = Resource.getString("", "Type1");
			   break;
		   case 2:
			   type = Resource.getString("", "Type2");
			   break;
		   case 3:
			   type = Resource.getString("", "Type3");
			   break;
		}
		return type;
	}
	
	public String getSSDLifeLeftStatus()
	{
		String status = null;
		int ssdLifeLeft = 0;
		
		if((parent.getDeviceObject() instanceof SASAdapter) && 
				((SASAdapter)parent.getDeviceObject()).isWarhawk())
		{
			ssdLifeLeft = this.phDevice.getSSDInformation().getSSDLifeLeft();
			
			if(ssdLifeLeft > phDevice.getSSDInformation().getDriveLifeWarningThreshold())
			{
				status = Resource.getString("PROPERTY_SSD_LIFE_LEFT_OPTIMAL_TEXT", "Optimal");
			}
			else
			{
				if((ssdLifeLeft <= phDevice.getSSDInformation().getDriveLifeWarningThreshold())
						&& (ssdLifeLeft > phDevice.getSSDInformation().getDriveLifeErrorThreshold()))
				{
					status = Resource.getString("PROPERTY_SSD_LIFE_LEFT_NEEDS_ATTENTION_TEXT", "Needs Attention");
				}
				else
				{
					status = Resource.getString("STATUS_EXHAUSTED", "Exhausted");
				}
			}
		}		
		return status;		
	}	
	
}
