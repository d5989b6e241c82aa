/*
 * When this broadcast arrives, it reads the isActivate flag from lock_prefs and, only if it is
 * set, starts DiamondDoorLockService and opens DiamondDoorLockMain.
 */
package com.nortetia.smart.door.lock.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class DiamondDoorBootReceiver extends BroadcastReceiver
{

  @Override
  public void onReceive(Context context, Intent intent)
  {
      SharedPreferences sp = context.getSharedPreferences("lock_prefs", Context.MODE_PRIVATE);
      boolean isActive = sp.getBoolean("isActivate", false);
      if (isActive) {
    	  context.startService(new Intent(context, DiamondDoorLockService.class));
          Intent i = new Intent(context, DiamondDoorLockMain.class);
          // A receiver's context is not an activity, so starting an activity from it needs
          // FLAG_ACTIVITY_NEW_TASK.
          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(i);
      }
  }

}
