/*
 * Abstract base for requesters that write a VariableWrite of changed variables to one host.
 * setVariableWrite parses the write set from XML, and subclasses supply cloneRequester so the same
 * change can be repeated on other hosts. The clone helpers copy an object by encoding it to XML
 * and decoding it back, and return null when that round trip throws IOException.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.ParserException;
import com.calvator.parser.RaptorParser;
import com.calvator.parser.VariableWrite;
import com.calvator.parser.variable.Variable;
import com.calvator.xfer.Decoder;
import com.calvator.xfer.Encoder;

import java.io.IOException;

abstract public class MassConfigWriteRequester extends VariableWriteRequester
{
	/**
	 * Opaque payload from callers; subclasses may read it, as MassUpgradeWriteRequester does with
	 * a version string.
	 */
	private Object extraneousData;
	
	public MassConfigWriteRequester(Host host)
	{
		super(host);
		setTimeout(15000);
	}

	public abstract MassConfigWriteRequester cloneRequester(Host host);

	public void setLoginUserPass(String userid, String password)
	{
	}

	public boolean isRebooting()
	{
		return false;
	}
	
	public Object getExtraneousData()
	{
		return extraneousData;
	}
	
	public void setExtraneousData(Object object)
	{
		extraneousData = object;
	}
	
    public Variable<?> cloneVariable(Variable<?> old)
	{
		Variable<?> newVar = null;
		try
		{
			newVar =(Variable<?>) Decoder.staticFromXml (Encoder.staticToXml(old));
		}
		catch (IOException   e) {}
		return newVar;
	}

	public final VariableWrite getVariableWrite()
	{
		return _varWrite;
	}

	public final void setVariableWrite(String xml)
	{
		 _varWrite = getVariableWrite(xml);
	}
	
	/**
	 * Prints the parser error and returns null when the XML cannot be parsed, so setVariableWrite
	 * can leave the requester with no write set.
	 */
	static public final VariableWrite getVariableWrite(String xml)
	{
		VariableWrite varWrite = null;
		try
		{
			varWrite = RaptorParser.parseVariableWrite(xml);
		}
		catch (ParserException pe)
		{
			System.out.println("Parser Exception: " + pe);
		}
		return varWrite;
	}

	public MassConfigWriteRequester cloneWriteRequester(MassConfigWriteRequester old)
	{
		MassConfigWriteRequester newReq = null;
		try
		{
			newReq =(MassConfigWriteRequester) Decoder.staticFromXml (Encoder.staticToXml(old));
		}
		catch (IOException   e) {}
		return newReq;
	}

	public VariableWrite cloneVariableWrite(VariableWrite old)
	{
		VariableWrite retval = null;
		try
		{
			retval =(VariableWrite) Decoder.staticFromXml (Encoder.staticToXml(old));
		}
		catch (IOException   e) {}
		return retval;
	}

	/**
	 * Compares hosts only; the variables being written play no part in the match.
	 */
	public boolean isSameRequest(MassConfigWriteRequester other)
	{
		boolean retval = false;
		if (other.getHost().equals(getHost()))
		{
			retval=true;

		}
		return retval;
	}
}
