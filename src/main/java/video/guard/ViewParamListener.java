/*
 * Copies a single field of an incoming SceneParams into the owner's shared portraitInfo, picked by
 * the event code 0x1001 through 0x1009; any other code is ignored.
 */
package video.guard;

import com.peldavex.sdk.video.SceneParams;

final class ViewParamListener implements SourceListener
{
	final BaseGlRenderer owner;

	ViewParamListener(BaseGlRenderer owner) {
		this.owner = owner;
	}

	@Override
	public final void onSourceEvent(int what, SceneParams params) {
		// Writes go straight into owner.portraitInfo, which must be non-null, and take effect on
		// the renderer's next draw.
		switch (what) {
			case 0x1001: {
				owner.portraitInfo.pitch = params.pitch;
				break;
			}
			case 0x1002: {
				owner.portraitInfo.slant = params.slant;
				break;
			}
			case 0x1003: {
				owner.portraitInfo.centerView = params.centerView;
				break;
			}
			case 0x1004: {
				owner.portraitInfo.weaveMode = params.weaveMode;
				break;
			}
			case 0x1005: {
				owner.portraitInfo.offsetPitch = params.offsetPitch;
				break;
			}
			case 0x1006: {
				owner.portraitInfo.rgbMode = params.rgbMode;
				break;
			}
			case 0x1007: {
				owner.portraitInfo.centerX = params.centerX;
				break;
			}
			case 0x1008: {
				owner.portraitInfo.centerY = params.centerY;
				break;
			}
			case 0x1009: {
				owner.portraitInfo.disparity = params.disparity;
			}
		}
	}
}
