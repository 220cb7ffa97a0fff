package com.mivorio.dev622020.app1039573;

import com.bumptech.glide.GlideBuilder;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    /**
     * Glide is told to prefer ARGB_8888, four bytes per pixel, when decoding.
     */
    @Override
    public void a(GlideBuilder builder) {
        builder.decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
