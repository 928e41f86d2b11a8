/*
 * Sends file objects to a host as creates or deletes in one variable write. Null file objects are
 * skipped, so the constructor accepts null and leaves the write empty.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbFileObj;

/**
 * Requester for sending file objects to CalvaTor devices through a variable write.
 */
public class FileCreateRequester extends MassConfigWriteRequester 
{

   public FileCreateRequester(Host host, NbFileObj fileObj) 
   {
      super(host);
      addFileObj(fileObj);
   }
   
   public void addFileObj(NbFileObj fileObj)
   {
      if (fileObj != null)
         getVariableWrite().add(fileObj);
   }
   
   public void deleteFileObj(NbFileObj fileObj)
   {
      if ( fileObj!=null )
         getVariableWrite().delete(fileObj);
   }

   public MassConfigWriteRequester cloneRequester(Host host) 
   {
      // No copy is built for another host, so callers always receive null.
      return null;
   }

}
