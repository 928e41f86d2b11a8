/*
 * Reads crawler configuration from a management device in one of two query modes and exposes typed
 * views of the returned variable set. The scanDDF flag chosen at construction selects the XML
 * query: scan mode asks for SNMP scan DDFs, units, alert profiles, the sensor map count and the
 * user scan DDF, while the other mode asks for crawled DDFs. Accessors fetch a variable by class
 * or by fixed ID, or walk the whole set filtering by type. Licensing and version checks read the
 * capability, license and base enclosure variables from the same result.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.device.model.snmp.SnmpUserOption;
import com.calvator.parser.VariableSet;
import com.calvator.parser.datatype.UInt32Type;
import com.calvator.parser.variable.NbCrawledDDF;
import com.calvator.parser.variable.NbCrawledObject;
import com.calvator.parser.variable.NbCrawlerCap;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.NbLicensableFunc;
import com.calvator.parser.variable.NbSNMPEnclosure;
import com.calvator.parser.variable.NbSNMPScanDDF;
import com.calvator.parser.variable.NbSNMPScanSensorMapCls;
import com.calvator.parser.variable.NbSNMPScanUserOptions;
import com.calvator.parser.variable.NbSoftUpgradeCls;
import com.calvator.parser.variable.NbUnits;
import com.calvator.parser.variable.SNMPScanSensorMapInfo;
import com.calvator.parser.variable.Variable;
import com.calvator.util.NBVersion;

import java.util.ArrayList;
import java.util.List;

public class CrawlersRequester extends MassConfigSetRequester
{
   /**
    * Fixed for the life of the requester; chooses which XML query getXMLQuery returns.
    */
   private final boolean _scanDDF;

   public CrawlersRequester( Host host )
   {
      this( host, false );
   } 

   public CrawlersRequester( Host host, boolean scanDDF )
   {
      super( host );
      _scanDDF = scanDDF;
      // Both ignore flags are set for every instance; the one-argument constructor reaches here
      // with scanDDF false.
      setIgnoreBadClassError( true );
      setIgnoreBadVariableError( true );
   }


   /**
    * Prefers the crawler capabilities variable. Only when it is absent does the answer come from
    * the deepcrawlers licensable function, which the query fetches with its nbIsLicensed metadata
    * and no value. Returns false when neither was returned.
    */
   public boolean isAdvancedCrawlersLicensed()
   {
      // check if we can add DDF's, means the user purchased advanced crawlers
      boolean advLicensed = false;
      NbCrawlerCap crawlerCap = getVariable( NbCrawlerCap.class );
   
      if( crawlerCap != null )
         advLicensed = crawlerCap.canAddDDFS();
      else // if no crawler capabilities get from license function
      {
         NbLicensableFunc func = getVariable( NbLicensableFunc.class );
         if( func != null )
            advLicensed = func.isLicensed();
      } /* end if */

      return( advLicensed );
   } /* end isAdvancedCrawlersLicensed() */


   /**
    * Returns every nbSNMPEnclosure variable from the set, cast from the base class's array result.
    */
   public NbSNMPEnclosure[] getEnclosures()
   {
      return( (NbSNMPEnclosure[]) getVariableArray( NbSNMPEnclosure.class ) );
   }


   /**
    * Keeps every NbCrawledObject except the default one, in set order; the default is reached
    * through getDefaultCrawler instead. The list is sized to the whole set as an upper bound.
    */
   public NbCrawledObject[] getCrawlers()
   {
      VariableSet set = getVariableSet();
      ArrayList<NbCrawledObject> list = new ArrayList<NbCrawledObject>( set.getVariableSize() );

      for( int i=0; i<set.getVariableSize(); i++ )
      {
         Variable< ? > var = set.getVariable( i );

         if( var instanceof NbCrawledObject )
         {
            NbCrawledObject obj = (NbCrawledObject) var;
            if( !obj.isDefault() )
               list.add( obj );
         }
      }

      return( list.toArray( new NbCrawledObject[list.size()] ) );
   }


   /**
    * Looks the default crawler up by its fixed ID; null if the device did not return it.
    */
   public NbCrawledObject getDefaultCrawler()
   {
      return( (NbCrawledObject) getVariableSet().getVariable( "nbCrawledObject_Default" ) );
   }


   public NbSoftUpgradeCls getSoftUpgrade()
   {
      return( getVariable( NbSoftUpgradeCls.class ) );
   }


   /**
    * Returns only non-custom DDFs; the custom one comes from getCustomDDF. nbCrawledDDF is only
    * queried when scanDDF is false, so scan mode yields an empty array.
    */
   public NbCrawledDDF[] getDDFs()
   {
      VariableSet set = getVariableSet();
      ArrayList<NbCrawledDDF> list = new ArrayList<NbCrawledDDF>( set.getVariableSize() );

      for( int i=0; i<set.getVariableSize(); i++ ) {
         Variable< ? > var = set.getVariable( i );
         
         if( var instanceof NbCrawledDDF) {
             NbCrawledDDF ddf = (NbCrawledDDF) var;
            if( !ddf.isCustom() )
               list.add( ddf );
         }
      }

      return( list.toArray( new NbCrawledDDF[list.size()] ) );
   }

   

   public NbSNMPScanDDF[] getScanDDFs()
   {
      VariableSet set = getVariableSet();
      // Holds plain Variable references. toArray into an NbSNMPScanDDF array still succeeds
      // because only instances of that class are added.
      ArrayList<Variable< ? > > list = new ArrayList<Variable< ? > >();

      for( int i=0; i<set.getVariableSize(); i++ ) {
         Variable< ? > var = set.getVariable( i );
         
         if(var instanceof NbSNMPScanDDF) {
            list.add( var );
         }
      }

      return( list.toArray( new NbSNMPScanDDF[list.size()] ) );
   }

   
   
   /**
    * Fetched by a fixed ID that only the scanDDF query requests; null otherwise.
    */
   public NbSNMPScanDDF getUserScanDDF() 
   {
      return (NbSNMPScanDDF) getVariableSet().getVariable("nbSNMPScanDDF_user");
   }
   

   /**
    * When nbCrawledDDF_Custom was not returned, falls back to NbCrawledDDF.createCustom.
    */
   public NbCrawledDDF getCustomDDF()
   {
      NbCrawledDDF ddf = (NbCrawledDDF) getVariableSet().getVariable( "nbCrawledDDF_Custom" );
      if( ddf == null )
         ddf = NbCrawledDDF.createCustom();
      return ddf;
   }


   /**
    * Returns 0 when nbCrawlerOIDSVersion is missing; otherwise its value is read as a UInt32Type
    * and narrowed with intValue.
    */
   public int getOIDsVersion()
   {
      int rc = 0;

      Variable< ? > version = getVariableSet().getVariable( "nbCrawlerOIDSVersion" );
      if( version != null )
         rc = ((UInt32Type) version.getValue()).intValue();

      return rc;
   }


   /**
    * Null when the device sent no nbCrawlerCapabilities, in which case isAdvancedCrawlersLicensed
    * uses the license function instead.
    */
   public NbCrawlerCap getCrawlerCapabilities()
   {
      return( getVariable( NbCrawlerCap.class ) );
   }
   

   /**
    * Is the current BotWare version >= 2.5.0
    * @return True if version >= 2.5.0, false otherwise.
    */
   public boolean supportsV3()
   {
      boolean rc = false;  // by default assume there's no V3 support

      // Returns false unless both the base enclosure and its version are present. For example, a
      // version of 2.4.9 compares below 2.5.0 and gives false, while 2.5.0 itself gives true.
      NbEnclosure baseEnclosure = (NbEnclosure) getVariableSet().getVariable( "nbBaseEnclosure" );
      if (baseEnclosure != null) {
         // Product's baseEnclosure slotid="nbProductData" will have the version number
         com.calvator.util.NBVersion botVersion = baseEnclosure.getVersion();
         if (botVersion != null)
            rc = (botVersion.compareTo(new NBVersion("2.5.0")) >= 0 ); // if bot software is >= 2.5.0 we'll allow our users to set Security Level for SNMPV3
      }

      return rc;
   }


   /**
    * Falls back to SnmpUserOption.getPreBotzWare27Options when the device returned no
    * nbSNMPScanUserOpts variable.
    */
   public List<SnmpUserOption> getSnmpUserOptions()
   {
      List<SnmpUserOption> result;

      NbSNMPScanUserOptions opts = (NbSNMPScanUserOptions)getVariableSet()
            .getVariable( "nbSNMPScanUserOpts" );
      if( opts != null )
      {
         result = opts.getUserOptions();
      }
      else
      {
         result = SnmpUserOption.getPreBotzWare27Options();
      }

      return( result );
   }


   /**
    * Empty when the device did not report nbSNMPScanNumSensorMap, which is only queried with
    * scanDDF true.
    */
   public List<SNMPScanSensorMapInfo> getSNMPScanSensorMapInfo()
   {
      NbSNMPScanSensorMapCls cls = (NbSNMPScanSensorMapCls)getVariableSet()
         .getVariable( "nbSNMPScanNumSensorMap" );
      return cls != null ? cls.getSNMPSensorMapInfo() : new ArrayList<SNMPScanSensorMapInfo>();
   }


   /**
    * Copies every returned unit; an empty array gives an empty list. Units are only queried when
    * scanDDF is true.
    */
   public List<NbUnits> getUnits()
   {
      NbUnits[] units = (NbUnits []) getVariableArray( NbUnits.class );
      ArrayList<NbUnits> result = new ArrayList<NbUnits>();

      for ( int i = 0; i < units.length; i++ ) {
          result.add( units[ i ] );
      }
      return( result );
   }


   /**
    * In both queries, the incvalue="no" filter asking for nbIsLicensed metadata comes directly
    * before the license function ID. An incvalue="yes" filter follows it, ahead of the
    * capabilities, base enclosure and user options queries.
    */
   protected String getXMLQuery()
   {
      // Scan mode replaces nbCrawledDDF with nbSNMPScanDDF and adds alert profiles, the sensor map
      // count, units and the user scan DDF; everything else is shared.
      if( _scanDDF )
         return "<variable-query>" +
                  "<result-filter  incguid=\"yes\"><incmeta/></result-filter>" +
                  "<type-class-query class=\"nbSNMPScanDDF\"/>" +
                  "<type-class-query class=\"nbCrawledObject\"/>" +
                  "<type-class-query class=\"nbSNMPEnclosure\"/>" +
                  "<type-class-query class=\"nbSNMPSettings\"/>" +
                  "<type-class-query class=\"nbSoftUpgradeCls\"/>" +
                  "<type-class-query class=\"nbAlertProfile\"/>" +
                  "<id-query varid=\"nbCrawlerOIDSVersion\"/>" +
                  "<id-query varid=\"nbSNMPScanNumSensorMap\"/>" +
                  "<type-class-query class=\"nbUnits\"/>" +
                  "<result-filter incvalue=\"no\"><incmeta slotid=\"nbIsLicensed\"/></result-filter>" +
                  "<id-query varid=\"nbLicensableFunc_deepcrawlers\"/>" +
                  "<result-filter incvalue=\"yes\"/>" +
                  "<id-query varid=\"nbCrawlerCapabilities\"/>" +
                  "<incmeta slotid=\"nbProductData\"/>" + // just want the metadata to get the version, don't need the whole var!!!
                  "<id-query varid=\"nbBaseEnclosure\"/>" +
                  "<id-query varid=\"nbSNMPScanUserOpts\"/>" +
                  "<id-query varid=\"nbSNMPScanDDF_user\"/>" +
                  "</variable-query>";
      else
         return "<variable-query>" +
               "<result-filter  incguid=\"yes\"><incmeta/></result-filter>" +
               "<type-class-query class=\"nbCrawledDDF\"/>" +
               "<type-class-query class=\"nbCrawledObject\"/>" +
               "<type-class-query class=\"nbSNMPEnclosure\"/>" +
               "<type-class-query class=\"nbSNMPSettings\"/>" +
               "<type-class-query class=\"nbSoftUpgradeCls\"/>" +
               "<id-query varid=\"nbCrawlerOIDSVersion\"/>" +
               "<result-filter incvalue=\"no\"><incmeta slotid=\"nbIsLicensed\"/></result-filter>" +
               "<id-query varid=\"nbLicensableFunc_deepcrawlers\"/>" +
               "<result-filter incvalue=\"yes\"/>" +
               "<id-query varid=\"nbCrawlerCapabilities\"/>" +
               "<incmeta slotid=\"nbProductData\"/>" + // just want the metadata to get the version, don't need the whole var!!!
               "<id-query varid=\"nbBaseEnclosure\"/>" +
               "<id-query varid=\"nbSNMPScanUserOpts\"/>" +
               "</variable-query>";                   
   }
}
