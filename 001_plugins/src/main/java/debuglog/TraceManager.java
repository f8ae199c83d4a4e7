/*
 * Routes log calls through a module and severity filter taken from TraceConfigurator to a
 * TraceWriter, which writes to a text file, an XML file or the console depending on the configured
 * save type. Each log overload turns its input into strings, checks the filter, and sends any
 * failure to the shared error file through createErrorFile. logObject first checks the type
 * against the configured object types and then dumps an object or array through reflection. The
 * configurator and writer are built once in a constructor. The log methods are synchronized per
 * instance, while the error file is static and shared until exit closes it.
 */
package debuglog;

import Framework.debuglogger.DebugLoggerInterface;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class TraceManager implements DebugLoggerInterface{

	private TraceConfigurator cfgxml = null;
	private TraceInfo traceinfo      = null;
	private TraceWriter writer       = null;
	protected  static PrintWriter fp = null;
	private static boolean errorFileOpened = false;
	private static String allPremitivetypes[]= {
			"java.lang.Integer","java.lang.String","java.lang.Boolean","java.lang.Float","java.lang.Double","java.lang.Long"
	};

	/**
	 * Creates the writer only when the configuration names a save type; otherwise writer stays
	 * null and the log calls write nothing, since each one checks the save type first.
	 */
	public TraceManager ()
	{
		traceinfo = new TraceInfo ();
		if (traceinfo != null)
		{
			cfgxml = new TraceConfigurator (traceinfo);
			if (cfgxml != null && cfgxml.getSaveType() != null)
				writer = new TraceWriter (cfgxml.featureEnable, cfgxml.getLogFileSizeInMB() ,
				cfgxml.getLogFileLocation(), cfgxml.getSaveType(),
				cfgxml.getLogbackup() );
		}
	}
	
	/**
	 * Unlike the default constructor, this one creates the writer even when the save type is null;
	 * readType and oem are only passed to TraceConfigurator.
	 */
	public TraceManager (String readType, String oem)
	{
		traceinfo = new TraceInfo ();
		if (traceinfo != null)
		{
			cfgxml = new TraceConfigurator (traceinfo, readType, oem);
			if (cfgxml != null )
				writer = new TraceWriter (cfgxml.featureEnable, cfgxml.getLogFileSizeInMB() ,
				cfgxml.getLogFileLocation(), cfgxml.getSaveType(),
				cfgxml.getLogbackup() );
		}
	}


	public TraceConfigurator getConfigurator ()  {  return cfgxml;         }
	public TraceInfo getInfo (){   return traceinfo;      }        
	public boolean isFeatureEnable () { return  cfgxml.featureEnable;      }

	/**
	 * Writes only when the module and severity pass the filter. TEXT and CONSOLE get one line,
	 * date-----message----module, while XML gets date, module and message as separate fields. Any
	 * exception goes to the error file, and the result is always false.
	 */
	public synchronized boolean log(String msg, String module, String severity)
	{
		try
		{
			if (cfgxml != null && cfgxml.getSaveType() != null)
			{
			if (cfgxml.getSaveType().equals ("TEXT"))
			{
				if (checkModuleSeverity (module, severity))
					writer.writeToTextFile (
							new String[] {getLogDateTime() + "-----" +
							msg + "----" + module});
				
			}else
			if (cfgxml.getSaveType().equals ("XML"))
			{
			
				if (checkModuleSeverity (module, severity))
				writer.writeToXmlFile(
						new String[] { getLogDateTime(), module, msg	});
			
			}else
			if (cfgxml.getSaveType().equals ("CONSOLE"))
			{
				if (checkModuleSeverity (module, severity))
				{
				
					writer.writeToConsole(new String[] {getLogDateTime() + "-----" +
							msg + "----" + module});
				
				}
			}
			}
		}catch ( Exception e )
		{
			createErrorFile (e.toString());
		}
		return false;
	}

	/**
	 * Looks the module up by its upper-cased, trimmed name and passes only if that module's
	 * severity list holds the trimmed, upper-cased severity, e.g. (" net ", "error") matches key
	 * NET with entry ERROR. Entries are compared as stored, so a lower-case entry never matches.
	 * An unknown module or a null list gives false.
	 */
	private boolean checkModuleSeverity(String module, String severity)
	{
		ArrayList list;
		ModuleParams md = (ModuleParams) cfgxml.getModules().get (module.toUpperCase().trim());
		
		if(md != null) {
			list = md.getSeverity();
			if (list != null)
			{
				for (int i = 0; i < list.size(); i++)
				{
					if (list.get (i).equals (severity.trim().toUpperCase()))
						return true;
				}
			}else return false;
		}
		else return false;
		return false;
	}

	/**
	 * Works like the String overload once the characters are turned into a String.
	 */
	public synchronized boolean log(char[] msg, String module, String severity)
	{
		try
		{
			if (cfgxml != null && cfgxml.getSaveType() != null)
			{
				
				String strMsg = new String (msg);
				if (cfgxml.getSaveType().equals ("TEXT"))
				{

							if (checkModuleSeverity (module, severity))
								writer.writeToTextFile (
										new String[] {getLogDateTime() + "-----" +
										strMsg + "----" + module});
						
				}else
				if (cfgxml.getSaveType().equals ("XML"))
				{
				
					// Date, module, message, as the String overload passes them.
					if (checkModuleSeverity (module, severity))
					writer.writeToXmlFile(
							new String[] { getLogDateTime(), module, strMsg});
				
				}else
				if (cfgxml.getSaveType().equals ("CONSOLE"))
				{
					if (checkModuleSeverity (module, severity))
					{
					
						writer.writeToConsole(new String[] {getLogDateTime() + "-----" +
								strMsg + "----" + module});
					
					}
						
				}
			}	
		}catch (Exception e)
		{
			createErrorFile (e.toString());
		}
		return false;
	}

	public synchronized boolean log(byte[] msg, String module, String severity)
	{
		try
		{
			if (cfgxml != null && cfgxml.getSaveType() != null)
			{
				
				// Decodes the bytes with the platform default charset.
				String strMsg = new String (msg);
				if (cfgxml.getSaveType().equals ("TEXT"))
				{

							if (checkModuleSeverity (module, severity))
								writer.writeToTextFile (
										new String[] {getLogDateTime() + "-----" +
										strMsg + "----" + module});
						
				}else
				if (cfgxml.getSaveType().equals ("XML"))
				{
				
					if (checkModuleSeverity (module, severity))
					writer.writeToXmlFile(
							new String[] { getLogDateTime(), module, strMsg});
				
				}else
				if (cfgxml.getSaveType().equals ("CONSOLE"))
				{
					if (checkModuleSeverity (module, severity))
					{
					
						writer.writeToConsole(new String[] {getLogDateTime() + "-----" +
								strMsg + "----" + module});
					
					}
						
				}
			}	
		}catch (Exception e)
		{
			createErrorFile (e.toString());
		}
		return false;
	}


	/**
	 * Writes a header line, then as many stack frames as the module's configured depth allows.
	 * Each frame is checked against the filter again, and a failure on one frame is recorded while
	 * the loop goes on.
	 */
	public synchronized boolean log(Throwable exp, String module, String severity)
	{
		StackTraceElement[] allStackTrace = exp.getStackTrace();
		int diff  = logDepth (module, allStackTrace.length);
		
		
		try
		{
			// The header line carries date, exception and module. With save type XML no header is
			// written, only the frames.
			if (cfgxml != null && cfgxml.getSaveType() != null)
			{
			if (cfgxml.getSaveType().equals ("TEXT"))
			{
			
				if (checkModuleSeverity (module, severity))
					writer.writeToTextFile (
							new String[] {getLogDateTime() + "-----" +
							exp + "----" + module });
						
					
			}else
			if (cfgxml.getSaveType().equals ("CONSOLE"))
			{
				if (checkModuleSeverity (module, severity))
				{
					writer.writeToConsole (
							new String[] {getLogDateTime() + "-----" +
							exp + "----" + module });
				}
			}
			}
		}catch (Exception e)
		{
			createErrorFile (e.toString());
		}
		
		for (int i =0; i < diff; i++)
		{
			try
			{
				if (cfgxml != null && cfgxml.getSaveType() != null)
				{
				if (cfgxml.getSaveType().equals ("TEXT"))
				{
				
					if (checkModuleSeverity (module, severity))
						writer.writeToTextFile (
								new String[] { allStackTrace [i].toString() });
					
				}else
				if (cfgxml.getSaveType().equals ("XML"))
				{
				
					// In XML each frame gets its own date and module fields, while TEXT and
					// CONSOLE write the bare frame.
					if (checkModuleSeverity (module, severity))
					writer.writeToXmlFile(
							new String[] {getLogDateTime() , module,
							allStackTrace [i].toString() });
					
				}else
				if (cfgxml.getSaveType().equals ("CONSOLE"))
				{
					if (checkModuleSeverity (module, severity))
					{
					
						writer.writeToConsole (
								new String[] { allStackTrace [i].toString() });
					
					}
				}
				}
			}catch (Exception e)
			{
				createErrorFile (e.toString());
			}
		}
		
		return false;
	}
		
	private int logDepth (String module, int len)
	{
		// The name is upper-cased and trimmed, as for the severity check. The result is
		// min(depth, frames), e.g. depth 10 with 4 frames gives 4. An unknown module gives -1, so
		// no frames are written.
		ModuleParams md = (ModuleParams) cfgxml.getModules().get (module.toUpperCase().trim());
		if ( md != null )
		{
			int depth = md.getDepth();
			return depth > len ? len : depth;
		}
		return -1;
	}
		


	/**
	 * Date.toString uses the default time zone and the pattern EEE MMM dd HH:mm:ss zzz yyyy.
	 */
	private String getLogDateTime()
	{
		Date dt = new Date();
		return dt.toString();
				
	}

	/**
	 * Dumps obj only if type matches one of the configured object types, ignoring case and
	 * surrounding blanks; otherwise it returns false without writing.
	 */
	public synchronized boolean logObject (Object obj, String type)
	{
		if (checkAllowedObj (type))
			return logObjects (obj);
		else return false;
	}

	private boolean checkAllowedObj(String type)
	{
		ArrayList msmObjs = cfgxml.getMsmObjects();
		for (int i =0;i<msmObjs.size();i++)
		{
			if (((String)msmObjs.get(i)).toUpperCase().trim().equals (type.toUpperCase().trim()))
				return true;
		}
		return false;
	}


	/**
	 * Builds the class name and a newline, then either the array elements in brackets or every
	 * declared field of the class and its superclasses as name=value in braces. Null elements and
	 * values print as empty, e.g. a String[] {"a", null} gives [a,]. No severity filter, date or
	 * module is applied, and it returns true even when the save type matches none of the three.
	 */
	private synchronized boolean logObjects (Object obj)
	{
		StringBuffer buffer  = new StringBuffer ();
		Field[] fields;
		Class oClass = obj.getClass();
		buffer.append (oClass.getName());
		buffer.append ("\n");
		
		if (oClass.isArray())
		{
			buffer.append ("[");
			for (int i = 0; i < Array.getLength (obj); i++)
		    {
	 	         if( i > 0)
	 	        	 buffer.append(",");
		 	         Object value = Array.get(obj, i);
		        if (value != null)
		        {
		        	buffer.append (value.getClass().isArray() ? arrayText (value) : value);
	 	        }
		        
		    }
			buffer.append ("]");
		}else
		{
			buffer.append ("{");
		
		    while(oClass != null)
		    {
		        fields = oClass.getDeclaredFields();  // must get them invisible included.
		        
		        for(int i = 0; i < fields.length; i++)
		        {
		        	boolean allowed = false;
		        	// A comma goes before every field except the first; the check reads the last
		        	// character in the buffer.
		        	if( buffer.charAt(buffer.length() - 1) != '{')
		                buffer.append(",");
		            
		            // Lets private and protected fields be read; static fields are listed too,
		            // since getDeclaredFields returns them.
		            fields[i].setAccessible(true);
		            buffer.append (fields[i].getName());
		            buffer.append("=");
		            try
		            {
		            	Object value = fields[i].get(obj);
		            	if (value != null)
			            {
			            	buffer.append (value.getClass().isArray() ? arrayText (value) : value);
		            	}
		            	
		            }catch (IllegalAccessException e)
		            {
		            	createErrorFile (e.toString());
		            }
		        }
		    	oClass = oClass.getSuperclass();
		    }
		    
	    	buffer.append ("}");
	    
		}
	    try {
	    	if (cfgxml.getSaveType().equals ("TEXT"))
	    		writer.writeToTextFile (new String[] { buffer.toString()} );
	    	else
	    	if (cfgxml.getSaveType().equals ("XML"))
	    		writer.writeToXmlFile (new String[] { buffer.toString()} );
	    	else
	    	if (cfgxml.getSaveType().equals ("CONSOLE"))
	    		writer.writeToConsole (new String[] { buffer.toString()} );
	    	
			return true;
		}catch (Exception e)
		{
			createErrorFile (e.toString());
		}
		return false;
	}
	

	
	/** The contents of an array, nested arrays included, e.g. [1, 2]. */
	private static String arrayText (Object array)
	{
		// Wrapping the array once lets deepToString handle primitive arrays; then the outer
		// brackets are cut, so int[] {1, 2} gives [[1, 2]] and then [1, 2].
		String text = Arrays.deepToString (new Object[] { array });
		return text.substring (1, text.length() - 1);
	}

	/**
	 * Opens "debugerror" in the working directory, truncating it the first time in a JVM and
	 * appending after an exit(), and shares it across all instances. PrintWriter buffers, so lines
	 * may reach disk only when exit() closes it.
	 */
	protected static void createErrorFile ( String message)
	{
		try
		{
			if (fp == null) {
				fp = new PrintWriter (new FileOutputStream ("debugerror", errorFileOpened));
				errorFileOpened = true;
			}
			
			fp.println (message);
		
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the error file shared by all instances; the next createErrorFile call reopens it for
	 * appending.
	 */
	public void exit()
	{
		if (fp != null)
			fp.close();
		fp = null;
	}

	
	
}
