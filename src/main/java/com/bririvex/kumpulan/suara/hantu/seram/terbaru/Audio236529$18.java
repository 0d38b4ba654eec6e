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
    this.outer.infoName = this.item.name;
    this.outer.infoArtist = "";
    this.outer.infoTitle = "";
    this.outer.infoAlbum = "";
    this.outer.infoComment = "";
    this.outer.infoDescription = this.item.description;
    Audio236529.access$4900(this.outer);
    this.outer.trackInfoLoaded = true;
    this.outer.showDialog(2);
  }
}
