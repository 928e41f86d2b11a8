/*
 * Queues an add of DNS settings and optional dynamic DNS updates, and can rebuild the add for
 * another host.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbDNSSettings;
import com.calvator.parser.variable.NbDynDNSCnf;

import java.util.Iterator;

public class DNSWriteRequester extends MassConfigWriteRequester
{
   public DNSWriteRequester( Host host )
   {
      super( host );
   }


   public DNSWriteRequester( Host host, NbDNSSettings settings )
   {
      super( host );

      // A null settings object leaves the write empty.
      if( settings != null )
         getVariableWrite().add( settings );
   }


   public void setDynamicDNSSettings( NbDynDNSCnf settings )
   {
      getVariableWrite().update( settings );
   }


   /**
    * Only the first added variable is carried over, and only if it is NbDNSSettings; queued
    * dynamic DNS updates are not.
    */
   public MassConfigWriteRequester cloneRequester( Host host )
   {
      NbDNSSettings dns = null;
      Iterator< ? > addIter = getVariableWrite().getAddVariables();
      Object obj = addIter.hasNext() ? addIter.next() : null;

      if( obj instanceof NbDNSSettings )
         dns = (NbDNSSettings) obj;

      return( new DNSWriteRequester( host, dns ) );
   }
}
