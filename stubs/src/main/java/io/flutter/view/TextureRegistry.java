// Stand-in for the Flutter embedding (not served by the registries): textures Flutter draws from; the engine makes real SurfaceTextures with increasing ids.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}
