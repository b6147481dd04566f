/*
 * Plays one sound effect through Cocos2dxSound.playEffect in doInBackground and reports the
 * outcome to a Cocos2dxSoundListener from onPostExecute. The two methods share state through the
 * exception field: doInBackground stores any caught exception there, and onPostExecute reads it
 * only when the result is null, so the listener call relies on doInBackground having run first.
 */
package org.cocos2dx.lib;

import org.cocos2dx.lib.linecocos.http.AsyncTaskEx;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class Cocos2dxSoundAsyncTask extends AsyncTaskEx<Void, Void, Integer> {
    
      private Exception exception;
      
      private Cocos2dxSound cocos2dxSound;
      private Cocos2dxSoundListener listener;
      
      private String pPath; 
      private boolean pLoop; 
      private float pitch;
      private float gain;

      public Cocos2dxSoundAsyncTask(Cocos2dxSound cocos2dxSound, String pPath,boolean pLoop,float pitch,float gain, Cocos2dxSoundListener listener)
      {
          this.cocos2dxSound = cocos2dxSound;
          this.listener = listener;

          this.pPath = pPath;
          this.pLoop = pLoop;
          this.pitch = pitch;
          this.gain  = gain;
      }
      
      @Override
      protected Integer doInBackground(Void... params) {
          // Stays null when playEffect throws, and onPostExecute treats null as the signal to take
          // the failure path.
          Integer result = null;

          try {
              result = cocos2dxSound.playEffect(pPath, pLoop, pitch, gain);
          } catch (Exception e) {
              LogObjects.DB_LOG.error(e);
              
              exception = e;
          }
          return result;
      }
      
      @Override
      protected void onPostExecute(Integer result) {
          
          if (result != null) {
              listener.onSoundPlaySuccess(result);
          } else {
              // A null result with no caught exception reaches onSoundPlayFailure with a null
              // argument.
              listener.onSoundPlayFailure(exception);
          }
      }
      
      // サウンド再生結果を通知するリスナー
      public interface Cocos2dxSoundListener {
          
          void onSoundPlaySuccess(int soundId);
          
          void onSoundPlayFailure(Exception e);
      }
}
