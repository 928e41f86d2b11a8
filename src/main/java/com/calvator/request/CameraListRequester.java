/*
 * Queries cameras, enclosures and audio inputs with full metadata. After a successful run, each
 * camera and audio input gets its enclosure's label as its display label. Enclosure lookup is a
 * linear scan of the same result set, so labelling takes time quadratic in the result size.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbAudioIn;
import com.calvator.parser.variable.NbCamera;
import com.calvator.parser.variable.Variable;

public class CameraListRequester extends MassConfigSetRequester
{
	public CameraListRequester(Host host)
	{
		super(host);
	}
	
//IMPLEMENTATION	
	@Override
	public void run()
	{
		super.run();
		
		if(isSuccess()) {
			VariableSet set = getVariableSet();
			Variable<?> var;
			NbCamera camera;
			NbAudioIn audio;
			
			for(int i = 0; i < set.getVariableSize(); i++) {
				var = set.getVariable(i);
				if(var instanceof NbCamera) {
					camera = (NbCamera)var;
					// When no variable has the camera's enclosure id, getEnclosure returns null
					// and that null becomes the display label.
					camera.setDisplayLabel(getEnclosure(camera.getEnclosureId()));
				} else if(var instanceof NbAudioIn) {
					audio = (NbAudioIn)var;
					audio.setDisplayLabel(getEnclosure(audio.getEnclosureId()));
				}
			}
		}
	}

	@Override
	protected String getXMLQuery()
	{
		StringBuilder buf = new StringBuilder(256);

		buf.append("<variable-query>");
			buf.append("<result-filter><incmeta/></result-filter>");
			buf.append("<type-class-query class=\"nbCamera\"/>");
			buf.append("<result-filter><incmeta/></result-filter>");
			buf.append("<type-class-query class=\"nbEnclosure\"/>");
			buf.append("<type-class-query class=\"nbAudioIn\"/>");
		buf.append("</variable-query>");
		
		return buf.toString();
	}
	
//HELPER METHODS
	private String getEnclosure(String encId)
	{
		VariableSet set = getVariableSet();
		Variable<?> var;
		
		for(int i = 0; i < set.getVariableSize(); i++) {
			var = set.getVariable(i);
			// equals on a null encId is simply false, so a null id yields no match and a null
			// label.
			if(var.getId().equals(encId)) {
				return var.getLabel();
			}
		}
		
		return null;
	}
}
