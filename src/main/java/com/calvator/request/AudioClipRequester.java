/*
 * Lists audio clip file objects and file-object capability variables with type flags and metadata,
 * with the bad-class-error flag set in the constructor before any run.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;

public class AudioClipRequester extends MassConfigSetRequester
{
	public AudioClipRequester(Host host)
	{
		super(host);
		setIgnoreBadClassError(true);
	}

	@Override
	protected String getXMLQuery()
	{
		StringBuilder buf = new StringBuilder(128);

		buf.append("<variable-query incnewlist=\"yes\"><result-filter inctypeflags=\"yes\">");
		buf.append("<incmeta/></result-filter>");
		buf.append("<type-class-query class=\"nbAudioClipFileObj\"/>");
		buf.append("<type-class-query class=\"nbFileObjCapabilities\"/>");		
		buf.append("</variable-query>");

		return buf.toString();
	}
}
