/*
 * Checks that the manifest declares exactly one Glide module, GlideConfiguration, and that Glide
 * set up with it prefers ARGB_8888 decoding.
 */
package com.mivorio.dev622020.app1039573;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.mivorio.dev622020.app1039573.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {
    @Test
    public void theManifestRegistersTheModuleAndGlideDecodesInArgb8888() {
        // ManifestParser builds each GlideModule that the manifest names in its meta-data.
        List<GlideModule> modules = new ManifestParser(app()).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);
        // getDecodeFormat is called by name through reflection rather than directly.
        DecodeFormat format = ReflectionHelpers.callInstanceMethod(Glide.get(app()), "getDecodeFormat");
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format);
    }
}
