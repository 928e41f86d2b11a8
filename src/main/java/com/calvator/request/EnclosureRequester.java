/*
 * Reads one enclosure by id, the DIN ports that belong to it, every DIN sensor type and every
 * alert profile from a host in one variable query. getXMLQuery supplies that query, and the other
 * methods scan or extend the variable set the base class holds, picking results out by class.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbDINPort;
import com.calvator.parser.variable.NbDINSensorType;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.Variable;

import java.util.ArrayList;
import java.util.List;

public class EnclosureRequester extends MassConfigSetRequester
{
   private final String _nbEncId;
   
   public EnclosureRequester(Host host, String nbEncId)
   {
      super(host);
      _nbEncId = nbEncId;
   }
   
   public String getEnclosureId()
   {
      return _nbEncId;
   }
   
   public boolean containsDINPorts()
   {
      // Stops at the first DIN port found, and an empty set gives false.
      VariableSet set = getVariableSet();
      for (int i=0; i<set.getVariableSize();i++)
         if(set.getVariable(i) instanceof NbDINPort)
         {
            return true;
         }
      return false;
   }
   
   public List<NbDINSensorType> getDINSensorTypes()
   {
      // Builds a new list on each call, in set order, and returns it empty when no DIN sensor type
      // is present.
      ArrayList<NbDINSensorType> retval = new ArrayList<NbDINSensorType>();
      VariableSet set = getVariableSet();
      for (int cnt=0; cnt<set.getVariableSize(); cnt++)
      {
         Variable<?> variable = set.getVariable(cnt);
         if(variable instanceof NbDINSensorType)
            retval.add((NbDINSensorType)variable);
      }
      return retval;
   }
   
   public void addDINSensorType(NbDINSensorType din)
   {
      VariableSet set = getVariableSet();
      set.add(din);
   }
   
   public NbEnclosure getEnclosure()
   {
      return getVariable(NbEnclosure.class);
   }
   
   protected String getXMLQuery()
   {
      // The enclosure id is used twice: once to fetch the enclosure itself and once as the nbEncID
      // filter that limits DIN ports to this enclosure. The DIN sensor type and alert profile
      // queries have no enclosure filter, so they return every one the host holds.
      return "<variable-query><result-filter inctypeflags=\"yes\"><incmeta/></result-filter><id-query varid=\""+_nbEncId+"\"/>" +
                      "<type-class-query class=\"nbDINPort\"><metadata slotid=\"nbEncID\"><varid-val>"+_nbEncId+"</varid-val></metadata></type-class-query>"+
                      "<type-class-query class=\"nbDINSensorType\"/>"+
                      "<result-filter><incmeta slotid=\"nbLabel\"/><incmeta/></result-filter>" +
                      "<type-class-query class=\"nbAlertProfile\"/></variable-query>";
   }
}
