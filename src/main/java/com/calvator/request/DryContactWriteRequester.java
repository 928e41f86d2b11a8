/*
 * Builds a variable write that sends one dry-contact sensor type, or several, to a host, and later
 * returns the types it was built with.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbSensorType;

public class DryContactWriteRequester extends VariableWriteRequester
{
   private final NbSensorType _sensorType; // the sensor type with which this request was configured
   private final NbSensorType[] _sensorTypes; // multiple dry contacts types
   
   public DryContactWriteRequester(Host host, NbSensorType sensorType)
   {
      super(host);
      _sensorType = sensorType;
      // Only one of the two fields is set on each instance: the single-type constructor fills
      // _sensorType, the array constructor fills _sensorTypes.
      _sensorTypes = null;
      getVariableWrite().add(sensorType);
   }
   
   //multiple dry contacts
   public DryContactWriteRequester(Host host, NbSensorType[] sensorTypes)
   {
      super(host);
      for(int cnt=0; cnt<sensorTypes.length; cnt++)
         getVariableWrite().add(sensorTypes[cnt]);
      _sensorType = null;
      _sensorTypes = sensorTypes;
   }
   
   public NbSensorType getSensorType()
   {
      // Copies the request's variable id onto the stored type before returning it, so call this
      // only on a single-type instance, because _sensorType is null otherwise.
      _sensorType.setId(getVariableId());
      return _sensorType;
   }
   
   public NbSensorType[] getSensorTypes()
   {
      return _sensorTypes;
   }
}
