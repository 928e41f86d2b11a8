/*
 * Collects slot writes for one camera and one audio input, and remembers which slots were queued
 * so the same edits can be replayed onto another source. Each add records the object and slot in
 * the variable write and in a per-type list. applyToNewSource later copies those slot values onto
 * fresh copies of the given camera and audio objects and queues them again through add.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbAudioIn;
import com.calvator.parser.variable.NbCamera;

import java.util.ArrayList;

public class CameraWriteRequester extends MassConfigWriteRequester
{
   private NbCamera camera;
   private final ArrayList<String> camAttrsList = new ArrayList<String>();

   private NbAudioIn mic;
   private final ArrayList<String> audioAttrsList = new ArrayList<String>();


   public CameraWriteRequester( Host host )
   {
      super( host );
   }


   public void add( NbCamera cam, String slot )
   {
      getVariableWrite().add( cam, slot );

      camera = cam;
      camAttrsList.add( slot );
   }


   public void add( NbAudioIn audio, String slot )
   {
      getVariableWrite().add( audio, slot );

      mic = audio;
      audioAttrsList.add( slot );
   }


   /**
    * Slots are copied to newAttrsList and the per-type list is cleared before re-adding, because
    * add appends to that list again. Looping over the live list instead would never end. For
    * example, audio slots [a, b] end up as [a, b] on newAudio, with their values taken from the
    * old mic, and mic then points at newAudio.
    */
   public void applyToNewSource( NbCamera cam, NbAudioIn audio )
   {
      _varWrite.clearMetaAddList();

      //copy audioIn
      NbAudioIn newAudio = new NbAudioIn( audio );
      ArrayList<String> newAttrsList = new ArrayList<String>();

      for( int cnt = 0; cnt < audioAttrsList.size(); cnt++ )
      {
         String slot = audioAttrsList.get( cnt );
         newAudio.put( slot, mic.get( slot ) );
         newAttrsList.add( slot );
      }

      audioAttrsList.clear();

      for( int cnt = 0; cnt < newAttrsList.size(); cnt++ )
      {
         String slot = newAttrsList.get( cnt );
         add( newAudio, slot );
      }

      //copy camera
      NbCamera newCamera = new NbCamera( cam );
      // Reuses the same list for the camera pass once the audio slots have been replayed.
      newAttrsList.clear();

      for( int cnt = 0; cnt < camAttrsList.size(); cnt++ )
      {
         String slot = camAttrsList.get( cnt );
         newCamera.put( slot, camera.get( slot ) );
         newAttrsList.add( slot );
      }

      camAttrsList.clear();

      for( int cnt = 0; cnt < newAttrsList.size(); cnt++ )
      {
         String slot = newAttrsList.get( cnt );
         add( newCamera, slot );
      }
   }


   public MassConfigWriteRequester cloneRequester( Host host )
   {
      CameraWriteRequester retval = new CameraWriteRequester( host );
      retval._varWrite = cloneVariableWrite( _varWrite );
      retval.camera = camera;
      retval.setRequestKey( getRequestKey() );

      return( retval );
   } /* end cloneRequester() */


} /* end class CameraWriteRequester */
