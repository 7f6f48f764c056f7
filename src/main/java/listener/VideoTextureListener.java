/*
 * TextureView listener that keeps one SurfaceTexture for the video across recreated texture
 * surfaces. On first availability it stores the texture in video.surfaceTexture and binds a
 * Surface over it to the MediaPlayer. Later calls reattach the stored texture instead.
 */
package listener;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import player.MediaPlayerImpl;

import com.brasaren.api.video.view.HRVideoAdView;

public class VideoTextureListener implements TextureView.SurfaceTextureListener {

    public final HRVideoAdView video;

    public VideoTextureListener(HRVideoAdView video) {
        this.video = video;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // 已有纹理时复用，否则保存纹理并交给播放器
        if (video.surfaceTexture != null) {
            video.textureView.setSurfaceTexture(video.surfaceTexture);
        } else {
            video.surfaceTexture = surface;
            // This branch requires video.player to already be a MediaPlayerImpl with its
            // mediaPlayer set.
            Surface textureSurface = new Surface(surface);
            ((MediaPlayerImpl) video.player).mediaPlayer.setSurface(textureSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false while a texture is stored tells TextureView not to release it, so it can
        // be reattached. Returning true lets the view release it.
        if (video.surfaceTexture == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
