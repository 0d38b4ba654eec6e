package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

/**
 * Fills the info fields from the fetched track info and opens the info dialog.
 */
final class Audio236529$17
  implements TrackInfoCallback
{
  final Audio236529 outer;
  final AudioItem item;

  Audio236529$17(Audio236529 audio, AudioItem item)
  {
    this.outer = audio;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    // Dialog 3 is taken down before dialog 2 opens.
    this.outer.removeDialog(3);
    Audio236529.access$5100(this.outer);
    this.outer.trackInfoTitle = this.item.title;
    // Without track info the fields are blanked so no values from an earlier item remain.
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
    Audio236529.access$4900(this.outer);
    this.outer.showingTrackInfo = true;
    Audio236529.access$5300(this.outer);
    this.outer.showDialog(2);
  }
}
