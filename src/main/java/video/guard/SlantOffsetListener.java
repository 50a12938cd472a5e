/*
 * Turns a packed integer into signed steps and adds them to the owner's shared pitch, slant and
 * centerView; a zero value or a null params object changes nothing.
 */
package video.guard;

import com.peldavex.sdk.video.SceneParams;

import java.nio.ByteBuffer;

final class SlantOffsetListener implements IntListener
{
	final BaseGlRenderer owner;

	SlantOffsetListener(BaseGlRenderer owner) {
		this.owner = owner;
	}

	@Override
	public final void onIndexChanged(int value) {
		if (value != 0) {

			SceneParams pinfo = owner.portraitInfo;
			if ((pinfo == null))
				return;

			//使用变量保存所有差异值
			float pitchStep = 0.0f,slantStep = 0.0f,centerViewStep = 0.0f;

			// 按大端字节顺序拆分：第0字节为pitch，第1字节为slant，第2字节为centerView
			ByteBuffer bf =  ByteBuffer.allocate(4);
			bf.putInt(value);
			bf.flip();
			byte[] bytes = bf.array();

			int tmpValue;

			// In each byte bit 0x10 is the sign and the remaining bits of 0x6F the size, in 0.0001
			// units: a top byte of 0x15 gives size 5 with the sign set, so pitch drops by 0.0005.
			tmpValue = bytes[0]&0x7f&~0x10;
			pitchStep =  tmpValue*((bytes[0]&0x10)!=0?-0.0001f:0.0001f);
			tmpValue =  bytes[1]&0x7f&~0x10;
			slantStep = tmpValue*((bytes[1]&0x10)==0?0.0001f:-0.0001f);
			// centerView keeps only the bits of 0x68, so a third byte of 0x18 gives -8; the fourth
			// byte is ignored.
			tmpValue = bytes[2]&0xf8;
			tmpValue = (byte)tmpValue &0x78&~0x10;
			centerViewStep =  (bytes[2]&0x10)!=0?-tmpValue:tmpValue;
			//将数值保存到pinfo
			pinfo.centerView += centerViewStep;
			pinfo.slant += slantStep;
			pinfo.pitch += pitchStep;

		}
	}
}
