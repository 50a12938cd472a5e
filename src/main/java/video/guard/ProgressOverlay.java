/*
 * Renders a 320×320 status image with Canvas and uploads it into a GL texture on unit 0, which the
 * loading shader then draws centred on screen. setProgress takes either a percentage or one of the
 * negative ERR_ codes. A percentage shows a ring with a progress arc and text; ERR_LOADING shows a
 * spinning quarter arc, ERR_LOAD_ERROR the retry text, ERR_CONVERTING the icon, and ERR_NONE a
 * transparent image. The bitmap is redrawn and re-uploaded only when the clamped value changes,
 * except ERR_LOADING, which redraws on every call to advance the spinner. Settings from
 * configure() apply from the next redraw.
 */
package video.guard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.peldavex.sdk.image.ImageSurfaceView;

public final class ProgressOverlay {

	int textureId = -1;

	Bitmap bitmap = null;
	Paint paint = new Paint();
	Paint backgroundPaint = new Paint();
	Canvas canvas = null;
	/**
	 * Ring radius in bitmap pixels. The progress arc's fixed box (110,88)-(210,188) matches a ring
	 * of radius 50 centred at (160,138), so the two must be kept in step.
	 */
	int circleRadius = 50;   //Loading圆环半径

	int progress = 0;
	/**
	 * Starts at -100, a value setProgress never produces, so the first call always draws.
	 */
	int lastProgress = -100;

	String retryText    = "Retry";

	int accentColor     = 0xff00ff00;
	int trackColor      = 0xffffffff;//Loading 背景圆环画笔颜色
	int arcColor        = 0xff0000ff;//Loading 动态圆弧线画笔颜色
	float textSize      = 32;        //设置画笔大小值
	public static Bitmap convertingIcon = null;           //定义Bitmap对象
	private  Rect backgroundRect = new Rect();       //设置纯色图片画刷大小值

	public static String caption = null;


	public ProgressOverlay () {
	}

	/**
	 * Clamping sends 100 and above to 99, and 0 or anything below -4 to 1. So 150 gives 99, 0
	 * gives 1 and -7 gives 1, while -1 to -4 pass through as status codes. The method creates and
	 * uploads the texture, so it needs a current GL context.
	 */
	public final void setProgress (int p) {
		progress = p;
		if(progress >= 100){
			progress = 99;
		}else if(progress < -4  || progress==0){
			progress = 1;
		}

		if(textureId == -1){
			int[] textures = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			textureId = textures[0];
		}

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

		// Skipping repeated values avoids re-uploading an unchanged bitmap. ERR_LOADING is exempt
		// so the spinner angle keeps advancing.
		if(lastProgress != progress || progress == ERR_LOADING){
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(bitmap);
				paint.setAntiAlias(true);
			}

			Log.d("debug_conv", "mProgress "  +progress);
			if (progress >= 0) {
				//正常进度圈
				String text = progress + "%";
				paint.setTextSize(textSize);
				bitmap.eraseColor(0);
				canvas.save();   // 保存当前图层信息
				canvas.translate(0,0);
				// SRC makes each shape replace the pixels beneath instead of blending. The mode
				// stays set on paint for later calls and for the other branches.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC)); //画笔的叠加模式  点覆盖下层
				paint.setFakeBoldText(true);
				//backgroundRect设置成空时 底图默认为透明
				backgroundPaint.setARGB(182, 0, 0, 0);    //背景色 半透明
				backgroundPaint.setStyle(Paint.Style.FILL);
				// backgroundRect stays empty until configure() gives it 25-pixel insets, so no
				// panel is drawn before that call.
				if(backgroundRect != null){
								canvas.drawRect(backgroundRect, backgroundPaint);
					}

				paint.setAlpha(255);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(trackColor);
				paint.setAlpha(255);
				paint.setStrokeWidth(6.0f);
				canvas.drawCircle(160, 138, circleRadius, paint);   //同心圆
				paint.setColor(arcColor);
				paint.setStrokeWidth(6.0f);
				// The arc sweeps clockwise from 12 o'clock: progress 25 gives 3.6 × 25 = 90
				// degrees.
				float angle = 360.0f / 100.0f * progress;
				RectF subrf = new RectF(110, 88, 210, 188);
				canvas.drawArc(subrf, -90.0f, angle, false, paint);
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(textSize);
				float textWidth = paint.measureText(text); // 得到总体长度
				paint.descent();
				paint.ascent();
				paint.setColor(Color.WHITE);
				Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				// Uses the font metrics to put the text's vertical centre near y 138, the ring
				// centre.
				float baseLineY = 138 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top)/2;
				canvas.drawText(text, 160 - textWidth/2, baseLineY, paint);

				if(caption != null){
					paint.setTextSize(36);
					paint.setColor(Color.WHITE);
					float textWidth_caption = paint.measureText(caption); // 得到总体长度
					paint.measureText(caption);
					canvas.drawText(caption, 160 - textWidth_caption/2, 246 , paint);
				}

				canvas.restore();
			}else if(progress == ERR_LOADING){
				//转圈
				Log.d("debug_conv", "createTexture ...");
				bitmap.eraseColor(0);
				canvas.save();
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(trackColor);
				paint.setStrokeWidth(4.0f);
				canvas.drawCircle(160, 160, circleRadius, paint);
				paint.setColor(arcColor);
				paint.setStrokeWidth(8.0f);
				paint.setStrokeCap(Paint.Cap.ROUND);
				// rotation accumulates 2.1 degrees per call and is never reset, so each redraw
				// turns the 90-degree arc (radius 100, box 60..260) further around (160,160).
				rotation += 2.1f;
				canvas.rotate(rotation, 160, 160);
				Log.d("debug_conv", "draw_static_loading ...");
				RectF subrf = new RectF(60, 60, 260, 260);
				canvas.drawArc(subrf, 0f, 90, false, paint);
				canvas.restore();

			}else if(progress == ERR_LOAD_ERROR){
				//retry
				paint.setTextSize(32);

				float textWidth = paint.measureText(retryText); // 得到总体长度

				float b = (paint.descent() + paint.ascent()) / 2; // 得到底线的x = 底线 返回从底线开始算起字符顶部的距离（负的） + 顶线
																  //返回的是小于0的值
				bitmap.eraseColor(0);
				canvas.save();
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(32);
				paint.setColor(arcColor);
				paint.setStrokeWidth(8.0f);
				canvas.drawText(retryText, 160 - textWidth/2, 160-b, paint);
				canvas.restore();

			}else if(progress == ERR_NONE){
				bitmap.eraseColor(0);
			}else if(progress == ERR_CONVERTING){
				//转换图标
				Log.d("debug_conv", "draw_converting_icon");
				if(convertingIcon == null){
					bitmap.eraseColor(Color.GRAY);
				}else{
					bitmap.eraseColor(0);
					canvas.save();
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(trackColor);
					Log.d("debug_conv", "draw_converting_icon 2");
					Rect rect_src = new Rect(0 , 0, convertingIcon.getWidth(), convertingIcon.getHeight());     //拷贝源对象为整个图标
					// The icon is scaled by 1/sLoadDensity and centred on (160,160): a 200×200
					// icon at density 2 maps to (110,110)-(210,210).
					Rect rect_dst = new Rect(160 - (int)(1.0f / ImageSurfaceView.sLoadDensity * convertingIcon.getWidth() / 2), 160 - (int)(1.0f / ImageSurfaceView.sLoadDensity * convertingIcon.getHeight() / 2),  //目标对象以(160,160)为中心
							(int)(1.0f / ImageSurfaceView.sLoadDensity * convertingIcon.getWidth() / 2) + 160 , (int)(1.0f / ImageSurfaceView.sLoadDensity * convertingIcon.getHeight() / 2) + 160);

					canvas.drawBitmap(convertingIcon, rect_src, rect_dst , null);
					Log.d("debug_conv", "mConvertingIcon: " + convertingIcon.getWidth() + "," +convertingIcon.getHeight());
					canvas.restore();
				}
			}

				//仅创建纹理
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
				// Uploads whichever image was just drawn into the texture bound above on unit 0.
				// Linear filtering and edge clamping smooth the scaled overlay without tiling it.
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float) GLES20.GL_CLAMP_TO_EDGE);
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float) GLES20.GL_CLAMP_TO_EDGE);
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLUtils.getInternalFormat(bitmap),bitmap, GLUtils.getType(bitmap), 0);

				// Recorded only after a redraw, so the next call with the same value skips
				// drawing.
				lastProgress = progress;

			}
		}

    private float rotation = 0;
    public static final int ERR_LOAD_ERROR = -2;
    public static final int ERR_CONVERTING = -4;
    public static final int ERR_LOADING = -1;
    public static final int ERR_NONE = -3;

    /**
     * Makes the background panel a 270×270 square inset 25 pixels on each side of the 320×320
     * bitmap. The new colours, text size and retry text show from the next redraw.
     */
    public final void configure(String retry, float size, int accentColor, int trackColor, int arcColor){
		this.accentColor = accentColor;
		this.trackColor = trackColor;
		this.arcColor = arcColor;
		this.textSize = size;
		this.retryText = retry;
		backgroundRect.left = 25;
		backgroundRect.top = 25;
		backgroundRect.right = 320 - 25;
		backgroundRect.bottom = 320 - 25;
	}


}
