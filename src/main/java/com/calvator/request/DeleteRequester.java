/*
 * Queues deletions of whole variables, of variables by ID, or of single slots, and lists the
 * queued variable deletions back. The constructors seed the queue with one variable or an array,
 * and cloneRequester rebuilds the same variable deletions for another host.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableWrite;
import com.calvator.parser.variable.Variable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeleteRequester extends MassConfigWriteRequester
{
   public DeleteRequester( Host host )
   {
      super( host );
   }


   public DeleteRequester( Host host, Variable< ? > var )
   {
      super( host );
      getVariableWrite().delete( var );
   }


   public void add( Variable< ? > var )
   {
      getVariableWrite().delete( var );
   }


   public void add( String varId )
   {
      getVariableWrite().deleteById( varId );
   }


   public void addSlot( String varid, String slot, String slotType )
   {
      getVariableWrite().delete( varid, slot, slotType );
   }


   /**
    * Returns the first queued variable deletion, or null when no variable was queued.
    */
   public Variable< ? > getDeleteVariable()
   {
      Variable< ? > retval = null;
      Iterator< Variable< ? > > deleteIter = getVariableWrite().getDeleteVariables();
      if( deleteIter.hasNext() )
         retval = deleteIter.next();

      return( retval );
   }


   /**
    * Copies the iterator into a new list in iteration order, so callers can change the list
    * without touching the write.
    */
   public List< Variable< ? > > getDeleteVariables()
   {
      List< Variable< ? > > retval = new ArrayList< Variable< ? > >();
      Iterator< Variable< ? > > deleteIter = getVariableWrite().getDeleteVariables();
      while( deleteIter.hasNext() )
         retval.add( deleteIter.next() );

      return( retval );
   }


   public DeleteRequester( Host host, Variable< ? >[] vars )
   {
      super( host );

      VariableWrite write = getVariableWrite();
      for( int i=0; i<vars.length; i++ )
         write.delete( vars[i] );
   }


   /**
    * Each queued variable goes through add, which queues it for deletion on the new requester.
    */
   public MassConfigWriteRequester cloneRequester( Host host )
   {
      DeleteRequester deleter = new DeleteRequester( host );
      List< Variable< ? > > vars = getDeleteVariables();
      for( int cnt = 0; cnt < vars.size(); cnt++ )
      {
         Variable< ? > var = vars.get( cnt );
         deleter.add( var );
      } /* end for */

      return( deleter );
   } /* end cloneRequester() */


} /* end class DeleteRequester */
