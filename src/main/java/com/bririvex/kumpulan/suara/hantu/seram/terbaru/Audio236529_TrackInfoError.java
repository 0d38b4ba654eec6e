/*
 * Runnable that closes the owner's dialog 3 and shows a long toast saying track info could not be
 * fetched.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.widget.Toast;

final class Audio236529_TrackInfoError
  implements Runnable
{
  final Audio236529 outer;

  Audio236529_TrackInfoError(Audio236529 audio)
  {
    this.outer = audio;
  }
  
  public final void run()
  {
    this.outer.removeDialog(3);
    Toast.makeText(this.outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
