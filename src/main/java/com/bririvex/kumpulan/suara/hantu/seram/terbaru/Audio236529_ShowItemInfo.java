/*
 * Runnable that shows the track info dialog for one AudioItem using only that item's title and
 * description. It removes dialog 3, clears the pending task and the other info fields, scrolls
 * back to the top and opens dialog 2.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

final class Audio236529_ShowItemInfo
  implements Runnable
{
  final Audio236529 outer;
  final AudioItem item;

  Audio236529_ShowItemInfo(Audio236529 audio, AudioItem item)
  {
    this.outer = audio;
    this.item = item;
  }
  
  public final void run()
  {
    this.outer.removeDialog(3);
    this.outer.trackInfoTask = null;
    this.outer.gettingTrackInfo = null;
    this.outer.trackInfoTitle = this.item.title;
    this.outer.trackInfoArtist = "";
    this.outer.trackInfoYear = "";
    this.outer.trackInfoAlbum = "";
    this.outer.trackInfoShoutcast = "";
    this.outer.trackInfoDescription = this.item.description;
    this.outer.trackInfoScrollY = 0;
    this.outer.showingTrackInfo = true;
    this.outer.showDialog(2);
  }
}
