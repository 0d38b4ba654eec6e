/*
 * Forwards Shoutcast metadata results for one AudioItem to its Audio236529 owner. Metadata that
 * arrives is shown as track info, only error codes -3 and -1 store their message in lastBadHtml,
 * and any other code is dropped.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

final class Audio236529_MetadataListener
  implements MetadataTask.Listener
{
  final Audio236529 outer;
  final AudioItem item;

  Audio236529_MetadataListener(Audio236529 audio, AudioItem item)
  {
    this.outer = audio;
    this.item = item;
  }
  
  @Override
  public final void onMetadata(ShoutcastMetadata metadata)
  {
    this.outer.showTrackInfo(this.item, metadata);
  }
  
  @Override
  public final void onMetadataError(String message, int code)
  {
    switch (code)
    {
    default: 
      return;
    case -3: 
    case -1: 
      this.outer.lastBadHtml = message;
      return;
    }
  }
}
