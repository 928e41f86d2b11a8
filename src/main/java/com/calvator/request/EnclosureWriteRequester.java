/*
 * Builds a write of enclosure settings or of port settings for a host, and can rebuild an
 * equivalent request for another host. The constructors queue each enclosure's label plus only the
 * slots that enclosure reports it supports. add and updatePortLabel queue port definition and
 * label slots and record the ports, so cloneRequester can replay them later. _hasPorts decides
 * which of those two paths a clone takes.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbDINPort;
import com.calvator.parser.variable.NbDINSensorType;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.NbPort;
import com.calvator.parser.variable.NbRelayOutPort;
import com.calvator.parser.variable.NbSensorType;

import java.util.ArrayList;
import java.util.List;

public class EnclosureWriteRequester extends MassConfigWriteRequester
{
   private NbEnclosure _enclosure=null;
   private List<NbEnclosure> _enclosures = new ArrayList<NbEnclosure>();
   /**
    * _ports collects ports from both add and updatePortLabel and stays null until the first one
    * arrives, while _defPorts and _labelPorts keep the two kinds of call apart for replay.
    */
   protected ArrayList<NbPort> _ports;
   private final ArrayList<NbPort> _defPorts = new ArrayList<NbPort>();
   private final ArrayList<NbPort> _labelPorts = new ArrayList<NbPort>();
   /**
    * Filled only by addSensorDef and left null until a DIN sensor type arrives. cloneRequester
    * does not copy it.
    */
   protected ArrayList<NbSensorType> _dinTypes;
   private boolean _hasPorts;
   
   public EnclosureWriteRequester(Host host)
   {
      super(host);
      _hasPorts = false;
   }
   
   public EnclosureWriteRequester(Host host, NbEnclosure nbEnc)
   {
      super(host);
      _hasPorts = false;
      _enclosure = nbEnc;
      // The label is always queued. Each further slot is queued only when the enclosure reports
      // support for it, so enclosures can produce writes of different sizes.
      getVariableWrite().add(nbEnc, "nbLabel");
      
      if (nbEnc.isUnplugSeveritySupported())
         getVariableWrite().add(nbEnc, "nbEncUnplugSev");
      
      if (nbEnc.isUnplugProfileSupported())
         getVariableWrite().add(nbEnc, "nbEncUnplugProfile");
      
      if (nbEnc.supportsAudibleAlarm())
         getVariableWrite().add(nbEnc, "nbErrorStatusAlarmCfg");
      
      if (nbEnc.supportsIncludeUPSShutdown())
         getVariableWrite().add(nbEnc, "nbUPSIncludeShutdownBtn");
   }
   
   public EnclosureWriteRequester(Host host, List<NbEnclosure> enclosures)
   {
      super(host);
      _hasPorts = false;
      
      // Uses the same per-enclosure rules as the single-enclosure constructor, but leaves
      // _enclosure null and keeps the list for cloneRequester.
      _enclosures = enclosures;
      for (NbEnclosure enc : enclosures)
      {
         getVariableWrite().add(enc, "nbLabel");
         
         if (enc.isUnplugSeveritySupported())
            getVariableWrite().add(enc, "nbEncUnplugSev");
         
         if (enc.isUnplugProfileSupported())
            getVariableWrite().add(enc, "nbEncUnplugProfile");
         
         if (enc.supportsAudibleAlarm())
            getVariableWrite().add(enc, "nbErrorStatusAlarmCfg");
         
         if (enc.supportsIncludeUPSShutdown())
            getVariableWrite().add(enc, "nbUPSIncludeShutdownBtn");
      }
   }
   
   public void add(NbPort port)
   {
      _hasPorts = true;
      
      if (_ports == null)
         _ports = new ArrayList<NbPort>();
      _ports.add(port);
      _defPorts.add(port);
      // A DIN or relay-out port that has a definition writes that definition slot. One with no
      // definition queues a struct delete of the slot instead. Other port kinds are recorded but
      // add nothing to the write.
      if ( port instanceof NbDINPort )
      {
         NbDINPort dinPort = (NbDINPort)port;
         if( dinPort.getDINSensorDefinition()!=null )
            getVariableWrite().add(dinPort, "nbDINSensorDef");
         else
            getVariableWrite().delete(dinPort, "nbDINSensorDef", "struct");
      }
      else if ( port instanceof NbRelayOutPort )
      {
         NbRelayOutPort relayOutPort = (NbRelayOutPort)port;
         if ( relayOutPort.getRelayOutDefinition()!=null )
            getVariableWrite().add( relayOutPort, "nbRelayOutDef" );
         else
            getVariableWrite().delete( relayOutPort, "nbRelayOutDef", "struct" );
      }
   }
   
   /**
    * Updates an NbPort's label by adding the port's label metadata to the write.
    *
    * @param port The DIN or relay-out port whose label is written.
    */
   public void updatePortLabel(NbPort port)
   {
      _hasPorts = true;
      
      if (_ports == null)
         _ports = new ArrayList<NbPort>();

      // Unlike add, this keeps a port from entering _ports twice, but _labelPorts still records
      // every call, so each repeat is replayed by a clone.
      if (!_ports.contains(port))
         _ports.add(port);
      _labelPorts.add(port);
      if (port instanceof NbDINPort)
      {
         NbDINPort dinPort= (NbDINPort)port;
         getVariableWrite().add(dinPort, "nbLabel");
      }
      else if (port instanceof NbRelayOutPort)
      {
         NbRelayOutPort relayOutPort = (NbRelayOutPort)port;
         getVariableWrite().add(relayOutPort, "nbLabel");
      }
   }
   
   public void addSensorDef(NbSensorType def)
   {
      // Only DIN sensor types are kept, and any other type is ignored without error.
      if (def instanceof NbDINSensorType)
      {
         if ( _dinTypes==null )
            _dinTypes = new ArrayList<NbSensorType>();
         _dinTypes.add(def);
      }
   }
   
   public boolean hasPortInfo()
   {
      return _hasPorts;
   }
   
   /**
    * Applies the label of this requester's enclosure to a different hawk enclosure and
    * makes that enclosure the one written by this requester.
    * 
    * @param hawk The enclosure that receives the label.
    */
   public void applyToNewHawk(NbEnclosure hawk)
   {
      // Works only after the single-enclosure constructor, because the other constructors leave
      // _enclosure null. It clears the write's meta add list and then queues just the hawk's
      // label.
      hawk.setLabel(_enclosure.getLabel(), _enclosure.getRawLabel());
      getVariableWrite().clearMetaAddList();
      getVariableWrite().add(hawk, "nbLabel");
      _enclosure = hawk;
   }
   
   public MassConfigWriteRequester cloneRequester(Host host)
   {
      EnclosureWriteRequester retval;
      // Without ports, the clone is rebuilt from _enclosure, else from the enclosure list. With
      // ports, add and updatePortLabel are replayed, so enclosure slots are not carried over.
      if ( !_hasPorts )
         retval = _enclosure != null ? new EnclosureWriteRequester(host, _enclosure)
               : new EnclosureWriteRequester(host, _enclosures);
      else
      {
         // All add calls are replayed before all updatePortLabel calls, whatever their original
         // order. For example, updatePortLabel(p1) followed by add(p2) replays as add(p2), then
         // updatePortLabel(p1).
         retval = new EnclosureWriteRequester(host);
         for ( int cnt=0; cnt<_defPorts.size(); cnt++ )
         {
            NbPort port = _defPorts.get(cnt);
            retval.add(port);
         }
         for ( int cnt=0; cnt<_labelPorts.size(); cnt++ )
            retval.updatePortLabel(_labelPorts.get(cnt));
      }
      // The clone carries the same request key as this request.
      retval.setRequestKey(getRequestKey());
      return retval;
   }
}
