/*
 * Maps an integer activation code to actions on the shared DataBaseConnectionPool. Codes -1, 0 and
 * 1 configure the pool from a configuration file in the working directory. Code 2 then hands out a
 * connection and code 3 returns one. Until a configuration succeeds, pl stays null, so code 2
 * yields null and code 3 does nothing. Failures are returned as Exception objects rather than
 * thrown, so callers must inspect the result type.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.database.DataBaseConnectionPool;

import java.sql.Connection;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * ClassName: HPLink
 */

public class HPLink {
	
	/**
	 * Set only in populate, and only for an "MS" database type.
	 */
	private DataBaseConnectionPool pl;		
	private ConfigFileReader fr = new ConfigFileReader();
	private System sys ;
	/**
	 * Keys looked up in the configuration dictionary; populate reads only the type, user,
	 * password, owner, data source and name keys.
	 */
	private String COLL_CONSTt = "dbtype";
	private String COLL_CONSTh = "dbhost";
	private String COLL_CONSTp = "dbport";
	private String COLL_CONSTn = "dbname";
	private String COLL_CONSTu = "dbuser";
	private String COLL_CONSTo = "dbowner";
	private String COLL_CONSTds = "datasource";
	private String COLL_CONSTdr = "dbdriver";
	private String COLL_CONSTur = "dburl";
	private String COLL_CONSTpw = "dbpassword";
	private String COLL_CONSTbs = "faulttest";
	private String COLL_CONSTfu = "realmendohex!";
	/**
	 * Static, though assigned through an instance in populate, so every HPLink shares the last
	 * table prefix read.
	 */
	public static String pre = null;
	private static final byte type1 = 1;
	
	
	public static void main(String[] args) {
		
		System.out.println( "HPLink is here");
		
		int len = args.length;
		for ( int i =0 ; i < len ; i ++)
			System.out.println (  args[i] );
	}
	
	
    /**
     * <P>gateway
     * Dispatches the request identified by the activation code.
     * </P>
     * @param activationCode the requested action
     * @param parms the parameters of the action
     */	
	public Object gateway ( int activationCode , Object[] parms ) 
	{
	    // The activation code picks which parms slot holds the configuration file name: 1 uses
	    // parms[2], 0 uses parms[1] and -1 uses parms[0]. Success returns a plain new Object, and
	    // an unknown code returns an Exception.
	    switch (activationCode)
		{
	    	case 2:		return run();
	    	
			// parms[0] must be the Connection previously obtained with code 2.
			case 3:		execute ( parms[0] );
						break;
			
			case 1:		try 
						{
							this.activate ( parms[2] );
						}
						catch ( Exception e )
						{
							return e;	
						}
						break;
			
			case 0:		try
						{
							this.activate ( parms[1] );
						}
						catch ( Exception e )
						{
							return e;	
						}
						break;
		
			case -1:	try
						{
							this.activate ( parms[0] );
						}
						catch ( Exception e )
						{
							return e;	
						}
						break;
		
			default:
					return new Exception ( "activation code not handled" );	
		}	
		return new Object ();	
	}
	
    /**
     * activate
     * The activate method intializes the database pool from the
     * configuration file found in the working directory.
     * 
     * @param o The name of the file without path to use
     */	
	private void activate ( Object o ) throws Exception
	{		
		Dictionary dy = null; 
		
		// The path is the user.dir property, then the file separator, then the given name; for
		// example "/opt/app" + "/" + "db.cfg".
		HashMap hm = fr.readFile ( 
		gp( this.sys , "user.dir" ) + 
		gp ( this.sys , "file.separator" ) + 
		(String)o );
		
		// The table is accepted only when STATUS reads as "true", ignoring case; any other text
		// leaves dy null and leads to the exception below.
		if ( Boolean.parseBoolean ( hm.get ( ConfigFileReaderUtil.STATUS ).toString() ))
		{
			dy = (Hashtable)hm.get ( ConfigFileReaderUtil.CONFIG_FILE_TABLE );
		}

		if ( dy == null || dy.size() == 0 )
		{
			throw new Exception ( 
			gp( this.sys , "user.dir" ) + 
			gp ( this.sys , "file.separator" ) + 
			(String)o + " is empty" );
		}
	
		this.populate ( dy );

	}
    /**
     * populate
     *
     * @param dy the configuration values
     */
	private void populate ( Dictionary dy ) throws Exception
	{
		String s = (String)dy.get( this.COLL_CONSTt );
		// Only a dbtype starting with "MS" configures the pool; a missing dbtype makes startsWith
		// throw NullPointerException.
		if (s.startsWith("MS"))
		{
			DataBaseConnectionPool.setDataBaseType ( HPLink.type1 );
			// The pool size is fixed at 5 here, whatever the file says.
			DataBaseConnectionPool.setMaxConnections( 5 );
			DataBaseConnectionPool.setUser ( (String )dy.get(this.COLL_CONSTu) );
			DataBaseConnectionPool.setPassWord ( (String)dy.get(this.COLL_CONSTpw) );
			DataBaseConnectionPool.setDataBaseOwner ( (String )dy.get(this.COLL_CONSTo) );
			DataBaseConnectionPool.setDataSource ( (String )dy.get(this.COLL_CONSTds) );
			DataBaseConnectionPool.setDataBase ( (String)dy.get(this.COLL_CONSTn) );
		
			this.pl = DataBaseConnectionPool.getReference();		
			this.pre = DataBaseConnectionPool.getTablePrefix();
			
		}
	}
	
	private void execute ( Object key )
	{
		// key must be a java.sql.Connection, or the cast throws ClassCastException.
		if ( this.pl != null )	this.pl.freeConnection ( (Connection)key );
	}
	
	/**
	 * Returns the object's class name and its toString text as a two-element array.
	 */
	public static Object[] synopsis ( Object o )
	{
		return new Object[]{ o.getClass().getName() , o.toString() };	
	}
	
	private Object run ()
	{
		if ( this.pl != null ) return this.pl.requestConnection();
		return null;
	}
	
	/**
	 * The System argument is not used; the value comes straight from System.getProperty.
	 */
	private String gp ( System s , String m )
	{
		return System.getProperty ( m );
	}
}
