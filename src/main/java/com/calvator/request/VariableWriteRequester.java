package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.net.url.HttpResult;
import com.calvator.parser.ParserException;
import com.calvator.parser.RaptorParser;
import com.calvator.parser.VariableWrite;
import com.calvator.parser.VariableWriteResults;

import java.net.HttpURLConnection;
import java.text.MessageFormat;

/**
 * Sends one VariableWrite as XML and keeps the parsed per-variable results.
 */
public class VariableWriteRequester extends Requester
{
   /** the VariableWrite object. **/
   protected VariableWrite _varWrite;

   /** the VariableWriteResults object from the response that is parsed. **/
   private VariableWriteResults _results;

   /**
    * Basic constructor: sets up a NbVarWrite object and a request to apply it
    * to the current Host.
    */
   public VariableWriteRequester(Host host)
   {
      super(host);
      _varWrite = new VariableWrite();
   }

   /** Perform this request. **/
   @Override
   public void run()
   {
      HttpResult result = null;
      try
      {
         // The return code is set only for a successful, parsed response; otherwise it keeps its
         // earlier value.
         result = doXmlWrite(_varWrite.toXml());
         if (result != null && result.isSuccess())
         {
            _results = RaptorParser.parseVariableWriteResults(result.getInputStream());
            setURLReturnCode(result.getURLReturnCode());
         }
      }
      catch (ParserException e)
      {
         LOG.warn(MessageFormat.format("Error while parsing XML: {0}\n{1}", result.getURL(), _varWrite.toXml()), e);
      }
      finally
      {
         if (result != null)
            result.close();
      }
   }

   /**
    * Returns true if the embedded NbVarWrite returned success in addition to
    * the URL return code.
    **/
   @Override
   public boolean isSuccess()
   {
      // Both 200 and 4000 are accepted. An empty result list passes the loop and counts as
      // success.
      boolean retval = (_results != null && (getURLReturnCode() == HttpURLConnection.HTTP_OK || getURLReturnCode() == 4000));

      // every individual write result must have succeeded as well
      if (retval)
      {
         for (int i = 0; i < _results.size(); i++)
         {
            if (!_results.get(i).isSuccess())
            {
               retval = false;
               break;
            }
         }
      }

      return retval;
   }

   /** returns the NbVarWriteResponse from this request. */
   @Override
   public String getProblemDetailsForLog()
   {
      return _results == null ? null : _results.toString();
   }

   public VariableWriteResults getVariableWriteResults()
   {
      return _results;
   }

   /**
    * if a variable was added, then this method may be used to get at the ID of
    * that variable.
    */
   public String getVariableId()
   {
      // Null until a write has produced results.
      String retval = null;

      if (_results != null)
         retval = _results.getVariableId();

      return retval;
   }

   @Override
   public String toString()
   {
      // Returns the pending write as XML, not the response.
      return _varWrite.toXml();
   }

   // -----------------------------------------------------
   // Getters/Setters
   // -----------------------------------------------------
   public VariableWrite getVariableWrite()
   {
      return _varWrite;
   }

   /**
    * Replaces the whole pending write, including anything queued before.
    */
   public void setVariableWrite(VariableWrite varWrite)
   {
      _varWrite = varWrite;
   }

   protected void setVariableWriteResults(VariableWriteResults results)
   {
      _results = results;
   }

   protected void clearResults()
   {
      _results = null;
   }
}
