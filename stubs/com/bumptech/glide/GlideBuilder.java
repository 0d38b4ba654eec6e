// Stand-in for Glide's GlideBuilder: only the decode format a module sets.
package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

public class GlideBuilder {
    /** The default decode format. */
    public DecodeFormat g = DecodeFormat.PREFER_RGB_565;
}
