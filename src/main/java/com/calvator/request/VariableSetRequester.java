package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.net.url.HttpResult;
import com.calvator.parser.ParserException;
import com.calvator.parser.RaptorParser;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.Variable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.apache.log4j.Logger;

/**
 * Runs an XML variable query, retrying on failure, and keeps the parsed VariableSet.
 */
public abstract class VariableSetRequester extends Requester
{
   /** log4j logger. **/
   protected static final Logger LOG = Logger.getLogger(VariableSetRequester.class);

   /** the VariableSet content of the response from this request. **/
   protected VariableSet _set;
   
   /** the number of retries that we should attempt. **/
   private int retries;

   /**
    * whenever a "nbVarQueryCGI_badclass" error occurs in the response, treat
    * the response as SUCCESS
    */
   private boolean _ignoreBadClass;

   /**
    * whenever a "nbVarQueryCGI_badvar" error occurs in the response, treat
    * the response as SUCCESS
    */
   private boolean _ignoreBadVar;

   /** Basic constructor: use Host with no retries. **/
   public VariableSetRequester(Host host)
   {
      super(host);
      retries = 0;
   }
   
   /** advanced constructor:  Host with specified number of retries. **/
   public VariableSetRequester(Host host, int retries)
   {
      super(host);
      this.retries = retries;
   }

   /** flag to ignore NbVarQueryCGI_badclass query response. **/
   public void setIgnoreBadClassError(boolean ignore)
   {
      _ignoreBadClass = ignore;
   }

   /** flag to ignore NbVarQueryCGI_badvar query response. **/
   public void setIgnoreBadVariableError(boolean ignore)
   {
      _ignoreBadVar = ignore;
   }

   /** Perform this request. **/
   @Override
   public void run()
   {
      HttpResult result = null;
	   boolean success = false;

      // The body always runs once; retries only bounds further attempts. The counter can drop
      // below zero, so logs clamp it with Math.max.
      int attemptsRemaining = retries;

      do 
      {
         attemptsRemaining--;
         try
         {
            // Reset before each attempt so a return code from an earlier attempt does not carry
            // over.
            setURLReturnCode(-72799);
            String xml = getXMLQuery();
            result = doXmlQuery(xml);
            
            if (result != null) 
            {
               if (result.isSuccess()) 
               {
                  _set = RaptorParser.parseVariableSet(result.getInputStream());
                  if (_set != null)
                  {
                     // A zero timestamp means the response had none, so stamp it with the local
                     // receive time.
                     if (_set.getTimeStamp() == 0L)
                     {
                        _set.setTimeStamp(System.currentTimeMillis());
                     }
                     success = true;
                  }
                  else
                  {
                     LOG.warn("VariableSet was null.  Remaining attempts: " + Math.max(attemptsRemaining, 0));
                  }
               }
               else
               {
            	   LOG.warn("result from doXmlQuery has non-success status [" + result.getURLReturnCode() + "](" + result.getURLReturnCodeString() + "): Remaining attempts: "
                     + Math.max(attemptsRemaining, 0));
               }
            }
            else
            {
               LOG.warn("result from doXmlQuery was null.  Remaining attempts: " + Math.max(attemptsRemaining, 0));
            }
         }
         catch (ParserException e)
         {
            Throwable cause = e.getCause();
            if (cause instanceof SocketException)
            {
               // A socket error is logged and turned into 400 only when the code still reads 200;
               // any other code is left as set.
               if (getURLReturnCode() == HttpURLConnection.HTTP_OK)
               {
                  logWarnOrError(null, cause, attemptsRemaining, retries);
                  setURLReturnCode(HttpURLConnection.HTTP_BAD_REQUEST);
               }
            }
            else if (cause instanceof SocketTimeoutException)
            {
               logWarnOrError(null, cause, attemptsRemaining, retries);
               setURLReturnCode(-1);
            }
            else if (cause instanceof XMLStreamException)
            {
               logWarnOrError(null, cause, attemptsRemaining, retries);
               setURLReturnCode(-1);
            }
            else if (cause instanceof IOException)
            {
               logWarnOrError(null, cause, attemptsRemaining, retries);
               setURLReturnCode(-1);
            }
            else if (cause instanceof IllegalStateException)
            {
               logWarnOrError(null, cause, attemptsRemaining, retries);
               setURLReturnCode(-1);
            }
            else if (cause instanceof IllegalArgumentException)
            {
               logWarnOrError(null, cause, attemptsRemaining, retries);
               setURLReturnCode(-1);
            }
            else if (cause instanceof RuntimeException)
            {
               // Unwraps one more level; a RuntimeException with no cause of its own is logged
               // itself.
               cause = cause.getCause() != null ? cause.getCause() : cause;
               logWarnOrError("RuntimeException with this cause: ", cause, attemptsRemaining, retries);
               setURLReturnCode(-1);
            }
            else
            {
               logWarnOrError("ParserException contains an unforseen wrapped exception: ", cause, attemptsRemaining, retries);
               setURLReturnCode(-1);
            }
         }
         catch (Exception e)
         {
            logWarnOrError("Unforseen exception occurred: ", e, attemptsRemaining, retries);
            setURLReturnCode(-1);
         }
         finally
         {
            // The result is closed after every attempt, whether it succeeded or threw.
            if (result != null)
               result.close();
         }
      } while (!success && attemptsRemaining > 0);
   }

   /**
    * Logs a warning while attempts remain and an error on the last one.
    */
   private void logWarnOrError(String message, Throwable cause, int attemptsRemaining, int retries)
   {
      StringBuilder sb = new StringBuilder();
      if (attemptsRemaining > 0)
      {
         sb.append("A transient problem has occurred with this requester.  We will attempt ");
         sb.append(attemptsRemaining);
         sb.append(" retries before logging it as an error.\n");
         if (message != null && !message.isEmpty())
            sb.append(message);
         LOG.warn(sb.toString(), cause);
      }
      else
      {
         sb.append("A problem has occurred with this requester.  A total of ");
         sb.append(retries);
         sb.append(" unsuccessful attempts were made to complete this request.\n");
         if (message != null && !message.isEmpty())
            sb.append(message);
         LOG.error(sb.toString(), cause);
      }
   }

   /**
    * Returns true if URL return code indicates success and there's no query
    * error in the resulting variable set, or the error is a badclass/badvar
    * error that is set to be ignored.
    **/
   @Override
   public boolean isSuccess()
   {
      // Needs both a parsed set and a 200 code; a query error passes only when it is one of the
      // two errors set to be ignored.
      if (_set != null && getURLReturnCode() == HttpURLConnection.HTTP_OK)
      {
         String err = _set.getQueryErrorResponse();
         return err == null || (_ignoreBadClass && "nbVarQueryCGI_badclass".equals(err))
               || (_ignoreBadVar && "nbVarQueryCGI_badvar".equals(err));
      }
      else
      {
         return false;
      }
   }

   /**
    * Checks the query error regardless of the ignore flags.
    */
   public boolean isBadVariable()
   {
      return ("nbVarQueryCGI_badvar".equals(getQueryErrorResponse()));
   }

   /** returns the variable set that was parsed from the response. **/
   public VariableSet getVariableSet()
   {
      return _set;
   }

   /**
    * The XML to be sent along with this request that would help to populate a
    * meaningful response.
    **/
   protected abstract String getXMLQuery();

   /**
    * set the variable set on this object.
    * 
    * NOTE: care should be taken to ensure that the set is complete (i.e. as
    * complete as it would be if it had been read from the box).
    */
   protected void setVariableSet(VariableSet set)
   {
      _set = set;
   }

   /** get a single Variable for the specified class name. **/
   public <T extends Variable<?>> T getVariable(Class<T> clazz)
   {
      T variable = null;
      VariableSet set = getVariableSet();
      if (set != null)
      {
         variable = set.getVariable(clazz);
      }
      return variable;
   }

   /** get a List of Variable for the specified class name. **/
   public <T extends Variable<?>> List<T> getVariableList(Class<T> clazz)
   {
      List<T> list = null;
      VariableSet set = getVariableSet();
      if (set != null)
      {
         list = set.getVariableList(clazz);
      }
      return list;
   }

   @SuppressWarnings("rawtypes")
   public Variable<?>[] getVariableArray(Class clazz)
   {
      Variable<?>[] vars = null;

      VariableSet varSet = getVariableSet();
      if (varSet != null)
      {
         vars = varSet.getVariableArray(clazz);
      }

      return vars;
   }

   /** Get the error (if there was one) from this request. **/
   @Override
   public String getProblemDetailsForLog()
   {
      String error = getQueryErrorResponse();
      // Null when there is no query error; otherwise the error, a newline, then the query that
      // caused it.
      return error == null ? null : error + '\n' + getXMLQuery();
   }

   /** Get the error (if there was one) from this request. **/
   private String getQueryErrorResponse()
   {
      if (_set != null)
         return _set.getQueryErrorResponse();
      else
         return null;
   }
   
   /** set the number of retries for this request. **/
   public void setRetries(int retries)
   {
      this.retries = retries;
   }
}
