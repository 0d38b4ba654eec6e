/*
 * Receives looked-up TrackInfo for one AudioItem and shows it in the owner's track info dialog,
 * closing dialog 3 and opening dialog 2. When info arrives, its artist, title and album replace
 * the item's own title. With null info those fields are blanked and the item title stays, while
 * the description always comes from the item.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

final class Audio236529_TrackInfoCallback
  implements TrackInfoCallback
{
  final Audio236529 outer;
  final AudioItem item;

  Audio236529_TrackInfoCallback(Audio236529 audio, AudioItem item)
  {
    this.outer = audio;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.outer.removeDialog(3);
    this.outer.trackInfoTask = null;
    this.outer.trackInfoTitle = this.item.title;
    // trackInfoYear is cleared only on the null path; on success it keeps whatever value it held
    // before.
    if (trackInfo != null)
    {
      this.outer.trackInfoArtist = trackInfo.artist;
      this.outer.trackInfoTitle = trackInfo.title;
      this.outer.trackInfoAlbum = trackInfo.album;
    }
    else
    {
      this.outer.trackInfoArtist = "";
      this.outer.trackInfoYear = "";
      this.outer.trackInfoAlbum = "";
    }
    this.outer.trackInfoShoutcast = "";
    this.outer.trackInfoDescription = this.item.description;
    this.outer.trackInfoScrollY = 0;
    this.outer.showingTrackInfo = true;
    this.outer.gettingTrackInfo = null;
    this.outer.showDialog(2);
  }
}
