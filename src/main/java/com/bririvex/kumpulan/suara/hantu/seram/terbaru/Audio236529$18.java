package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

/**
 * Shows the info dialog with only the item's own name and description, with no track details.
 */
final class Audio236529$18
  implements Runnable
{
  final Audio236529 outer;
  final AudioItem item;

  Audio236529$18(Audio236529 audio, AudioItem item)
  {
    this.outer = audio;
    this.item = item;
  }
  
  public final void run()
  {
    this.outer.removeDialog(3);
    Audio236529.access$5100(this.outer);
    Audio236529.access$5300(this.outer);
    this.outer.trackInfoTitle = this.item.title;
    this.outer.trackInfoArtist = "";
    this.outer.trackInfoYear = "";
    this.outer.trackInfoAlbum = "";
    this.outer.trackInfoShoutcast = "";
    this.outer.trackInfoDescription = this.item.description;
    Audio236529.access$4900(this.outer);
    this.outer.showingTrackInfo = true;
    this.outer.showDialog(2);
  }
}
